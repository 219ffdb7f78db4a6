/*
 * Plain data holder for one inspection item record with public fields and no logic; it pairs text
 * descriptions with float control limits and a float measured value.
 */
package com.ixrelio.auditcloud.entity;

public class UnqualifiedItemObj {
    public String DetailID;
    public String TaskCode;
    public String CheckTime;
    public boolean IsPass;
    public String ErrorDesc;
    public String CatName;
    public String UnitName;
    public String ItemName;
    public int ItemType;
    public String ReferenceStandard;
    /**
     * The limits and CheckValue are floats, so comparisons between them are subject to float
     * rounding.
     */
    public float CtrlMin;
    public float CtrlMax;
    public String ItemUnit;
    public float CheckValue;
    public String InspectorUserName;
}

/*
 * Numeric check item record: identity, category, unit, type, allowed range CtrlMin to CtrlMax,
 * score and sort index.
 */
package com.ixrelio.auditcloud.service.model;

public class NumberTypeCheckItemOfCheckedEntity {
    public String ItemID;
    public String ItemName;
    public String CatName;
    public String ItemUnit;
    public int ItemType;
    public float CtrlMin;
    public float CtrlMax;
    public int Score;
    public int SortIdx;
}

/*
 * Unit row for checked numeric items: unit identity, liable person, check count and last check
 * time.
 */
package com.ixrelio.auditcloud.service.model;

public class NumberTypeUnitListOfCheckedEntity {
    public String UnitID;
    public String UnitCode;
    public String UnitName;
    public String PersonLiableName;
    public int CheckQty;
    public String LastCheckTimeStr;
}

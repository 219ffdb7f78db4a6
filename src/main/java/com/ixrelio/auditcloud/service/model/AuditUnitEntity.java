/*
 * Audit unit record with ID, name, code and liable person's name, usable wherever a MultiItemBase
 * is expected.
 */
package com.ixrelio.auditcloud.service.model;

import com.ixrelio.entity.MultiItemBase;

public class AuditUnitEntity extends MultiItemBase {
    public String UnitID;
    public String UnitName;
    public String PersonLiableName;
    public String UnitCode;
}

/*
 * Task creation request: creator, business date, inspector, planned start and end as strings, CID
 * and the units to cover.
 */
package com.ixrelio.auditcloud.service.model;

import java.util.List;

public class CreateTaskEntity {
    public String CreateUser;
    public String BizDate;
    public String InspectorUser;
    public String PlanStartTime;
    public String PlanEndTime;
    public int CID;
    public List<AuditUnitEntity> UnitList;
}

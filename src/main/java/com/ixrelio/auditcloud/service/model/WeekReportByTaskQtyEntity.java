/*
 * One week's unit counts: total, checked, erroneous and unchecked.
 */
package com.ixrelio.auditcloud.service.model;

public class WeekReportByTaskQtyEntity {
    public String WeekName;
    public int UnitQty;
    public int CheckUnitQty;
    public int ErrorUnitQty;
    public int UnCheckUnitQty;
}

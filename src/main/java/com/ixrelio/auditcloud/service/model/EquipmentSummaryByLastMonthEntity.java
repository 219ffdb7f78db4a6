/*
 * Per-unit summary counts: total, checked, erroneous and unchecked unit quantities.
 */
package com.ixrelio.auditcloud.service.model;

public class EquipmentSummaryByLastMonthEntity {
    public String UnitName;
    public int UnitQty;
    public int CheckUnitQty;
    public int ErrorUnitQty;
    public int UnCheckUnitQty;
}

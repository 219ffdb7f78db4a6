/*
 * One day of a monthly report: date, day of month and unit counts by check state.
 */
package com.ixrelio.auditcloud.service.model;

public class TheMonthReportByUnitQtyEntity {
    public String BizDateStr;
    public int DayOfMonth;
    public int UnitQty;
    public int CheckUnitQty;
    public int ErrorUnitQty;
    public int UnCheckUnitQty;
}

/*
 * Per-day task summary: date string, day of month, week name and total, checked, error and
 * unchecked counts.
 */
package com.ixrelio.auditcloud.service.model;

public class TaskSummaryEntity {
    public String BizDateStr;
    public int DayOfMonth;
    public String WeekName;
    public int TaskQty;
    public int CheckTaskQty;
    public int ErrorTaskQty;
    public int UnCheckTaskQty;
}

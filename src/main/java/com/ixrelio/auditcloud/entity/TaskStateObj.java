/*
 * Plain data holder for one task state record; dates and times are kept as strings, and counts and
 * durations as ints.
 */
package com.ixrelio.auditcloud.entity;

public class TaskStateObj {
    public String TaskCode;
    public String BizDate;
    public int TaskState;
    public String StartTime;
    public String EndTime;
    public int ItemsQty;
    public int UnqualifiedQty;
    public int UsingTimeMinute;
    public String InspectorUserName;
}

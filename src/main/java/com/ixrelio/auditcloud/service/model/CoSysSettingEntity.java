/*
 * Settings record for one CID; AuditRule and AuditUnitScoreRule start at 0 and IsManual at 1 until
 * a caller overwrites them.
 */
package com.ixrelio.auditcloud.service.model;

public class CoSysSettingEntity {
    public String DefualtHomeMenuID;
    public int CID;
    public int AuditRule = 0;
    public int AuditUnitScoreRule = 0;
    public int CreateHour;//创建任务时间：时
    public int CreateMinute;//创建任务时间：分
    public boolean IsFirstLogin;
    public int IsManual = 1;
}

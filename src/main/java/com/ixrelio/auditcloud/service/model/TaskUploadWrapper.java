/*
 * Upload form of one task: CID, task code, and start and end times as longs.
 */
package com.ixrelio.auditcloud.service.model;

public class TaskUploadWrapper {
    public int CID;
    public String TaskCode;
    public long StartTime;
    public long EndTime;
}

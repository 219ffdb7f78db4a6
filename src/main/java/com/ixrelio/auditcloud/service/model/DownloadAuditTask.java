/*
 * Bundle of Task rows and TaskDetail rows; the constructor starts both lists empty, so callers can
 * add to them without null checks.
 */
package com.ixrelio.auditcloud.service.model;

import com.ixrelio.auditcloud.tables.Task;
import com.ixrelio.auditcloud.tables.TaskDetail;

import java.util.ArrayList;
import java.util.List;

public class DownloadAuditTask {
    public List<Task> TaskSet;
    public List<TaskDetail> TaskDetailSet;

    public DownloadAuditTask() {
        TaskSet = new ArrayList<>();
        TaskDetailSet = new ArrayList<>();
    }
}

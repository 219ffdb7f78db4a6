/*
 * Upload bundle of task and task-detail wrappers; both lists start empty so items can be added
 * right after construction.
 */
package com.ixrelio.auditcloud.service.model;

import java.util.ArrayList;
import java.util.List;

public class UploadAuditTask {
    public List<TaskUploadWrapper> TaskSet;
    public List<TaskDetailUploadWrapper> TaskDetailSet;

    public UploadAuditTask() {
        this.TaskSet = new ArrayList<>();
        this.TaskDetailSet = new ArrayList<>();
    }
}

/*
 * OrmLite table row for a task keyed by TaskCode. It holds an int state, the inspector's user and
 * name, and the planned, business and actual times as long values.
 */
package com.ixrelio.auditcloud.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Task {
    @DatabaseField(id = true)
    public String TaskCode;
    @DatabaseField
    public int TaskState;
    @DatabaseField
    public String InspectorUser;
    @DatabaseField
    public String InspectorName;
    @DatabaseField
    public long PlanStartTime;
    @DatabaseField
    public long PlanEndTime;
    @DatabaseField
    public long BizDate;
    @DatabaseField
    public long StartTime;
    @DatabaseField
    public long EndTime;

    /**
     * Prints only the key, so anything that shows a Task through toString displays TaskCode, or
     * null when it is unset.
     */
    @Override
    public String toString() {
        return TaskCode;
    }
}

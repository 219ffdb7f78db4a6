/*
 * Wraps an ORMLite Dao for Task rows keyed by String, shared through a static field set by the
 * first constructor from DBHelper. Dates are matched as epoch milliseconds from Date.getTime();
 * GetAudited and deleteAudited select rows with EndTime above 0, while Get keeps only EndTime 0.
 * List queries log SQLException under SQLERROR and return an empty list, whereas GetAudited,
 * Update and deleteAudited throw.
 */
package com.ixrelio.auditcloud.sqliteorm;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ixrelio.auditcloud.tables.Task;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TaskDao {
    public static Dao<Task, String> dao = null;

    @SuppressWarnings("unchecked")
    public TaskDao(Context ctx) {
        if (dao == null) {
            try {
                dao = OpenHelperManager.getHelper(ctx, DBHelper.class).getDao(Task.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when createOrUpdate changed a row; a caught error gives false.
     */
    public boolean Add(Task task) {
        boolean result = false;
        try {
            if (dao.createOrUpdate(task).getNumLinesChanged() > 0) result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Single createOrUpdate inside callBatchTasks; the boolean computed inside is dropped, and any
     * exception reaches the caller.
     */
    public void AddData(final Task task) throws Exception {

        // 这是ormlite提供的批量事务
        dao.callBatchTasks(() -> {
            boolean b = false;
            if (dao.createOrUpdate(task).getNumLinesChanged() > 0)
                b = true;
            return b;
        });
    }

    /**
     * Sets TaskState to 1 on each passed task object before saving, then writes all in one batch;
     * two tasks each changing one row give the inner check 2 == 2, which is not returned.
     */
    public void BatchAdd(final Collection<Task> data) throws Exception {

        // 这是ormlite提供的批量事务
        dao.callBatchTasks(() -> {
            int sum = 0;
            for (Task item : data) {
                item.TaskState = 1;
                sum += dao.createOrUpdate(item).getNumLinesChanged();
            }
            return sum == data.size();
        });
    }

    /**
     * Removes tasks whose EndTime is above 0; true if at least one row went.
     */
    public boolean deleteAudited() throws SQLException {
        DeleteBuilder<Task, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().gt("EndTime", 0);
        PreparedDelete<Task> cmd = deleteBuilder.prepare();
        return dao.delete(cmd) > 0;
    }

    /**
     * Tasks of this inspector whose planned window contains bizDate, inclusive at both ends,
     * earliest start first; start 1000, end 5000 and bizDate 5000 still match.
     */
    public List<Task> getEffectiveTaskByLoginCode(String loginCode, Date bizDate) {
        List<Task> result = new ArrayList<>();
        try {
            QueryBuilder<Task, String> qb = dao.queryBuilder();
            Where<Task, String> where = qb.where();
            where.eq("InspectorUser", loginCode);
            where.and();
            where.le("PlanStartTime", bizDate.getTime());
            where.and();
            where.ge("PlanEndTime", bizDate.getTime());
            qb.orderBy("PlanStartTime", true);
            PreparedQuery<Task> cmd = qb.prepare();
            result = dao.query(cmd);
        } catch (SQLException e) {
            Log.e("SQLERROR", e.getMessage());
        }
        return result;
    }

    /**
     * Open tasks whose BizDate equals bizDate to the millisecond, for any inspector; a bizDate one
     * millisecond off the stored value matches nothing.
     */
    public List<Task> Get(Date bizDate) {
        List<Task> result = new ArrayList<>();
        try {
            QueryBuilder<Task, String> qb = dao.queryBuilder();
            Where<Task, String> where = qb.where();
            where.eq("BizDate", bizDate.getTime());
            where.and();
            where.eq("EndTime", 0L);
            qb.orderBy("PlanStartTime", true);
            PreparedQuery<Task> cmd = qb.prepare();
            result = dao.query(cmd);
        } catch (SQLException e) {
            Log.e("SQLERROR", e.getMessage());
        }
        return result;
    }

    /**
     * 获取指定日的巡检任务
     */
    public List<Task> getAllTaskByLoginCode(String loginCode, Date bizDate) {
        List<Task> result = new ArrayList<>();
        try {
            // Same exact BizDate match as Get, but limited to one inspector and not filtered on
            // EndTime, so finished tasks are included.
            QueryBuilder<Task, String> qb = dao.queryBuilder();
            Where<Task, String> where = qb.where();
            where.eq("InspectorUser", loginCode);
            where.and();
            where.eq("BizDate", bizDate.getTime());
            qb.orderBy("PlanStartTime", true);
            PreparedQuery<Task> cmd = qb.prepare();
            result = dao.query(cmd);
        } catch (SQLException e) {
            Log.e("SQLERROR", e.getMessage());
        }
        return result;
    }

    /**
     * 获取所有巡检任务
     */
    public List<Task> getAllTaskByLoginCode(String loginCode) {
        List<Task> result = new ArrayList<>();
        try {
            // No date or EndTime filter; ordered by planned start.
            QueryBuilder<Task, String> qb = dao.queryBuilder();
            qb.where().eq("InspectorUser", loginCode);
            qb.orderBy("PlanStartTime", true);
            PreparedQuery<Task> cmd = qb.prepare();
            result = dao.query(cmd);
        } catch (SQLException e) {
            Log.e("SQLERROR", e.getMessage());
        }
        return result;
    }

    /**
     * Throws instead of logging; returns tasks with EndTime above 0.
     */
    public Collection<Task> GetAudited() throws SQLException {
        QueryBuilder<Task, String> qb = dao.queryBuilder();
        qb.where().gt("EndTime", 0);
        PreparedQuery<Task> cmd = qb.prepare();

        return dao.query(cmd);
    }

    /**
     * Updates by the task's ID; true when a row matched.
     */
    public boolean Update(Task task) throws SQLException {

        return dao.update(task) > 0;
    }

    /**
     * Primary-key lookup; null when absent or when the query failed and was logged.
     */
    public Task getTaskById(String taskCode) {

        Task task = null;
        try {
            task = dao.queryForId(taskCode);
        } catch (SQLException e) {
            Log.e("SQLERROR", e.getMessage());
        }

        return task;
    }

    /**
     * Deletes rows whose TaskCode column equals taskCode; a caught error gives false.
     */
    public boolean deleteByTaskCode(String taskCode) {

        boolean r = false;
        try {
            DeleteBuilder<Task, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("TaskCode", taskCode);
            PreparedDelete<Task> cmd = deleteBuilder.prepare();

            if (dao.delete(cmd) > 0)
                r = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return r;
    }
}

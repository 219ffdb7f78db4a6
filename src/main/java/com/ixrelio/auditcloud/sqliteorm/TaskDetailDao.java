/*
 * Wraps an ORMLite Dao for TaskDetail rows keyed by String, shared through a static field the
 * first constructor fills via DBHelper. Details belong to a task through TaskCode and are listed
 * in SortIdx order; UpdateTaskSaved sets TaskSaved on all of a task's details, which GetAudited
 * then selects and deleteAudited removes. Query helpers print SQLException and return null, so
 * callers must handle a null list; other writes and GetAudited throw, deleteByTaskCode excepted.
 */
package com.ixrelio.auditcloud.sqliteorm;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.ixrelio.auditcloud.tables.TaskDetail;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class TaskDetailDao {

    public static Dao<TaskDetail, String> dao = null;
    /**
     * Set only when this call created the shared Dao; otherwise null.
     */
    Context ctx;

    @SuppressWarnings("unchecked")
    public TaskDetailDao(Context ctx) {
        if (dao == null) {
            try {
                dao = OpenHelperManager.getHelper(ctx, DBHelper.class).getDao(TaskDetail.class);
                this.ctx = ctx;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean Add(TaskDetail detail) throws SQLException {

        return dao.createOrUpdate(detail).getNumLinesChanged() > 0;
    }

    /**
     * Saves all details in one callBatchTasks block; the inner sum-equals-size check is not passed
     * back, but exceptions are.
     */
    public void BatchAdd(final Collection<TaskDetail> taskDetails) throws Exception {

        // 这是ormlite提供的批量事务
        dao.callBatchTasks(() -> {
            int sum = 0;
            for (TaskDetail item : taskDetails) {
                sum += dao.createOrUpdate(item).getNumLinesChanged();
            }
            return sum == taskDetails.size();
        });
    }

    /**
     * Removes every detail flagged TaskSaved; true if any row went.
     */
    public boolean deleteAudited() throws SQLException {
        DeleteBuilder<TaskDetail, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("TaskSaved", true);
        PreparedDelete<TaskDetail> cmd = deleteBuilder.prepare();
        return dao.delete(cmd) > 0;
    }

    /**
     * Details of one task by SortIdx ascending; an empty list when none match, null after a caught
     * SQLException.
     */
    public List<TaskDetail> Get(String taskCode) {
        List<TaskDetail> result = null;
        try {
            QueryBuilder<TaskDetail, String> qb = dao.queryBuilder();
            qb.where().eq("TaskCode", taskCode);
            qb.orderBy("SortIdx", true);
            PreparedQuery<TaskDetail> cmd = qb.prepare();
            result = dao.query(cmd);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Narrows Get to one unit's details within the task; the argument order is taskCode, then
     * unitCode.
     */
    public List<TaskDetail> GetByUnitCode(String taskCode,
                                          String unitCode) {
        List<TaskDetail> result = null;
        try {
            QueryBuilder<TaskDetail, String> qb = dao.queryBuilder();
            Where<TaskDetail, String> where = qb.where();
            where.eq("UnitCode", unitCode);
            where.and();
            where.eq("TaskCode", taskCode);

            qb.orderBy("SortIdx", true);
            PreparedQuery<TaskDetail> cmd = qb.prepare();
            result = dao.query(cmd);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public Collection<TaskDetail> GetAudited() throws SQLException {
        QueryBuilder<TaskDetail, String> qb = dao.queryBuilder();
        qb.where().eq("TaskSaved", true);
        PreparedQuery<TaskDetail> cmd = qb.prepare();

        return dao.query(cmd);
    }

    /**
     * Updates by the detail's ID; true when a row matched.
     */
    public boolean Update(TaskDetail data) throws SQLException {
        return dao.update(data) > 0;
    }

    /**
     * Writes only the EvidencePhoto column on rows with this DetailID, leaving other columns as
     * stored; a DetailID that matches nothing returns false.
     */
    public boolean UpdatePhotoField(String detailID, String filePath) throws SQLException {
        UpdateBuilder<TaskDetail, String> updateBuilder = dao.updateBuilder();

        updateBuilder.updateColumnValue("EvidencePhoto", filePath);

        Where<TaskDetail, String> where = updateBuilder.where();

        where.eq("DetailID", detailID);

        PreparedUpdate<TaskDetail> preparedUpdate = updateBuilder.prepare();

        return dao.update(preparedUpdate) > 0;
    }

    /**
     * Marks every detail of the task as saved in one statement; true if at least one row changed,
     * after which GetAudited and deleteAudited include them.
     */
    public boolean UpdateTaskSaved(String taskCode) throws SQLException {
        UpdateBuilder<TaskDetail, String> updateBuilder = dao.updateBuilder();

        updateBuilder.updateColumnValue("TaskSaved", true);

        Where<TaskDetail, String> where = updateBuilder.where();

        where.eq("TaskCode", taskCode);

        PreparedUpdate<TaskDetail> preparedUpdate = updateBuilder.prepare();

        return dao.update(preparedUpdate) > 0;
    }

    /**
     * Same query as Get, returned as a Collection; null after a caught error.
     */
    public Collection<TaskDetail> GetListByTaskCode(String taskCode) {

        List<TaskDetail> taskDetails = null;

        try {
            QueryBuilder<TaskDetail, String> qb = dao.queryBuilder();
            qb.where().eq("TaskCode", taskCode);
            qb.orderBy("SortIdx", true);
            PreparedQuery<TaskDetail> cmd = qb.prepare();

            taskDetails = dao.query(cmd);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return taskDetails;
    }

    /**
     * Deletes all details with this TaskCode; a caught error gives false.
     */
    public boolean deleteByTaskCode(String taskCode) {

        boolean r = false;
        try {
            DeleteBuilder<TaskDetail, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("TaskCode", taskCode);
            PreparedDelete<TaskDetail> cmd = deleteBuilder.prepare();

            if (dao.delete(cmd) > 0)
                r = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return r;
    }
}

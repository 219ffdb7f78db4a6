/*
 * Wraps an ORMLite Dao for ErrorItem rows keyed by String, held in a static field that the first
 * constructor fills through DBHelper. Every method lets SQLException, or any Exception for
 * BatchAdd, reach the caller.
 */
package com.ixrelio.auditcloud.sqliteorm;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.ixrelio.auditcloud.tables.ErrorItem;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;

public class ErrorItemDao {
    public static Dao<ErrorItem, String> dao = null;
    /**
     * Assigned only by the constructor call that creates the shared Dao, and only if that
     * succeeds.
     */
    Context ctx;

    @SuppressWarnings("unchecked")
    public ErrorItemDao(Context ctx) {
        if (dao == null) {
            try {
                dao = OpenHelperManager.getHelper(ctx, DBHelper.class).getDao(ErrorItem.class);
                this.ctx = ctx;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean Add(ErrorItem item) throws SQLException {
        return dao.createOrUpdate(item).getNumLinesChanged() > 0;
    }

    /**
     * Writes each item in one callBatchTasks block; the inner sum-equals-size check is not
     * returned to the caller.
     */
    public void BatchAdd(final Collection<ErrorItem> data) throws Exception {

        dao.callBatchTasks(() -> {
            int sum = 0;
            for (ErrorItem item : data) {
                sum += dao.createOrUpdate(item).getNumLinesChanged();
            }
            return sum == data.size();
        });
    }

    /**
     * Deletes every row whose ItemID is not null.
     */
    public void DeleteAll() throws SQLException {

        DeleteBuilder<ErrorItem, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().isNotNull("ItemID");
        PreparedDelete<ErrorItem> cmd = deleteBuilder.prepare();
        dao.delete(cmd);
    }

    public Collection<ErrorItem> Get(String itemId) throws SQLException {
        HashMap<String, Object> fieldValues = new HashMap<>();
        // Matches column ItemID against itemId; no match gives an empty collection.
        fieldValues.put("ItemID", itemId);
        return dao.queryForFieldValuesArgs(fieldValues);
    }

}

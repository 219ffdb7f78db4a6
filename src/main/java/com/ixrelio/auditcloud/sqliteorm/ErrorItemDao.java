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
    /**
     * Static and shared; ctx is set only on the instance that first fetches the dao, so later
     * instances keep ctx null.
     */
    public static Dao<ErrorItem, String> dao = null;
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

    public boolean Add(ErrorItem cmd) throws SQLException {
        return dao.createOrUpdate(cmd).getNumLinesChanged() > 0;
    }

    public void BatchAdd(final Collection<ErrorItem> data) throws Exception {

        // One ormlite batch for all upserts; an exception from any row reaches the caller.
        dao.callBatchTasks(() -> {
            boolean b = false;
            int sum = 0;
            for (ErrorItem item : data) {
                sum += dao.createOrUpdate(item).getNumLinesChanged();
            }
            if (sum == data.size())
                b = true;
            return b;
        });
    }

    public void DeleteAll() throws SQLException {

        DeleteBuilder<ErrorItem, String> db = dao.deleteBuilder();
        // Rows whose ItemID is null are not matched and remain after the delete.
        db.where().isNotNull("ItemID");
        PreparedDelete<ErrorItem> cmd = db.prepare();
        dao.delete(cmd);
    }

    public Collection<ErrorItem> Get(String taskDetailId) throws SQLException {
        HashMap<String, Object> fieldValues = new HashMap<>();
        // Matches column ItemID against taskDetailId; no match gives an empty collection.
        fieldValues.put("ItemID", taskDetailId);
        return dao.queryForFieldValuesArgs(fieldValues);
    }

}

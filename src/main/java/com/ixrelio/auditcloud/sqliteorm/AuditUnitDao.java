/*
 * Wraps an ORMLite Dao for AuditUnit rows keyed by a String ID, kept in a static field that the
 * first constructor call fills from the DBHelper obtained through OpenHelperManager. Single-row
 * methods catch SQLException, print it and return false or null, while BatchAdd lets failures
 * reach the caller.
 */
package com.ixrelio.auditcloud.sqliteorm;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.ixrelio.auditcloud.tables.AuditUnit;

import java.sql.SQLException;
import java.util.Collection;

public class AuditUnitDao {
    /**
     * Shared by every instance; the constructor fills it only while it is still null, so later
     * contexts reuse the first one's Dao.
     */
    public static Dao<AuditUnit, String> dao = null;

    @SuppressWarnings("unchecked")
    public AuditUnitDao(Context ctx) {
        if (dao == null) {
            try {
                dao = OpenHelperManager.getHelper(ctx, DBHelper.class).getDao(AuditUnit.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Insert or update by ID; true only when createOrUpdate reports at least one changed row,
     * false on no change or a caught SQLException.
     */
    public boolean Add(AuditUnit unit) {
        boolean r = false;
        try {
            if (dao.createOrUpdate(unit).getNumLinesChanged() > 0)
                r = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Updates the row carrying the unit's ID; false if none matched or the update threw.
     */
    public boolean Update(AuditUnit unit) {
        boolean r = false;
        try {
            if (dao.update(unit) > 0)
                r = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return r;

    }

    /**
     * Primary-key lookup; null when no row matches or the query throws.
     */
    public AuditUnit GetById(String unitCode) {
        AuditUnit unit = null;
        try {
            unit = dao.queryForId(unitCode);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return unit;
    }

    /**
     * Runs every createOrUpdate inside one callBatchTasks block; three units each changing one row
     * make the inner check 3 == 3, but that boolean is not returned, and exceptions reach the
     * caller.
     */
    public void BatchAdd(final Collection<AuditUnit> units) throws Exception {

        // 这是ormlite提供的批量事务
        dao.callBatchTasks(() -> {
            int sum = 0;
            for (AuditUnit item : units) {
                sum += dao.createOrUpdate(item).getNumLinesChanged();
            }
            return sum == units.size();
        });
    }
}

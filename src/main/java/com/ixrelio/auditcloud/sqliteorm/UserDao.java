/*
 * Reads and writes User rows through one OrmLite Dao keyed by the LoginCode string, held in a
 * static field that every instance shares. The first construction gets the Dao from DBHelper
 * through OpenHelperManager, and later instances reuse it, so all methods act on the same table.
 * Add and Get catch SQLException, print it and report false or null. DeleteById, Update and
 * BatchAdd pass errors to the caller.
 */
package com.ixrelio.auditcloud.sqliteorm;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ixrelio.auditcloud.tables.User;

import java.sql.SQLException;
import java.util.Collection;

public class UserDao {
    Context ctx;
    private static final String TAG = UserDao.class.getName();

    public UserDao(Context ctx) {
        // Only the first construction fetches the Dao and stores ctx, so ctx stays unset on later
        // instances. If getDao throws, dao stays null and the next construction tries again.
        if (dao == null) {
            try {
                dao = OpenHelperManager.getHelper(ctx, DBHelper.class).getDao(User.class);
                this.ctx = ctx;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static Dao<User, String> dao;

    public boolean Add(User user) {
        boolean result = false;
        try {
            // createOrUpdate inserts when no row has this LoginCode and updates the row otherwise;
            // one changed line gives true.
            result = dao.createOrUpdate(user).getNumLinesChanged() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void BatchAdd(Collection<User> list) throws Exception {
        // callBatchTasks runs every createOrUpdate as one batch, and an exception on any row
        // propagates out of BatchAdd.
        dao.callBatchTasks(
                () -> {
                    int count = 0;
                    for (User model : list) {
                        count += dao.createOrUpdate(model).getNumLinesChanged();
                    }
                    return count == list.size();
                });
    }

    public boolean DeleteById(String loginCode) throws SQLException {
        return dao.deleteById(loginCode) > 0;
    }

    public User Get(String code) {
        User user = null;
        try {
            QueryBuilder<User, String> builder = dao.queryBuilder();
            Where<User, String> where = builder.where();
            where.eq("LoginCode", code);
            user = dao.queryForFirst(builder.prepare());
        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
        return user;
    }

    public boolean Update(User user) throws SQLException {
        return dao.update(user) > 0;

    }
}

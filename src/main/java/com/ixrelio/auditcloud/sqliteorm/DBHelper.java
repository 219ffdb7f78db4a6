/*
 * ORMLite SQLite open helper for localDb.db at schema version 3, owning the Task, TaskDetail,
 * ErrorItem, User and AuditUnit tables. Android calls onCreate when the file is new and onUpgrade
 * when the stored version is lower than db_version; the DAO classes get this helper through
 * OpenHelperManager.
 */
package com.ixrelio.auditcloud.sqliteorm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixrelio.auditcloud.tables.AuditUnit;
import com.ixrelio.auditcloud.tables.ErrorItem;
import com.ixrelio.auditcloud.tables.Task;
import com.ixrelio.auditcloud.tables.TaskDetail;
import com.ixrelio.auditcloud.tables.User;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    public static final String db_name = "localDb.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes the data of every table.
     */
    public static final int db_version = 3;

    public DBHelper(Context context) {
        super(context, db_name, null, db_version);

    }

    /**
     * Creates each table once; a SQLException is logged and swallowed, so tables created before
     * the failure stay and the rest are absent.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connect) {

        try {
            TableUtils.createTable(connect, Task.class);
            TableUtils.createTable(connect, TaskDetail.class);
            TableUtils.createTable(connect, ErrorItem.class);
            TableUtils.createTable(connect, User.class);
            TableUtils.createTable(connect, AuditUnit.class);

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("DBHelper", "表创建失败：" + e.getMessage());
        }

    }

    /**
     * Drops each table, ignoring errors for ones that do not exist, then recreates all five, so
     * every stored task, detail, error item, user and unit is lost; a failure is only printed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connect, int oldVersion, int newVersion) {
        try {
            // 升级时删除并重建所有表
            TableUtils.dropTable(connect, Task.class, true);
            TableUtils.dropTable(connect, TaskDetail.class, true);
            TableUtils.dropTable(connect, ErrorItem.class, true);
            TableUtils.dropTable(connect, User.class, true);
            TableUtils.dropTable(connect, AuditUnit.class, true);
            TableUtils.createTable(connect, Task.class);
            TableUtils.createTable(connect, TaskDetail.class);
            TableUtils.createTable(connect, ErrorItem.class);
            TableUtils.createTable(connect, User.class);
            TableUtils.createTable(connect, AuditUnit.class);
            if (oldVersion == 1 && newVersion == 2) {
                TableUtils.dropTable(connect, User.class, true);
                TableUtils.createTable(connect, User.class);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

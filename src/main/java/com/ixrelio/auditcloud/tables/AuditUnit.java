/*
 * OrmLite table of audit units keyed by UnitCode, with UnitName as its only other column.
 */
package com.ixrelio.auditcloud.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AuditUnit {
    @DatabaseField(id = true)
    public String UnitCode;
    @DatabaseField
    public String UnitName;
}

/*
 * OrmLite table row keyed by the string ItemID that stores CheckTime as a long.
 */
package com.ixrelio.auditcloud.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ErrorItem {
    @DatabaseField(id = true)
    public String ItemID;
    @DatabaseField
    public long CheckTime;
}

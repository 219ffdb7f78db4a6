/*
 * OrmLite table row for one item of a task, keyed by DetailID and tied to its task by the plain
 * TaskCode string column. It holds the item's sort order, type, unit, reference standard and
 * photo, and the float control range CtrlMin to CtrlMax. It also holds the recorded CheckValue,
 * the pass and new-error flags, the remark and evidence photo, and the check and NFC times as
 * longs.
 */
package com.ixrelio.auditcloud.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TaskDetail {
    @DatabaseField(id = true)
    public String DetailID;
    @DatabaseField
    public int SortIdx;
    @DatabaseField
    public String TaskCode;
    @DatabaseField
    public String ItemID;
    @DatabaseField
    public int ItemType;
    @DatabaseField
    public String ItemName;
    @DatabaseField
    public String UnitID;
    @DatabaseField
    public String ReferenceStandard;
    @DatabaseField
    public float CtrlMin;
    @DatabaseField
    public float CtrlMax;
    @DatabaseField
    public String ReferencePhoto;
    @DatabaseField
    public boolean IsPass;
    @DatabaseField
    public String Remark;
    @DatabaseField
    public String EvidencePhoto;
    @DatabaseField
    public boolean IsNewError;
    @DatabaseField
    public boolean TaskSaved;
    @DatabaseField
    public boolean AllowManual;
    @DatabaseField
    public String UnitName;
    @DatabaseField
    public String UnitCode;
    @DatabaseField
    public String ItemUnit;
    @DatabaseField
    public float CheckValue;
    @DatabaseField
    public long CheckTime;
    @DatabaseField
    public long NFCTime;
}

/*
 * OrmLite table row for a user account keyed by LoginCode; UserDao.Get filters on that column and
 * DeleteById takes this key. Besides name and contact fields it stores role, department and duty
 * identifiers, a password and secret key string, a JSON string, a disabled flag and an int CID.
 */
package com.ixrelio.auditcloud.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable()
public class User {
    @DatabaseField(id = true)
    public String LoginCode;
    @DatabaseField
    public String FullName;
    @DatabaseField
    public String Password;
    @DatabaseField
    public String QCode;
    @DatabaseField
    public String RoleID;
    @DatabaseField
    public String RoleName;
    @DatabaseField
    public String DptID;
    @DatabaseField
    public String DptName;
    @DatabaseField
    public String DutyID;
    @DatabaseField
    public String MobilePhone;
    @DatabaseField
    public String Email;
    @DatabaseField
    public String WeChat;
    @DatabaseField
    public String SecretKey;
    @DatabaseField
    public String JsonValue;
    @DatabaseField
    public boolean IsDisable;
    @DatabaseField
    public int CID;

}

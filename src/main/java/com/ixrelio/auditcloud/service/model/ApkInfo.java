/*
 * Public-field record of an APK's version code and name, description, app name and file path.
 */
package com.ixrelio.auditcloud.service.model;

public class ApkInfo {
    public int VersionCode;
    public String VersionName;
    public String Desc;
    public String AppName;
    public String FilePath;
}

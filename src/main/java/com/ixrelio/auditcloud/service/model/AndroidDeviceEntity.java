/*
 * Public-field record of one app install: package, version and install data plus the device's
 * IMEI, brand, model, system version and language.
 */
package com.ixrelio.auditcloud.service.model;

public class AndroidDeviceEntity {
    public String PackageName;
    public String InstallId;
    public String AppName;
    public String VersionName;
    public int VersionCode;
    public String IMEI;
    public String DeviceBrand;
    public String SystemModel;
    public String SystemVersion;
    public String SystemLanguage;
}

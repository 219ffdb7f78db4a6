/*
 * Public-field settings holder; VersionCode starts at 0 and IsFirstLaunch at true. HttpClient and
 * WebApiClient build their server URLs from Host and Port.
 */
package com.ixrelio.entity;

public class AppSetting {
    public String Host;
    public int Port;
    public int VersionCode;
    public String AppGuid;
    public int PhotoWidth;
    public int PhotoHeight;
    public Boolean IsTrial;
    public boolean DeviceTrackingReported;
    public boolean IsFirstLaunch=true;
    public String ClientLic;
    /**
     * 是否显示超时任务
     */
    public boolean IsShowOvertimeTask;
    public boolean IsNfc;

    public  AppSetting(){
        VersionCode=0;
    }
}

/*
 * Groups remote data-analysis calls, one method per call, each with the same body. A method turns
 * its query object into JSON with JsonHelper and passes that JSON, a literal method name matching
 * its own name, and the caller's callback to doPostJson inherited from WebApiClient. The callback
 * is passed through untouched, so the caller learns the outcome only through it.
 */
package com.ixrelio.auditcloud.service;

import android.content.Context;

import com.ixrelio.auditcloud.service.model.ChartFragmentParameter;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.http.WebApiClient;

// 数据分析 之 独立为1类
public class DataAnalyseService extends WebApiClient {
    /**
     * The name DataAnalyse given to the base class is the same for every call this instance makes;
     * only the method-name string passed to doPostJson varies.
     */
    public DataAnalyseService(Context context) {
        super(context, "DataAnalyse");
    }

    /**
     * The method-name string is a separate literal from the Java method name, so renaming the
     * method does not change what is sent, and a new call needs both kept equal.
     */
    public void GetWeekReportDataByUnitQty(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetWeekReportDataByUnitQty", json, callback);
    }

    public void GetMonthReportDataByUnitQty(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetMonthReportDataByUnitQty", json, callback);
    }

    public void GetTodayReportDataByUnitQty(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetTodayReportDataByUnitQty", json, callback);
    }

    /**
     * A null query goes to JsonHelper.toJson as is; none of these methods check their arguments.
     */
    public void GetEquipmentSummaryByLastMonth(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetEquipmentSummaryByLastMonth", json, callback);
    }

    public void GetEquipmentSummaryByLastWeek(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetEquipmentSummaryByLastWeek", json, callback);
    }

    public void GetYesterdayReportDataByUnitQty(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetYesterdayReportDataByUnitQty", json, callback);
    }

    public void GetNumberTypeUnitListOfChecked(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetNumberTypeUnitListOfChecked", json, callback);
    }

    public void GetNumberTypeCheckItemOfChecked(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetNumberTypeCheckItemOfChecked", json, callback);
    }

    /**
     * Unlike the other methods here, this one serializes a ChartFragmentParameter rather than a
     * CommonQueryEntity, so the JSON body carries that type's fields.
     */
    public void GetNumberTypeItemValueList(HttpRequestCallback callback, ChartFragmentParameter query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetNumberTypeItemValueList", json, callback);
    }

    public void GetYesterdayReportDataByTaskQty(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetYesterdayReportDataByTaskQty", json, callback);
    }

    public void GetTodayReportDataByTaskQty(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetTodayReportDataByTaskQty", json, callback);
    }

    public void GetTaskSummaryByLastWeek(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetTaskSummaryByLastWeek", json, callback);
    }

    public void GetTaskSummaryByLastMonth(HttpRequestCallback callback, CommonQueryEntity query) {
        String json = JsonHelper.toJson(query);
        doPostJson("GetTaskSummaryByLastMonth", json, callback);
    }
}

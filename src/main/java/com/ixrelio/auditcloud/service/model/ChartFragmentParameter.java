/*
 * Holds a chart request's CID, chart type and item ID, set either field by field after the empty
 * constructor or all at once.
 */
package com.ixrelio.auditcloud.service.model;

public class ChartFragmentParameter {
    public int CID;
    public int ChartType;
    public String ItemID;

    public ChartFragmentParameter() {
    }

    public ChartFragmentParameter(int cid, int chartType, String itemID) {
        this.CID = cid;
        this.ChartType = chartType;
        this.ItemID = itemID;
    }
}

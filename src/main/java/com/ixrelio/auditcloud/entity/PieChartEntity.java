/*
 * Holds one labelled integer quantity as plain public fields.
 */
package com.ixrelio.auditcloud.entity;

public class PieChartEntity {
    public String Label;
    public int Qty;
}

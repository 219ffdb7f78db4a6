/*
 * One numeric reading: item number, measured value and check time as text.
 */
package com.ixrelio.auditcloud.service.model;

public class NumberTypeItemValueEntity {
    public int ItemNo;
    public float CheckValue;
    public String CheckTimeStr;
}

/*
 * Pairs an Id with a CID as generic query input.
 */
package com.ixrelio.auditcloud.service.model;

/**
 * 通用查询参数
 */
public class CommonQueryEntity {
    public String Id;
    public int CID;
}

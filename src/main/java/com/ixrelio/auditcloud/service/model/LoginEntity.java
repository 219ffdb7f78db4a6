/*
 * Carries a login code and password together as one object.
 */
package com.ixrelio.auditcloud.service.model;

/**
 * 登录账号信息封装
 */
public class LoginEntity {
    public String LoginCode;
    public String Password;
}

/*
 * Public-field holder of a nullable Boolean and two strings.
 */
package com.ixrelio.entity;

/**
 * 登录设置参数
 */
public class LoginSetting {
    public Boolean AutoLogin;
    public String LoginCode;
    public String LoginPwd;
}

/*
 * Carries a login code with its old and new password strings.
 */
package com.ixrelio.auditcloud.entity;

public class ModifyPwdEntity {
    public String LoginCode;
    public String OldPwd;
    public String NewPwd;
}

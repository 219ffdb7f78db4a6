/*
 * Pairs an ActivityActionType with a JSON string payload; no logic.
 */
package com.ixrelio.auditcloud.entity;

public class FormAction {
    public ActivityActionType Action;
    public String JsonContent;
}

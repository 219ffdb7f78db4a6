/*
 * Pairs an ActivityActionType with a JSON string payload; the no-argument constructor leaves both
 * null for field-by-field filling.
 */
package com.ixrelio.auditcloud.service.model;

import com.ixrelio.auditcloud.entity.ActivityActionType;

public class GeneralActivityProtocol {
    public ActivityActionType ActionType;
    public String JsonContent;

    public GeneralActivityProtocol() {
    }

    public GeneralActivityProtocol(ActivityActionType type, String json) {
        this.ActionType = type;
        this.JsonContent = json;
    }
}

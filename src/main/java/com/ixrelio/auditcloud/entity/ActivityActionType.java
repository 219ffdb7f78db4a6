/*
 * Lists the kinds of action a screen or form can be opened for.
 */
package com.ixrelio.auditcloud.entity;

public enum ActivityActionType {
    AUDIT,
    DELETE,
    EDIT,
    LIST,
    NEW,
    VIEW
}

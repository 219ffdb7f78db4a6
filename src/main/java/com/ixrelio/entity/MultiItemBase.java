/*
 * Base holder with a single public selection flag, false until set.
 */
package com.ixrelio.entity;

/**
 * 带复选框的基类
 */
public class MultiItemBase {
    public boolean IsSelected;
}

/*
 * Mutable data holder of one boolean and two strings, all public, with no behaviour.
 */
package com.ixrelio.entity;

public class AndroidResult {
    public boolean State;
    public String Msg;
    public String Json;
}

/*
 * Mutable string key/value pair with getters and setters; toString joins them with a hyphen, so
 * key "a" and value "b" print as "a-b", and a null part prints as "null".
 */
package com.ixrelio.auditcloud.service.model;

public class KeyAndValue {
    private String Key;
    private String Value;

    public KeyAndValue(String key, String value) {
        this.Key = key;
        this.Value = value;
    }

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public String toString() {
        return Key + "-" + Value;
    }
}

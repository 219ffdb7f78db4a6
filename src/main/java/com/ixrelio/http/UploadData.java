/*
 * Public-field holder pairing two strings, with no behaviour.
 */
package com.ixrelio.http;

public class UploadData {
    public String Json;
    public String InstallId;
}

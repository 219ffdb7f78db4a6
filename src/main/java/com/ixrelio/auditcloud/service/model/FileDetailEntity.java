/*
 * Holds a file's name together with its content as a string.
 */
package com.ixrelio.auditcloud.service.model;

public class FileDetailEntity {
    public String FileContent;
    public String FileName;
}

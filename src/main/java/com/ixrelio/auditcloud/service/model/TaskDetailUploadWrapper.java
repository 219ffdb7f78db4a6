/*
 * Upload form of one task detail: pass flag, value, check and NFC times, error text, photo path
 * and Base64 photo.
 */
package com.ixrelio.auditcloud.service.model;

public class TaskDetailUploadWrapper {
    public String DetailID;
    public boolean IsPass;
    public float CheckValue;
    public long CheckTime;
    public long NFCTime;
    public String EvidencePhoto;
    public String ErrorDesc;
    public boolean IsNewError;
    public String EvidencePhotoBase64String;
}

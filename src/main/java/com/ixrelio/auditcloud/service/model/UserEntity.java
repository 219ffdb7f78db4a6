/*
 * User list item whose login code, department and full name default to empty strings, not null.
 */
package com.ixrelio.auditcloud.service.model;

import com.ixrelio.entity.MultiItemBase;

public class UserEntity extends MultiItemBase {
    public String LoginCode="";
    public String DptName="";
    public String FullName="";
}

/*
 * Checks for and creates a single directory by path. Both methods return false when
 * StringUtils.isEmpty reports the path as empty.
 */
package com.ixrelio.common;

import java.io.File;

public class DirectoryHelper {
    public static Boolean Create(String path) {
        Boolean result = false;
        if (!StringUtils.isEmpty(path)) {
            // mkdir creates one level only. It returns false when the parent is missing or the
            // directory already exists.
            result = new File(path).mkdir();
        }
        return result;
    }

    public static Boolean Exists(String path) {
        Boolean result = false;
        if (!StringUtils.isEmpty(path)) {
            result = new File(path).exists();
        }
        return result;
    }
}

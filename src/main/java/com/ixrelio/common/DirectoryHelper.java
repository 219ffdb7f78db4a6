package com.ixrelio.common;

import java.io.File;

public class DirectoryHelper {
    public static Boolean Create(String path) {
        Boolean result = false;
        if (!StringUtils.isEmpty(path)) {
            File f = new File(path);
            result = f.mkdir();
        }
        return result;
    }

    public static Boolean Exists(String path) {
        Boolean result = false;
        if (!StringUtils.isEmpty(path)) {
            File f = new File(path);
            result = f.exists();
        }
        return result;
    }
}

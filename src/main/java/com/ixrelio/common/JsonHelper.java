/*
 * Thin static wrappers around a single shared Gson instance.
 */
package com.ixrelio.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {
    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T toObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Use this overload for generic targets built with TypeToken, such as a list of entities.
     */
    public static <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }
}

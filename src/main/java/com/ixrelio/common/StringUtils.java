/*
 * Small string helpers: an empty check, random UUID strings, and a UUID folded into a long.
 */
package com.ixrelio.common;

import java.util.UUID;

public class StringUtils {
    /** null 或空字符串 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }

    /** 由 UUID 字符串得到一个非负的长整数 */
    public static long longFromUUID(String uuid) {
        // A malformed string makes UUID.fromString throw IllegalArgumentException.
        UUID u = UUID.fromString(uuid);
        // XOR folds the 128 bits into 64, and masking with Long.MAX_VALUE clears the sign bit.
        // Distinct UUIDs can fold to the same value.
        return (u.getMostSignificantBits() ^ u.getLeastSignificantBits()) & Long.MAX_VALUE;
    }
}

/*
 * Resolves a color resource through ContextCompat, which works across API levels.
 */
package com.ixrelio.common;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ResourcesUtils {
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}

/*
 * Looks up the window manager for a context and its default display, and converts a display's
 * rotation constant into degrees.
 */
package com.ixrelio.common;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class SystemService {
    public static WindowManager GetWindowService(Context ctx) {
        // A null context yields null instead of calling getSystemService.
        if (ctx == null)
            return null;
        return (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressWarnings("deprecation")
	public static Display GetDefaultDisplay(Context ctx) {
        return GetWindowService(ctx).getDefaultDisplay();
    }

    public static int GetRotationScreenByDisplay(Display display) {

        // getRotation returns one of the Surface constants, which the switch maps to 0, 90, 180 or
        // 270 degrees.
        int idx = display.getRotation();
        int rotation;
        switch (idx) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                // Any other value is accepted only if it is already a multiple of 90, and is then
                // brought into 0 to 359: -90 becomes 270. Every other value throws
                // IllegalArgumentException.
                if (idx % 90 != 0) {
                    throw new IllegalArgumentException("Bad rotation: " + idx);
                }
                rotation = (idx + 360) % 360;
        }
        return rotation;
    }
}

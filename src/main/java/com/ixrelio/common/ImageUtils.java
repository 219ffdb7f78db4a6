/*
 * Scales bitmaps down to fit within a bounding box while keeping their aspect ratio.
 */
package com.ixrelio.common;

import android.graphics.Bitmap;

public class ImageUtils {
    /**
     * 按比例缩放图片，宽和高不超过 w、h；总是返回新的 Bitmap
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        // Capping the factor at 1 prevents enlarging. For 1440x1600 into 720x800, min(0.5, 0.5)
        // gives 0.5, so the result is 720x800.
        float scale = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
        // Rounding could give 0 for very thin images; at least 1 px is kept.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // When no resize is needed, a mutable copy is returned instead of the input itself.
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap.copy(bitmap.getConfig(), true);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): easing functions.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = input ->
            input < 0.5f ? 2f * input * input : -1f + (4f - 2f * input) * input;
}

// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils), which is not
// served: the colour helpers its callers use.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    private ColorTemplate() {
    }

    /** The Holo theme's light blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }

    /** The colour with its alpha replaced (0-255). */
    public static int colorWithAlpha(int color, int alpha) {
        return (color & 0xffffff) | ((alpha & 0xff) << 24);
    }
}

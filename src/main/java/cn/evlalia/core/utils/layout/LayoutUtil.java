package cn.evlalia.core.utils.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Sizes views from a design made for a 480 x 800 screen: a design size is scaled by the smaller
 * of screen width / 480 and screen height / 800, so the view keeps its proportions and fits.
 * The views so sized sit in a LinearLayout.
 */
public class LayoutUtil {

    public static final int DESIGN_WIDTH = 480;
    public static final int DESIGN_HEIGHT = 800;

    private LayoutUtil() {
    }

    private static float scale(int screenWidth, int screenHeight) {
        float byWidth = screenWidth / (float) DESIGN_WIDTH;
        if (screenHeight <= 0) {
            return byWidth;
        }
        return Math.min(byWidth, screenHeight / (float) DESIGN_HEIGHT);
    }

    /** A view of the design size {@code width} x {@code height}, scaled to the screen. */
    public static LinearLayout.LayoutParams createScaledParams(int screenWidth, int screenHeight, int width, int height) {
        float s = scale(screenWidth, screenHeight);
        return new LinearLayout.LayoutParams(Math.round(width * s), Math.round(height * s));
    }

    public static LinearLayout.LayoutParams layoutParamsFixed(int screenWidth, int screenHeight, int width, int height) {
        return createScaledParams(screenWidth, screenHeight, width, height);
    }

    /** The title bar: full design width (480) gives the full screen width. */
    public static LinearLayout.LayoutParams getLayoutParams(int screenWidth, int screenHeight, int width, int height) {
        float s = screenWidth / (float) DESIGN_WIDTH;
        return new LinearLayout.LayoutParams(Math.round(width * s), Math.round(height * s));
    }

    /** As getLayoutParams, with a design margin left and right taken off the width. */
    public static LinearLayout.LayoutParams layoutParamsWithMargin(int screenWidth, int screenHeight, int width, int height, int margin) {
        float s = screenWidth / (float) DESIGN_WIDTH;
        int m = Math.round(margin * s);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Math.max(0, Math.round(width * s) - 2 * m), Math.round(height * s));
        params.setMargins(m, 0, m, 0);
        return params;
    }

    /** A square of the design side {@code size}, scaled by the screen width. */
    public static LinearLayout.LayoutParams layoutParamsByWidth(int screenWidth, int size) {
        int side = Math.round(size * screenWidth / (float) DESIGN_WIDTH);
        return new LinearLayout.LayoutParams(side, side);
    }

    /** As layoutParamsByWidth, for the context's screen. */
    public static LinearLayout.LayoutParams createLayoutParams(Context context, int size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return layoutParamsByWidth(dm.widthPixels, size);
    }
}

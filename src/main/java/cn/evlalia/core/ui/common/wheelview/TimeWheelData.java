package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen measures the wheel popups are laid out with; the pickers keep it as their data.
 */
public class TimeWheelData {

    private final int screenWidth;
    private final int screenHeight;

    public TimeWheelData(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** The data a picker keeps (this object). */
    public TimeWheelData build() {
        return this;
    }

    /** The data a picker keeps (this object). */
    public TimeWheelData getData() {
        return this;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}

// Stand-in for AutoLayout's AutoLayoutConfig (com.example.autolayoutlib.config), which is not served:
// the screen size, and the design size that layouts were drawn for (the application's manifest
// meta-data design_width / design_height, in px). Without a design size nothing is scaled.
package com.example.autolayoutlib.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

public class AutoLayoutConfig {

    private static final AutoLayoutConfig INSTANCE = new AutoLayoutConfig();

    private int screenWidth;
    private int screenHeight;
    private int designWidth = -1;
    private int designHeight = -1;

    public static AutoLayoutConfig getInstance() {
        return INSTANCE;
    }

    /** Takes the screen size. */
    public void init() {
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Factor from design px to screen px; 1 when no design size is declared. */
    public float getScale(Context context) {
        if (screenWidth == 0) {
            init();
        }
        if (designWidth < 0) {
            designWidth = 0;
            designHeight = 0;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null) {
                    designWidth = meta.getInt("design_width", 0);
                    designHeight = meta.getInt("design_height", 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // No manifest entry: no design size.
            }
        }
        return designWidth > 0 && screenWidth > 0 ? screenWidth / (float) designWidth : 1f;
    }
}

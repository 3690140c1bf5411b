package cn.evlalia.core.utils.ui;

import android.widget.LinearLayout;

/**
 * Layout sizes worked out from the screen: a bar scaled from its design size, an image as wide as
 * the screen less a margin each side.
 */
public class UiLayoutUtils {

    /** Full width, with the height the design's width:height ratio gives at this screen width. */
    public static LinearLayout.LayoutParams getScaledParams(int screenWidth, int screenHeight, int designWidth,
                                                            int designHeight) {
        int height = designWidth > 0 ? screenWidth * designHeight / designWidth : LinearLayout.LayoutParams.WRAP_CONTENT;
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    }

    /** The screen's width less margin pixels on each side, centred, its own height. */
    public static LinearLayout.LayoutParams createLayoutParams(int screenWidth, int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.max(0, screenWidth - 2 * margin),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);
        return params;
    }
}

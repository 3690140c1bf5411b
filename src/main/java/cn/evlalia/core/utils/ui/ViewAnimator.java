package cn.evlalia.core.utils.ui;

import android.view.View;

/**
 * Small view animations.
 */
public class ViewAnimator {

    private static final long DURATION_MS = 200;

    /** Turns an expand arrow to point up (expanded) or back down. */
    public static void rotateArrow(View arrow, boolean expanded) {
        arrow.animate().rotation(expanded ? 180f : 0f).setDuration(DURATION_MS).start();
    }
}

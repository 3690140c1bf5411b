/*
 * Both setListener overloads funnel into watch, which adds a global layout listener to the
 * activity's decor view. On each layout pass the listener measures how much of the root view's
 * height lies below the visible window frame, and reports only when the open or closed state
 * flips. Each call adds one more layout listener, and the shown code never removes any of them.
 */
package cn.evlalia.core.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes, from the height the window keeps
 * visible: the keyboard counts as open while it covers more than a quarter of the screen.
 */
public class KeyboardUtils {

    public interface OnKeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    public interface KeyboardListener {
        void onKeyboardChange(int keyboardHeight, boolean isVisible);
    }

    private KeyboardUtils() {
    }

    /**
     * Splits the single callback into show and hide calls; both receive the covered height in
     * pixels.
     */
    public static void setListener(Activity activity, final OnKeyboardListener listener) {
        watch(activity, new KeyboardListener() {
            @Override
            public void onKeyboardChange(int keyboardHeight, boolean isVisible) {
                if (isVisible) {
                    listener.onKeyboardShow(keyboardHeight);
                } else {
                    listener.onKeyboardHide(keyboardHeight);
                }
            }
        });
    }

    public static void setListener(Activity activity, KeyboardListener listener) {
        watch(activity, listener);
    }

    private static void watch(Activity activity, final KeyboardListener listener) {
        // A null activity or listener registers nothing and reports no error.
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a keyboard that is already hidden at the first layout is not
            // reported.
            private boolean visible;
            private final Rect frame = new Rect();

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(frame);
                int screenHeight = root.getRootView().getHeight();
                // A root view that has not been measured yet would break the quarter test, so that
                // pass is skipped.
                if (screenHeight <= 0) {
                    return;
                }
                // Example: root height 2000 and frame bottom 1200 give covered 800, which is more
                // than 500, so the keyboard reads as open. Math.max keeps the value at 0 when the
                // frame reaches past the root.
                int covered = Math.max(0, screenHeight - frame.bottom);
                boolean nowVisible = covered > screenHeight / 4;
                // A change in height while the keyboard stays open is not reported again.
                if (nowVisible != visible) {
                    visible = nowVisible;
                    listener.onKeyboardChange(covered, nowVisible);
                }
            }
        });
    }
}

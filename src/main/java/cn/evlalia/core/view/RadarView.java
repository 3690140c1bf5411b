/*
 * Draws three white rings that grow from the view's centre and fade as they grow, driven by a
 * repeating animator that start() creates and stop() cancels. Each animator step stores its value
 * in phase and asks for a redraw, and onDraw spreads the rings a third of a period apart. A view
 * that is stopped or detached draws nothing.
 */
package cn.evlalia.core.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Searching animation: rings grow from the centre and fade out while start() runs, until stop().
 */
public class RadarView extends View {

    private static final int RING_COUNT = 3;
    private static final long PERIOD_MS = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null whenever the view is stopped; onDraw draws nothing then, which is how stop() clears the
     * rings.
     */
    private ValueAnimator animator;
    /**
     * Fraction 0 to 1 of the current period, set by the animator's updates.
     */
    private float phase;

    public RadarView(Context context) {
        super(context);
        init();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // A second start() while running keeps the current animator, so two animators never drive
        // one view.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PERIOD_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator here, or it would keep running after the view has left the
        // screen.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Rings end at the nearer edge, so they stay inside a non-square view.
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring is a third of a period behind the one before.
            float progress = (phase + (float) i / RING_COUNT) % 1f;
            // Alpha falls from 120 to 0 as the ring grows; at phase 0.5 ring 0 has alpha 60 and
            // half the largest radius.
            paint.setAlpha((int) (120 * (1f - progress)));
            canvas.drawCircle(cx, cy, maxRadius * progress, paint);
        }
    }
}

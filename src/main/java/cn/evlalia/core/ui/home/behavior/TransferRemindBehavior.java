/*
 * Moves a reminder RelativeLayout as a Toolbar sibling moves in a CoordinatorLayout. As the
 * toolbar's Y grows, the child shifts right by up to half of xOffsetRange and rises from startY to
 * 0. The start values are taken from the toolbar width and xOffsetRange on the first change, and
 * touches are never intercepted.
 */
package cn.evlalia.core.ui.home.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.evlalia.core.R;

public class TransferRemindBehavior extends CoordinatorLayout.Behavior {

    /**
     * Both values are pixel sizes from dimension resources, and xOffsetRange also serves as the
     * start Y.
     */
    int xOffsetRange;
    int rightMargin;
    private int startX = 0;
    private int startY = 0;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isToolbarDependency(parent, (RelativeLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updatePosition(parent, (RelativeLayout) child, dependency);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return shouldInterceptTouch(parent, (RelativeLayout) child, ev);
    }

    public TransferRemindBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        xOffsetRange = context.getResources().getDimensionPixelOffset(R.dimen.dp_16);
        rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_30);
    }

    public boolean isToolbarDependency(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency instanceof Toolbar;
    }

    public boolean updatePosition(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        // startX is fixed the first time it is 0, so later toolbar width changes do not move it. A
        // toolbar with width 0 gives a negative start, which is then kept.
        if (startX == 0) {
            startX = dependency.getWidth() - rightMargin;
        }
        if (startY == 0) {
            startY = xOffsetRange;
        }
        float percentage = dependency.getY() / startX;

        // scale reaches 1 at five times startY: with startY 40, Y 100 gives 100/200 = 0.5.
        float scale = dependency.getY() / (startY * 5);
        if (scale >= 1f) {
            scale = 1f;
        }

        // xOffsetRange / 2 is whole-number division, so an odd range drops the half pixel: 33
        // becomes 16.
        float currentXMargin = startX + (xOffsetRange / 2) * scale;
        // X is held at no less than the child's own width.
        if (currentXMargin <= child.getWidth()) {
            currentXMargin = child.getWidth();
        }
        // At scale 0 the child sits at startY, and at scale 1 at the top.
        float currentYMargin = startY - startY * scale;
        child.setX(currentXMargin);
        child.setY(currentYMargin);

        return true;
    }

    public boolean shouldInterceptTouch(CoordinatorLayout parent, RelativeLayout child, MotionEvent ev) {
        // Returning false leaves every touch to the child and its parent.
        return false;
    }


}

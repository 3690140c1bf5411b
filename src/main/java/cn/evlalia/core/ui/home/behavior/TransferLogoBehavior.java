/*
 * Moves a logo row in a CoordinatorLayout as a RelativeLayout sibling moves. On each change it
 * computes a scale from the dependency's Y position and slides the child from an offset start
 * toward a fixed minimum margin, shrinking its right padding as it goes. Pixel sizes come from
 * dimension resources in the constructor, and the offsets are filled lazily on the first change.
 */
package cn.evlalia.core.ui.home.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.evlalia.core.R;

/**
 * description： 首页tool bar 左侧logo位置移动
 * <br> ---------------------------------------
 */
public class TransferLogoBehavior extends CoordinatorLayout.Behavior {

    private int maxYOffset;
    private int maxXOffset;
    private int minMargin;
    private int currentYOffset = 0;
    private int currentXOffset = 0;
    private int dependentBottom = 0;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any RelativeLayout in the parent counts as the dependency, and the child is cast to
        // LinearLayout, so the behavior must be attached to one.
        return isDependencyView(parent, (LinearLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateLogoPosition(parent, (LinearLayout) child, dependency);
    }

    public TransferLogoBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxYOffset = context.getResources().getDimensionPixelOffset(R.dimen.dp_26);
        maxXOffset = context.getResources().getDimensionPixelOffset(R.dimen.dp_30);
        minMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_14);
    }

    public boolean isDependencyView(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof RelativeLayout;
    }

    public boolean updateLogoPosition(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if (dependentBottom == 0) {
            dependentBottom = dependency.getBottom();
        }
        float percentage = dependency.getY() / dependentBottom;

        // Zero means not yet set, so the offsets take their maximum values on first use.
        if (currentXOffset == 0) {
            currentXOffset = maxXOffset;
        }
        if (currentYOffset == 0) {
            currentYOffset = maxYOffset;
        }
        // scale rises from 0 at Y 0 to 1 at three times the Y offset and is capped at 1: with
        // offset 40, Y 60 gives 60/120 = 0.5. Negative Y is not clamped and moves the child past
        // its start.
        float scale = dependency.getY() / (currentYOffset * 3);

        if (scale >= 1f) {
            scale = 1f;
        }

        // At scale 0 the child sits at minMargin plus the full offset, and at scale 1 at minMargin
        // alone.
        float currentXMargin = minMargin + currentXOffset * (1 - scale);
        float currentYMargin = minMargin + currentYOffset * (1 - scale);
        child.setX(currentXMargin);
        child.setY(currentYMargin);

        // Right padding runs from 7×minMargin at scale 0 to 3×minMargin at scale 1, with the
        // product truncated to int.
        int currentRightMargin = (int) (4 * minMargin * (1 - scale)) + minMargin * 3;
        child.setPadding(0, 0, currentRightMargin, 0);
        // Returning true reports that the child moved.
        return true;
    }

}

/*
 * Extends AppBarLayout's scrolling behavior so that a flag can refuse nested scrolls and flings
 * stop at the bar's limits. The inflation constructor puts its own OverScroller into the
 * grandparent class by reflection and keeps a reference to it. With that reference,
 * onStartNestedScroll and onNestedPreScroll abort a running fling when a new scroll begins.
 * Non-touch scrolls are stopped while the bar is fully expanded, and after onNestedScroll also
 * once it is fully collapsed.
 */
package cn.evlalia.core.ui.home.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class AppbarLayoutCustomBehavior extends AppBarLayout.Behavior {

    /**
     * Returned from onStartNestedScroll; while false, the bar refuses every new nested scroll.
     */
    private boolean canScroll = true;

    //使用反射，获取到要替换的属性
    private OverScroller mScroller;

    /**
     * With this constructor no scroller is injected and mScroller stays null, so the abort checks
     * are skipped.
     */
    public AppbarLayoutCustomBehavior() {
    }

    public AppbarLayoutCustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        getParentScroller(context);
    }

    private void getParentScroller(Context context) {

        // Runs once; a later call keeps the first scroller.
        if (mScroller != null) {
            return;
        }
        mScroller = new OverScroller(context);
        try {
            // getClass() is the runtime class, so the field must sit exactly two levels up from
            // it. If the lookup fails, the exception is printed and mScroller still holds the new
            // scroller, which the superclass does not drive.
            Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                type);
        // Passes the leftover vertical distance: what remains after the bar moved shows whether it
        // reached a limit.
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);

    }

    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {
        if (type == ViewCompat


                .TYPE_NON_TOUCH) {
            final int curOffset = getTopAndBottomOffset();
            // Offset 0 means fully expanded and -getTotalScrollRange() fully collapsed. With a
            // range of 300 px, an offset of -300 and leftover dy > 0 stop the fling.
            if ((dy < 0 && curOffset == 0) || (dy > 0 && curOffset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View
            target, int nestedScrollAxes, int type) {

        // A fling still running on the injected scroller is aborted, so the new gesture starts
        // from rest.
        if (mScroller != null) {
            if (mScroller.computeScrollOffset()) {
                mScroller.abortAnimation();
            }
        }
        // A non-touch scroll that starts with the bar expanded is stopped at once, but the return
        // value depends only on canScroll.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0)
            ViewCompat
                    .stopNestedScroll(target, type);
        return canScroll;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx,
                                  int dy, int[] consumed, int type) {
        if (mScroller != null) {
            if (mScroller.computeScrollOffset()) {
                mScroller.abortAnimation();

            }
        }

        // The same expanded-bar check runs before every pre-scroll step, ahead of the superclass
        // consuming dy.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0)
            ViewCompat
                    .stopNestedScroll(target, type);
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float
            velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float
            velocityX
            , float velocityY, boolean consumed) {

        // Consumed is forced to false, so the superclass treats the fling as not taken by the
        // child.
        boolean flung = super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, false);

        return flung;

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }


}

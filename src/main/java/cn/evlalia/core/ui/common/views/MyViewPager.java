/*
 * A ViewPager that takes over a gesture as soon as the finger moves sideways more than a 3 dp
 * threshold from where it went down, before its children can keep it.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.evlalia.core.utils.ui.ToastUtils2;

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float lastTouchX;
    //横向滑动拦截的判定阀值(dp)
    private final float dragRatio = 3;

    //横向滑动超过此像素距离时拦截事件
    private int touchSlop = ToastUtils2.dp2px(dragRatio);


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event still reaches super below, so the pager records its own starting
                // state.
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point counts. E.g. at 3 px per dp the
                // slop is 9 px, so a move from x 100 to 110 intercepts, while vertical drags with
                // little sideways motion stay with the child.
                return Math.abs(ev.getX() - lastTouchX) > touchSlop;

        }

        return super.onInterceptTouchEvent(ev);
    }
}

/*
 * A ViewPager whose onTouchEvent can be turned off with setScrollble; while it is off, touches are
 * consumed without paging.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ConversateViewPager extends ViewPager {

    private boolean scrollable = true;//设置是否可以滑动
    private int pageIndex = 0;

    public ConversateViewPager(Context context) {
        super(context);
    }

    public ConversateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if(!scrollable) return true;
        return super.onTouchEvent(arg0);
    }

    public void setScrollble(boolean scrollable){
        this.scrollable  = scrollable;
    }
}

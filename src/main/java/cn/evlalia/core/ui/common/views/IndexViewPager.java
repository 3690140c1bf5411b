/*
 * ViewPager whose swipe paging can be turned off with setScanScroll, while setCurrentItem still
 * changes pages from code. When scanScroll is false both touch handlers return false, so the pager
 * neither intercepts nor consumes touches.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IndexViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes normally until setScanScroll(false) is called.
     */
    private boolean scanScroll = true;

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCan) {
        scanScroll = isCan;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The flag is read on each event, so changing it takes effect from the next touch.
        if (scanScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scanScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }

    }
}

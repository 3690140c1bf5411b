/*
 * A ViewPager whose height follows the measured height of the page registered for the current
 * position, with swiping that can be switched off. addPageView registers pages by position, and
 * setPagePosition chooses which one onMeasure measures. The last measured height is kept in
 * measuredHeight and reused whenever no page is registered for the current position.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * ViewPager嵌套ViewPager,自己适配每页的高度
 */
public class ContentViewPager extends ViewPager {

    private int currentPosition;
    private int measuredHeight = 0;

    private HashMap<Integer,View> pageViews = new LinkedHashMap<>();

    private boolean scrollable = true;//设置是否可以滑动

    public ContentViewPager(Context context) {
        super(context);
    }

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        View view = pageViews.get(currentPosition);
        if (view != null){
            // Measuring with an UNSPECIFIED height lets the page report its full content height,
            // which is then forced on the pager as an EXACTLY spec. Until a page is measured, the
            // pager is 0 tall.
            view.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }

        int height = measuredHeight;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     *  当切换 Page 后，动态调整当前显示的View的高
     * */
    public void setPagePosition(int position){
        currentPosition = position;
        // Layout params are written only when the map holds more entries than position. The height
        // applied is the one from the previous measure pass. The cast requires the parent's params
        // to be LinearLayout.LayoutParams.
        if (pageViews.size()>position){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (null == params){
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,measuredHeight);
            }else
                params.height = measuredHeight;
            setLayoutParams(params);
        }
    }

    public void addPageView(View view,int position){
        pageViews.put(position,view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Returning true consumes the touch without passing it to ViewPager, so swiping does
        // nothing while scrolling is disabled.
        if(!scrollable) return true;
        return super.onTouchEvent(arg0);
    }

    public void setScrollble(boolean scrollable){
        this.scrollable  = scrollable;
    }

}

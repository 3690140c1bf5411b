/*
 * ListView with a top-of-list check and a focus hook. isAtTop reports whether the vertical scroll
 * offset is zero, and requestChildFocus passes each child focus change on to the view's own
 * OnFocusChangeListener.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 简介:  日历 的list
 **/
public class CalendarListView extends ListView {

    public CalendarListView(Context context) {
        super(context);
    }

    public CalendarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean isAtTop() {
        return this.computeVerticalScrollOffset() == 0;
    }



    /**
     * 把焦点变化转给 OnFocusChangeListener：child 失去焦点，focused 获得焦点
     * @param child  失去焦点的view
     * @param focused  获得焦点的view
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The listener is called only if one is set: first with false for child, the direct child
        // now holding focus, then with true for focused, the view inside it that has focus.
        if (getOnFocusChangeListener() != null){
            getOnFocusChangeListener().onFocusChange(child, false);
            getOnFocusChangeListener().onFocusChange(focused, true);
        }
    }

}

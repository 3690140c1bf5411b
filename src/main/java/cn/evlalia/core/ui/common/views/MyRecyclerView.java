/*
 * A RecyclerView that refuses every touch event, so it neither scrolls nor passes touches to its
 * items.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false from ACTION_DOWN onward tells the parent the event was not handled, so
        // the rest of the gesture is offered elsewhere.
        return false;
    }
}

/*
 * List view that measures itself at its full content height, for use inside a scrolling parent.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FixedHighListView extends ListView {
    public FixedHighListView(Context context) {
        super(context);
    }

    public FixedHighListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHighListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits beside a measure spec's two mode bits, so
        // AT_MOST leaves the list's height effectively uncapped.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}

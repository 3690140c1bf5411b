/*
 * Grid view that measures its height from its content instead of from the height its parent
 * offers, so all rows are laid out at once.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FixedGridView extends GridView {
    public FixedGridView(final Context context) {
        super(context);
    }

    public FixedGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // The top two bits of a measure spec hold the mode, so the size is shifted right by two to
        // fit the 30 bits left. AT_MOST with this huge bound lets the grid take whatever height
        // its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}

/*
 * List view measured with an AT_MOST height bound too large to limit it, so its height follows its
 * items. Its only constructor takes just a Context, so it is created in code rather than inflated
 * from XML.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.widget.ListView;

public class FixedListView extends ListView {

    public FixedListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}

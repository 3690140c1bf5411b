/*
 * Chart view identical to BarChartNewView in drawing and touch handling; its onMeasure passes both
 * specs unchanged to the parent's onMeasure, so the size rules are the parent's.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;

/**
 * 自适应的bar的view
 */
public class AutoBarCharView extends BarChartNewView {

    private com.example.autolayoutlib.utils.AutoLayoutHelper autoLayoutHelper = new com.example.autolayoutlib.utils.AutoLayoutHelper(this);

    public AutoBarCharView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        isInEditMode();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}

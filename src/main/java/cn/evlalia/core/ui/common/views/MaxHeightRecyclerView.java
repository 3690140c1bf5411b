/*
 * A RecyclerView whose height is capped by an optional layout attribute: when the cap is positive,
 * measuring uses it as an AT_MOST limit in place of the parent's height spec.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.evlalia.core.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // maxHeight is still 0 here, so a missing attribute leaves it 0 and disables the cap; the
        // one-argument constructor never reads attributes and is likewise uncapped.
        maxHeight = typedArray.getLayoutDimension(0, maxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's spec is replaced, not combined: with a 300 px cap, 500 px of content
        // measures 300 px and 120 px measures 120 px, whatever the parent offered.
        super.onMeasure(widthSpec, maxHeight > 0 ?
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec);
    }
}

/*
 * Grid layout manager that sizes its RecyclerView from item sizes and turns off scrolling in both
 * directions. onMeasure calls measureChild once per index and adds one item size per row or column
 * along the orientation. The cross size comes from the first item, and an EXACTLY spec from the
 * parent overrides either result. The outcome is stored in measuredWidth and measuredHeight as
 * well as set as the measured dimension.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按子项尺寸测量自身大小、不可滚动的 GridLayoutManager
 */

public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * The last size computed by onMeasure, written through the public setters.
     */
    private int measuredWidth = 0, measuredHeight = 0;
    /**
     * Scratch array that measureChild fills with width and height including margins; it keeps its
     * previous values when a measurement fails.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    // 测量：按每行首个子项的尺寸累加得出自身宽高
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();


        // Example: vertical, span 3, seven items and a first item of 100 by 50 with margins. Rows
        // start at indexes 0, 3 and 6, so height is 150 and width is 100. With no items both stay
        // 0 unless the spec is EXACTLY.
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            // Orientation 0 is LinearLayoutManager.HORIZONTAL, where columns add up along the
            // width and the first item gives the height.
            if (getOrientation() == 0) {
                if (i % span == 0) {
                    width = width + childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                if (i % span == 0) {
                    height = height + childSize[1];

                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredHeight(height);
        setMeasuredWidth(width);
        setMeasuredDimension(width, height);

    }


    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {

        if (position < getItemCount()) {
            try {
                // Every index is measured with the view for position 0, so each row or column
                // counts with the first item's size.
                View view = recycler.getViewForPosition(0);// 总是取第 0 项来测量

                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // The view is handed back to the recycler so the later layout pass can reuse
                    // it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }


}

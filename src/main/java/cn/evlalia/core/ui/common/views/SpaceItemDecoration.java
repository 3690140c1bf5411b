package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between the rows of a list, filled with a colour: left and right insets (pixels) of every
 * row and the gap below each row but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int bottom;
    private final Paint paint = new Paint();

    /** horizontal, bottom: pixels; color: ARGB of the gap. */
    public SpaceItemDecoration(Context context, int horizontal, int bottom, int color) {
        this.horizontal = horizontal;
        this.bottom = bottom;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.set(horizontal, 0, horizontal, position < count - 1 ? bottom : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < state.getItemCount() - 1) {
                c.drawRect(child.getLeft() - horizontal, child.getBottom(), child.getRight() + horizontal,
                        child.getBottom() + bottom, paint);
            }
        }
    }
}

/*
 * Draws a vertical column of index labels, each centered in an equal-height slot, and turns
 * touches on the column into label selections. Each touch maps its y coordinate to a slot index
 * using the same integer slot height that drawing uses. When the finger enters a new slot, the
 * view notifies the listener and shows the label in an optional TextView. Release or cancel hides
 * that TextView and clears `selectedIndex`. `setIndexText` swaps the label list, and later draws
 * and touches use the new list.
 */
package cn.evlalia.core.ui.home.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧边的索引条
 */

public class SideBar extends View {

    /**
     * Default labels. `init` wraps this array with `Arrays.asList`, which gives a fixed-size list
     * backed by the array, so writes to its entries show up in the bar.
     */
    public static String[] letters = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };
    private List<String> indexes;
    // 选中
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;
    private OnLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        indexes = Arrays.asList(letters);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: a 520 px bar with 26 labels gives 20 px slots, and any remainder stays
        // blank at the bottom.
        int singleHeight = height / indexes.size();// 获取每一个字母的高度
        for (int i = 0; i < indexes.size(); i++) {
            paint.setColor(Color.parseColor("#606060"));
            paint.setAntiAlias(true);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getContext().getResources().getDisplayMetrics()));
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(indexes.get(i)) / 2;
            // The text baseline sits at the middle of slot i: for i = 4 with 20 px slots, 20 * 4 +
            // 10 = 90.
            float yPos = singleHeight * i + singleHeight / 2;
            canvas.drawText(indexes.get(i), xPos, yPos, paint);
            // Reset clears color, anti-aliasing and size, so the loop must set them again on every
            // pass.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP and ACTION_CANCEL clear the selection; DOWN, MOVE and pointer actions all
        // take the default branch.
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // 点击y坐标除以每个字母的高度就等于点击的索引位置.
        final int newSelectedIndex = (int) (y / (getHeight() / indexes.size()));

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                break;

            default:
                if (oldSelectedIndex != newSelectedIndex) {
                    // Drops indexes past the end of the list, such as when the finger drags below
                    // the last slot.
                    if (newSelectedIndex >= 0 && newSelectedIndex < indexes.size()) {
                        if (listener != null) {
                            listener.onLetterChanged(indexes.get(newSelectedIndex));

                        }
                        if (textView != null) {
                            textView.setText(indexes.get(newSelectedIndex));
                            textView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true for every action keeps the gesture's later MOVE and UP events coming to
        // this view.
        return true;
    }

    /**
     * Keeps the caller's list itself and redraws, and the touch mapping uses its size straight
     * away.
     */
    public void setIndexText(ArrayList<String> indexText) {
        this.indexes = indexText;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(
            OnLetterChangedListener onLetterChangedListener) {
        this.listener = onLetterChangedListener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }
}

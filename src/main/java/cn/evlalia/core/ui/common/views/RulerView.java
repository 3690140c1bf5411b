/*
 * Maps a value range onto evenly spaced tick indexes from 0 to maxIndex and keeps only the
 * selected index as state; values are always derived from an index. Dragging adds pixel movement
 * to dragOffset, turns each full tick spacing into one index step, and keeps the remainder so the
 * ticks follow the finger between steps. Lifting the finger drops the remainder and snaps back to
 * the selected tick. onDraw draws only the ticks near the centre, shifted by dragOffset.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.evlalia.core.R;

/**
 * A horizontal ruler picked by dragging: the value under the centre line is the selected one.
 * Range and step come from the layout (rv_minValue, rv_maxValue, rv_perValue, rv_selectedValue);
 * a long tick with its value marks every tenth step. Dragging reports each new value to the
 * listener; setSelectedValue moves the ruler without reporting.
 */
public class RulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private float minValue;
    private float maxValue;
    private float perValue;
    private int selectedIndex;
    private int maxIndex;

    private final float tickSpacing;
    private final float shortTick;
    private final float longTick;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnValueChangeListener listener;
    private float lastX;
    private float dragOffset;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView, defStyleAttr, 0);
        minValue = a.getFloat(R.styleable.RulerView_rv_minValue, 0f);
        maxValue = a.getFloat(R.styleable.RulerView_rv_maxValue, 100f);
        perValue = a.getFloat(R.styleable.RulerView_rv_perValue, 1f);
        float selected = a.getFloat(R.styleable.RulerView_rv_selectedValue, minValue);
        int lineColor = a.getColor(R.styleable.RulerView_rv_lineColor, Color.parseColor("#CCCCCC"));
        int indicatorColor = a.getColor(R.styleable.RulerView_rv_indicatorColor, Color.parseColor("#2B7CF6"));
        a.recycle();
        // A zero or negative step would make the index maths divide by zero or run backwards, so
        // it falls back to 1.
        if (perValue <= 0) {
            perValue = 1f;
        }
        // Number of steps across the range: for example, 30 to 150 by 0.1 gives 1200. A max below
        // min gives 0, which is a single tick.
        maxIndex = Math.max(0, Math.round((maxValue - minValue) / perValue));

        tickSpacing = dp(10);
        shortTick = dp(12);
        longTick = dp(22);
        tickPaint.setColor(lineColor);
        tickPaint.setStrokeWidth(dp(1));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(dp(2));
        // This must come after maxIndex is set, since toIndex clamps against it.
        selectedIndex = toIndex(selected);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int toIndex(float value) {
        // Rounds to the nearest tick and clamps into 0..maxIndex. For example, with 30 to 150 by
        // 0.1, the value 200 maps to 1200 and 45.06 maps to 151.
        return Math.max(0, Math.min(maxIndex, Math.round((value - minValue) / perValue)));
    }

    // The value of a tick, rounded to two decimals so steps such as 0.1 give 5.6, not 5.6000004.
    private float valueAt(int index) {
        return Math.round((minValue + index * perValue) * 100f) / 100f;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the ruler to this value (kept within the range) without notifying the listener. */
    public void setSelectedValue(float value) {
        selectedIndex = toIndex(value);
        dragOffset = 0;
        invalidate();
    }

    public float getSelectedValue() {
        return valueAt(selectedIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) dp(60), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragOffset = 0;
                // Stops a scrolling parent from taking over the horizontal drag; returning true
                // claims the gesture, so later moves arrive here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left moves larger values under the centre line.
                dragOffset += lastX - event.getX();
                lastX = event.getX();
                // The cast truncates toward zero. A drag of 45 px with 20 px spacing gives 2 steps
                // and leaves 5 px, and -45 px gives -2.
                int steps = (int) (dragOffset / tickSpacing);
                if (steps != 0) {
                    // The used distance is removed even when the index is clamped at an end, so
                    // the offset stays under one spacing and the ruler stops there.
                    dragOffset -= steps * tickSpacing;
                    int index = Math.max(0, Math.min(maxIndex, selectedIndex + steps));
                    // The listener hears only real changes of index, not moves within one tick or
                    // pushes past an end.
                    if (index != selectedIndex) {
                        selectedIndex = index;
                        if (listener != null) {
                            listener.onValueChange(valueAt(selectedIndex));
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset snaps the drawing back onto the selected tick.
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float top = getPaddingTop();
        // Covers the ticks from the centre to the edge plus two spare ones, so partly shifted
        // ticks at the edges still get drawn while dragging.
        int visible = (int) (centerX / tickSpacing) + 2;
        for (int i = selectedIndex - visible; i <= selectedIndex + visible; i++) {
            if (i < 0 || i > maxIndex) {
                continue;
            }
            float x = centerX + (i - selectedIndex) * tickSpacing - dragOffset;
            // Long ticks fall on every tenth index counted from minValue.
            boolean major = i % 10 == 0;
            canvas.drawLine(x, top, x, top + (major ? longTick : shortTick), tickPaint);
            if (major) {
                float value = valueAt(i);
                // Whole values print without a decimal, so 5.0 shows as "5"; other values print as
                // they are, for example "5.5".
                String label = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
                canvas.drawText(label, x, top + longTick + textPaint.getTextSize() + dp(4), textPaint);
            }
        }
        canvas.drawLine(0, top, getWidth(), top, tickPaint);
        // The fixed centre indicator is drawn last, on top of the ticks.
        canvas.drawLine(centerX, top, centerX, top + longTick + dp(4), indicatorPaint);
    }
}

/*
 * Draws a progress value clamped to 0-100 as three pieces along the vertical centre: the reached
 * bar from the left padding, the "NN%" label, and the unreached bar out to the right padding. The
 * setters only store a value and ask for a redraw. The bar-height setters also ask for a new
 * layout, because the measured height depends on those heights.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress bar with its percentage written at the end of the reached part:
 * reached bar, "NN%", then the unreached bar.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    private int progress;
    private float reachedBarHeight;
    private float unreachedBarHeight;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        reachedBarHeight = 2 * density;
        unreachedBarHeight = density;
        reachedPaint.setColor(Color.rgb(0x35, 0x92, 0xde));
        unreachedPaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        textPaint.setColor(Color.rgb(0x35, 0x92, 0xde));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        textOffset = 3 * density;
    }

    public void setReachedBarHeight(float height) {
        reachedBarHeight = height;
        requestLayout();
        invalidate();
    }

    public void setUnreachedBarHeight(float height) {
        unreachedBarHeight = height;
        requestLayout();
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedPaint.setColor(color);
        invalidate();
    }

    /** Progress in percent, kept within 0-100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textHeight = textPaint.descent() - textPaint.ascent();
        // Height is the tallest of the text and the two bars, plus vertical padding; resolveSize
        // keeps it within what the parent allows, and the width takes whatever the parent offers.
        int wanted = (int) Math.ceil(Math.max(textHeight, Math.max(reachedBarHeight, unreachedBarHeight)))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The reached part scales over the width left after the label and its two gaps, so the
        // label never runs past the end. Example: width 300, label 30, gap 6 and progress 50 give
        // reachedEnd = left + 258 * 50 / 100 = left + 129.
        float reachedEnd = left + (width - textWidth - 2 * textOffset) * progress / MAX;
        if (progress > 0) {
            canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2,
                    reachedPaint);
        }
        // At zero no reached bar is drawn, and the label starts flush at the left padding with no
        // gap before it.
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        // ascent is negative, so subtracting half of descent + ascent puts the text's vertical
        // middle on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        float right = getWidth() - getPaddingRight();
        // At 100, in the example above, reachedEnd is left + 258 and unreachedStart lands exactly
        // on right, so no unreached bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right,
                    centerY + unreachedBarHeight / 2, unreachedPaint);
        }
    }
}

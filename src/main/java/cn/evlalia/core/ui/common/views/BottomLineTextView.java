/*
 * TextView that draws a 1dp line across its full width along the bottom edge, after the normal
 * text rendering, in the current text color. Only the two-argument constructor exists, so it is
 * built from layout XML or with explicit attributes.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.evlalia.core.utils.ui.ToastUtils2;

/**
 * 简介：下划线横线textview
 *
 */

public class BottomLineTextView extends AppCompatTextView {

    private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public BottomLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setStrokeWidth(ToastUtils2.dp2px(1f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is read on every draw, so the underline follows any change of text color.
        underlinePaint.setColor(getCurrentTextColor());
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), underlinePaint);
    }
}

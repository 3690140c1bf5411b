/*
 * Draws one filled anti-aliased circle in the view's top-left corner, with a radius and colour
 * taken from XML or set later. When a dimension is wrap_content (AT_MOST), the view measures that
 * side to the circle's diameter. Otherwise it takes the size offered.
 */
package cn.evlalia.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ToastUtils2;

public class PointView extends View {

    private float radius = 3;
    private int color = Color.BLACK;
    private Paint paint;


    public PointView(Context context) {
        super(context);
        //步骤2:在构造函数中调用初始化画笔方法
        initPaint();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.PointView);
            // Index 1 is the radius, defaulting to 3 dp in pixels, and index 0 the colour. The XML
            // default colour is yellow, while the context-only constructor keeps black.
            radius = a.getDimension(1, ToastUtils2.dpToPx(3));
            color = a.getColor(0, Color.YELLOW);

        } finally {
            //注意回收
            if (a != null) {
                // Recycling in finally releases the array even when a read throws.
                a.recycle();
            }
        }
        //步骤2:在构造函数中调用初始化画笔方法
        initPaint();
    }

    /**
     * 步骤1:初始化画笔
     */
    private void initPaint() {
        // The null guard means color is applied only when the paint is first created; later colour
        // changes go straight to the existing paint.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(color); // 设置画笔颜色
            paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置Flag（如抗锯齿）
        }
    }

    /**
     * 步骤3:重写onDraw(),这里画圆
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centred at (radius, radius), so the circle touches the top and left edges; radius 6 px
        // spans 0 to 12 on each axis.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int mode1 = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST uses the diameter, while EXACTLY and UNSPECIFIED take the spec's size; a
        // 3.5 px radius truncates to 7.
        int width = (mode == MeasureSpec.AT_MOST) ? (int) (radius * 2) : widthSize;
        int height = (mode1 == MeasureSpec.AT_MOST) ? (int) (radius * 2) : heightSize;
        setMeasuredDimension(width, height);
    }

    /**
     * 步骤4：公共方法，设置颜色
     *
     * @param color 颜色值
     */
    public void setColor(int color) {
        // Makes sure the paint exists before recolouring it; invalidate then redraws with the new
        // colour.
        initPaint();
        paint.setColor(color);
        invalidate();
    }

    /**
     * 步骤5:公共方法,设置半径
     *
     * @param radio 半径
     */
    public void setRadio(int radio) {
        if (radio > 0) {
            // The value is in dp and converted to pixels. Zero or negative input keeps the old
            // radius, though a layout is still requested, since the wrap_content size depends on
            // radius.
            radius = ToastUtils2.dpToPx(radio);
        }
        requestLayout();
    }
}

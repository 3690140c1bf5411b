/*
 * Draws a circular progress indicator: a background ring, then either an arc stroke or a filled
 * wedge for progress out of max. For the hollow style it can also show a percentage in the middle.
 * Colours, sizes, max, text visibility and style are read from the RoundProgressBar attributes at
 * construction. onDraw reuses one Paint, switching its colour, stroke and style for each part.
 * setProgress clamps and requests a redraw, while the other setters only store values for the next
 * draw.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.evlalia.core.R;

public class RoundProgressBar extends View {
    //画笔
    private Paint paint;
    private int circleColor;    //外环颜色
    private int circleProgressColor;  //外环进度条颜色
    private int textColor;  //字体颜色
    private float textSize;   //字体大小
    private float roundWidth;   //外环环宽
    private int max;  //最大进度
    private int progress;  //当前进度
    private boolean textVisible;  //文字是否显示
    private int style;   //样式 0--空心  1实心或填充

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        //自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //通过ta拿到自定义属性集合中所有的属性及属性值
        circleColor = ta.getColor(1, context.getResources().getColor(R.color.bg_f4f4f4));
        // Attribute indexes follow the RoundProgressBar styleable: 0 max (default 100), 1 ring
        // colour, 2 progress colour, 3 ring width (15), 4 style (0), 5 text colour, 6 text
        // visibility (true), 7 text size (40).
        circleProgressColor = ta.getColor(2, context.getResources().getColor(R.color.c_6dd1c8));
        textColor = ta.getColor(5, context.getResources().getColor(R.color.c_666666));
        textSize = ta.getDimension(7, 40);
        roundWidth = ta.getDimension(3, 15);
        max = ta.getInteger(0, 100);
        textVisible = ta.getBoolean(6, true);
        style = ta.getInt(4, 0);

        //用完回收
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //圆环的中心半径
        int viewWidth = getWidth();
        // The centre is placed at (width/2, width/2), so the ring fits only when the view is at
        // least as tall as it is wide.
        int xy = viewWidth / 2;
        // Subtracting half the stroke keeps the ring's outer edge on the view edge. Width 200 with
        // ring width 15 gives centre 100 and radius (int) 92.5 = 92.
        int radius = (int) (xy - roundWidth / 2);   //半径

        //设置圆环颜色
        paint.setColor(circleColor);
        //设置填充类型
        paint.setStyle(Paint.Style.STROKE); //空心
        //设置圆环宽度
        paint.setStrokeWidth(roundWidth);
        //设置抗锯齿
        paint.setAntiAlias(true);   //圆环不锯齿
        //画圆
        canvas.drawCircle(xy, xy, radius, paint);

        Log.e("log", xy + "");

        //-----------------------------------------------
        //设置文字背景为空，不向里面填充东西
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        //设置字体大小
        paint.setTextSize(textSize);

        // The percentage is truncated to an int: progress 30 of max 60 gives 50, and 1 of 200
        // gives 0, which hides the text.
        int curProgress = (int) (((float) progress / max) * 100);   //%
        float textWidth = paint.measureText(curProgress + "%");
        if (textVisible && curProgress != 0 && style == 0) {
            // Subtracting half the measured width centres the text horizontally; adding half the
            // text size to the centre roughly centres it vertically.
            canvas.drawText(curProgress + "%", xy - textWidth / 2, xy + textSize / 2, paint);
        }
        //画圆环
        paint.setStrokeWidth(roundWidth);
        //画外环进度条
        paint.setColor(circleProgressColor);

        float left = xy - radius;
        float top = xy - radius;
        float right = xy + radius;
        float bottom = xy + radius;
        // The bounding box of the ring's centre line, shared by both arc styles.
        RectF oval = new RectF(left, top, right, bottom);

        switch (style) { //根据进度画圆环得样式

            case 0:   //空心
                paint.setStyle(Paint.Style.STROKE);  //空心
                // The sweep starts at angle 0, the three o'clock position, and runs clockwise.
                // Integer arithmetic truncates, so progress 1 of 7 sweeps 51 degrees.
                canvas.drawArc(oval, 0, progress * 360 / max, false, paint);   //paint里面的颜色
                break;
            case 1:   //这里的扇形通过一个矩形来画
                paint.setStyle(Paint.Style.FILL_AND_STROKE);  //实心或者填充
                if (progress != 0) {
                    // useCenter true closes the arc to the centre, giving a pie wedge.
                    canvas.drawArc(oval, 0, progress * 360 / max, true, paint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取进度最大值
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度
     *
     * @return 当前进度
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped to max. postInvalidate lets this method be called from a
        // non-UI thread.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {  //相等不怕
            this.progress = progress;
            //刷新：同步/异步都可以
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }


    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }


}

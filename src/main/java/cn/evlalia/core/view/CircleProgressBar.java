/*
 * Draws a circular step gauge: a filled disc, a grey ring, a progress arc swept clockwise from the
 * top, start and end dots, the count in large text and two labels. progress drives each frame, and
 * showProgress holds the target. The first positive target given to setmShowProgress animates
 * progress up from 0. Later calls cancel any animation and set progress directly. Geometry is
 * recomputed from the view size in onDraw, while radius and colours come from XML attributes read
 * once in the constructor.
 */
package cn.evlalia.core.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ToastUtils2;

public class CircleProgressBar extends View {

    private int centerX;
    private int centerY;
    /**
     * Divisor of the sweep fraction and the number in the target label; progress equal to it gives
     * a full 360-degree arc.
     */
    private int totalProgress = 10000;    //总目标步数
    private float showProgress = 0;    //进度条显示到的位置
    private float progress = 0;        //实时的进度
    private float radius;
    private float arcRadius; //圆弧的显示半径
    private float ringPadding; //中间圆和外边框的距离
    private float strokeWidth;
    private int fillColor;
    private int progressColor;
    private Paint fillPaint;            //圆画笔
    private Paint backgroundPaint;         //外边框背景色画笔
    private Paint progressPaint;        //进度条画笔
    private Paint progressDotPaint;        //开始点画笔
    private Paint dotStrokePaint;        //结束点描边画笔
    private Paint dotPaint;        //结束点画笔
    private Paint textPaint;
    private Paint bigTextPaint;

    /**
     * 文字
     */
    private float textWidth;
    private float textBaselineOffset;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);//读取自定义属性
        initPaints();//初始化画笔
    }

    /**
     * 读取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, 0, 0);
        // Styleable indexes: 1 radius, 3 stroke width, 0 fill colour, 2 progress colour; the size
        // defaults are 80 and 10 px.
        radius = a.getDimension(1, 80);
        strokeWidth = a.getDimension(3, 10);
        fillColor = a.getColor(0, 0xffffffff);
        progressColor = a.getColor(2, 0xff3195fa);
        // The arc runs along the middle of a stroke laid just outside the disc: radius 80 and
        // stroke 10 give arcRadius 85, so the ring covers 80 to 90.
        arcRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        dotStrokePaint = new Paint();
        dotStrokePaint.setAntiAlias(true);
        dotStrokePaint.setColor(progressColor);
        dotStrokePaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(0xffffffff);
        dotPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.c_666666));
        textPaint.setTextSize(ToastUtils2.spToPx(12));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color.color_f0));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);


        progressDotPaint = new Paint();
        progressDotPaint.setAntiAlias(true);
        progressDotPaint.setColor(progressColor);
        progressDotPaint.setStyle(Paint.Style.FILL);


        bigTextPaint = new Paint();
        bigTextPaint.setAntiAlias(true);
        bigTextPaint.setStyle(Paint.Style.FILL);
        bigTextPaint.setColor(0xff000000);
        bigTextPaint.setTextSize(ToastUtils2.spToPx(42));

        //开始计算绘制文字的基线偏移值
        Paint.FontMetrics fontMetrics = bigTextPaint.getFontMetrics();
        // ascent is negative, so this is half of descent plus ascent, and drawProgressText
        // subtracts it to centre the digits vertically. Ascent -40 and descent 10 give -15, so the
        // baseline lands 15 px below centre.
        textBaselineOffset = (int) (Math.ceil(fontMetrics.descent + fontMetrics.ascent) / 2.0);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on each draw so the gauge follows any size change.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // Only the width is used: this is the horizontal gap between the view edge and the filled
        // circle.
        ringPadding = (getWidth() - radius * 2) / 2;//中间圆和外边框的距离


        // Order matters: the disc is drawn first so the text and labels land on top of it.
        drawRing(canvas);
        drawProgressText(canvas);
        drawLabels(canvas);

    }

    /**
     * Reused on every frame so drawing allocates no RectF.
     */
    RectF arcBounds = new RectF();

    /**
     * 绘制圆环
     */
    private void drawRing(Canvas canvas) {
        //绘制白色填充的相应大小的圆
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        //绘制灰色的圆环
        arcBounds.left = centerX - (arcRadius);
        arcBounds.top = centerY - arcRadius;
        // Equals centerX + arcRadius; the bounds are a square of side 2 * arcRadius centred on the
        // view.
        arcBounds.right = centerX - (arcRadius) + arcRadius * 2;
        arcBounds.bottom = centerY - arcRadius + arcRadius * 2;
        // In Canvas angles -90 is 12 o'clock, so both arcs start at the top and sweep clockwise.
        canvas.drawArc(arcBounds, -90, 360, false, backgroundPaint);
        //绘制进度圆环
        if (progress > 0) {
            // Sweep is the progress fraction times 360: progress 2500 of 10000 gives 90 degrees,
            // ending at 3 o'clock.
            canvas.drawArc(arcBounds, -90, 360 * (progress / totalProgress), false, progressPaint);

        }
        //绘制进度的开始点
        float hafStroke = strokeWidth / 2;
        // A dot with radius half the stroke, centred at the top of the ring arcRadius above the
        // centre, rounds the start of the arc.
        if (progress > 0) {
            // A half-stroke-radius dot rounds the start of the arc. It sits at the top of the ring,
            // arcRadius above the centre.
            canvas.drawCircle(centerX, centerY - arcRadius, hafStroke, progressDotPaint);

        }
        //绘制进度的结束点
        float dotRadio = strokeWidth * 4 / 5;
        // The end dot's radius is four fifths of the stroke, and its outline width three quarters
        // of that; stroke 10 gives radius 8 and outline 6.
        dotStrokePaint.setStrokeWidth(dotRadio * 3 / 4);
        float ringPadding2 = ringPadding / 2;//中间圆和外边框的距离
        if (progress > 0) {
            // The angle is 360 * progress / totalProgress degrees, turned into radians. x uses sin
            // and y uses minus cos, placing the point clockwise from the top to match the arc's
            // end. Progress 2500 of 10000 gives 90 degrees and the point (centerX + arcRadius,
            // centerY).
            canvas.drawCircle((float) (centerX + arcRadius * Math.sin(360 * progress / totalProgress * Math.PI / 180)), (float) (centerY - arcRadius * Math.cos(360 * progress / totalProgress * Math.PI / 180)), dotRadio, dotPaint);

            // Same centre and radius with the stroke paint, drawn after the white fill so the dot
            // gets an outline in the progress colour.
            canvas.drawCircle((float) (centerX + arcRadius * Math.sin(360 * progress / totalProgress * Math.PI / 180)), (float) (centerY - arcRadius * Math.cos(360 * progress / totalProgress * Math.PI / 180)), dotRadio, dotStrokePaint);

        }

    }

    Rect textBounds = new Rect();

    /**
     * 绘制进度文字
     */
    private void drawProgressText(Canvas canvas) {
        // The cast truncates, so 99.9 shows as 99.
        String tempText = String.valueOf((int) progress);
        textWidth = bigTextPaint.measureText(tempText, 0, tempText.length());
        // Starting half the measured width left of centre centres the string horizontally.
        canvas.drawText(tempText, centerX - textWidth / 2, centerY - textBaselineOffset, bigTextPaint);
    }

    /**
     * 绘制文字标签
     */
    private void drawLabels(Canvas canvas) {

        Paint.FontMetrics fontMetrics = bigTextPaint.getFontMetrics();

        //绘制 行走步数
        String stepText = "行走步数";
        textPaint.getTextBounds(stepText, 0, stepText.length(), textBounds);
        // Placed with the large paint's metrics. With ascent -40 and descent 10, this baseline
        // sits at centerY - 30, just above the digits' top at centerY - 25. The target label's
        // baseline at centerY + 40 falls below their bottom at centerY + 25.
        canvas.drawText(stepText, centerX - textBounds.width() / 2, centerY + fontMetrics.ascent + fontMetrics.descent, textPaint);
        // 绘制 目标xxxx
        String targetLabel = "目标" + totalProgress;
        textPaint.getTextBounds(targetLabel, 0, targetLabel.length(), textBounds);
        canvas.drawText(targetLabel, centerX - textBounds.width() / 2, centerY - fontMetrics.ascent, textPaint);

    }


    public void reset() {
    }

    public void setProgress(float progress) {
        // An equal value skips the redraw.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        // postInvalidate may be called off the UI thread, so progress can be pushed from a worker
        // thread.
        postInvalidate();
    }

    /** The ring's stroke width in pixels. */
    public void setCircleWidth(float width) {
        strokeWidth = width;
        // Kept in step with strokeWidth as in readAttributes; the dot sizes are derived from
        // strokeWidth at draw time.
        arcRadius = radius + strokeWidth / 2;
        backgroundPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        postInvalidate();
    }

    public void setTotalProgress(int progress) {
        // Used as a float divisor when drawing, so it is expected to be positive.
        this.totalProgress = progress;
        postInvalidate();
    }

    public void setmShowProgress(float progress) {
        // Skips when the target is unchanged and the bar already shows it.
        if (this.showProgress == progress && this.progress == progress) {
            return;
        }
        // showProgress is written only in the else branch. Once it holds a positive target, later
        // calls cancel any animation and jump progress straight to the new value, while
        // showProgress keeps that first target.
        if (this.showProgress > 0) {
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            setProgress(progress);
        } else {
            this.showProgress = progress;
            startProgressAnimation();
        }
    }

    public int getShowProgress() {
        // Truncated to int.
        return (int) showProgress;
    }

    private ValueAnimator progressAnimator;

    private void startProgressAnimation() {

        // Animates a fraction from 0 to 1; each update scales the target by it, so progress climbs
        // linearly to showProgress.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator = animator;
        int delay;// 动画时长，按目标步数与显示步数的倍数决定
        if (totalProgress > showProgress) {

            // The integer ratio of goal to target picks the duration, and a smaller share of the
            // goal animates faster. Goal 10000 with target 2000 gives ratio 5 and 500 ms, target
            // 3000 gives 3 and 800 ms, and target 4000 gives 2 and 1200 ms.
            int raio = (int) (totalProgress / showProgress);
            if (raio > 4) {
                delay = 500;
            } else if (raio > 2) {
                delay = 800;
            } else {
                delay = 1200;
            }
        } else {
            delay = 1200;
        }


        animator.setDuration(delay);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                float process = showProgress * fraction;
                setProgress(process);
            }
        });
        animator.start();
    }
}

/*
 * Draws a one-day blood pressure chart in which each reading appears as a high and a low circle
 * joined by a vertical line, over dashed reference lines at 50, 150 and 250 and time labels along
 * the bottom. setData filters and stores readings in three parallel lists, then requests a redraw.
 * computeLayout runs when the layout changes and derives the step sizes and plot edges that every
 * draw method reads. onDraw draws the time labels and baseline, the value labels, the reference
 * lines, and then the readings. A reading's x position comes from its minute of the day, and its y
 * position from its value scaled over the range 0 to 250.
 */
package cn.evlalia.core.ui.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BloodPressureValueBean;
import cn.evlalia.core.ui.band.util.BandTimeFormatUtils;
import cn.evlalia.core.utils.ui.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BloodPressureChartView extends View {
    private int textSize = getResources().getDimensionPixelSize(R.dimen.sp_10);
    private int pointRadius = getResources().getDimensionPixelSize(R.dimen.dp_2);
    private int highColor = Color.parseColor("#FFABAB");
    private int connectColor = Color.parseColor("#FFABAB");
    private int textColor = Color.parseColor("#2C2F32");
    private int dashColor = Color.parseColor("#cdcdcd");
    private int axisColor = Color.parseColor("#adadad");
    /**
     * stepX and stepY are placeholders until computeLayout replaces them from the real view size.
     * offsetY is subtracted from every plotted y, so raising it lifts the whole chart.
     */
    private int stepX = 130, stepY = 50, offsetY = 0;
    private int smallPadding = getResources().getDimensionPixelSize(R.dimen.dp_3);
    private int leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
    private int rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_25);
    private int bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);
    private int labelGap = getResources().getDimensionPixelSize(R.dimen.dp_8);
    /**
     * Until layout runs, this uses the placeholder stepX, giving 130 / 3 = 43.
     */
    private int pointOffset = stepX / 3;
    private int yTickCount = 5, xCount = 9;
    /**
     * A value v is drawn (v - minValue) * (yTickCount - 1) * stepY / (maxValue - minValue) pixels
     * above the baseline. With the defaults, 250 lands at 4 * stepY.
     */
    private float minValue = 0, maxValue = 250;
    /**
     * times, highValues and lowValues are parallel lists, so index i in each refers to the same
     * kept reading.
     */
    private LinkedList<Integer> times = new LinkedList<>();
    private List<Integer> lowValues = new ArrayList<>();
    private List<Integer> highValues = new ArrayList<>();
    private int viewWidth;
    private int viewHeight;
    private int plotLeft;
    private int plotBottom;
    private int plotRight;
    private int plotEndX;
    private int contentWidth;
    private Paint connectPaint;
    private Paint pointPaint;
    private int[] timeLabels;
    private Paint textPaint;
    private Paint dashPaint;
    private Paint axisPaint;


    public BloodPressureChartView(Context context) {
        this(context, null);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化画笔
        initPaints();

    }

    private void initPaints() {

        // 连接线
        connectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        connectPaint.setColor(connectColor);
        connectPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
        connectPaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(dashColor);
        dashPaint.setStyle(Paint.Style.STROKE); // 填充 FILL 描边 STROKE

        // axis
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.STROKE); // 填充 FILL 描边 STROKE

        // 血压点
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(highColor);
        pointPaint.setStyle(Paint.Style.STROKE); // 填充 FILL 描边 STROKE
        pointPaint.setStrokeWidth(2);


        // Text
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);// 画笔颜色
        textPaint.setTextSize(textSize);// 文字大小
        textPaint.setStyle(Paint.Style.FILL); // 填充 FILL 描边 STROKE
        textPaint.setTextAlign(Paint.Align.CENTER);
        // xCount follows the length of the label array. computeLayout divides by xCount - 1, so
        // the array needs at least two entries.
        timeLabels = getResources().getIntArray(R.array.blood_pressure_time);
        xCount = timeLabels.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is always taken from the spec size, while the fixed dp_210 height applies only
        // when the height is wrap_content.
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int customHeight = getResources().getDimensionPixelSize(R.dimen.dp_210);
        viewWidth = desiredWidth;

        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(viewWidth, customHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(viewWidth, desiredHeight);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(desiredWidth, customHeight);
        }

    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            computeLayout();
        }
    }

    private void computeLayout() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The width is split into xCount - 1 equal columns after removing the margins and one
        // three-digit label width. For example, with width 1080, margins 150 and 75, text width 30
        // and 9 labels: (1080 - 150 - 75 - 30) / 8 = 103.
        stepX = (viewWidth - leftMargin - rightMargin - measureTextWidth(textPaint, "000")) / (xCount - 1);
        pointOffset = stepX / 3;
        plotLeft = leftMargin - pointOffset;
        plotBottom = viewHeight - bottomMargin;
        // With offsetY at 0, the height above the bottom margin is split into yTickCount bands,
        // for example 400 / 5 = 80.
        stepY = (plotBottom - offsetY) / yTickCount;
        plotRight = viewWidth - rightMargin - pointOffset;
        contentWidth = (xCount - 1) * stepX+rightMargin+leftMargin+measureTextWidth(textPaint, "000");
        plotEndX = plotRight;

        setBackgroundColor(Color.WHITE);
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(LinkedList<BloodPressureValueBean> list) {

        times.clear();
        highValues.clear();
        lowValues.clear();

        // 倒序遍历，间隔不足30分钟的记录跳过
        for (int i = list.size(); i > 0; ) {
            BloodPressureValueBean bean = list.get(--i);
            if (times.size() > 0 && bean.getTime() - times.getLast() < 30) {
                LogUtils.log(String.valueOf(times.getLast()) + "--------------- " + bean.getTime());
            } else {
                LogUtils.log(">>>>>>>>>>>>>> " + bean.getTime());
                times.add(bean.getTime());
                highValues.add(bean.getHigh().getData());
                lowValues.add(bean.getLow().getData());
            }
        }

        // invalidate schedules onDraw, so the new lists appear on the next frame.
        invalidate();
    }

    private int measureTextWidth(Paint paint, String str) {
        return (int) paint.measureText(str);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 画X轴 & 标注
        drawXAxis(canvas);
        // 画Y轴 & 标注
        drawYAxis(canvas);
        // 画参考线
        drawReferenceLines(canvas);

        //画点
        drawValues(canvas);
    }

    private void drawValues(Canvas canvas) {
        int i = 0;
        canvas.save();

        Path path = new Path();
        // The time span runs from lastPointX (minute 0) to plotRight (minute 1440). Its width is
        // (xCount - 1) * stepX plus one label width, the same span the time labels cover.
        int firstPointX = plotRight;
        int lastPointX = plotRight - (xCount - 1) * stepX - measureTextWidth(textPaint, "000");
        int xSpanDistance = firstPointX - lastPointX;

        LogUtils.log(">>>>>>>>>>>>>>>>. firstPointX = " + firstPointX + " , lastPointX = " + lastPointX);

        while (i < highValues.size()) {
            // yValueWidth is pixels per unit of value. For example, with stepY 80 it is 4 * 80 /
            // 250 = 1.28.
            float yValueWidth = (yTickCount - 1) * stepY / (maxValue - minValue);
            int time = times.get(i);
            // 一天1440分钟内的位置比例
            float proportion = new BigDecimal(time / 1440f).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

            float xV = lastPointX + xSpanDistance * proportion;
            // 圆点
            canvas.drawCircle(xV, viewHeight - bottomMargin - labelGap - offsetY - highValues.get(i) * yValueWidth + minValue * yValueWidth, pointRadius, pointPaint);
            canvas.drawCircle(xV, viewHeight - bottomMargin - labelGap - offsetY - lowValues.get(i) * yValueWidth + minValue * yValueWidth, pointRadius, pointPaint);

            // 线
            path.moveTo(xV, viewHeight - bottomMargin - labelGap - offsetY - highValues.get(i) * yValueWidth + minValue * yValueWidth + pointRadius);
            path.lineTo(xV, viewHeight - bottomMargin - labelGap - offsetY - lowValues.get(i) * yValueWidth + minValue * yValueWidth - pointRadius);
            i++;
        }
        canvas.drawPath(path, connectPaint);
    }

    private void drawReferenceLines(Canvas canvas) {

        // 参考线
        canvas.save();

        Path path = new Path();
        // Dashes are 8 pixels on and 10 off. The effect is set on the shared dashPaint at every
        // draw.
        PathEffect effects = new DashPathEffect(new float[]{8, 10, 8, 10}, 0);
        dashPaint.setPathEffect(effects);
        // erect is the number of value units per stepY band, 250 / 4 = 62.5. The heights below
        // therefore match the scale used in drawValues: with stepY 80, 50 is 64 px, 150 is 192 px
        // and 250 is 320 px above the baseline.
        float erect = (maxValue - minValue) / (yTickCount - 1);
        float height50 = (50f - minValue) * stepY / erect * 10f / 10f;
        float height150 = (150f - minValue) * stepY / erect;
        float height250 = (250f - minValue) * stepY / erect;

        int count = 3;
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                // Each line runs from plotLeft to the right margin, labelGap above plotBottom
                // minus its height, the same baseline drawValues uses.
                float y = viewHeight - bottomMargin - labelGap - offsetY - height50;
                path.moveTo(plotLeft, y);
                path.lineTo(viewWidth - rightMargin, y);

            } else if (i == 1) {
                float y = viewHeight - bottomMargin - labelGap - offsetY - height150;
                path.moveTo(plotLeft, y);
                path.lineTo(viewWidth - rightMargin, y);

            } else {
                float y = viewHeight - bottomMargin - labelGap - offsetY - height250;
                path.moveTo(plotLeft, y);
                path.lineTo(viewWidth - rightMargin, y);

            }
        }
        canvas.drawPath(path, dashPaint);
    }

    private void drawXAxis(Canvas canvas) {
        canvas.save();

        Path path = new Path();
        path.moveTo(plotLeft, plotBottom);

        for (int i = 0; i < xCount; i++) {
            path.lineTo(viewWidth - rightMargin, (plotBottom));
            // Labels are placed right to left, so timeLabels[0] sits at the rightmost column and
            // each later entry is stepX further left. Text is centered, and its baseline is
            // labelGap below plotBottom.
            canvas.drawText(BandTimeFormatUtils.formatTime(timeLabels[i], ":")
                    , plotRight - stepX * i - measureTextWidth(textPaint, "000") / 2
                    , plotBottom + labelGap, textPaint);
        }

        Path axisPath = new Path();
        // The visible axis is the zero-value line, drawn labelGap above plotBottom where
        // drawValues and drawReferenceLines measure heights from.
        axisPath.moveTo(plotLeft, viewHeight - bottomMargin - labelGap - offsetY);
        axisPath.lineTo(viewWidth - rightMargin, viewHeight - bottomMargin - labelGap - offsetY);
        canvas.drawPath(axisPath, axisPaint);

    }

    private void drawYAxis(Canvas canvas) {
        canvas.save();

        Path path = new Path();
        path.moveTo(plotLeft, plotBottom);

        for (int i = 0; i < yTickCount; i++) {
            if (i == 0) {
                path.lineTo(plotLeft, viewHeight - bottomMargin - labelGap - offsetY);
            } else if (i == 3 || i == 5) {
                continue;
            } else {
                path.lineTo(plotLeft, viewHeight - bottomMargin - labelGap - offsetY - stepY * i);
            }
        }

        float erect = (maxValue - minValue) / (yTickCount - 1);
        float height50 = (50f - minValue) * stepY / erect * 10f / 10f;
        float height150 = (150f - minValue) * stepY / erect;
        float height250 = (250f - minValue) * stepY / erect;

        // Labels are centered half a four-digit width left of plotLeft, so their right edges end
        // near plotLeft. Adding half the text height to the baseline centers each label vertically
        // on its reference line.
        int halfHeight = measureTextHeight(textPaint, "0000") / 2;
        int halfWidth = measureTextWidth(textPaint, "0000") / 2;
        // 标注
        canvas.drawText("0", plotLeft - halfWidth, viewHeight - bottomMargin - labelGap - offsetY + halfHeight, textPaint);
        canvas.drawText("50", plotLeft - halfWidth, viewHeight - bottomMargin - labelGap - offsetY - height50 + halfHeight, textPaint);
        canvas.drawText("150", plotLeft - halfWidth, viewHeight - bottomMargin - labelGap - offsetY - height150 + halfHeight, textPaint);
        canvas.drawText("250", plotLeft - halfWidth, viewHeight - bottomMargin - labelGap - offsetY - height250 + halfHeight, textPaint);
    }

    /**
     * The height comes from the glyph bounds of the given string, not from font metrics, so it
     * depends on the characters measured.
     */
    private int measureTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        int h = rect.height();
        return h;
    }


}

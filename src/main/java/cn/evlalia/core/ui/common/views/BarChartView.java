/*
 * Draws a seven-day chart where each day is a rounded bar from its low to its high reading, scaled
 * so the week's lowest low sits on the bottom line and the highest high on the top line. Days
 * without a status get a gray placeholder bar spanning 20% to 80% of the plot height. setData
 * stores the arrays and invalidates; onDraw draws the date labels (setting columnWidth), picks
 * noData or derives maxValue/minValue, then draws the labelled grid lines and the bars, where
 * drawBars sets valueRange and chartHeight. onTouchEvent reuses those fields on release to toast
 * the tapped day's range or a no-record message.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.collection.ArrayUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import java.util.Calendar;

public class BarChartView extends View {


    // region 画笔

    // 点数据
    private Integer[] highValues;
    /**
     * Paired by index with highValues and statusLabels: wherever statusLabels[i] is non-null, both
     * values at i must be non-null, because they are unboxed to draw and hit-test the bar.
     */
    private Integer[] lowValues;

    /**
     * Bar colors for the HIGH, NORMAL and LOW statuses; defaultBarColor paints the gray
     * placeholder bars.
     */
    private int highBarColor, normalBarColor, lowBarColor;

    // 画添加数据
    private Paint barPaint;
    // 画 0-6日期
    private Paint labelPaint;
    // grid 画grid 用多
    private Paint gridPaint;
    /**
     * Scratch rectangle reused for each label measurement before that label is positioned.
     */
    private Rect labelBounds;

    // endregion

    // region 控制属性

    // 柱状图宽度
    private int barWidth;
    // dash line 长度
    private int lineWidth;
    // 常规没有数据表示的颜色
    private int defaultBarColor;

    // 文本的颜色
    private int labelColor;
    private int gridColor;
    // 文本的大小
    private int labelTextSize;
    /**
     * Axis extremes, seeded from attributes (140 and 90) and overwritten in onDraw with the week's
     * highest high and lowest low. They label the top and bottom lines and set valueRange.
     */
    private int maxValue, minValue;

    // endregion
    // region 公用属性
    // 最大的范围
    private int measuredWidth, measuredHeight;
    // Date area height
    private int axisPadding;
    // one column width
    private int columnWidth;

    // 最近七天的日期 从后向前计算出来
    private String[] dateLabels;
    // 每一天的状态如果有数据正常的颜色，低的颜色，或者高值颜色 如果没有数据显示defaultBarColor
    private String[] statusLabels;// 在接口那边处理好 LOW? HIGH? NORMAL?
    // 是否没有数据
    private boolean noData = false;
    /**
     * Set by drawBars and read by drawEmptyBar and onTouchEvent, so it holds the last drawn plot
     * height.
     */
    private int chartHeight;
    /**
     * maxValue - minValue as of the last drawBars call; bar offsets are divided by it.
     */
    private float valueRange;
    private Context context;

    /**
     * readAttributes must run before initPaints, which loads the colors, stroke width and text
     * size just read into the paints.
     */
    public BarChartView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        readAttributes(attributeSet);
        initPaints();
    }

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        // Indices are positions in the generated R.styleable.BarChartView array and must follow
        // its order; the band bounds are not read here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BarChartView);
        barWidth = (int) ta.getDimension(4, ToastUtils2.dp2px(10f));
        lineWidth = (int) ta.getDimension(6, ToastUtils2.dp2px(1f));
        defaultBarColor = ta.getColor(0, getResources().getColor(R.color.health_state_default));
        normalBarColor = ta.getColor(3, getResources().getColor(R.color.health_state_normal));
        lowBarColor = ta.getColor(2, getResources().getColor(R.color.health_state_low));
        highBarColor = ta.getColor(1, getResources().getColor(R.color.health_state_high));
        labelColor = ta.getColor(7, getResources().getColor(R.color.primary_text_gray_c5));
        gridColor = ta.getColor(5, getResources().getColor(R.color.primary_gray_f4));
        labelTextSize = (int) ta.getDimension(8, ToastUtils2.sp2px(14f));
        maxValue = ta.getInt(11, 140);
        minValue = ta.getInt(12, 90);
        ta.recycle();
    }

    /**
     * Set up the paint objects
     */
    private void initPaints() {
        // 获取日期
        dateLabels = new String[7];
        // Labels cover the six days before today plus today and are built once at construction; on
        // the 10th of a month they read 04日 through 10日.
        Calendar mDate = Calendar.getInstance();
        mDate.add(Calendar.DATE, -6);
        dateLabels[0] = String.format("%02d", mDate.get(Calendar.DATE)) + "日";
        for (int ii = 1; ii < 7; ii++) {
            mDate.add(Calendar.DATE, 1);
            dateLabels[ii] = String.format("%02d", mDate.get(Calendar.DATE)) + "日";
        }
        // 初始化画条状条形paint
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(defaultBarColor);
        // 画日期 画日期文本 paint
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        labelBounds = new Rect();
        // 画表格的虚线 grid 画
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);
        // lineWidth sets the stroke thickness of the grid lines; the dash pattern that follows is
        // 30px on and 20px off.
        gridPaint.setStrokeWidth(lineWidth);
        gridPaint.setStyle(Paint.Style.STROKE);
        // DashPathEffect(float[] intervals,float phase)
        // 参数一为Float类型的数组，里面至少包含两个数，如果只包含一个数，程序会异常退出：参数二是起始偏移量，一般设置为0
        // 将float类型的数据分别表示为：实线的长度，虚线的长度，实线的长度，虚线的长度，依次类推
        gridPaint.setPathEffect(new DashPathEffect(new float[]{30.0f, 20.0f}, 0));
        // The 30dp strip sets both the height of the date row at the bottom and the width of the
        // value-label column at the left.
        axisPadding = ToastUtils2.dp2px(30f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY, including AT_MOST from wrap_content, gets the fixed 400dp
        // by 250dp fallback, whatever the size limit.
        if (widthmode == MeasureSpec.EXACTLY) {
            measuredWidth = widthsize;
        } else {
            measuredWidth = ToastUtils2.dp2px(400f);
        }
        if (heightmode == MeasureSpec.EXACTLY) {
            measuredHeight = heightsize;
        } else {
            measuredHeight = ToastUtils2.dp2px(250f);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /** The week's readings: a high and a low value and a status (LOW, HIGH or NORMAL) per day. */
    public void setData(Integer[] highValues, Integer[] lowValues, String[] statusLabels) {
        this.highValues = highValues;
        this.lowValues = lowValues;
        this.statusLabels = statusLabels;
        // invalidate only schedules onDraw, where noData and the extremes are derived from these
        // arrays.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn first because it sets columnWidth, which bars and touch targets use.
        drawDateLabels(canvas);// 画日期
        // Without data, maxValue and minValue keep their previous values, so the axis labels show
        // the attribute defaults before any data and the last dataset's extremes after that. The
        // seven null statuses make every day a placeholder bar and a no-record tap target.
        if (ArrayUtils.isEmpty(highValues) || ArrayUtils.isEmpty(lowValues) || ArrayUtils.isEmpty(statusLabels)) { // 没有数据
            noData = true;
            statusLabels = new String[]{null, null, null, null, null, null, null};
        } else {
            noData = false;
            // Nulls are skipped; all-null arrays yield -1 and Integer.MAX_VALUE.
            maxValue = getArrayMax();
            minValue = getArrayMin();
        }
        drawGridLines(canvas);
        drawBars(canvas);// 每一天数据画
    }

    // 画日期
    private void drawDateLabels(Canvas canvas) {
        // Seven equal columns by integer division: a width of 1080 with no padding and axisPadding
        // 90 gives 141px each.
        columnWidth = (measuredWidth - getPaddingLeft() - getPaddingRight() - axisPadding) / dateLabels.length;
        for (int ii = 0; ii < dateLabels.length; ii++) {
            // 获取画数据的字符串 date string
            String label = dateLabels[ii];
            labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
            // 每一天的保存宽度
            int labelWidth = labelBounds.width();
            // 第一天第二天 + columnWidth * ((float) ii + 0.5f) 为当前中心位置,- labelWidth / 2 从中心偏离labelWidth / 2即当前宽的一半x 加上padding为x的偏移量,之后y根据自己计算的高度减去已经画出来的高度除以2为偏移量
            canvas.drawText(label, getPaddingLeft() + axisPadding + columnWidth * ((float) ii + 0.5f) - labelWidth / 2, measuredHeight - getPaddingBottom() - ((float) axisPadding - labelBounds.height()) * 0.5f, labelPaint);
        }
    }
    /**
     * @return 数组里面最大的值
     */
    private int getArrayMax() {
        int d = -1;
        for (int i = 0; i < highValues.length; i++) {
            if (highValues[i] != null) {
                d = Math.max(d, highValues[i]);
            }
        }
        return d;
    }
    /**
     * @return 数组最小值
     */
    private int getArrayMin() {
        int minnimunOfValue = Integer.MAX_VALUE;
        for (int i = 0; i < lowValues.length; i++) {
            if (lowValues[i] != null) {
                minnimunOfValue = Math.min(minnimunOfValue, lowValues[i]);
            }
        }
        return minnimunOfValue;
    }

    /**
     * Two fixed dashed lines mark the plot's bottom (labelled minValue) at measuredHeight -
     * paddingBottom - axisPadding and its top (labelled maxValue) at paddingTop. Their positions
     * never depend on the data; only the labels change. Each label is centered in the axisPadding
     * column, with its baseline half its height below its line.
     */
    private void drawGridLines(Canvas canvas) {
        // 顶上
        // 两根线 上下  最好实线还是虚线
        Path path = new Path();
        // 第一根，底周画
        path.moveTo(getPaddingLeft() + axisPadding, measuredHeight - getPaddingBottom() - axisPadding);
        path.lineTo(measuredWidth - getPaddingRight(), measuredHeight - getPaddingBottom() - axisPadding);
        canvas.drawPath(path, gridPaint);

        String text = String.valueOf(minValue);
        labelPaint.getTextBounds(text, 0, text.length(), labelBounds);
        canvas.drawText(text, getPaddingLeft() + ((float) axisPadding - labelBounds.width()) * 0.5f, measuredHeight - getPaddingBottom() - axisPadding + labelBounds.height() * 0.5f, labelPaint);

        // 重置path
        path.reset();

        // 画顶周
        path.moveTo(getPaddingLeft() + axisPadding, getPaddingTop());
        path.lineTo(measuredWidth - getPaddingRight(), getPaddingTop());
        canvas.drawPath(path, gridPaint);

        text = String.valueOf(maxValue);
        labelPaint.getTextBounds(text, 0, text.length(), labelBounds);
        canvas.drawText(text, getPaddingLeft() + ((float) axisPadding - labelBounds.width()) * 0.5f, getPaddingTop() + labelBounds.height() * 0.5f, labelPaint);
    }

    /**
     * 画数据
     * @param canvas
     */
    private void drawBars(Canvas canvas) {
        // Offsets from minValue divided by valueRange put minValue on the bottom line and maxValue
        // exactly on the top line, since bottom minus chartHeight equals paddingTop. With data 90
        // to 150 and chartHeight 510, a day from 100 to 130 rises 85 to 340px above the bottom
        // line. Equal extremes make valueRange 0, and the float division then gives Infinity or
        // NaN.
        valueRange = maxValue - minValue;
        chartHeight = measuredHeight - getPaddingBottom() - getPaddingTop() - axisPadding;
        // 1 如果没有数据画默认的条形
        if (noData) {
            // With no data, seven placeholder bars are drawn, one per date column.
            for (int pointIndex = 0; pointIndex < 7; pointIndex++) {
               drawEmptyBar(canvas, pointIndex);
            }
        } else {
            for (int pointIndex = 0; pointIndex < statusLabels.length; pointIndex++) {
                String statusLabel = statusLabels[pointIndex];
                // drawEmptyBar also switches barPaint to defaultBarColor.
                if (statusLabel == null) { // 如果其中的一条数据为空画一根灰色的柱状图
                    drawEmptyBar(canvas, pointIndex);
                } else {
                    // 根据label来画 是否显示正常,偏高,偏低,没有数据字符串（灰色）
                    // 获取最高值
                    int highValue = highValues[pointIndex];
                    // 获取最低值
                    int lowValue = lowValues[pointIndex];
                    // 画条形图
                    float highOffet = highValue - minValue;
                    float lowOffset = lowValue - minValue;
                    // A status other than the three listed keeps barPaint's last color, which is
                    // defaultBarColor right after a placeholder bar.
                    switch (statusLabel) {
                        case "NORMAL":
                            barPaint.setColor(normalBarColor);
                            break;
                        case "LOW":
                            barPaint.setColor(lowBarColor);
                            break;
                        case "HIGH":
                            barPaint.setColor(highBarColor);
                            break;
                    }
                    RectF bar = new RectF();
                    bar.left = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) - barWidth / 2;
                    bar.right = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) + barWidth / 2;
                    bar.bottom = measuredHeight - getPaddingBottom() - axisPadding - lowOffset / valueRange * chartHeight;
                    bar.top = measuredHeight - getPaddingBottom() - axisPadding - highOffet / valueRange * chartHeight;// 一般高度
                    canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, barPaint);
                }
            }
        }
    }

    /**
     * 画一个灰色的条
     * @param canvas
     * @param pointIndex
     */
    private void drawEmptyBar(Canvas canvas, int pointIndex) {
        // Draws a fixed placeholder from 20% to 80% of chartHeight above the bottom line, whatever
        // the data; with chartHeight 510 it spans 102 to 408px. barPaint is left set to
        // defaultBarColor.
        barPaint.setColor(defaultBarColor);
        RectF bar = new RectF();
        bar.left = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) - barWidth / 2;
        bar.right = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) + barWidth / 2;
        bar.bottom = measuredHeight - getPaddingBottom() - axisPadding - chartHeight * 0.2f;
        bar.top = measuredHeight - getPaddingBottom() - axisPadding - chartHeight * 0.8f;// 一般高度
        canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, barPaint);
    }

    /**
     * On ACTION_UP, every day's target is checked: the drawn bar widened by columnWidth / 3 on
     * each side. Null-status days use the fixed 20% to 80% span and toast no_record; the others
     * use their low-to-high span and toast low - high. Geometry comes from columnWidth,
     * chartHeight, minValue and valueRange as left by the last draw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float widthEvent = event.getX(), heightEvent = event.getY();
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // audit bar
                for (int pointIndex = 0; pointIndex < statusLabels.length; pointIndex++) {
                    RectF bar = new RectF();
                    if (statusLabels[pointIndex] == null) {// 判断是否数据为绿色或者灰色
                        bar.left = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) - barWidth / 2 - columnWidth / 3;
                        bar.right = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) + barWidth / 2 + columnWidth / 3;
                        bar.bottom = measuredHeight - getPaddingBottom() - axisPadding - chartHeight * 0.2f;
                        bar.top = measuredHeight - getPaddingBottom() - axisPadding - chartHeight * 0.8f;
                        if (bar.contains(widthEvent, heightEvent)) {
                            ToastUtils2.showToast(context, R.string.no_record);// 没有记录
                        }
                    } else {
                        // 获取最高值
                        int highValue = highValues[pointIndex];
                        // 获取最低值
                        int lowValue = lowValues[pointIndex];
                        float highOffet = highValue - minValue;
                        float lowOffset = lowValue - minValue;
                        bar.left = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) - barWidth / 2 - columnWidth / 3;
                        bar.right = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) + barWidth / 2 + columnWidth / 3;
                        bar.bottom = measuredHeight - getPaddingBottom() - axisPadding - lowOffset / valueRange * chartHeight;
                        bar.top = measuredHeight - getPaddingBottom() - axisPadding - highOffet / valueRange * chartHeight;
                        if (bar.contains(widthEvent, heightEvent)) {
                            ToastUtils2.showToast(context, lowValues[pointIndex] + " - " + highValues[pointIndex]);
                        }
                    }
                }
        }
        // Consuming every event, ACTION_DOWN included, is what makes Android deliver the ACTION_UP
        // handled above.
        return true;
    }

}

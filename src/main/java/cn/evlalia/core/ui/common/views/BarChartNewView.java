/*
 * Draws a seven-day range chart: each day with a status gets a rounded bar from its low to its
 * high reading, colored by that status. The bars sit against dashed reference lines at minRange
 * and maxRange, with day-of-month labels in a bottom strip and value labels in a left column, both
 * axisPadding wide. setData stores the arrays and invalidates. onDraw then draws the date labels
 * (which sets columnWidth), takes the data extremes or the band as maxValue/minValue, widens them
 * into yAxisMin/yAxisMax through computeRange, and draws lines and bars through scaleValue.
 * onTouchEvent reuses the geometry fields left by the last draw to toast the tapped day's range or
 * a no-record message.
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

/**
 * 标注了范围的bar
 */

public class BarChartNewView extends View {

    // region 画笔

    // 点数据
    private Integer[] highValues;
    /**
     * Paired by index with highValues and statusLabels: day i spans lowValues[i] to highValues[i].
     * Wherever statusLabels[i] is non-null, both values at i must be non-null, since drawing and
     * touch handling unbox them.
     */
    private Integer[] lowValues;

    /**
     * Bounds of the normal band (defaults 80 and 130). They are not changed after readAttributes,
     * and computeRange always widens the y axis to include them.
     */
    private int minRange;
    private int maxRange;
    /**
     * Bar colors chosen by status: HIGH, NORMAL and LOW.
     */
    private int highBarColor, normalBarColor, lowBarColor;

    // 画添加数据
    private Paint barPaint;
    // 画 0-6日期
    private Paint labelPaint;
    // grid 画grid 用多
    private Paint gridPaint;
    /**
     * Scratch rectangle shared by every text measurement; each label is measured into it right
     * before it is positioned, so it only holds the latest getTextBounds result.
     */
    private Rect labelBounds;


    // region 控制属性

    // 柱状图宽度
    private int barWidth;
    // 边框宽度 边框不是很
    private int gridLineWidth;
    // 常规没有数据表示的颜色
    private int defaultBarColor;

    // 文本的颜色
    private int labelColor;
    private int gridColor;
    // 文本的大小
    private int labelTextSize;
    /**
     * Seeded from attributes (150 and 60), then replaced on every onDraw: by the week's highest
     * high and lowest low, or by maxRange and minRange when there is no data.
     */
    private int maxValue, minValue;

    // endregion
    private int chartHeight;


    // region 公用属性
    // 最大的范围
    private int yAxisMax, yAxisMin;

    // Date area height
    private int axisPadding;

    // one column width
    private int columnWidth;

    /**
     * Size cached in onMeasure; drawing and hit testing use these instead of getWidth/getHeight,
     * so they stay 0 until a measure pass has run.
     */
    private int measuredWidth, measuredHeight;

    // 最近七天的日期 从后向前计算出来
    private String[] dateLabels;
    // 是否没有数据
    private boolean noData = false;

    // 每一天的状态如果有数据正常的颜色，低的颜色，或者高值颜色 如果没有数据显示defaultBarColor
    private String[] statusLabels;// 在接口那边处理好 LOW? HIGH? NORMAL?

    private Context context;

    public BarChartNewView(Context context) {
        this(context, null);

    }

    public BarChartNewView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * readAttributes must run first, because initPaints copies the colors, stroke width and text
     * size it has just read into the paints.
     */
    public BarChartNewView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        readAttributes(attributeSet);
        initPaints();
    }


    private void readAttributes(AttributeSet attrs) {

        // The numeric indices passed to the getters are positions in the generated
        // R.styleable.BarChartView array, so each must match that array's order; any attribute not
        // set falls back to the given default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BarChartView);

        barWidth = (int) ta.getDimension(4, ToastUtils2.dp2px(10f));
        gridLineWidth = (int) ta.getDimension(6, ToastUtils2.dp2px(1f));
        defaultBarColor = ta.getColor(0, getResources().getColor(R.color.health_state_default));
        normalBarColor = ta.getColor(3, getResources().getColor(R.color.health_state_normal));

        lowBarColor = ta.getColor(2, getResources().getColor(R.color.health_state_low));

        highBarColor = ta.getColor(1, getResources().getColor(R.color.health_state_high));

        labelColor = ta.getColor(7, getResources().getColor(R.color.primary_gray_858e));
        gridColor = ta.getColor(5, getResources().getColor(R.color.c_d6e1ee));
        labelTextSize = (int) ta.getDimension(8, ToastUtils2.sp2px(14f));
        maxValue = ta.getInt(11, 150);
        minValue = ta.getInt(12, 60);
        // 用range 表示每一天的
        minRange = ta.getInt(10, 80);
        maxRange = ta.getInt(9, 130);
        // The TypedArray may not be read after recycle, which is why every attribute is copied
        // into a field above.
        ta.recycle();

    }

    /**
     * Set up the paint objects
     */
    private void initPaints() {
        // 获取日期
        dateLabels = new String[7];
        // Labels run from six days ago to today as a two-digit day of month plus 日. Calendar.add
        // rolls over months, so on 2 March of a non-leap year they read 24日 to 28日, then 01日 and
        // 02日. They are built once at construction, so they keep that day even if the view stays
        // on screen past midnight.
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
        gridPaint.setStrokeWidth(gridLineWidth);
        gridPaint.setStyle(Paint.Style.STROKE);
        // DashPathEffect(float[] intervals,float phase)
        // 参数一为Float类型的数组，里面至少包含两个数，如果只包含一个数，程序会异常退出：参数二是起始偏移量，一般设置为0
        // 将float类型的数据分别表示为：实线的长度，虚线的长度，实线的长度，虚线的长度，依次类推
        gridPaint.setPathEffect(new DashPathEffect(new float[]{20.0f, 20.0f}, 0));
        // The 30dp strip serves twice: as the height of the date row at the bottom and as the
        // width of the value-label column at the left.
        axisPadding = ToastUtils2.dp2px(30f);
    }


    /**
     * Makes the y axis cover both the data and the band: with data 70 to 120 and band 80 to 130,
     * yAxisMin is 70 and yAxisMax is 130. It must run after maxValue/minValue are set and before
     * any scaleValue call.
     */
    private void computeRange() {
        // 这个是最每一天的范围了
        yAxisMax = maxRange > maxValue ? maxRange : maxValue;
        yAxisMin = minRange < minValue ? minRange : minValue;
    }

    /**
     * Width takes an EXACTLY spec as given and otherwise 400dp; the height ignores its spec and
     * always comes from the health_char_height dimension.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthmode == MeasureSpec.EXACTLY) {
            measuredWidth = widthsize;
        } else {
            measuredWidth = ToastUtils2.dp2px(400f);
        }
        // 像从新获取大小吧
        measuredHeight = context.getResources().getDimensionPixelOffset(R.dimen.health_char_height);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /** The week's readings: a high and a low value and a status (LOW, HIGH or NORMAL) per day. */
    public void setData(Integer[] highValues, Integer[] lowValues, String[] statusLabels) {
        this.highValues = highValues;
        this.lowValues = lowValues;
        this.statusLabels = statusLabels;
        // invalidate only schedules onDraw, which is where noData and the axis range are worked
        // out from these arrays.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn first because it computes columnWidth, which drawBars and onTouchEvent need for
        // bar positions.
        drawDateLabels(canvas);
        // When any of the three arrays is empty, the chart falls back to the band: seven null
        // statuses, so a tap on any day reports no record, and maxValue/minValue become
        // maxRange/minRange.
        if (ArrayUtils.isEmpty(highValues) || ArrayUtils.isEmpty(lowValues) || ArrayUtils.isEmpty(statusLabels)) {
            noData = true;
            statusLabels = new String[]{null, null, null, null, null, null, null};
            // 表格最上面跟最下面 显示maxRang range.
            maxValue = maxRange;
            minValue = minRange;
        } else {
            noData = false;
            // Null entries are skipped; if every entry is null these return -1 and
            // Integer.MAX_VALUE, and computeRange then uses the band for both axis ends.
            maxValue = getArrayMax();
            minValue = getArrayMin();
        }
        // Must run before drawGridLines and drawBars, which both position through scaleValue on
        // yAxisMin/yAxisMax.
        computeRange();

        drawGridLines(canvas);
        drawBars(canvas);// 每一天数据画
    }

    private void drawDateLabels(Canvas canvas) {
        // Splits the plot width into seven columns with integer division: a 1080px width with no
        // padding and axisPadding 90 gives (1080 - 90) / 7 = 141.
        columnWidth = (measuredWidth - getPaddingLeft() - getPaddingRight() - axisPadding) / dateLabels.length;
        for (int ii = 0; ii < dateLabels.length; ii++) {
            // 获取画数据的字符串 date string
            String label = dateLabels[ii];
            // x
            float xPos = 0;
            // y
            float yPos = 0;
            labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
            // 每一天的保存宽度
            int labelWidth = labelBounds.width();
            labelPaint.setColor(labelColor);
            // Centers the label on column ii: for ii = 0, with columnWidth 141 and a 40px label, x
            // = 90 + 70.5 - 20 = 140.5.
            xPos = getPaddingLeft() + axisPadding + (float) columnWidth * ((float) ii + 0.5f) - labelWidth / 2;

            // Sets the baseline (axisPadding - textHeight) / 2 above the strip's bottom, which
            // roughly centers the text vertically in the date row.
            yPos = measuredHeight - getPaddingBottom() - ((float) axisPadding - labelBounds.height()) * 0.5f;


            canvas.drawText(label, xPos, yPos, labelPaint);
        }
    }

    /**
     * @return 数组里面最大的值
     */
    private int getArrayMax() {
        // Starting at -1 means an all-null array yields -1.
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
        // Starts at Integer.MAX_VALUE, which is returned unchanged when every entry is null.
        int minnimunOfValue = Integer.MAX_VALUE;
        for (int i = 0; i < lowValues.length; i++) {
            if (lowValues[i] != null) {
                minnimunOfValue = Math.min(minnimunOfValue, lowValues[i]);
            }
        }
        return minnimunOfValue;
    }

    private float scaleValue(float value, float chartHeight) {
        // Maps a value to pixels above the plot's bottom line, linearly from yAxisMin (0) to
        // yAxisMax (chartHeight): with an axis of 70 to 130 and chartHeight 510, the value 100
        // lands at 255. Float division, so equal axis bounds give Infinity or NaN rather than
        // throwing.
        return chartHeight * (value - (float) yAxisMin) / ((float) yAxisMax - (float) yAxisMin);
    }

    // 目前始终返回文本颜色
    private int getLevelColor(float value) {
        int color = gridColor;
        if (value < minRange) {
            color = lowBarColor;
        } else if (value >= minRange && value <= maxRange) {
            color = normalBarColor;
        } else {
            color = highBarColor;
        }
        return labelColor;
    }

    private void drawGridLines(Canvas canvas) {
        // Plot height is the view height minus vertical padding and the bottom date strip, so the
        // plot's bottom line is at measuredHeight - paddingBottom - axisPadding and its top at
        // paddingTop.
        chartHeight = measuredHeight - getPaddingBottom() - getPaddingTop() - axisPadding;
        float xPos, yPos = 0;
        int baseValue = maxValue;
        Path path = new Path();

        // Which blocks draw depends on how the extremes meet the band. With no data, minValue ==
        // minRange and maxValue == maxRange, so the first two blocks are skipped (unless the band
        // has zero width) and the last two draw both band lines with labels. With data 70 to 120
        // and band 80 to 130, the first two draw the band lines with labels and the last two draw
        // nothing.
        if (minValue != minRange || minValue == maxRange) {

            xPos = getPaddingLeft() + axisPadding;
            // Gives the y of the minRange line: with height 600, no padding, axisPadding 90,
            // chartHeight 510 and an axis of 70 to 130, scaleValue(80) is 85, so y = 425.
            yPos = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(minRange, chartHeight);

            path.moveTo(xPos, yPos);
            path.lineTo(measuredWidth - getPaddingRight(), yPos);
            gridPaint.setColor(gridColor);
            canvas.drawPath(path, gridPaint);
            // text
            String text = String.valueOf(minRange);
            // Measures the label so it can be centered in the left axisPadding column, with its
            // baseline half its height below the line.
            labelPaint.getTextBounds(text, 0, text.length(), labelBounds);
            labelPaint.setColor(labelColor);
            // 在grid 的左边画吧
            // 但根据textWidth 算左右padding
            canvas.drawText(text, getPaddingLeft() + ((float) axisPadding - labelBounds.width()) * 0.5f, yPos + labelBounds.height() * 0.5f, labelPaint);

            // The same Path serves every line; without reset, the next moveTo/lineTo would append
            // to it and drawPath would redraw this segment in the next block's color.
            path.reset();// 重置
        }
        // Also skipped when maxValue equals minRange.
        if (maxValue != maxRange && maxValue != minRange) { // 如果maxValue==maxRange 就不要画
            xPos = getPaddingLeft() + axisPadding;
            yPos = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(maxRange, chartHeight);

            path.moveTo(xPos, yPos);
            path.lineTo(measuredWidth - getPaddingRight(), yPos);
            gridPaint.setColor(gridColor);
            canvas.drawPath(path, gridPaint);
            // text
            String text = String.valueOf(maxRange);
            labelPaint.getTextBounds(text, 0, text.length(), labelBounds);
            labelPaint.setColor(labelColor);
            // 在grid 的左边画吧
            // 但根据textWidth 算左右padding
            canvas.drawText(text, getPaddingLeft() + ((float) axisPadding - labelBounds.width()) * 0.5f, yPos + labelBounds.height() * 0.5f, labelPaint);
            path.reset();// 重置
        }

        xPos = getPaddingLeft() + axisPadding;
        yPos = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(minValue, chartHeight);

        path.moveTo(xPos, yPos);
        path.lineTo(measuredWidth - getPaddingRight(), yPos);
        // Since getLevelColor returns labelColor, this line and its label use the text color, not
        // gridColor.
        gridPaint.setColor(getLevelColor(minValue));
        // The line is drawn only when minValue coincides with minRange, and its text only with no
        // data, where it serves as the minRange label.
        if (minValue == minRange)
            canvas.drawPath(path, gridPaint);
        // text
        String text = String.valueOf(minValue);
        labelPaint.getTextBounds(text, 0, text.length(), labelBounds);
        labelPaint.setColor(getLevelColor(minValue));
        if (noData)
            canvas.drawText(text, getPaddingLeft() + ((float) axisPadding - labelBounds.width()) * 0.5f, yPos + labelBounds.height() * 0.5f, labelPaint);
        path.reset();// 重置

        // 如果没有数据显示maxRang minRang
        xPos = getPaddingLeft() + axisPadding;
        yPos = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(maxValue, chartHeight);

        path.moveTo(xPos, yPos);
        path.lineTo(measuredWidth - getPaddingRight(), yPos);
        gridPaint.setColor(getLevelColor(maxValue));
        // Same rule for the top: a line only when maxValue equals maxRange, and a label only with
        // no data.
        if (maxValue == maxRange)
            canvas.drawPath(path, gridPaint);
        // text
        text = String.valueOf(maxValue);
        labelPaint.getTextBounds(text, 0, text.length(), labelBounds);
        labelPaint.setColor(getLevelColor(maxValue));
        if (noData)
            canvas.drawText(text, getPaddingLeft() + ((float) axisPadding - labelBounds.width()) * 0.5f, yPos + labelBounds.height() * 0.5f, labelPaint);


    }

    private void drawBars(Canvas canvas) {
        // Recomputed with the same formula as drawGridLines; onTouchEvent reads the value stored
        // here.
        chartHeight = measuredHeight - getPaddingBottom() - getPaddingTop() - axisPadding;
        // With no data no bars are drawn; days whose status is null are also left blank.
        if (!noData) {
            for (int pointIndex = 0; pointIndex < statusLabels.length; pointIndex++) {
                // 根据label来画 是否显示正常,偏高,偏低,没有数据字符串（灰色）
                String statusLabel = statusLabels[pointIndex];
                if (statusLabel != null) {
                    // 获取最高值
                    int highValue = highValues[pointIndex];
                    // 获取最低值
                    int lowValue = lowValues[pointIndex];

                    // A status other than the three listed keeps whatever color barPaint last had,
                    // which starts as defaultBarColor from initPaints.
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
                    // The bar is barWidth wide around the column center; barWidth / 2 is integer
                    // division, and the same half-width serves as the corner radius, giving
                    // rounded ends.
                    bar.left = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) - barWidth / 2;
                    bar.right = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) + barWidth / 2;
                    // The low value sets the bottom and the high value the top: with axis 70 to
                    // 130, chartHeight 510, low 85 and high 120 in a 600px view with axisPadding
                    // 90, bottom is 382.5 and top is 85.
                    bar.bottom = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(lowValue, chartHeight);
                    bar.top = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(highValue, chartHeight);
                    canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, barPaint);
                }

            }
        }

    }

    /**
     * On ACTION_UP, each day's hit rectangle is tested against the touch point: the bar widened by
     * columnWidth / 3 on each side, spanning minRange to maxRange for null-status days and low to
     * high otherwise. It relies on columnWidth, chartHeight and the axis range from the last draw,
     * and on statusLabels, which onDraw fills with nulls for empty data.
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
                        // With columnWidth 141 and barWidth 30, the target is 30 + 2 × 47 = 124px
                        // wide. It stays inside its own column while barWidth / 2 + columnWidth /
                        // 3 is at most columnWidth / 2.
                        bar.left = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) - barWidth / 2 - columnWidth / 3;
                        bar.right = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) + barWidth / 2 + columnWidth / 3;
                        bar.bottom = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(minRange, chartHeight);
                        bar.top = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(maxRange, chartHeight);
                        if (bar.contains(widthEvent, heightEvent)) {
                            ToastUtils2.showToast(context, R.string.no_record);// 没有记录
                        }
                    } else {
                        // 获取最高值
                        int highValue = highValues[pointIndex];
                        // 获取最低值
                        int lowValue = lowValues[pointIndex];
                        bar.left = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) - barWidth / 2 - columnWidth / 3;
                        bar.right = getPaddingLeft() + axisPadding + columnWidth * (pointIndex + 0.5f) + barWidth / 2 + columnWidth / 3;
                        bar.bottom = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(lowValue, chartHeight);
                        bar.top = measuredHeight - getPaddingBottom() - axisPadding - scaleValue(highValue, chartHeight);
                        if (bar.contains(widthEvent, heightEvent)) {
                            // The toast text reads low - high, for example 85 - 120.
                            ToastUtils2.showToast(context, lowValues[pointIndex] + " - " + highValues[pointIndex]);
                        }
                    }
                }
        }
        // Returning true for every action consumes ACTION_DOWN, which Android requires before it
        // delivers the later ACTION_UP to this view.
        return true;
    }
}

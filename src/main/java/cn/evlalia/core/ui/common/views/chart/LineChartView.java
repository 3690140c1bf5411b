/*
 * Draws a horizontally scrollable time chart with up to two value series, placing index i of the
 * time, value and status lists at x = originX - stepWidth * i, so index 0 sits at the right and
 * later indices run to the left. setChartData or setSecondaryData stores the lists, adjusts the Y
 * range, sets dataChanged and requests layout. onLayout then calls computeLayout to derive step
 * width, origin and scroll limits. onDraw paints labels and reference lines, the series and the
 * Y-axis labels, with white masks hiding points scrolled out of the plot. Drags handled by
 * ChartGestureListener move originX within its limits and redraw.
 */
package cn.evlalia.core.ui.common.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.TimeBean;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All positions are in pixels with y growing downward, so a larger value gives a smaller y; most
 * geometry fields are rewritten by computeLayout and read by every draw pass.
 */
public class LineChartView extends View {


    /**
     * 偏高 颜色
     */
    private int highColor = Color.parseColor("#FF6458");
    /**
     * 正常 颜色
     */
    private int normalColor = Color.parseColor("#10BF79");

    /**
     * 偏低 颜色
     */
    private int lowColor = Color.parseColor("#66A2FE");

    /**
     * Text size of labelTextPaint, which draws the status labels and is also used to measure
     * value-label widths.
     */
    private int valueTextSize = getResources().getDimensionPixelSize(R.dimen.sp_12);

    // =============================w indow params
    private int viewWidth;
    private int viewHeight;
    /**
     * The minimum x-axis origin value,and reach the leftEdge
     */
    private int minOriginX, maxOriginX;
    /**
     * origin x position
     */
    private int originX;
    /**
     * the leftEdge of the chart
     * the rightEdge of the chart:viewWidth
     * the bottomY of the chart
     */
    private int leftEdge, bottomY;

    /**
     * Horizontal distance between neighbouring points; the initial 130 only seeds leftAxisWidth,
     * because computeLayout recomputes it before drawing.
     */
    private int stepWidth = 130;
    /**
     * Pixel height of one grid step, recomputed as (bottomY - verticalOffset) / gridLineCount; for
     * example a bottomY of 300 with no offset gives 50.
     */
    private int unitHeight = 50;
    /**
     * Lifts the zero line of the plot by this many pixels and also shrinks unitHeight, so it must
     * be set before layout runs.
     */
    private int verticalOffset = 0;


    /**
     * Values at which the two dashed reference lines and their Y-axis labels are drawn; they are
     * read on each draw, not at layout.
     */
    private float referMinVal = 3.5f;
    private float referMaxVal = 13;
    /**
     * Value range that maps onto (gridLineCount - 1) * unitHeight pixels; the data setters can
     * move both ends, and draw code divides by their difference, so they must differ.
     */
    private float maxValueY = 20;
    private float minValueY = 0;
    /**
     * The four lists are indexed together, so statusList and the value lists are read at each
     * index of the series being drawn.
     */
    private List<TimeBean> timeBeans = new ArrayList<>();
    private List<Float> primaryValues = new ArrayList<>();
    private List<Float> secondaryValues = new ArrayList<>();
    private List<String> statusList = new ArrayList<>();

    /**
     * the textSize for the DATE text(e.g MM-dd) along the x axis
     */
    private int axisTextSize = getResources().getDimensionPixelSize(R.dimen.sp_13);
    //pixels
    private int topPadding = getResources().getDimensionPixelSize(R.dimen.dp_3);
    /**
     * Raw pixels, not a dimension resource; minus leftAxisWidth it gives leftEdge, e.g. 200 - 43 =
     * 157.
     */
    private int leftPadding = 200;
    // keep the distance between the rightEdge of the chart and the rightEdge of the latest dot to get more room for clicking
    private int rightPadding = getResources().getDimensionPixelSize(R.dimen.dp_15);
    /**
     * Room below bottomY for the year, date and status rows drawn in drawGridAndLabels.
     */
    private int bottomPadding = getResources().getDimensionPixelSize(R.dimen.dp_30);
    // the padding between axis and label
    private int labelGap = getResources().getDimensionPixelSize(R.dimen.dp_6);
    /**
     * Computed once from the initial stepWidth (130 / 3 = 43 in integer division) and not updated
     * when stepWidth is recomputed.
     */
    private int leftAxisWidth = stepWidth/3;

    /**
     * The count of horizontal axis lines.
     */
    private int gridLineCount = 6;
    /**
     * The default visible dots count from rightEdge to leftEdge of the view.
     */
    private int visibleCount = 7;
    /**
     * radius of the circle
     */
    private int dotRadius = getResources().getDimensionPixelSize(R.dimen.dp_3);
    /**
     * colors
     */
    private int axisColor = Color.parseColor("#999999");
    /**
     * Starting colour for secondary dots and value text; per-point status colours overwrite it
     * once any status is drawn.
     */
    private int secondaryColor = Color.parseColor("#3195FA");
    private int secondaryLineColor = Color.parseColor("#F1F1F1");

    private int primaryDotColor = Color.parseColor("#3B48F0");
    private int primaryLineColor = Color.parseColor("#F1F1F1");

    /**
     * Set as the view background in computeLayout; maskPaint is also white, so the masks blend
     * with the background.
     */
    private int backgroundColor = Color.WHITE;

    /**
     * default is false
     * if set true the step between each two dots is fixed and the count of
     * visible dots follows the width of the view; the year labels are shown too
     */
    private boolean fullScreen = false;

    /**
     * whether the data has been changed
     */
    private boolean dataChanged = false;

    /**
     * When true, or in fullScreen mode, a year row is drawn above each date label.
     */
    private boolean showYear = false;

    /**
     * When true, drawGridAndLabels writes a status word under each date label.
     */
    private boolean showStatus = false;

    /**
     * line width = DP2,dot radius=DP3
     */
    private Paint primaryLinePaint, dotRingPaint, primaryDotPaint;

    private Paint secondaryLinePaint, secondaryDotPaint;

    private Paint axisTextPaint, labelTextPaint, maskPaint,valueTextPaint;

    /**
     * Receives every touch event once onTouchEvent decides the chart is scrollable; only its
     * scroll callback changes state.
     */
    private GestureDetector gestureDetector;

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Field initializers, including those that read dimension resources, have run by this
        // point, so initPaints can read axisTextSize and the colour fields.
        super(context, attrs, defStyleAttr);
        // set up the paints
        initPaints();
        gestureDetector = new GestureDetector(context, new ChartGestureListener());
    }

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keeps the given list objects themselves, and neither value list may be null, since both are
     * sized. Example for the top: with maxValueY 20 and a value 15, 15 + 10 >= 20, so maxValueY
     * becomes 15 + ceil(20 / 5) * 2 = 23. The bottom only follows secondary values at or below
     * minValueY.
     */
    public void setChartData(List<TimeBean> times, List<Float> primaryValues, List<Float> secondaryValues, List<String> statuslist) {
        this.primaryValues = primaryValues;
        this.timeBeans = times;
        this.secondaryValues = secondaryValues;
        this.statusList = statuslist;
        for (int i = 0; i < primaryValues.size(); i++) {
            if (primaryValues.get(i) + 10 >= maxValueY)
                maxValueY = primaryValues.get(i) + (int) Math.ceil(maxValueY / 5) * 2;
        }
        for (int i = 0; i < secondaryValues.size(); i++) {
            if (secondaryValues.get(i) <= minValueY)
                minValueY = secondaryValues.get(i);
        }
        // requestLayout makes onLayout run with dataChanged set so computeLayout sees the new
        // sizes; invalidate then repaints.
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * Leaves primaryValues as it was. Example: with maxValueY 20 and a value 19.5, 19.5 + 1 >= 20,
     * so maxValueY becomes 19.5 + ceil(20 / 10) * 2 = 23.5.
     */
    public void setSecondaryData(List<TimeBean> times, List<Float> secondaryValues, List<String> statuslist) {
        this.timeBeans = times;
        this.secondaryValues = secondaryValues;
        this.statusList = statuslist;
        for (int i = 0; i < secondaryValues.size(); i++) {
            if (secondaryValues.get(i) + 1 >= maxValueY)
                maxValueY = secondaryValues.get(i) + (int) Math.ceil(maxValueY / 10) * 2;
            if (secondaryValues.get(i) <= minValueY)
                minValueY = secondaryValues.get(i);
        }
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * Only stores the flag; it affects step width and origin at the next computeLayout and the
     * year labels at the next draw.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    public void setmReferMinVal(float referMinVal) {
        this.referMinVal = referMinVal;
    }

    public void setmReferMaxVal(float referMaxVal) {
        this.referMaxVal = referMaxVal;
    }

    /**
     * Overwrites the range directly; a later setChartData or setSecondaryData can move it again.
     */
    public void setMaxValueY(float maxValueY) {
        this.maxValueY = maxValueY;
    }

    public void setMinValueY(float minValueY) {
        this.minValueY = minValueY;
    }

    /**
     * Read only in computeLayout and the draw methods, with no layout request here, so it takes
     * effect when layout next runs.
     */
    public void setvOffset(int vOffset) {
        this.verticalOffset = vOffset;
    }

    /**
     * Dot, dot-paint and value-text colours set here are starting values only, since the draw
     * methods recolour those paints per point.
     */
    private void initPaints() {
        primaryLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryLinePaint.setColor(primaryLineColor);
        primaryLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
        primaryLinePaint.setStyle(Paint.Style.STROKE);

        secondaryLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryLinePaint.setColor(secondaryLineColor);
        secondaryLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
        secondaryLinePaint.setStyle(Paint.Style.STROKE);

        secondaryDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryDotPaint.setColor(secondaryColor);
        secondaryDotPaint.setStyle(Paint.Style.FILL);

        primaryDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryDotPaint.setColor(primaryDotColor);
        primaryDotPaint.setStyle(Paint.Style.FILL);

        // White ring drawn around each dot with a radius two pixels larger than the dot.
        dotRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotRingPaint.setColor(Color.WHITE);
        dotRingPaint.setStyle(Paint.Style.STROKE);
        dotRingPaint.setStrokeWidth(2);

        valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint.setColor(secondaryColor);
        valueTextPaint.setTextSize(axisTextSize);
        valueTextPaint.setStyle(Paint.Style.FILL);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setStyle(Paint.Style.FILL);

        axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisTextPaint.setColor(axisColor);
        axisTextPaint.setTextSize(axisTextSize);
        axisTextPaint.setStrokeWidth(2);

        labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelTextPaint.setColor(normalColor);
        labelTextPaint.setTextSize(valueTextSize);
        labelTextPaint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Height used whenever the layout height is WRAP_CONTENT.
        int preferredHeight = getResources().getDimensionPixelSize(R.dimen.dp_130);

        // A WRAP_CONTENT width takes the size offered by the parent. When neither
        // dimension is WRAP_CONTENT, the size from super.onMeasure is kept. Layout params are
        // dereferenced, so they must be set before measuring.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            this.setMeasuredDimension(widthSize, preferredHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            this.setMeasuredDimension(widthSize, heightSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            this.setMeasuredDimension(widthSize, preferredHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // dataChanged is cleared before recomputing so that later layouts without new data or size
        // changes skip computeLayout.
        if (changed || dataChanged) {
            dataChanged = false;
            computeLayout();
        }
    }

    /**
     * Calculate view's layout params based on its width, height and limitation(padding etc.)
     * fullScreen set true, the stepWidth is fixed and the count of visible dots
     * follows view's width. Otherwise, the stepWidth is set so that visibleCount dots fill the view
     */
    private void computeLayout() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        leftEdge = leftPadding - leftAxisWidth;
        bottomY = viewHeight - bottomPadding;
        // Example: a 390 px tall view with a bottomPadding of 90 gives bottomY 300, and with no
        // offset unitHeight = 300 / 6 = 50.
        unitHeight = (bottomY - verticalOffset) / gridLineCount;

        if (fullScreen) {
            // calculate stepWidth of the line chart
            stepWidth = 130;
            // Overwrites visibleCount, which onTouchEvent also reads; e.g. a width of 1080 gives
            // 1080 / 130 - 1 = 7.
            visibleCount = viewWidth / stepWidth - 1;
            // When there are more points than fit, index 0 is placed near the right edge;
            // otherwise originX moves left by one step per unused slot, e.g. 3 times with
            // visibleCount 7 shifts it 4 steps.
            if (secondaryValues.size() > visibleCount) {
                originX = viewWidth - rightPadding - leftAxisWidth - 10;
            } else {
                originX = viewWidth - rightPadding - leftAxisWidth - (visibleCount - timeBeans.size()) * stepWidth - 12;
            }
        } else {
            // calculate stepWidth of the line chart
            stepWidth = ((viewWidth - leftPadding - rightPadding) - measureTextWidth(axisTextPaint, "02-28") / 2 - 20) / (visibleCount - 1);
            if (secondaryValues.size() > visibleCount) {
                originX = viewWidth - rightPadding - leftAxisWidth - 10;
            } else {
                originX = viewWidth - rightPadding - leftAxisWidth - (visibleCount - timeBeans.size()) * stepWidth - 12;
            }
        }
        // Right limit for scrolling: at this originX the last index sits at x = rightPadding +
        // leftPadding. Example: 10 times at step 130 with rightPadding 45 give 9 * 130 + 45 + 200
        // = 1415.
        maxOriginX = (timeBeans.size() - 1) * stepWidth + rightPadding + leftPadding;
        // The starting origin is the left limit, so scrolling can only move points right from
        // where they first appear.
        minOriginX = originX;
        setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: each series paints a white mask left of leftEdge over what was drawn
        // before it, and drawYAxis comes last so its labels sit on top of those masks and its
        // right mask covers points past the right edge.
        drawGridAndLabels(canvas);
        if (primaryValues != null && primaryValues.size() > 0) {
            drawPrimarySeries(canvas);
        }
        drawSecondarySeries(canvas);
        drawYAxis(canvas);
    }

    /**
     * draw the x axis labels and the dashed reference lines
     */
    private void drawGridAndLabels(Canvas canvas) {
        //绘制x轴及坐标
        Path p = new Path();
        p.moveTo(leftEdge, bottomY);
        if (timeBeans != null && timeBeans.size() > 0) {
            for (int i = 0; i < timeBeans.size(); i++) {
                p.lineTo(viewWidth - rightPadding, bottomY);
                // The year sits higher than the date, half a gap plus one text height below
                // bottomY, centred on the point using the width of "0000".
                Long year = timeBeans.get(i).getYear();
                if (year != null && (fullScreen || showYear)) {
                    String yearLabel = DateUtils.format(new Date(year), DateUtils.PATTERN_YEAR);
                    canvas.drawText(yearLabel, originX - stepWidth * i - measureTextWidth(axisTextPaint, "0000") / 2,
                            bottomY + labelGap / 2 + measureTextHeight(axisTextPaint, "0000"), axisTextPaint);
                }
                // The date row is a full gap plus two text heights below bottomY, centred using
                // the width of the sample "02-28".
                String tag = DateUtils.format(new Date(timeBeans.get(i).getTime()), DateUtils.PATTERN_MONTH_DAY);
                canvas.drawText(tag, originX - stepWidth * i - measureTextWidth(axisTextPaint, "02-28") / 2,
                        bottomY + labelGap + measureTextHeight(axisTextPaint, "02-28") * 2, axisTextPaint);
                if(this.showStatus){
                    String statusText = "正常";
                    if (statusList != null && statusList.size() > 0) {
                        // statusList is read at the time index, so it needs an entry for each
                        // time; an unknown code keeps the default text and the paint colour from
                        // the previous point.
                        switch (statusList.get(i)) {
                            case "HIGH":
                                statusText = "偏高";
                                labelTextPaint.setColor(highColor);
                                break;
                            case "NORMAL":
                                statusText = "正常";
                                labelTextPaint.setColor(normalColor);
                                break;
                            case "LOW":
                                statusText = "偏低";
                                labelTextPaint.setColor(lowColor);
                                break;
                            default:
                        }
                        // Third row, drawn only when statusList has entries, nudged 10 px right of
                        // the date label's position.
                        canvas.drawText(statusText,
                                originX - stepWidth * i + 10 - measureTextWidth(labelTextPaint, "02-28") / 2,
                                bottomY + labelGap * 2 + measureTextHeight(labelTextPaint, "02-28") * 3, labelTextPaint);
                    }
                }
            }
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axisColor);
        //绘制刻度线
        Path p1 = new Path();
        // Dashes of 8 px separated by gaps of 10 px.
        paint.setPathEffect(new DashPathEffect(new float[]{8, 10, 8, 10}, 0));
        // Value covered by one grid step; e.g. a range of 0 to 20 over 6 lines gives 20 / 5 = 4.
        float stepValueY = (maxValueY - minValueY) / (gridLineCount - 1);

        // Pixel height of each reference value above the zero line; with the defaults, 3.5 * 50 /
        // 4 = 43.75 and 13 * 50 / 4 = 162.5.
        float minValY = (referMinVal - minValueY) * unitHeight / stepValueY * 10 / 10;
        float maxValY = (referMaxVal - minValueY) * unitHeight / stepValueY;
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                // The zero line is bottomY - labelGap - verticalOffset, the same baseline the
                // series use, so the dashed lines match the plotted values.
                p1.moveTo(leftEdge, viewHeight - bottomPadding - labelGap - verticalOffset - minValY);
                p1.lineTo(viewWidth - rightPadding, viewHeight - bottomPadding - labelGap - verticalOffset - minValY);
            } else {
                p1.moveTo(leftEdge, viewHeight - bottomPadding - labelGap - verticalOffset - maxValY);
                p1.lineTo(viewWidth - rightPadding, viewHeight - bottomPadding - labelGap - verticalOffset - maxValY);
            }
        }
        canvas.drawPath(p1, paint);

    }

    private void drawPrimarySeries(Canvas canvas) {
        canvas.save();
        // Example: 5 steps of 50 px over a range of 20 gives 12.5 px per unit, so a value of 8
        // with minValueY 0 sits 100 px above the zero line.
        float total = (gridLineCount - 1) * unitHeight;
        float valueToPxScale = total / (maxValueY - minValueY);
        Path p2 = new Path();
        for (int i = 0; i < primaryValues.size(); i++) {
            if (i == 0) {
                p2.moveTo(originX, viewHeight - bottomPadding - labelGap - verticalOffset -
                        primaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale);
            } else {
                p2.lineTo(originX - stepWidth * i, viewHeight - bottomPadding - labelGap - verticalOffset -
                        primaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale);
            }
        }
        // The line is stroked before the dots so the dots cover its joints.
        canvas.drawPath(p2, primaryLinePaint);
        for (int i = 0; i < primaryValues.size(); i++) {
            String text =formatValue(primaryValues.get(i));
            // Dots and value labels are drawn only when statusList has entries; each point is
            // recoloured by its status, and an unknown code keeps the previous point's colour.
            if (statusList != null && statusList.size() > 0) {
                switch (statusList.get(i)) {
                    case "HIGH":
                        valueTextPaint.setColor(highColor);
                        primaryDotPaint.setColor(highColor);
                        break;
                    case "NORMAL":
                        valueTextPaint.setColor(normalColor);
                        primaryDotPaint.setColor(normalColor);
                        break;
                    case "LOW":
                        valueTextPaint.setColor(lowColor);
                        primaryDotPaint.setColor(lowColor);
                        break;
                    default:
                }
                // The white ring is drawn first and the filled dot over it.
                canvas.drawCircle(originX - stepWidth * i, viewHeight - bottomPadding - labelGap - verticalOffset -
                        primaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale, dotRadius + 2, dotRingPaint);
                canvas.drawCircle(originX - stepWidth * i, viewHeight - bottomPadding - labelGap - verticalOffset -
                        primaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale, dotRadius, primaryDotPaint);
                // The label is centred using labelTextPaint's width but drawn with valueTextPaint,
                // one "00" text height above the dot's centre.
                canvas.drawText(text, originX - stepWidth * i - measureTextWidth(labelTextPaint, text) / 2,
                        viewHeight - bottomPadding - labelGap - verticalOffset -
                                primaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale -
                                measureTextHeight(labelTextPaint, "00"),
                        valueTextPaint);
            }
        }
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Covers everything left of leftEdge, hiding points and lines scrolled past the Y axis.
        canvas.drawRect(new RectF(0, 0, leftEdge, viewHeight), maskPaint);
        canvas.restore();
    }

    /**
     * Same value-to-pixel mapping as the primary series; here the filled dot is drawn before the
     * white ring.
     */
    private void drawSecondarySeries(Canvas canvas) {
        canvas.save();
        float total = (gridLineCount - 1) * unitHeight;
        float valueToPxScale = total / (maxValueY - minValueY);
        Path p2 = new Path();
        for (int i = 0; i < secondaryValues.size(); i++) {
            if (i == 0) {
                p2.moveTo(originX, viewHeight - bottomPadding - labelGap - verticalOffset -
                        secondaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale);
            } else {
                p2.lineTo(originX - stepWidth * i, viewHeight - bottomPadding - labelGap - verticalOffset -
                        secondaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale);
            }
        }

        canvas.drawPath(p2, secondaryLinePaint);
        // As with the primary series, nothing in this loop is drawn when statusList is null or
        // empty.
        for (int i = 0; i < secondaryValues.size(); i++) {
            if (statusList != null && statusList.size() > 0) {
                switch (statusList.get(i)) {
                    case "HIGH":
                        valueTextPaint.setColor(highColor);
                        secondaryDotPaint.setColor(highColor);
                        break;
                    case "NORMAL":
                        valueTextPaint.setColor(normalColor);
                        secondaryDotPaint.setColor(normalColor);
                        break;
                    case "LOW":
                        valueTextPaint.setColor(lowColor);
                        secondaryDotPaint.setColor(lowColor);
                        break;
                    default:
                }
                canvas.drawCircle(originX - stepWidth * i, viewHeight - bottomPadding - labelGap - verticalOffset -
                            secondaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale, dotRadius,
                        secondaryDotPaint);
                canvas.drawCircle(originX - stepWidth * i, viewHeight - bottomPadding - labelGap - verticalOffset -
                        secondaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale, dotRadius + 2, dotRingPaint);
                String text = formatValue(secondaryValues.get(i));
                canvas.drawText(text, originX - stepWidth * i - measureTextWidth(labelTextPaint, text) / 2,
                        viewHeight - bottomPadding - labelGap - verticalOffset -
                                secondaryValues.get(i) * valueToPxScale + minValueY * valueToPxScale -
                                measureTextHeight(labelTextPaint, "00"),
                        valueTextPaint);
            }
        }
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawRect(new RectF(0, 0, leftEdge, viewHeight), maskPaint);
        canvas.restore();
    }

    private void drawYAxis(Canvas canvas) {
        //绘制Y轴
        canvas.save();
        Path pt = new Path();
        pt.moveTo(leftEdge, bottomY);
        for (int i = 0; i < gridLineCount; i++) {
            if (i == 0) {
                pt.lineTo(leftEdge, viewHeight - bottomPadding - labelGap - verticalOffset);
            } else {
                pt.lineTo(leftEdge, viewHeight - bottomPadding - labelGap - verticalOffset - unitHeight * i);
            }
        }
        // Same derivation as in drawGridAndLabels, so each label lines up with its dashed
        // reference line.
        float stepValY = (maxValueY - minValueY) / (gridLineCount - 1);
        float minValY = (referMinVal - minValueY) * unitHeight / stepValY * 10 / 10;
        float maxValY = (referMaxVal - minValueY) * unitHeight / stepValY;
        String valminY = formatValue(referMinVal);
        String valmaxY = formatValue(referMaxVal);
        // Labels start a sample "00.00" width left of leftEdge and are shifted down by half a text
        // height so they are centred on their lines.
        canvas.drawText(valminY, leftEdge - measureTextWidth(axisTextPaint, "00.00"), viewHeight - bottomPadding - labelGap - verticalOffset - minValY + measureTextHeight(axisTextPaint, "00.00") / 2, axisTextPaint);
        canvas.drawText(valmaxY, leftEdge - measureTextWidth(axisTextPaint, "00.00"), viewHeight - bottomPadding - labelGap - verticalOffset - maxValY + measureTextHeight(axisTextPaint, "00.00") / 2, axisTextPaint);

        // 绘制矩形遮罩，使在移动画布时，遮盖刻度以右区域
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Covers the strip right of the plot so points and date labels scrolled past the right
        // edge are hidden.
        canvas.drawRect(new RectF(viewWidth - rightPadding, 0, viewWidth, viewHeight), maskPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // deny parent's intercept event only when current mode has more y points than visibleCount
        if (secondaryValues.size() < visibleCount + 1) {
            // Returning false also declines the rest of this gesture. Example: with visibleCount 7
            // the chart scrolls only with at least 8 secondary values.
            return false;
        }
        // Keeps a scrolling parent from taking over horizontal drags for the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private String formatValue(float value) {
        String s = String.valueOf(value);
        // String.valueOf turns 13.0f into "13.0", which becomes "13"; 3.5f stays "3.5".
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    private int measureTextWidth(Paint p, String text) {
        // Truncates the measured width to whole pixels.
        return (int) p.measureText(text);
    }

    private int measureTextHeight(Paint p, String text) {
        Rect rt = new Rect();
        p.getTextBounds(text, 0, text.length(), rt);
        // Uses the tight glyph bounds of the given text, so samples such as "00" give the digit
        // height without descender space.
        return rt.height();
    }

    /**
     * Only onScroll changes state; the boolean results are not used by onTouchEvent, which returns
     * true itself.
     */
    class ChartGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only drags that start inside the plot area, between leftEdge and the right padding
            // and between topPadding and bottomPadding, scroll the chart.
            if (e1.getX() > leftEdge && e1.getX() < viewWidth - rightPadding
                    && e1.getY() > topPadding && e1.getY() < viewHeight - bottomPadding) {
                // distanceX is the previous x minus the current x, so adding its negation follows
                // the finger. Example: originX 900 with limits 900 and 1415 and a drag of 40 px to
                // the right gives distanceX -40 and originX 940; the int field drops any fraction.
                if ((originX + (-distanceX)) > maxOriginX) {
                    originX = maxOriginX;
                } else if (originX + (-distanceX) < minOriginX) {
                    originX = minOriginX;
                } else {
                    originX += -distanceX;
                }

                invalidate();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            //do nothing 不需要处理长按事件，直接返回
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // 需要滚动时，不需要处理此回调方法
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
}

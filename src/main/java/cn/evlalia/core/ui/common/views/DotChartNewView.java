/*
 * Draws a seven-column dot chart with one dot per day, from six days ago through today, above a
 * row of day-of-month labels. The constructor reads the styled attributes and builds the paints
 * and date labels. Each onDraw lays out the columns, fills in default states and values, takes the
 * data extremes, and widens the vertical range to cover the normal band. It then draws dashed
 * reference lines and the dots. onTouchEvent reuses the same column and height maths to find the
 * tapped dot, and shows its value or a no-record message as a toast.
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

public class DotChartNewView extends View{
    private Context context;
    private Paint dotPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Rect textBounds;
    private int viewWidth;
    private int viewHeight;
    private int dotRadius;
    /**
     * Vertical scale bounds, set by computeRange to span both the normal band and the data
     * extremes, so the normal lines and every valued dot fall inside the plotting area.
     */
    private float rangeMax;
    private float rangeMin;
    /**
     * Serves as both the width of the left strip for value labels and the height of the bottom
     * strip for date labels; every plot coordinate is offset by it.
     */
    private int axisMargin;
    private int defaultColor;
    private int normalColor;
    private int lowColor;
    private int highColor;
    private int textColor;
    private int lineColor;
    private int textSize;
    private int lineWidth;
    /**
     * Seven "DD日" labels. Their count sets the number of columns.
     */
    private String[] dateLabels;
    /**
     * Pixel width of one day column. drawDateLabels recomputes it at the start of each draw, and
     * drawDots and onTouchEvent read the value from the latest draw.
     */
    private int columnWidth;
    private float normalMax;
    private float normalMin;
    private float dataMax;
    private float dataMin;
    /**
     * State for each day. Null selects the default colour, and "NORMAL", "LOW" and "HIGH" select
     * their own colours. Index i pairs with values[i] and column i.
     */
    private String[] states;
    /**
     * Reading for each day; null entries are skipped when the extremes are found.
     */
    private Float[] values;
    private boolean showDecimals;

    public DotChartNewView(Context context) {
        this(context,null);
    }

    public DotChartNewView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DotChartNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initPaints();
    }

    /**
     * Uses the DotChartView styleable, so both chart views accept the same XML attributes. Unset
     * attributes fall back to the defaults given here, for example a normal band of 60..100. The
     * TypedArray is recycled once every value is read.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotChartView);
        dotRadius = (int) a.getDimension(R.styleable.DotChartView_dotRadius, ToastUtils2.dp2px(7.5f));
        lineWidth = (int) a.getDimension(R.styleable.DotChartView_lineWidth, ToastUtils2.dp2px(1));
        defaultColor = a.getColor(R.styleable.DotChartView_dotDefaultColor,getResources().getColor(R.color.health_state_default));
        normalColor = a.getColor(R.styleable.DotChartView_dotNormalColor, getResources().getColor(R.color.health_state_normal));
        lowColor = a.getColor(R.styleable.DotChartView_dotNormalLowColor, getResources().getColor(R.color.health_state_low));
        highColor = a.getColor(R.styleable.DotChartView_dotNormalHighColor, getResources().getColor(R.color.health_state_high));
        textColor = a.getColor(R.styleable.DotChartView_textColor,getResources().getColor(R.color.primary_gray_858e));
        lineColor =  a.getColor(R.styleable.DotChartView_lineColor,getResources().getColor(R.color.c_d6e1ee));
        textSize = (int) a.getDimension(R.styleable.DotChartView_textSize,ToastUtils2.sp2px(14));
        dataMax = a.getFloat(R.styleable.DotChartView_dataMax,110);
        dataMin = a.getFloat(R.styleable.DotChartView_dataMin,50);
        normalMin = a.getFloat(R.styleable.DotChartView_normalMin,60);
        normalMax = a.getFloat(R.styleable.DotChartView_normalMax, 100);
        showDecimals = a.getBoolean(R.styleable.DotChartView_showDecimals, true);
        a.recycle();
    }

    private void initPaints() {
        // Labels are built once at construction, so a view that stays alive past midnight keeps
        // its old dates.
        dateLabels = new String[7];
        // Stepping back six days and then forward one day at a time gives seven consecutive days
        // ending today; Calendar.add carries across month ends.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -6);	//从7天前至今
        dateLabels[0] = String.format("%02d",cal.get(Calendar.DAY_OF_MONTH)) + "日";
        for (int i=1;i<7;i++) {
            cal.add(Calendar.DATE, 1);
            dateLabels[i] = String.format("%02d",cal.get(Calendar.DAY_OF_MONTH)) + "日";
        }
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(defaultColor);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textBounds = new Rect();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        // Dashes 20 px long separated by 20 px gaps, starting at phase 0.
        linePaint.setPathEffect(new DashPathEffect(new float[]{20,20},0));
        axisMargin = ToastUtils2.dp2px(30);
    }

    /**
     * Width honours an EXACTLY spec and otherwise uses 400 dp, so an AT_MOST limit is not applied.
     * Height always comes from the health_char_height dimension, whatever the parent asks.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight= MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (modeWidth == MeasureSpec.EXACTLY) {
            viewWidth = sizeWidth;
        } else {
            viewWidth = ToastUtils2.dp2px(400);
        }
        viewHeight = context.getResources().getDimensionPixelOffset(R.dimen.health_char_height);
        setMeasuredDimension(viewWidth,viewHeight);
    }

    /**
     * Order matters. drawDateLabels sets columnWidth before the dots use it, and computeRange must
     * run after dataMax and dataMin are updated, because valueToY reads rangeMin and rangeMax.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDateLabels(canvas);
        float normalValue = (normalMax + normalMin) / 2;
        // After this, states is never empty. A null values is filled with the normal midpoint;
        // otherwise dataMax and dataMin are recomputed from values on every draw. values must be
        // no longer than states, because drawDots reads states at each index of values.
        if (ArrayUtils.isEmpty(states)) {
            states = new String[]{null,null,null,null,null,null,null};
        }
        if (values != null){
            dataMax = getArrayMax();
            dataMin = getArrayMin();
        } else {
            values = new Float[]{normalValue,normalValue,normalValue,normalValue,normalValue,normalValue,normalValue};
            dataMax = normalMax;
            dataMin = normalMin;
        }
        computeRange();
        drawReferenceLines(canvas);
        drawDots(canvas);
    }

    private void drawDateLabels(Canvas canvas) {
        // Integer division drops the remainder: for example (1080 - 0 - 0 - 90) / 7 = 141 px,
        // which leaves 3 px unused at the right.
        columnWidth = (viewWidth - getPaddingLeft() - getPaddingRight() - axisMargin) / dateLabels.length;
        for (int i = 0; i < dateLabels.length; i++) {
            String label = dateLabels[i];
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            textPaint.setColor(textColor);
            // x centres the label in column i. The baseline is placed so the text height sits
            // centred in the bottom axisMargin strip.
            canvas.drawText(label,
                    getPaddingLeft() + axisMargin + columnWidth*(i+0.5f) - textBounds.width()/2,
                    viewHeight - getPaddingBottom() - (axisMargin-textBounds.height())*0.5f,
                    textPaint);
        }
    }
    
    private void drawReferenceLines(Canvas canvas) {
        // Plot height in pixels. Two radii are taken off so a dot at rangeMin or rangeMax still
        // fits wholly between the date strip and the top padding.
        float drawHeight = viewHeight - getPaddingBottom() - getPaddingTop() - axisMargin - dotRadius*2;
        float maxValue = dataMax;
        float minValue = dataMin;
        Path path = new Path();
        // Dashed line and label at normalMin. This block and the next are skipped whenever dataMax
        // equals normalMax or normalMin, which includes the case where values was null and dataMax
        // was set to normalMax.
        if (dataMax != normalMax && dataMax != normalMin) {
            // A value's y is the plot baseline (viewHeight - paddingBottom - axisMargin -
            // dotRadius) minus valueToY. The label sits centred in the left strip, shifted down by
            // half its height to line up with the line.
            path.moveTo(getPaddingLeft()+axisMargin,viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(normalMin,drawHeight));
            path.lineTo(viewWidth - getPaddingRight(), viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(normalMin,drawHeight));
            linePaint.setColor(lineColor);
            canvas.drawPath(path,linePaint);
            Math.abs(dataMin - normalMin);
            String normalMax = showDecimals ? String.valueOf(normalMin) : String.valueOf((int)normalMin);
            textPaint.getTextBounds(normalMax, 0, normalMax.length(), textBounds);
            textPaint.setColor(textColor);
            canvas.drawText(normalMax,getPaddingLeft() + (axisMargin - textBounds.width())*0.5f,viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(normalMin,drawHeight)+ textBounds.height()*0.5f,textPaint);
            path.reset();
        }
        // Same drawing at normalMax, under the same condition.
        if (dataMax != normalMax && dataMax != normalMin) {
            path.moveTo(getPaddingLeft()+axisMargin,viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(normalMax,drawHeight));
            path.lineTo(viewWidth - getPaddingRight(), viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(normalMax,drawHeight));
            linePaint.setColor(lineColor);
            canvas.drawPath(path,linePaint);
            Math.abs(dataMax - normalMax);
            String normalMin = showDecimals ? String.valueOf(normalMax) : String.valueOf((int)normalMax);
            textPaint.getTextBounds(normalMin, 0, normalMin.length(), textBounds);
            textPaint.setColor(textColor);
            canvas.drawText(normalMin,getPaddingLeft() + (axisMargin - textBounds.width())*0.5f,viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(normalMax,drawHeight)+ textBounds.height()*0.5f,textPaint);
            path.reset();
        }
        if (ArrayUtils.isEmpty(states)) {
            path.moveTo(getPaddingLeft() + axisMargin, viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(dataMin, drawHeight));
            path.lineTo(viewWidth - getPaddingRight(), viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(dataMin, drawHeight));
            linePaint.setColor(colorForValue(dataMin));
            String str0 = showDecimals ? String.valueOf(dataMin) : String.valueOf((int) dataMin);
            textPaint.getTextBounds(str0, 0, str0.length(), textBounds);
            textPaint.setColor(colorForValue(dataMin));
            canvas.drawText(str0, getPaddingLeft() + (axisMargin - textBounds.width()) * 0.5f, viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(dataMin, drawHeight) + textBounds.height() * 0.5f, textPaint);
            path.reset();

            path.moveTo(getPaddingLeft() + axisMargin, viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(dataMax, drawHeight));
            path.lineTo(viewWidth - getPaddingRight(), viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(dataMax, drawHeight));
            linePaint.setColor(colorForValue(dataMax));
            String str1 = showDecimals ? String.valueOf(dataMax) : String.valueOf((int) dataMax);
            textPaint.getTextBounds(str1, 0, str1.length(), textBounds);
            textPaint.setColor(colorForValue(dataMax));
            canvas.drawText(str1, getPaddingLeft() + (axisMargin - textBounds.width()) * 0.5f, viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(dataMax, drawHeight) + textBounds.height() * 0.5f, textPaint);
            return;
        }

    }
    
    /**
     * Draws one dot per entry in values at the centre of its column, reading states at the same
     * index.
     */
    private void drawDots(Canvas canvas) {
        float drawHeight = viewHeight - getPaddingBottom() - getPaddingTop() - axisMargin - dotRadius*2;
        for (int i = 0; i < values.length; i++) {
            String state = states[i];
            if (state == null) {
                dotPaint.setColor(defaultColor);
                // A null state ignores values[i] and places the dot at the middle of the range;
                // for example, a range of 50..110 puts it at the height of 80.
                float y = valueToY((rangeMax + rangeMin)/2,drawHeight);
                canvas.drawCircle(getPaddingLeft() + axisMargin + columnWidth*(i+0.5f),viewHeight - getPaddingBottom() - axisMargin - dotRadius - y,dotRadius,dotPaint);
            } else {
                float y = valueToY(values[i],drawHeight);
                // Any other state string sets no colour, so the dot keeps the colour dotPaint held
                // for the previous dot.
                switch (state) {
                    case "NORMAL":
                        dotPaint.setColor(normalColor);
                        break;
                    case "LOW":
                        dotPaint.setColor(lowColor);
                        break;
                    case "HIGH":
                        dotPaint.setColor(highColor);
                        break;
                }
                canvas.drawCircle(getPaddingLeft() + axisMargin + columnWidth*(i+0.5f),viewHeight - getPaddingBottom() - axisMargin - dotRadius - y,dotRadius,dotPaint);
            }
        }
    }

    /**
     * 根据数值计算距绘制区域底部的高度
     */
    private float valueToY(float value, float drawHeight){
        // Linear map: with range 50..110 and drawHeight 300, value 80 gives 300 * 30 / 60 = 150
        // px. This is float division, so equal bounds give NaN or Infinity rather than an
        // exception.
        return drawHeight * (value - rangeMin) / (rangeMax - rangeMin);
    }

    private void computeRange() {
        // For example, normal 60..100 with data 55..90 gives a range of 55..100.
        rangeMax = (normalMax > dataMax)?normalMax:dataMax;
        rangeMin = (normalMin < dataMin)?normalMin:dataMin;
    }

    /**
     * 根据数值范围计算颜色，目前统一返回文字颜色
     */
    private int colorForValue(float value) {
        int color = lineColor;
        if (value < normalMin) {
            color = lowColor;
        } else if (value >= normalMin && value <= normalMax) {
            color = normalColor;
        } else {
            color = highColor;
        }
        return textColor;
    }

    /**
     * Starts from -1, so if every entry is null, or every value is below -1, the result is -1.
     */
    private Float getArrayMax(){
        Float tmpMax = -1f;
        for(int i=0; i<values.length; i++){
            if (values[i] != null) {
                tmpMax = Math.max(tmpMax, values[i]);
            }
        }
        return tmpMax;
    }

    /**
     * Starts from Float.MAX_VALUE, so an array whose entries are all null returns Float.MAX_VALUE.
     */
    private Float getArrayMin(){
        Float tmpMin = Float.MAX_VALUE;
        for(int i=0; i<values.length; i++){
            if (values[i] != null) {
                tmpMin = Math.min(tmpMin, values[i]);
            }
        }
        return tmpMin;
    }

    /**
     * On ACTION_UP, each dot whose hit box holds the touch shows a toast: the no_record text for a
     * null state, otherwise the value, truncated to a whole number when showDecimals is off.
     * Returning true keeps the rest of the gesture, including ACTION_UP, coming to this view.
     * values must be non-null, which holds once onDraw has run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        float drawHeight = viewHeight - getPaddingBottom() - getPaddingTop() - axisMargin - dotRadius*2;
        // dataMax and dataMin here are the values left by the most recent draw.
        float deltaValue = dataMax - dataMin;
        if (event.getAction() == MotionEvent.ACTION_UP){
            for(int i=0; i<values.length; i++){
                RectF rect = new RectF();
                // Taken only when the extremes are equal and the entry is non-null; for a non-null
                // value both branches build the same box around the value's height.
                if (deltaValue == 0 && values[i] != null){
                    // Hit box: the dot widened by columnWidth/3 on each side and by half a radius
                    // above and below. For example, radius 20 and column 141 give a box 2 * (20 +
                    // 47) = 134 px wide and 60 px tall.
                    rect.left=getPaddingLeft() + axisMargin + columnWidth*(i+0.5f)-dotRadius - columnWidth/3;
                    rect.right=getPaddingLeft() + axisMargin + columnWidth*(i+0.5f)+dotRadius + columnWidth/3;
                    rect.bottom=viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(values[i],drawHeight)+dotRadius+dotRadius/2;
                    rect.top=viewHeight - getPaddingBottom() - axisMargin - dotRadius - valueToY(values[i],drawHeight)-dotRadius-dotRadius/2;
                    if (rect.contains(touchX,touchY)) {
                        if (states[i] == null) {
                            ToastUtils2.showToast(context, R.string.no_record);
                        } else {
                            float value = values[i];
                            ToastUtils2.showToast(context, showDecimals?String.valueOf(value):String.valueOf((int)value));
                        }
                    }
                } else {
                    // A null value is located at the midpoint of the normal band.
                    float y = values[i] == null ? valueToY((normalMin + normalMax)/2,drawHeight) : valueToY(values[i],drawHeight);
                    rect.left=getPaddingLeft() + axisMargin + columnWidth*(i+0.5f)-dotRadius - columnWidth/3;
                    rect.right=getPaddingLeft() + axisMargin + columnWidth*(i+0.5f)+dotRadius + columnWidth/3;
                    rect.bottom=viewHeight - getPaddingBottom() - axisMargin - dotRadius - y+dotRadius+dotRadius/2;
                    rect.top=viewHeight - getPaddingBottom() - axisMargin - dotRadius - y-dotRadius-dotRadius/2;
                    if (rect.contains(touchX,touchY)) {
                        if (states[i] == null) {
                            ToastUtils2.showToast(context, R.string.no_record);
                        } else {
                            float value = values[i];
                            ToastUtils2.showToast(context, showDecimals?String.valueOf(value):String.valueOf((int)value));
                        }
                    }
                }
            }
        }
        return true;
    }
}

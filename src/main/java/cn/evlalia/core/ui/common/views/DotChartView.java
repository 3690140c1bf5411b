/*
 * Draws a seven-column dot chart with one dot per day, from six days ago through today, above
 * day-of-month labels. The vertical scale runs from dataMin at the baseline to dataMax at the top
 * of the plotting area, marked by two labelled dashed lines; when the two are equal, a single
 * centred line and centred dots are used instead. onDraw updates the extremes from values and
 * fills in defaults before drawing. onTouchEvent repeats the same position maths to find the
 * tapped dot and toasts its value or a no-record message.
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

public class DotChartView extends View {
    private Context context;
    private Paint dotPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Rect textBounds;
    private int viewWidth;
    private int viewHeight;
    private int dotRadius;
    private int axisMargin;
    private int defaultColor;
    private int normalColor;
    private int lowColor;
    private int highColor;
    private int textColor;
    private int lineColor;
    private int textSize;
    private int lineWidth;
    private String[] dateLabels;
    private int columnWidth;
    private float normalMax;
    private float normalMin;
    /**
     * Scale bounds. They start from the dataMax and dataMin attributes (110 and 50 by default) and
     * are replaced by the extremes of values on each draw where values and states are both
     * non-empty.
     */
    private float dataMax;
    private float dataMin;
    /**
     * State for each day: null selects the default colour, and "NORMAL", "LOW" and "HIGH" select
     * their own colours. Read at every index of values, so it must be at least as long.
     */
    private String[] states;
    /**
     * Reading for each day. Null entries are overwritten with normalMin during onDraw.
     */
    private Float[] values;
    private boolean showDecimals;

    public DotChartView(Context context) {
        this(context,null);
    }

    public DotChartView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DotChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initPaints();
    }

    /**
     * normalMin and normalMax read here do not move the scale in this view; normalMin serves as
     * the fill value for missing readings.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotChartView);
        dotRadius = (int) a.getDimension(R.styleable.DotChartView_dotRadius, ToastUtils2.dp2px(7.5f));
        lineWidth = (int) a.getDimension(R.styleable.DotChartView_lineWidth, ToastUtils2.dp2px(1));
        defaultColor = a.getColor(R.styleable.DotChartView_dotDefaultColor,getResources().getColor(R.color.health_state_default));
        normalColor = a.getColor(R.styleable.DotChartView_dotNormalColor, getResources().getColor(R.color.health_state_normal));
        lowColor = a.getColor(R.styleable.DotChartView_dotNormalLowColor, getResources().getColor(R.color.health_state_low));
        highColor = a.getColor(R.styleable.DotChartView_dotNormalHighColor, getResources().getColor(R.color.health_state_high));
        textColor = a.getColor(R.styleable.DotChartView_textColor,getResources().getColor(R.color.primary_text_gray_c5));
        lineColor =  a.getColor(R.styleable.DotChartView_lineColor,getResources().getColor(R.color.primary_gray_f4));
        textSize = (int) a.getDimension(R.styleable.DotChartView_textSize,ToastUtils2.sp2px(14));
        dataMax = a.getFloat(R.styleable.DotChartView_dataMax,110);
        dataMin = a.getFloat(R.styleable.DotChartView_dataMin,50);
        normalMin = a.getFloat(R.styleable.DotChartView_normalMin,60);
        normalMax = a.getFloat(R.styleable.DotChartView_normalMax, 100);
        showDecimals = a.getBoolean(R.styleable.DotChartView_showDecimals, true);
        a.recycle();
    }

    private void initPaints() {
        dateLabels = new String[7];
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
        // Dashes 30 px long separated by 20 px gaps.
        linePaint.setPathEffect(new DashPathEffect(new float[]{30,20},0));
        axisMargin = ToastUtils2.dp2px(30);
    }

    /**
     * Each dimension honours an EXACTLY spec and otherwise falls back to 400 dp wide or 250 dp
     * high, so an AT_MOST limit is not applied.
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
        if (modeHeight == MeasureSpec.EXACTLY) {
            viewHeight = sizeHeight;
        } else {
            viewHeight = ToastUtils2.dp2px(250);
        }
        setMeasuredDimension(viewWidth,viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDateLabels(canvas);
        // The extremes are taken before nulls are filled, and the fill changes the array itself.
        // For example, {70, null, 90} with normalMin 60 draws on a 70..90 scale first, and from
        // the next draw on a 60..90 scale.
        if (!ArrayUtils.isEmpty(values) && !ArrayUtils.isEmpty(states)){
            dataMax = getArrayMax();
            dataMin = getArrayMin();
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    values[i] = normalMin;
                }
            }
        } else {
            // If either array is null or empty, both are reset to seven default-coloured dots at
            // normalMin. dataMax and dataMin keep their earlier values, so with 50..110 the dots
            // sit one sixth of the way up.
            states = new String[]{null,null,null,null,null,null,null};
            values = new Float[]{normalMin,normalMin,normalMin,normalMin,normalMin,normalMin,normalMin};
        }
        drawReferenceLines(canvas);
        drawDots(canvas);
    }

    private void drawDateLabels(Canvas canvas) {
        // Integer division drops the remainder, for example (1080 - 90) / 7 = 141 px; drawDots and
        // onTouchEvent use this value.
        columnWidth = (viewWidth - getPaddingLeft() - getPaddingRight() - axisMargin) / dateLabels.length;
        for (int i = 0; i < dateLabels.length; i++) {
            String label = dateLabels[i];
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            canvas.drawText(label,
                    getPaddingLeft() + axisMargin + columnWidth*(i+0.5f) - textBounds.width()/2,
                    viewHeight - getPaddingBottom() - (axisMargin-textBounds.height())*0.5f,
                    textPaint);
        }
    }

    private void drawReferenceLines(Canvas canvas) {
        float drawHeight = viewHeight - getPaddingBottom() - getPaddingTop() - axisMargin - dotRadius*2;
        // Equal extremes would make the scale zero high, so a single line at half height, labelled
        // with dataMin, replaces the two bounds.
        float dataRange = dataMax - this.dataMin;
        Path path = new Path();
        if (dataRange == 0) {
            path.moveTo(getPaddingLeft()+axisMargin,viewHeight - getPaddingBottom() - axisMargin - dotRadius - drawHeight/2);
            path.lineTo(viewWidth - getPaddingRight(), viewHeight - getPaddingBottom() - axisMargin - dotRadius - drawHeight/2);
            canvas.drawPath(path,linePaint);
            String str = showDecimals ? String.valueOf(this.dataMin) : String.valueOf((int)this.dataMin);
            textPaint.getTextBounds(str, 0, str.length(), textBounds);
            canvas.drawText(str,getPaddingLeft() + (axisMargin - textBounds.width())*0.5f,viewHeight - getPaddingBottom() - axisMargin - dotRadius - drawHeight/2 + textBounds.height()*0.5f,textPaint);
            return;
        }
        // Lower line at the baseline, labelled dataMin, then an upper line drawHeight above it,
        // labelled dataMax. Each label is centred in the left strip and shifted down by half its
        // height.
        path.moveTo(getPaddingLeft()+axisMargin,viewHeight - getPaddingBottom() - axisMargin - dotRadius);
        path.lineTo(viewWidth - getPaddingRight(), viewHeight - getPaddingBottom() - axisMargin - dotRadius);
        canvas.drawPath(path,linePaint);
        String strMin = showDecimals ? String.valueOf(this.dataMin) : String.valueOf((int)this.dataMin);
        textPaint.getTextBounds(strMin, 0, strMin.length(), textBounds);
        canvas.drawText(strMin,getPaddingLeft() + (axisMargin - textBounds.width())*0.5f,viewHeight - getPaddingBottom() - axisMargin - dotRadius + textBounds.height()*0.5f,textPaint);
        path.reset();
        path.moveTo(getPaddingLeft()+axisMargin,viewHeight - getPaddingBottom() - axisMargin - dotRadius - drawHeight);
        path.lineTo(viewWidth - getPaddingRight(), viewHeight - getPaddingBottom() - axisMargin - dotRadius - drawHeight);
        canvas.drawPath(path,linePaint);
        String strMax = showDecimals ? String.valueOf(this.dataMax) : String.valueOf((int)this.dataMax);
        textPaint.getTextBounds(strMax, 0, strMax.length(), textBounds);
        canvas.drawText(strMax,getPaddingLeft() + (axisMargin - textBounds.width())*0.5f,viewHeight - getPaddingBottom() - axisMargin - dotRadius - drawHeight + textBounds.height()*0.5f,textPaint);
    }
    
    private void drawDots(Canvas canvas) {
        float drawHeight = viewHeight - getPaddingBottom() - getPaddingTop() - axisMargin - dotRadius*2;
        // Uses the same extremes as drawReferenceLines, so every dot falls between the two lines.
        float dataRange = dataMax - dataMin;
        for (int i = 0; i < values.length; i++) {
            String state = states[i];
            if (state == null) {
                dotPaint.setColor(defaultColor);
            } else {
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
            }
            if (dataRange == 0) {
                canvas.drawCircle(getPaddingLeft() + axisMargin + columnWidth*(i+0.5f),viewHeight - getPaddingBottom() - axisMargin - dotRadius - drawHeight/2,dotRadius,dotPaint);
                continue;
            }
            // Linear map: with scale 50..110 and drawHeight 300, value 80 gives (30 / 60) * 300 =
            // 150 px above the baseline.
            float y = (values[i] - this.dataMin) / dataRange * drawHeight;
            canvas.drawCircle(getPaddingLeft() + axisMargin + columnWidth*(i+0.5f),viewHeight - getPaddingBottom() - axisMargin - dotRadius - y,dotRadius,dotPaint);
        }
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
     * On ACTION_UP, each dot whose box holds the touch shows a toast: the no_record text for a
     * null state, otherwise the value, truncated when showDecimals is off. Returning true keeps
     * ACTION_UP arriving. values must already be set, which onDraw ensures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        float drawHeight = viewHeight - getPaddingBottom() - getPaddingTop() - axisMargin - dotRadius*2;
        float deltaValue = dataMax - dataMin;
        if (event.getAction() == MotionEvent.ACTION_UP){
            for(int i=0; i<values.length; i++){
                RectF rect = new RectF();
                // With equal extremes every box is centred at half height, matching the centred
                // dots; the box reaches columnWidth/3 plus a radius on each side and 1.5 radii up
                // and down.
                if (deltaValue == 0){
                    rect.left=getPaddingLeft() + axisMargin + columnWidth*(i+0.5f)-dotRadius - columnWidth/3;
                    rect.right=getPaddingLeft() + axisMargin + columnWidth*(i+0.5f)+dotRadius + columnWidth/3;
                    rect.bottom=viewHeight - getPaddingBottom() - axisMargin - dotRadius - drawHeight/2+dotRadius+dotRadius/2;
                    rect.top=viewHeight - getPaddingBottom() - axisMargin - dotRadius - drawHeight/2-dotRadius-dotRadius/2;
                    if (rect.contains(touchX,touchY)) {
                        if (states[i] == null) {
                            ToastUtils2.showToast(context, R.string.no_record);
                        } else {
                            float value = values[i];
                            ToastUtils2.showToast(context, showDecimals?String.valueOf(value):String.valueOf((int)value));
                        }
                    }
                    continue;
                }
                // Same mapping as drawDots, so boxes line up with the drawn dots as long as values
                // and the extremes have not changed since the last draw.
                float y = (values[i] - dataMin) / deltaValue * drawHeight;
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
        return true;
    }
}

/*
 * Draws a horizontal timeline: a light rounded track across the padded width, colored segments
 * over it, then a title at the left. The padded width is split into slotCount equal units, and
 * each segment covers lengths[i] units from starts[i], colored by statuses[i] and shaped at its
 * ends by types[i]. Attributes give sizes and colors at construction. setData supplies the
 * parallel lists and redraws, and must be called with a positive slotCount before the view is
 * first drawn.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ToastUtils2;

import java.util.List;

/**
 * 描述：用药时间线view
 */
public class MedicTimeLineView extends View {
    /**
     * statuses, types, starts and lengths are parallel lists indexed by segment; drawSegments
     * walks starts, so the others need at least as many entries.
     */
    private List<String> statuses;
    private List<Integer> types;
    private List<Integer> starts;
    private List<Integer> lengths;
    private Context context;
    private String title;
    private Rect textBounds;
    /**
     * Height of the track and segments, and the corner radius of their rounded ends.
     */
    private int circleDiameter;
    private int lineWidth;
    private int normalColor;
    private int partialColor;
    private int abnormalColor;
    private int lineColor;
    private int textColor;
    private int textSize;
    private int barSpacing;//状态条间距
    private int slotCount;
    private Paint textPaint;
    private Paint fillPaint;
    private Paint barPaint;
    private Paint dashPaint;
    private float viewHeight;//view高度
    private float viewWidth;
    /**
     * Pixel width of one slot, recomputed on each draw from the measured width.
     */
    private float unitWidth;
    private int textOffset;//text绘制的时候手动修正一下


    public MedicTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initPaints();
    }

    public MedicTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initPaints();
    }

    /**
     * Sizes and colors fall back to their defaults, since no attributes are given.
     */
    public MedicTimeLineView(Context context) {
        super(context);
        this.context = context;
        readAttributes(null);
        initPaints();
    }

    private void readAttributes(AttributeSet attrs) {

        // Values are read by position in the MedicTimeLineView styleable, so the indices must
        // match its attribute order; with null attrs every default is used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MedicTimeLineView);
        circleDiameter = (int) typedArray.getDimension(1, ToastUtils2.dp2px(24));
        lineWidth = (int) typedArray.getDimension(6, ToastUtils2.dp2px(1));
        normalColor = typedArray.getColor(2, getResources().getColor(R.color.c_cee2b6));
        partialColor = typedArray.getColor(3, getResources().getColor(R.color.c_fead66));
        abnormalColor = typedArray.getColor(0, getResources().getColor(R.color.c_fd7a84));
        textColor = typedArray.getColor(7, getResources().getColor(R.color.c_2c2f32));
        textSize = (int) typedArray.getDimension(8, ToastUtils2.sp2px(14));
        lineColor = typedArray.getColor(4, getResources().getColor(R.color.c_f5f5f5));
        barSpacing = (int) typedArray.getDimension(5, ToastUtils2.sp2px(2));
        typedArray.recycle();
    }

    /**
     * init paints
     */
    private void initPaints() {
        textOffset = ToastUtils2.dp2px(3);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textBounds = new Rect();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(lineColor);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(lineColor);
        dashPaint.setStrokeWidth(lineWidth);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes are 30 px drawn then 20 px skipped, in raw pixels rather than dp.
        PathEffect effect = new DashPathEffect(new float[]{30, 20}, 0);
        dashPaint.setPathEffect(effect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY is honored; UNSPECIFIED and AT_MOST both fall back to 400 dp wide and 60 dp
        // tall, even when AT_MOST allows less.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSpecSize;
        } else {
            viewWidth = ToastUtils2.dp2px(400);
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        } else {
            viewHeight = ToastUtils2.dp2px(60);
        }

        int calWidth = (int) viewWidth;
        int calHeight = (int) viewHeight;
        setMeasuredDimension(calWidth, calHeight);
    }

    /**
     * The lists are stored by reference, so changes made to them later show on the next draw.
     */
    public void setData(String title, List<Integer> starts, List<Integer> lengths, List<String> statuses, List<Integer> types, int slotCount) {
        this.title = title;
        this.starts = starts;
        this.lengths = lengths;
        this.statuses = statuses;
        this.types = types;
        this.slotCount = slotCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // E.g. a 400 px width with no padding and slotCount 8 gives 50 px per slot. The draw order
        // matters: track first, segments over it, title last on top.
        unitWidth = (viewWidth - getPaddingLeft() - getPaddingRight()) / slotCount;
        drawEndCaps(canvas);
        drawSegments(canvas);
        drawTitle(canvas);
    }

    /**
     * 绘制标题
     *
     * @param canvas
     */
    private void drawTitle(Canvas canvas) {
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        // Text starts half a circle in from the left padding, and the baseline sits near the
        // vertical center: height 180 px, bounds 42 px and textOffset 9 px give (180 + 42 - 9) / 2
        // = 106.5.
        canvas.drawText(title, getPaddingLeft() + circleDiameter / 2, (viewHeight + textBounds.height() - textOffset) / 2f, textPaint);
    }

    /**
     * draw ends caps of thu unexposed timeline,beautify it
     *
     * @param canvas
     */
    private void drawEndCaps(Canvas canvas) {
        // The track is an oval half a slot wide at each end plus a rectangle between their
        // centers, a quarter slot in from each padded edge. A 360-degree sweep fills the whole
        // oval, so the start angle has no effect.
        RectF startArc = new RectF();
        startArc.left = getPaddingLeft();
        startArc.top = viewHeight / 2 - circleDiameter / 2;
        startArc.right = getPaddingLeft() + unitWidth / 2f;
        startArc.bottom = viewHeight / 2 + circleDiameter / 2;
        //draw arc
        canvas.drawArc(startArc, 90, 360, true, fillPaint);

        RectF startRect = new RectF(startArc.left + unitWidth / 4f, startArc.top
                , viewWidth - getPaddingRight() - unitWidth / 4f, startArc.bottom);
        canvas.drawRect(startRect, fillPaint);

        RectF endArc = new RectF(viewWidth - getPaddingRight() - unitWidth / 2f, startArc.top
                , viewWidth - getPaddingRight(), startArc.bottom);
        canvas.drawArc(endArc, 90, 360, true, fillPaint);

    }

    /**
     * draw the segments
     *
     * @param canvas
     */
    private void drawSegments(Canvas canvas) {
        // Each segment first gets a rounded rectangle with corner radius half of circleDiameter,
        // then types[i] paints over it: -1 squares the right end behind a head oval, 0 squares
        // both ends, 1 squares the left end behind a tail oval, and 2 keeps ovals at both ends, or
        // only the rounded rectangle for a one-slot segment. Any other type keeps only the rounded
        // rectangle.
        for (int i = 0; i < starts.size(); i++) {
            // set color first
            if (TextUtils.equals(statuses.get(i), "NORMAL")) {
                barPaint.setColor(normalColor);
            } else if (TextUtils.equals(statuses.get(i), "ABNORMAL")) {
                barPaint.setColor(abnormalColor);
            } else if (TextUtils.equals(statuses.get(i), "PARTIAL_EXCEPTION")) {
                barPaint.setColor(partialColor);
            }

            //draw center rect
            RectF rect = new RectF();
            // E.g. with 50 px slots and no padding, start 2 and length 3 span x = 100 to 250.
            rect.left = getPaddingLeft() + starts.get(i) * unitWidth;
            rect.top = viewHeight / 2 - circleDiameter / 2;
            rect.right = getPaddingLeft() + (starts.get(i) + lengths.get(i)) * unitWidth;
            rect.bottom = viewHeight / 2 + circleDiameter / 2;
            canvas.drawRoundRect(rect, circleDiameter / 2, circleDiameter / 2, barPaint);
            if(types.get(i)==-1){
                //draw head arc
                RectF headArcRect = new RectF(rect.left, rect.top, rect.left + unitWidth / 2f, rect.bottom);
                canvas.drawArc(headArcRect, 90, 360, true, barPaint);
                //draw center rect
                RectF centerRect = new RectF(rect.left + unitWidth / 4f, rect.top, rect.right, rect.bottom);
                canvas.drawRect(centerRect, barPaint);
            }else if(types.get(i)==0){
                //draw center rect
                canvas.drawRect(rect, barPaint);
            }else if(types.get(i)==1){
                //draw tail arc
                RectF tailArcRect = new RectF(rect.right - unitWidth / 2f, rect.top, rect.right, rect.bottom);
                canvas.drawArc(tailArcRect, 90, 360, true, barPaint);
                //draw center rect
                RectF centerRect = new RectF(rect.left, rect.top, rect.right - unitWidth / 4f, rect.bottom);
                canvas.drawRect(centerRect, barPaint);
            }else if(types.get(i)==2){
                //看一下长度，如果为1，就利用圆角，绘制圆形，如果为1以上
                if(lengths.get(i)>1){
                    //draw head arc
                    RectF headArcRect = new RectF(rect.left, rect.top, rect.left + unitWidth / 2f, rect.bottom);
                    canvas.drawArc(headArcRect, 90, 360, true, barPaint);
                    //draw center rect
                    RectF centerRect = new RectF(rect.left + unitWidth / 4f, rect.top, rect.right - unitWidth / 4f, rect.bottom);
                    canvas.drawRect(centerRect, barPaint);
                    //draw tail arc
                    RectF tailArcRect = new RectF(rect.right - unitWidth / 2f, rect.top, rect.right, rect.bottom);
                    canvas.drawArc(tailArcRect, 90, 360, true, barPaint);
                }else{
                    canvas.drawRoundRect(rect, circleDiameter / 2, circleDiameter / 2, barPaint);
                }
            }
        }
    }
}

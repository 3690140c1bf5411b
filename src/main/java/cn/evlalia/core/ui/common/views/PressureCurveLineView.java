/*
 * Draws two series of pressure readings, high and low, against text labels on the X and Y axes.
 * Callers set the labels with setLabels and the readings with setValues. The labels must be set
 * before the first measure, because onMeasure divides by their counts to get xStep, yStep and
 * originY, which onDraw and convertToY then share. onDraw draws the Y labels, the X axis with
 * ticks and labels, each reading as a dot, and a legend. A dot is joined to the previous reading
 * when both map inside the label range. Without readings it shows only "no data".
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.evlalia.core.R;

import java.util.List;

public class PressureCurveLineView extends View {

    private int widthSize;
    private int heightSize;
    private Context context;
    public List<String> xLabels;
    public List<String> yLabels;
    //xStep是每个label之间的距离，yStep是每个label之间的距离
    public int viewWidth, viewHeight, xStep, yStep,
            originY, xOffset = 100;
    /**
     * Text size in pixels for all labels; it is also held back at the bottom when yStep is
     * computed.
     */
    private float textSize = 32;
    private List<Integer> highValues;
    public String highPressureLabel;
    public String lowPressureLabel;

    /**
     * Also reads both legend strings from resources, so context must be non-null.
     */
    public void setLabels(Context context, List<String> xLabels,
                          List<String> yLabels) {
        this.context = context;
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        highPressureLabel = context.getString(R.string.high_pressure);
        lowPressureLabel = context.getString(R.string.low_pressure);
    }

    private List<Integer> lowValues;

    /**
     * The lists are stored as given; index i of each list is drawn at X label i.
     */
    public void setValues(List<Integer> highValues, List<Integer> lowValues) {
        this.highValues = highValues;
        this.lowValues = lowValues;
    }

    public PressureCurveLineView(Context context) {
        super(context);
    }

    public PressureCurveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY sets a size. A width or height in AT_MOST mode throws, and any other mode
        // keeps the previous size.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        //设置宽度
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            widthSize = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("width must be " +
                    "EXACTLY,you should set like android:width=\"200dp\"");

        }
        //设置高度
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            heightSize = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {

            throw new IllegalArgumentException("height must be " +
                    "EXACTLY,you should set like android:height=\"200dp\"");

        }
        viewWidth = widthSize;
        viewHeight = heightSize;
        // Both label lists must be non-empty here, since their sizes are divisors. Example: width
        // 660 with 6 X labels gives (660 - 60) / 6 = 100. Height 400, textSize 32 and 5 Y labels
        // give (400 - 32 - 10) / 5 = 71.6, cast to 71, so originY = 400 - 71 = 329.
        xStep = (widthSize - 60) / xLabels.size();
        yStep = (int) ((heightSize - textSize - 10) / yLabels.size());
        originY = heightSize - yStep;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty label lists throw here rather than drawing anything.
        if (xLabels.size() == 0 || yLabels.size() == 0) {
            throw new IllegalArgumentException("X or Y items is null");
        }
        //定义画笔
        Paint mPaint = new Paint();
        //设置无锯齿
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.c_666666));
        mPaint.setTextSize(textSize);

        // A missing or empty list in either series shows a centered "no data" and skips the axes
        // and legend.
        if (highValues == null || highValues.size() == 0 || lowValues == null || lowValues.size() == 0) {
            //绘制没有数据文本
            int textWidth = (int) mPaint.measureText("no data");
            canvas.drawText("no data", (widthSize / 2) - (textWidth / 2),
                    heightSize / 2, mPaint);
            return;
        }


        Paint dashPaintHigh = new Paint();
        dashPaintHigh.setStyle(Paint.Style.STROKE);
        //设置无锯齿
        dashPaintHigh.setAntiAlias(true);
        dashPaintHigh.setColor(getResources().getColor(R.color.c_6dd1c8));

        //定义实线画笔
        Paint solidPaintLow = new Paint();
        solidPaintLow.setStyle(Paint.Style.STROKE);
        solidPaintLow.setStrokeWidth(7);
        //设置无锯齿
        solidPaintLow.setAntiAlias(true);
        solidPaintLow.setColor(getResources().getColor(R.color.c_6dd1c8));

        //定义细线画笔
        Paint dashPaintHighXY = new Paint();
        dashPaintHighXY.setStyle(Paint.Style.STROKE);
        //设置无锯齿
        dashPaintHighXY.setAntiAlias(true);
        dashPaintHighXY.setColor(getResources().getColor(R.color.c_7ecef4));

        //定义实线画笔
        Paint solidPaintLowXY = new Paint();
        solidPaintLowXY.setStyle(Paint.Style.STROKE);
        solidPaintLowXY.setStrokeWidth(7);
        //设置无锯齿
        solidPaintLowXY.setAntiAlias(true);
        solidPaintLowXY.setColor(getResources().getColor(R.color.c_7ecef4));
        //绘制Y轴
        for (int i = 0; i * yStep < viewHeight; i++) {
            // The loop runs while i * yStep stays under the view height, which can exceed the
            // label count. With 400 and 71 it runs for i from 0 to 5, so with 5 labels the sixth
            // get throws and is swallowed. Each label sits 5 px above its grid height, left of
            // xOffset.
            try {
                canvas.drawText(yLabels.get(i),
                        xOffset - 62,
                        originY - i * yStep - 5, mPaint);

            } catch (Exception e) {
            }
        }
        //绘制X轴
        canvas.drawLine(0, originY, xOffset + viewWidth, originY, mPaint);
        // With viewWidth 660 and xStep 100 this runs for i from 0 to 6, placing ticks from x 100
        // to 700; the axis line drawn just before spans 0 to xOffset + viewWidth.
        for (int i = 0; i * xStep < viewWidth; i++) {
            canvas.drawLine(xOffset + i * xStep, originY,
                    (xOffset + i * xStep), originY + 10, mPaint);
            // Any exception, such as a value list shorter than xLabels, abandons the rest of this
            // step, so that index may be only partly drawn.
            try {
                canvas.drawText(xLabels.get(i),
                        (xOffset + i * xStep - 30),
                        originY + 40, mPaint);
                Log.v("YCoord", convertToY(highValues.get(i)) + "");
                // A segment joins the previous reading only when both readings map inside the
                // labels. -999 marks a value not below any label, and a result of 0 is skipped as
                // well. All points are shifted 10 px up.
                if (i > 0 && convertToY(highValues.get(i - 1)) != -999 && convertToY(highValues.get(i)) != -999 && convertToY(highValues.get(i - 1)) != 0 && convertToY(highValues.get(i)) != 0)
                    canvas.drawLine((xOffset + (i - 1) * xStep), convertToY(highValues.get(i - 1)) - 10,
                            (xOffset + i * xStep), convertToY(highValues.get(i)) - 10,
                            dashPaintHighXY);
                // The dot is drawn whether or not the segment above was.
                canvas.drawCircle(xOffset + i * xStep, convertToY(highValues.get(i)) - 10, 4, solidPaintLowXY);


                // The low series follows the same rules with its own paints.
                if (i > 0 && convertToY(lowValues.get(i - 1)) != -999 && convertToY(lowValues.get(i)) != -999 && convertToY(lowValues.get(i - 1)) != 0 && convertToY(lowValues.get(i)) != 0)
                    canvas.drawLine((xOffset + (i - 1) * xStep), convertToY(lowValues.get(i - 1)) - 10,
                            (xOffset + i * xStep), convertToY(lowValues.get(i)) - 10, dashPaintHigh);
                canvas.drawCircle(xOffset + i * xStep, convertToY(lowValues.get(i)) - 10, 4, solidPaintLow);
            } catch (Exception e) {
            }

        }
        // The legend positions are fixed pixel offsets, not scaled to the view, and the low legend
        // is drawn only when its label is non-null.
        canvas.drawText(highPressureLabel, 150, 50, mPaint);
        canvas.drawCircle(120, 45, 4, solidPaintLowXY);

        if (lowPressureLabel != null) {
            canvas.drawText(lowPressureLabel, 380, 50, mPaint);
            canvas.drawCircle(350, 45, 4, solidPaintLow);
        }


    }

    /**
     * 转换原始数据值为y轴的像素值
     */
    private int convertToY(int originValue) {
        // Finds the first label i that is greater than the value and measures up from label i - 1.
        // It assumes that every label step equals the gap between labels 1 and 2. Example with
        // labels 0, 40, 80, 120, 160, originY 329, yStep 71 and value 100: i is 3, so the start is
        // 329 - 2 * 71 = 187. The scale is 40 / 71 ≈ 0.563 per px, and the offset is 20 / 0.563 ≈
        // 35.5, cast to 35, giving 152.
        try {
            for (int i = 0; i < yLabels.size(); i++) {
                if (originValue < Integer.parseInt(yLabels.get(i))) {
                    int yCoordinate = (originY - (i - 1) * yStep);
                    yCoordinate -= (int) ((originValue - Integer
                            .parseInt(yLabels.get(i - 1))) / ((float) ((Integer
                            .parseInt(yLabels.get(2)) - Integer.parseInt(yLabels
                            .get(1))) / ((float) yStep))));
                    return yCoordinate;
                }
            }
            // -999 means the value is not below any label.
            return -999;
        } catch (Exception e) {
        }
        // Reached when a label is not an integer, or when the value is below the first label so
        // that index i - 1 is -1. It is also reached when a match is found with fewer than three
        // labels. The raw value is then returned unchanged as a pixel y.
        return originValue;
    }
}

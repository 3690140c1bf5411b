// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), which is not served:
// a View that draws its LineData on a Canvas: the axes with their labels and (dashed) grid lines, each
// data set as straight lines with circles, an optional fill and value labels, and a legend when it is
// enabled. animateX reveals the lines from left to right; a tap marks the nearest point with the data
// set's highlight colour. The chart does not pan or zoom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View implements LineDataProvider {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    private LineData data;
    private boolean touchEnabled = true;
    private boolean drawGridBackground;
    private boolean drawBorders;

    /** Share of the x range drawn (0..1), animated by animateX. */
    private float phaseX = 1f;
    private ILineDataSet highlightedSet;
    private Entry highlightedEntry;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** This chart never pans, so there is nothing to switch. */
    public void setDragEnabled(boolean enabled) {
    }

    /** This chart never zooms, so there is nothing to switch. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This chart never zooms, so there is nothing to switch. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setData(LineData data) {
        this.data = data;
        highlightedEntry = null;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /** Recomputes the axis ranges from the data, then redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            float[] x = data.getXRange();
            if (x != null) {
                xAxis.calculate(x[0], x[1]);
            }
            float[] left = data.getYRange(YAxis.AxisDependency.LEFT);
            float[] right = data.getYRange(YAxis.AxisDependency.RIGHT);
            if (left == null) {
                left = right;
            }
            if (right == null) {
                right = left;
            }
            if (left != null) {
                axisLeft.calculate(left[0], left[1]);
                axisRight.calculate(right[0], right[1]);
            }
        }
        invalidate();
    }

    /** Reveals the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        animator.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private YAxis axisOf(ILineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    private float toPixelX(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        float share = range == 0 ? 0.5f : (x - xAxis.getAxisMinimum()) / range;
        return content.left + share * content.width();
    }

    private float toPixelY(YAxis axis, float y) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        float share = range == 0 ? 0.5f : (y - axis.getAxisMinimum()) / range;
        return content.bottom - share * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no entries the chart stays blank here, where MPAndroidChart draws its no-data text.
        if (data == null || data.getXRange() == null) {
            return;
        }
        textPaint.setTextSize(dp(10f));
        textPaint.setColor(Color.DKGRAY);
        float labelHeight = textPaint.getFontSpacing();
        float left = getPaddingLeft() + dp(4f);
        float right = getWidth() - getPaddingRight() - dp(4f);
        float top = getPaddingTop() + dp(8f);
        float bottom = getHeight() - getPaddingBottom() - dp(4f);
        if (legend.isEnabled()) {
            bottom -= labelHeight + dp(4f);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            left += widestLabel(axisLeft) + dp(4f);
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            right -= widestLabel(axisRight) + dp(4f);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= labelHeight + dp(4f);
            } else {
                top += labelHeight + dp(4f);
            }
        }
        content.set(left, top, right, bottom);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, content.left, true);
        drawYAxis(canvas, axisRight, content.right, false);
        drawXAxis(canvas);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(dp(1f));
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        canvas.save();
        canvas.clipRect(content.left, content.top - dp(6f), content.left + content.width() * phaseX + dp(6f),
                content.bottom + dp(1f));
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restore();
        drawHighlight(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas, getHeight() - getPaddingBottom() - dp(4f));
        }
    }

    private float widestLabel(YAxis axis) {
        float widest = 0;
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = axis.getAxisMinimum() + (axis.getAxisMaximum() - axis.getAxisMinimum()) * i / (count - 1);
            widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(value)));
        }
        return widest;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // Labels sit at evenly spaced values across the exact data range, as if the label
            // count were forced. MPAndroidChart picks rounded intervals unless forced, and pads
            // the y range by default.
            float value = axis.getAxisMinimum() + (axis.getAxisMaximum() - axis.getAxisMinimum()) * i / (count - 1);
            float y = toPixelY(axis, value);
            gridPaint(axis.getGridDash());
            canvas.drawLine(content.left, y, content.right, y, paint);
            if (axis.isDrawLabelsEnabled()) {
                String label = axis.getFormattedLabel(value);
                textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(label, isLeft ? x - dp(4f) : x + dp(4f), y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        if (axis.getAxisLineWidth() > 0) {
            axisPaint(axis.getAxisLineColor(), axis.getAxisLineWidth());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        int count = xAxis.getLabelCount();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        for (int i = 0; i < count; i++) {
            float value = xAxis.getAxisMinimum() + (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * i / (count - 1);
            float x = toPixelX(value);
            gridPaint(xAxis.getGridDash());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xAxis.getFormattedLabel(value);
                Paint.Align align = Paint.Align.CENTER;
                if (xAxis.isAvoidFirstLastClippingEnabled() && i == 0) {
                    align = Paint.Align.LEFT;
                } else if (xAxis.isAvoidFirstLastClippingEnabled() && i == count - 1) {
                    align = Paint.Align.RIGHT;
                }
                textPaint.setTextAlign(align);
                float y = bottom ? content.bottom + dp(4f) + textPaint.getTextSize() : content.top - dp(4f);
                canvas.drawText(label, x, y, textPaint);
            }
        }
        if (xAxis.getAxisLineWidth() > 0) {
            axisPaint(xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    private void gridPaint(float[] dash) {
        // Grid lines here are always light grey and 0.7dp wide, where MPAndroidChart takes their
        // colour and width from each axis.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.7f));
        paint.setColor(Color.rgb(220, 220, 220));
        paint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dp(dash[2])));
    }

    private void axisPaint(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(dp(width));
        paint.setColor(color);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) {
            return;
        }
        YAxis axis = axisOf(set);
        Path line = new Path();
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            float x = toPixelX(e.getX());
            float y = toPixelY(axis, e.getY());
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            // Without a formatter this stub fills down to the axis minimum. MPAndroidChart's data
            // sets carry a default formatter, which can fill to zero or to the axis maximum
            // instead.
            float fillY = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : axis.getAxisMinimum();
            float fillPixel = toPixelY(axis, fillY);
            Path fill = new Path(line);
            fill.lineTo(toPixelX(values.get(values.size() - 1).getX()), fillPixel);
            fill.lineTo(toPixelX(values.get(0).getX()), fillPixel);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            canvas.save();
            canvas.clipPath(fill);
            if (drawable != null) {
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawRect(content, paint);
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        paint.setPathEffect(null);
        canvas.drawPath(line, paint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : values) {
            float x = toPixelX(e.getX());
            float y = toPixelY(axis, e.getY());
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                // The hole here is white, half the radius and drawn only above 2dp. MPAndroidChart
                // uses the set's own hole colour and hole radius.
                if (set.isDrawCircleHoleEnabled() && set.getCircleRadius() > 2f) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius() / 2f), paint);
                }
            }
            if (set.isDrawIconsEnabled() && e.getData() instanceof Drawable) {
                Drawable icon = (Drawable) e.getData();
                int w = icon.getIntrinsicWidth() / 2, h = icon.getIntrinsicHeight() / 2;
                icon.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
                icon.draw(canvas);
            }
            if (set.isDrawValuesEnabled()) {
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextSize(dp(set.getValueTextSize()));
                // Value labels use the y axis's label formatter here. MPAndroidChart formats them
                // with the data set's own value formatter and hides them once too many entries are
                // visible.
                canvas.drawText(axisOf(set).getFormattedLabel(e.getY()), x, y - dp(set.getCircleRadius() + 4f), textPaint);
                textPaint.setTextSize(dp(10f));
                textPaint.setColor(Color.DKGRAY);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlightedEntry == null || highlightedSet == null) {
            return;
        }
        float x = toPixelX(highlightedEntry.getX());
        float y = toPixelY(axisOf(highlightedSet), highlightedEntry.getY());
        axisPaint(highlightedSet.getHighLightColor(), 1f);
        canvas.drawLine(x, content.top, x, content.bottom, paint);
        canvas.drawLine(content.left, y, content.right, y, paint);
    }

    private void drawLegend(Canvas canvas, float baseline) {
        float x = getPaddingLeft() + dp(4f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            float y = baseline - textPaint.getTextSize() / 3f;
            axisPaint(set.getColor(), set.getFormLineWidth());
            // Each legend sample is a short line here, where MPAndroidChart's default legend form
            // is a filled square.
            canvas.drawLine(x, y, x + dp(set.getFormSize()), y, paint);
            x += dp(set.getFormSize()) + dp(4f);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + dp(10f);
        }
    }

    /** A tap marks the entry nearest to it (of sets with highlighting on). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || content.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highlightedEntry = null;
            highlightedSet = null;
            float best = dp(40f);
            for (ILineDataSet set : data.getDataSets()) {
                if (!set.isHighlightEnabled()) {
                    continue;
                }
                for (Entry e : set.getValues()) {
                    float dx = toPixelX(e.getX()) - event.getX();
                    float dy = toPixelY(axisOf(set), e.getY()) - event.getY();
                    float distance = (float) Math.hypot(dx, dy);
                    if (distance < best) {
                        best = distance;
                        highlightedEntry = e;
                        highlightedSet = set;
                    }
                }
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

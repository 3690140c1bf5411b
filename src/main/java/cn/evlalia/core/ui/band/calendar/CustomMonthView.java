package cn.evlalia.core.ui.band.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.b_2;

/**
 * 描述：自定义选中样式
 */

public class CustomMonthView extends MonthView {

    /**
     * 圆点的画笔
     */
    private Paint dotPaint = new Paint();

    /**
     * 圆点的半径
     */
    private float dotRadius;

    /**
     * 圆点降低的高度
     */
    private int dotOffset;

    /**
     * 圆的半径
     */
    private int circleRadius;

    /**
     * 构造方法
     *
     * @param context context
     */
    public CustomMonthView(Context context) {
        super(context);

        // The dot paint starts red, but every draw sets its colour before use. The 2 dp radius and
        // 3 dp lift are converted to pixels once here.
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(Color.RED);
        dotRadius = ToastUtils2.dpToPx(2.0F);
        dotOffset = ToastUtils2.dpToPx(3.0F);
    }

    @Override
    protected void a(int w, int h) {

    }

    @Override
    protected void a() {
        // The ring radius is 9/20 of the smaller of w and v, so w 100 and v 80 give 36.
        circleRadius = Math.min(w, v) * 9 / 20;
        h.setFakeBoldText(false);
        i.setFakeBoldText(false);
        r.setFakeBoldText(false);
        n.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + w / 2, y + v / 2, circleRadius, o);
        return false;
    }

    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, int y) {
        if (calendar.d()) {
            // 绘制小圆点
            final int dotX = x + w / 2;
            // The dot sits dotOffset pixels above y + v, so 3 dp becomes 9 px at a density of 3.
            final int dotY = y + v - dotOffset;
            if (b(calendar)) {
                dotPaint.setColor(Color.WHITE);
            } else {
                dotPaint.setColor(getResources().getColor(R.color.calendar_point));
            }
            canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
        }
    }

    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // this.x is the field, not the x parameter. dayY uses the field, while dayX uses the
        // parameter.
        final float dayY = this.x + y;
        final int dayX = x + w / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.c()), dayX, dayY, q);
        } else if (calendar.d()) {
            canvas.drawText(String.valueOf(calendar.c()), dayX, dayY, calendar.e() ? r : calendar.d() ? h : this.i);
        }
    }
}

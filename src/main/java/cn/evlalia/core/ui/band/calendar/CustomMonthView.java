package cn.evlalia.core.ui.band.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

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
    protected void onLoopStart(int w, int h) {

    }

    @Override
    protected void onPreviewHook() {
        // The ring radius is 9/20 of the smaller of mItemWidth and mItemHeight, so mItemWidth 100 and
        // mItemHeight 80 give 36.
        circleRadius = Math.min(mItemWidth, mItemHeight) * 9 / 20;
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (calendar.isCurrentMonth()) {
            // 绘制小圆点
            final int dotX = x + mItemWidth / 2;
            // The dot sits dotOffset pixels above y + mItemHeight, so 3 dp becomes 9 px at a
            // density of 3.
            final int dotY = y + mItemHeight - dotOffset;
            if (isSelected(calendar)) {
                dotPaint.setColor(Color.WHITE);
            } else {
                dotPaint.setColor(getResources().getColor(R.color.calendar_point));
            }
            canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // this.mTextBaseLine is the baseline field, not the x parameter. dayY uses the field, while
        // dayX uses the parameter.
        final float dayY = this.mTextBaseLine + y;
        final int dayX = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), dayX, dayY, mSelectTextPaint);
        } else if (calendar.isCurrentMonth()) {
            canvas.drawText(String.valueOf(calendar.getDay()), dayX, dayY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : this.mOtherMonthTextPaint);
        }
    }
}

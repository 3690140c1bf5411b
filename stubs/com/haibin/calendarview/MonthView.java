// Stand-in for CalendarView's MonthView (com.haibin.calendarview), which is not served: draws one
// month as a 6 x 7 grid of days (weeks from Sunday) through the hooks a subclass fills in:
// onPreviewHook() before drawing, onLoopStart(x, y) before each day, onDrawSelected(canvas, day, x, y,
// hasScheme) the selected day's background (true = draw its mark too), onDrawScheme(canvas, day, x, y)
// a day's mark, onDrawText(canvas, day, x, y, hasScheme, isSelected) the day number; isSelected(day)
// = is selected. Fields: mItemWidth/mItemHeight = a day's width/height, mTextBaseLine = text baseline
// in a day, and the paints mCurMonthTextPaint (days of the month), mOtherMonthTextPaint (other days),
// mSchemePaint (marks), mSelectedPaint (selected background), mSelectTextPaint (selected text),
// mCurDayTextPaint (today).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CalendarView owner;
    private List<Calendar> days = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(textSize);
            p.setFakeBoldText(true);
        }
        mCurMonthTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        mOtherMonthTextPaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        mSelectTextPaint.setColor(Color.WHITE);
        mCurDayTextPaint.setColor(Color.RED);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(Color.rgb(0x40, 0xdb, 0x25));
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(Color.rgb(0x04, 0x6c, 0xea));
    }

    void setUp(CalendarView owner, List<Calendar> days) {
        this.owner = owner;
        this.days = days;
        invalidate();
    }

    /** Before drawing the month. */
    protected abstract void onPreviewHook();

    /** Before drawing the day at (x, y). */
    protected abstract void onLoopStart(int x, int y);

    /** Draws the selected day's background; true = draw its mark too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws a day's mark. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the day's number. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether the day is the selected one. */
    protected boolean isSelected(Calendar calendar) {
        return owner != null && calendar.sameDay(owner.getSelectedCalendar());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : rowHeight * 6;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (days.isEmpty()) {
            return;
        }
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / 6;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        for (int index = 0; index < days.size(); index++) {
            Calendar day = days.get(index);
            int left = (index % 7) * mItemWidth;
            int top = (index / 7) * mItemHeight;
            onLoopStart(left, top);
            boolean selected = isSelected(day);
            boolean hasScheme = day.hasScheme();
            boolean drawScheme = !selected;
            if (selected) {
                drawScheme = onDrawSelected(canvas, day, left, top, hasScheme);
            }
            if (hasScheme && drawScheme) {
                if (day.schemeColor() != 0) {
                    mSchemePaint.setColor(day.schemeColor());
                }
                onDrawScheme(canvas, day, left, top);
            }
            onDrawText(canvas, day, left, top, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0 && owner != null) {
            int col = Math.min(6, (int) (event.getX() / mItemWidth));
            int row = Math.min(5, (int) (event.getY() / mItemHeight));
            int index = row * 7 + col;
            if (index >= 0 && index < days.size()) {
                owner.onDayClicked(days.get(index));
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

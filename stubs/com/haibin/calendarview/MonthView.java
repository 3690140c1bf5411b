// Stand-in for CalendarView's MonthView (com.haibin.calendarview), which is not served: draws one
// month as a 6 x 7 grid of days (weeks from Sunday) through the hooks a subclass fills in, under the
// obfuscated names the app uses: a() before drawing, a(x, y) before each day, a(canvas, day, x, y,
// hasScheme) the selected day's background (true = draw its mark too), a(canvas, day, x, y) a
// day's mark, a(canvas, day, x, y, hasScheme, isSelected) the day number; b(day) = is selected.
// Fields: w/v = a day's width/height, x = text baseline in a day, and the paints h (days of the
// month), i (other days), n (marks), o (selected background), q (selected text), r (today).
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

    protected int w;
    protected int v;
    protected float x;
    protected Paint h = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint n = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint o = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint r = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CalendarView owner;
    private List<Calendar> days = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{h, i, q, r}) {
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(textSize);
            p.setFakeBoldText(true);
        }
        h.setColor(Color.rgb(0x33, 0x33, 0x33));
        i.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        q.setColor(Color.WHITE);
        r.setColor(Color.RED);
        n.setStyle(Paint.Style.FILL);
        n.setColor(Color.rgb(0x40, 0xdb, 0x25));
        o.setStyle(Paint.Style.FILL);
        o.setColor(Color.rgb(0x04, 0x6c, 0xea));
    }

    void setUp(CalendarView owner, List<Calendar> days) {
        this.owner = owner;
        this.days = days;
        invalidate();
    }

    /** Before drawing the month. */
    protected abstract void a();

    /** Before drawing the day at (x, y). */
    protected abstract void a(int x, int y);

    /** Draws the selected day's background; true = draw its mark too. */
    protected abstract boolean a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme);

    /** Draws a day's mark. */
    protected abstract void a(Canvas canvas, b_2 calendar, int x, int y);

    /** Draws the day's number. */
    protected abstract void a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether the day is the selected one. */
    protected boolean b(b_2 calendar) {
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
        w = getWidth() / 7;
        v = getHeight() / 6;
        Paint.FontMetrics metrics = h.getFontMetrics();
        x = v / 2f - (metrics.ascent + metrics.descent) / 2f;
        a();
        for (int index = 0; index < days.size(); index++) {
            Calendar day = days.get(index);
            int left = (index % 7) * w;
            int top = (index / 7) * v;
            a(left, top);
            boolean selected = b(day);
            boolean hasScheme = day.hasScheme();
            boolean drawScheme = !selected;
            if (selected) {
                drawScheme = a(canvas, day, left, top, hasScheme);
            }
            if (hasScheme && drawScheme) {
                if (day.schemeColor() != 0) {
                    n.setColor(day.schemeColor());
                }
                a(canvas, day, left, top);
            }
            a(canvas, day, left, top, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && w > 0 && v > 0 && owner != null) {
            int col = Math.min(6, (int) (event.getX() / w));
            int row = Math.min(5, (int) (event.getY() / v));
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

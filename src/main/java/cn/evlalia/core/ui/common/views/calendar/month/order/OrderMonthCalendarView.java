/*
 * A ViewPager of month pages supplied by OrderMonthAdapter that opens on the middle page so the
 * user can swipe both ways. Day picks arrive through the MonthCalendarCallback methods and are
 * forwarded to a CalendarClickListener. showPreviousMonth and showNextMonth preselect a day on the
 * neighbouring page and scroll there, leaving that day in shared fields that the page-change
 * listener reads once the page is selected. Pages may not exist yet when needed, so selection
 * re-posts itself every 50 ms until the adapter's view array holds them. Touch moves can be
 * blocked per direction, and markDays hands coloured days to CalendarManager.
 */
package cn.evlalia.core.ui.common.views.calendar.month.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.CalendarBean;
import cn.evlalia.core.ui.common.views.calendar.CalendarManager;
import cn.evlalia.core.ui.common.views.calendar.CalendarClickListener;
import cn.evlalia.core.ui.common.views.calendar.month.MonthCalendarCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderMonthCalendarView extends ViewPager implements MonthCalendarCallback {
    private CalendarClickListener clickListener;
    private OrderMonthAdapter monthAdapter;
    /**
     * Set by showPreviousMonth and showNextMonth just before scrolling, read by onPageSelected to
     * choose between selectedDay and day 1, then cleared there.
     */
    private boolean programmaticScroll;
    private int selectedDay;
    private boolean scrollEnabled;
    private float lastTouchX;
    private boolean forbidLeftScroll;
    private boolean forbidRightScroll;
    /**
     * When true, dispatchTouchEvent skips the per-direction blocking entirely.
     */
    private boolean passThroughTouch = false;

    public OrderMonthCalendarView(Context context) {
        this(context, null);
    }

    public OrderMonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
        addOnPageChangeListener(pageChangeListener);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MonthCalendarView);
        initAdapter(context, typedArray);
    }

    private void initAdapter(Context context, TypedArray typedArray) {
        monthAdapter = new OrderMonthAdapter(context, typedArray, this);

        setAdapter(monthAdapter);
        // Starts in the middle so there are equal pages on each side, e.g. a count of 1200 opens
        // on page 600.
        setCurrentItem(monthAdapter.getMonthCount() / 2, false);
    }

    @Override
    public void onDaySelected(int year, int month, int day) {
        if (clickListener != null) {
            clickListener.onDaySelected(year, month, day);
        }
    }

    @Override
    public void showPreviousMonth(int year, int month, int day) {
        if (scrollEnabled) {
            programmaticScroll = true;
            selectedDay = day;
            // SparseArray.get returns null when the neighbouring page has not been created yet, in
            // which case only the scroll happens.
            OrderMonthView monthView = monthAdapter.getMonthViews().get(getCurrentItem() - 1);
            if (monthView != null) {
                monthView.setSelectedDate(year, month, day);
            }
            // The smooth scroll fires onPageSelected, which reapplies selectedDay because
            // programmaticScroll is now true.
            setCurrentItem(getCurrentItem() - 1, true);
        }
    }

    @Override
    public void showNextMonth(int year, int month, int day) {
        if (scrollEnabled) {
            programmaticScroll = true;
            selectedDay = day;
            OrderMonthView monthView = monthAdapter.getMonthViews().get(getCurrentItem() + 1);
            if (monthView != null) {
                monthView.setSelectedDate(year, month, day);
                monthView.invalidate();
            }

            // Also report this day to the click listener.
            onDaySelected(year, month, day);
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    /**
     * Works on the passed view rather than this one, reselecting its current page and then waiting
     * for that page's view.
     */
    public void selectDate(final OrderMonthCalendarView view, final int year, final int month, final int day) {
        final int position = view.getCurrentItem();
        view.setCurrentItem(position);
        selectDateWhenReady(view, year, month, day, position);
    }

    /**
     * Keeps re-posting itself every 50 ms while the page view is missing, then selects the date on
     * it.
     */
    private void selectDateWhenReady(final OrderMonthCalendarView view, final int year, final int month, final int day, final int position) {
        if (view.getMonthViews().get(position) == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectDateWhenReady(view, year, month, day, position);
                }
            }, 50);
        } else {
            view.getMonthViews().get(position).selectDate(year, month, day);
        }
    }

    public void setForBidLeftScroll(boolean forBidLeftScroll) {
        this.forbidLeftScroll = forBidLeftScroll;
    }

    public void setForBidRightScroll(boolean forBidRightScroll) {
        this.forbidRightScroll = forBidRightScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (passThroughTouch) {
            return super.dispatchTouchEvent(event);
        }
        // On ACTION_DOWN the start x is stored, and each accepted move advances it, so the
        // difference is measured from the last accepted position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // E.g. a stored x of 200 and a move to 180 give -20, a leftward finger motion.
                final float diffX = event.getX() - lastTouchX;
                boolean isLeft = diffX < 0;
                if (forbidLeftScroll && isLeft) {
                    // Returning true without calling super consumes the move, so the ViewPager
                    // never sees it and cannot page; lastTouchX is not advanced, so later blocked
                    // moves keep measuring from the same point.
                    return true;
                }
                if (forbidRightScroll && diffX > 0) {
                    return true;
                }
                lastTouchX = event.getX();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);

    }

    /**
     * Builds one CalendarBean per day, all in the same colour, and only the YEAR and zero-based
     * MONTH fields of the calendar are used.
     */
    public void markDays(Calendar calendar, List<Integer> days, int color) {
        List<CalendarBean> beans = new ArrayList<>();

        for (Integer integer : days) {
            CalendarBean calendarBean = new CalendarBean();
            calendarBean.setColor(color);
            calendarBean.setDay(integer);
            beans.add(calendarBean);
        }

        CalendarManager.getInstance(getContext()).markDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), beans);
    }

    public void setOnCalendarClickListener(CalendarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // Looks the view up by getCurrentItem rather than the position argument.
            OrderMonthView monthView = monthAdapter.getMonthViews().get(getCurrentItem());

            if (monthView != null) {
                if (programmaticScroll) {
                    // A scroll started by code keeps the day chosen by the caller; a user swipe
                    // resets selection to the first of the month.
                    monthView.selectDate(monthView.getSelectYear(), monthView.getSelectMonth(), selectedDay);
                } else {
                    monthView.selectDate(monthView.getSelectYear(), monthView.getSelectMonth(), 1);
                }

                if (clickListener != null) {
                    // Reports the month after the page's own selection has been updated, so the
                    // day passed is the one just selected.
                    clickListener.onMonthChanged(monthView.getSelectYear(), monthView.getSelectMonth(), monthView.getSelectDay());
                }
            } else {
                // Wait for the view to be ready.
                OrderMonthCalendarView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry runs after programmaticScroll has already been cleared below,
                        // so a delayed page takes the day-1 branch.
                        onPageSelected(position);
                    }
                }, 50);

            }
            // Cleared on every call so the next swipe is treated as user-driven.
            programmaticScroll = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public SparseArray<OrderMonthView> getMonthViews() {
        return monthAdapter.getMonthViews();
    }

    /**
     * Returns null when the current page's view has not been created yet.
     */
    public OrderMonthView getCurrentMonthView() {
        SparseArray<OrderMonthView> monthViews = getMonthViews();
        return monthViews.get(getCurrentItem());

    }

}

/*
 * Supplies a ViewPager with 1000 month pages centred on the month in which the adapter was
 * created. Each OrderMonthView is created on demand and cached by position, so callers can reach
 * the pages currently attached through getMonthViews. Every page shares the styling array and the
 * callback passed in.
 */
package cn.evlalia.core.ui.common.views.calendar.month.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.evlalia.core.ui.common.views.calendar.month.MonthCalendarCallback;

import java.util.Calendar;

/**
 * Pages of the month calendar: the middle page is the current month, each page before or after it
 * one month earlier or later. Created pages are kept by position.
 */
public class OrderMonthAdapter extends PagerAdapter {

    /**
     * Position 500 (MONTH_COUNT / 2) is the base month, so the pager reaches 500 months back and
     * 499 months forward.
     */
    private static final int MONTH_COUNT = 1000;

    private final Context context;
    private final TypedArray typedArray;
    private final MonthCalendarCallback callback;
    private final SparseArray<OrderMonthView> monthViews = new SparseArray<>();
    private final int baseYear;
    private final int baseMonth;

    public OrderMonthAdapter(Context context, TypedArray typedArray, MonthCalendarCallback callback) {
        this.context = context;
        this.typedArray = typedArray;
        this.callback = callback;
        Calendar today = Calendar.getInstance();
        baseYear = today.get(Calendar.YEAR);
        baseMonth = today.get(Calendar.MONTH);
    }

    public int getMonthCount() {
        return MONTH_COUNT;
    }

    public SparseArray<OrderMonthView> getMonthViews() {
        return monthViews;
    }

    @Override
    public int getCount() {
        return MONTH_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OrderMonthView view = monthViews.get(position);
        if (view == null) {
            // Counts months from year zero. With baseMonth 0 (January) and position 499, months is
            // baseYear*12 - 1, which gives year baseYear-1 and month 11 (December).
            int months = baseYear * 12 + baseMonth + position - MONTH_COUNT / 2;
            view = new OrderMonthView(context, typedArray, months / 12, months % 12, callback);
            monthViews.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the cache entry means a page that scrolls back into range is built anew, with a
        // fresh initial selection.
        monthViews.remove(position);
    }
}

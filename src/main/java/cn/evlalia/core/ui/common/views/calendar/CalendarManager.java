package cn.evlalia.core.ui.common.views.calendar;

import android.content.Context;
import android.util.SparseArray;

import cn.evlalia.core.model.bean.CalendarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The marked days of the calendar views (a colour per day), per month, shared by the calendar
 * pages of one screen until it clears them.
 */
public class CalendarManager {

    private static CalendarManager instance;

    private final SparseArray<List<CalendarBean>> marks = new SparseArray<>();

    private CalendarManager() {
    }

    public static synchronized CalendarManager getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarManager();
        }
        return instance;
    }

    /** Marks these days of the month (zero-based), replacing a colour a day had before. */
    public synchronized void markDays(int year, int month, List<CalendarBean> days) {
        List<CalendarBean> list = marks.get(key(year, month));
        if (list == null) {
            list = new ArrayList<>();
            marks.put(key(year, month), list);
        }
        for (CalendarBean bean : days) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getDay() == bean.getDay()) {
                    list.remove(i);
                }
            }
            list.add(bean);
        }
    }

    /** The marked days of the month (zero-based); empty if none. */
    public synchronized List<CalendarBean> getMarkedDays(int year, int month) {
        List<CalendarBean> list = marks.get(key(year, month));
        return list == null ? new ArrayList<CalendarBean>() : new ArrayList<>(list);
    }

    /** Forgets every mark. */
    public synchronized void clear() {
        marks.clear();
    }

    private static int key(int year, int month) {
        return year * 12 + month;
    }
}

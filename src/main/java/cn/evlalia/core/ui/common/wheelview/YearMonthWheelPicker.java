package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.view.View;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

/**
 * The wheels of the date dialog: year, month and day (mode 1) or year and month alone (mode 2,
 * the day wheel hidden).
 */
public class YearMonthWheelPicker {

    public static final int MODE_DATE = 1;
    public static final int MODE_YEAR_MONTH = 2;

    private final DateWheels wheels;

    public YearMonthWheelPicker(Context context, View rootView, int mode) {
        WheelView dayView = rootView.findViewById(R.id.wv_day);
        if (mode == MODE_YEAR_MONTH) {
            dayView.setVisibility(View.GONE);
            dayView = null;
        }
        wheels = new DateWheels((WheelView) rootView.findViewById(R.id.wv_year),
                (WheelView) rootView.findViewById(R.id.wv_month), dayView, null);
    }

    /** month is zero-based (June is 5). */
    public void setYearMonth(int year, int month) {
        wheels.setDate(year, month, 1);
    }

    /** month is zero-based (June is 5). */
    public void setDate(int year, int month, int day) {
        wheels.setDate(year, month, day);
    }

    /** "yyyy年MM月", e.g. "2024年06月". */
    public String getSelectedYearMonth() {
        return wheels.formatYearMonth();
    }

    /** "yyyy年MM月dd日", e.g. "1980年06月15日". */
    public String getSelectedDate() {
        return wheels.formatDate();
    }
}

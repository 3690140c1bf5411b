package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.view.View;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

import java.util.Locale;

/**
 * Year, month and day wheels of the birthday popup (popu_time_picker); the date reads
 * "yyyy-MM-dd".
 */
public class DatePickerWheel {

    /** The wheel data the caller got from TimeWheelData; the wheels need nothing from it. */
    public Object data;
    /** The screen height the caller measured; the wheels size themselves. */
    public int screenHeight;

    private final DateWheels wheels;

    public DatePickerWheel(Context context, View rootView) {
        wheels = new DateWheels((WheelView) rootView.findViewById(R.id.wv_year),
                (WheelView) rootView.findViewById(R.id.wv_month),
                (WheelView) rootView.findViewById(R.id.wv_day), null);
    }

    /** Turns the wheels to this date; month is zero-based, as Calendar gives it. */
    public void init(int year, int month, int day) {
        setDate(year, month, day);
    }

    /** Turns the wheels to this date; month is zero-based, as Calendar gives it. */
    public void setDate(int year, int month, int day) {
        wheels.setDate(year, month, day);
    }

    /** The chosen date, e.g. "1965-05-06". */
    public String getDate() {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", wheels.getYear(), wheels.getMonth(), wheels.getDay());
    }
}

package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.view.View;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

import java.util.Locale;

/**
 * Hour and minute wheels of the time picker popup (popu_hour_min_picker): hours 0-23, minutes
 * 00-59.
 */
public class TimeWheelPicker {

    /**
     * The wheel data the caller got from TimeWheelData.build(); the wheels need nothing from it.
     */
    public Object data;

    private final WheelPicker hourWheel;
    private final WheelPicker minuteWheel;

    public TimeWheelPicker(Context context, View rootView) {
        hourWheel = new WheelPicker((WheelView) rootView.findViewById(R.id.wv_hour));
        hourWheel.setItems(DateWheels.numbers(0, 23, "%d"));
        minuteWheel = new WheelPicker((WheelView) rootView.findViewById(R.id.wv_minute));
        minuteWheel.setItems(DateWheels.numbers(0, 59, "%02d"));
    }

    /** Turns the wheels to this time, kept within 0-23 and 0-59. */
    public void setTime(int hour, int minute) {
        hourWheel.setSelectedIndex(Math.max(0, Math.min(23, hour)));
        minuteWheel.setSelectedIndex(Math.max(0, Math.min(59, minute)));
    }

    /** The chosen hour without padding, e.g. "8". */
    public String getSelectedHour() {
        return String.valueOf(hourWheel.getSelectedIndex());
    }

    /** The chosen minute with two digits, e.g. "05". */
    public String getSelectedMinute() {
        return String.format(Locale.ROOT, "%02d", minuteWheel.getSelectedIndex());
    }
}

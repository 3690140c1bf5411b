/*
 * Combines a DateWheels for the date with two WheelPicker wheels for hour and minute, all built
 * from views of one root view. Every change on any wheel rewrites the title with
 * getSelectedDateTime. The date wheels do this through the Runnable passed to DateWheels, and the
 * hour and minute wheels through a shared item listener.
 */
package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Locale;

/**
 * The wheels of the date-and-time dialog: year, month, day, hour and minute. The title shows the
 * chosen value while the wheels turn.
 */
public class DateTimeWheelPicker {

    private final DateWheels dateWheels;
    private final WheelPicker hourWheel;
    private final WheelPicker minuteWheel;
    private final TextView titleView;

    public DateTimeWheelPicker(Context context, View rootView, TextView titleView) {
        this.titleView = titleView;
        Runnable showInTitle = new Runnable() {
            @Override
            public void run() {
                updateTitle();
            }
        };
        dateWheels = new DateWheels((WheelView) rootView.findViewById(R.id.wv_year),
                (WheelView) rootView.findViewById(R.id.wv_month),
                (WheelView) rootView.findViewById(R.id.wv_day), showInTitle);
        hourWheel = new WheelPicker((WheelView) rootView.findViewById(R.id.wv_hour));
        // Items start at 0, so a wheel's selected index equals the hour (or, below, the minute) it
        // shows. setDateTime and getSelectedDateTime rely on this.
        hourWheel.setItems(DateWheels.numbers(0, 23, "%02d时"));
        minuteWheel = new WheelPicker((WheelView) rootView.findViewById(R.id.wv_minute));
        minuteWheel.setItems(DateWheels.numbers(0, 59, "%02d分"));
        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateTitle();
            }
        };
        hourWheel.setOnItemSelectedListener(listener);
        minuteWheel.setOnItemSelectedListener(listener);
    }

    /** month is zero-based (June is 5), hour 0-23. */
    public void setDateTime(int year, int month, int day, int hour, int minute) {
        // The month comes in zero-based but is formatted one-based, so month 5 prints as 06.
        dateWheels.setDate(year, month, day);
        hourWheel.setSelectedIndex(Math.max(0, Math.min(23, hour)));
        minuteWheel.setSelectedIndex(Math.max(0, Math.min(59, minute)));
    }

    /** "yyyy年MM月dd日 HH:mm", e.g. "1980年06月15日 08:00". */
    public String getSelectedDateTime() {
        return dateWheels.formatDate() + String.format(Locale.CHINA, " %02d:%02d",
                hourWheel.getSelectedIndex(), minuteWheel.getSelectedIndex());
    }

    private void updateTitle() {
        // With no title view, changes only update the wheels.
        if (titleView != null) {
            titleView.setText(getSelectedDateTime());
        }
    }
}

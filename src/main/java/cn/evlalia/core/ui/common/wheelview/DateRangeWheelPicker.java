package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheels of the date-range dialog: a start date and an end date (year, month, day each). The
 * title shows "start-end" while the wheels turn.
 */
public class DateRangeWheelPicker {

    private final DateWheels startWheels;
    private final DateWheels endWheels;
    private final TextView titleView;

    public DateRangeWheelPicker(Context context, View rootView, TextView titleView) {
        this.titleView = titleView;
        Runnable showInTitle = new Runnable() {
            @Override
            public void run() {
                updateTitle();
            }
        };
        startWheels = new DateWheels((WheelView) rootView.findViewById(R.id.wv_start_year),
                (WheelView) rootView.findViewById(R.id.wv_start_month),
                (WheelView) rootView.findViewById(R.id.wv_start_day), showInTitle);
        endWheels = new DateWheels((WheelView) rootView.findViewById(R.id.wv_end_year),
                (WheelView) rootView.findViewById(R.id.wv_end_month),
                (WheelView) rootView.findViewById(R.id.wv_end_day), showInTitle);
    }

    /** Months are zero-based (June is 5). */
    public void setDateRange(int year, int month, int day, int yearEnd, int monthEnd, int dayEnd) {
        startWheels.setDate(year, month, day);
        endWheels.setDate(yearEnd, monthEnd, dayEnd);
    }

    /** The start and the end date, each "yyyy年MM月dd日". */
    public List<String> getSelectedDateRange() {
        List<String> range = new ArrayList<>();
        range.add(startWheels.formatDate());
        range.add(endWheels.formatDate());
        return range;
    }

    private void updateTitle() {
        if (titleView != null) {
            titleView.setText(startWheels.formatDate() + "-" + endWheels.formatDate());
        }
    }
}

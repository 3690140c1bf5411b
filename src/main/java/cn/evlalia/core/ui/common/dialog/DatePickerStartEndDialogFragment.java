/*
 * Bottom dialog for choosing a start and an end date. Both dates arrive through the arguments
 * bundle; setupPicker parses each one on its own, with the same fallback rule, and seeds a
 * DateRangeWheelPicker with six fields. Confirm always dismisses, then passes the first two
 * entries of the wheel's range list to the listener; close and cancel only dismiss.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.BottomLineTextView;
import cn.evlalia.core.ui.common.wheelview.DateRangeWheelPicker;
import cn.evlalia.core.utils.date.DateUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 起始结束日期选择
 */
public class DatePickerStartEndDialogFragment extends BaseBottomDialogFragment {
    private DateRangeWheelPicker wheelPicker;

    /**
     * 选择的日期回调
     */
    public interface OnDateRangePickedListener {
        void onDateRangePicked(String startDate, String endDate);
    }

    /**
     * Set by newInstance for this instance only.
     */
    private OnDateRangePickedListener listener;

    private String startDate;
    private String endDate;

    /**
     * One shared formatter parses both dates, including the fallback text.
     */
    private DateFormat dateFormat = DateUtils.DATE_FORMAT;

    public static DatePickerStartEndDialogFragment newInstance(String startDate, String endDate, OnDateRangePickedListener listener) {
        DatePickerStartEndDialogFragment fragment = new DatePickerStartEndDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORIGIN_START_DATE", startDate);
        bundle.putString("ORIGIN_END_DATE", endDate);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            startDate = bundle.getString("ORIGIN_START_DATE", null);
            endDate = bundle.getString("ORIGIN_END_DATE", null);
        }
    }

    @Override
    public View createContentView() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_start_end_date_picker, null);
        BottomLineTextView tv_tile = (BottomLineTextView) rootView.findViewById(R.id.tv_top_title);
        ImageView iv_close = (ImageView) rootView.findViewById(R.id.iv_select_close);
        wheelPicker = new DateRangeWheelPicker(activity, rootView, tv_tile);
        setupPicker();
        // The title is built from the raw strings; StringBuffer.append(null) writes the text
        // "null", so a missing date shows up that way in the title.
        tv_tile.setText(new StringBuffer().append(startDate).append("-").append(endDate).toString());
        // 关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getDialog().dismiss();
            }
        });
        // 取消
        rootView.findViewById(R.id.rl_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getDialog().dismiss();
            }
        });
        // 确定
        rootView.findViewById(R.id.rl_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissal comes before the listener check, so confirm closes the dialog even
                // when no callback follows.
                getDialog().dismiss();
                if (listener != null) {
                    List<String> list = wheelPicker.getSelectedDateRange();
                    // With fewer than two entries there is no callback; any entries after the
                    // second are ignored.
                    if(list.isEmpty() || list.size() <= 1) return;
                    listener.onDateRangePicked(list.get(0), list.get(1));
                }
            }
        });

        return rootView;
    }

    private void setupPicker() {
        // 起始时间
        Calendar calendar = Calendar.getInstance();
        try {
            // Start and end are parsed separately, and nothing here compares them, so an end
            // before the start is passed to the picker as given.
            if (!TextUtils.isEmpty(startDate) && DateUtils.matchesFormat(startDate, DateUtils.DATE_FORMAT)) {
                Date d = dateFormat.parse(startDate);
                calendar.setTime(d);
            } else {
                Date d = dateFormat.parse("1980年6月15日");
                calendar.setTime(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int y = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so a start date in June gives 5.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 结束时间
        Calendar calendarEnd = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(endDate) && DateUtils.matchesFormat(endDate, DateUtils.DATE_FORMAT)) {
                Date d = dateFormat.parse(endDate);
                calendarEnd.setTime(d);
            } else {
                Date d = dateFormat.parse("1980年6月15日");
                calendarEnd.setTime(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int yEnd = calendarEnd.get(Calendar.YEAR);
        int monthEnd = calendarEnd.get(Calendar.MONTH);
        int dayEnd = calendarEnd.get(Calendar.DAY_OF_MONTH);
        // Arguments go in start-then-end order, each as year, zero-based month, day.
        wheelPicker.setDateRange(y, month, day, yEnd, monthEnd, dayEnd);
    }
}

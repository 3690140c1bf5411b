/*
 * Bottom dialog for choosing a date with hour and minute. The starting value travels through the
 * arguments bundle into onCreate; createContentView builds a DateTimeWheelPicker around the title
 * view and seeds it in setupPicker. Confirm reads the wheel, dismisses and always reports the
 * value, even when it is unchanged, while the close icon and the cancel row only dismiss.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.BottomLineTextView;
import cn.evlalia.core.ui.common.wheelview.DateTimeWheelPicker;
import cn.evlalia.core.utils.date.DateUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateHMPickerDialogFragment extends BaseBottomDialogFragment {
    private DateTimeWheelPicker wheelPicker;

    /**
     * 选择的日期回调
     */
    public interface OnDateTimePickedListener {
        void onDateTimePicked(String dateTime);
    }

    /**
     * Set by newInstance for this instance only.
     */
    private OnDateTimePickedListener listener;

    private String originDate;
    private String selectedDateTime;
    /**
     * The shared DateUtils formatter is used both for the format check and for parsing, so what
     * passes the check is read with the same pattern.
     */
    private DateFormat dateFormat = DateUtils.DATE_TIME_FORMAT;

    public static DateHMPickerDialogFragment newInstance(String originDate, OnDateTimePickedListener listener) {
        DateHMPickerDialogFragment fragment = new DateHMPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin_date", originDate);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            originDate = bundle.getString("origin_date", null);
        }
    }

    @Override
    public View createContentView() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_date_time_picker, null);
        BottomLineTextView tv_title = (BottomLineTextView) rootView.findViewById(R.id.tv_top_title);
        ImageView iv_close = (ImageView) rootView.findViewById(R.id.iv_select_close);
        // The picker receives the title view as well as the root, and it has to exist before
        // setupPicker writes the starting date and time into it.
        wheelPicker = new DateTimeWheelPicker(activity, rootView,tv_title);
        setupPicker();
        // The title shows the raw originDate string, so with no starting value it is blank even
        // though the wheel opens on the fallback date.
        tv_title.setText(originDate);
        // 关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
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
                // The wheel is read before dismissing; no comparison with originDate is made, so
                // the listener also gets an unchanged value.
                selectedDateTime = wheelPicker.getSelectedDateTime();
                getDialog().dismiss();
                if (listener != null) {
                    listener.onDateTimePicked(selectedDateTime);
                }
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
        return rootView;
    }

    private void setupPicker() {
        Calendar calendar = Calendar.getInstance();
        try {
            // An empty or non-matching originDate uses the fixed fallback text, parsed with the
            // same formatter; if either parse throws, the exception is printed and the Calendar
            // stays at the current time.
            if (!TextUtils.isEmpty(originDate) && DateUtils.matchesFormat(originDate, DateUtils.DATE_TIME_FORMAT)) {
                Date d = dateFormat.parse(originDate);
                calendar.setTime(d);
            } else {
                Date d = dateFormat.parse("1980年6月15日 08:00");
                calendar.setTime(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int y = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based and HOUR_OF_DAY runs 0–23, so 14:30 on a day in June gives
        // month 5, hour 14, minute 30 for setDateTime.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelPicker.setDateTime(y, month, day, hour, minute);
    }
}

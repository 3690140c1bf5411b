/*
 * Bottom dialog for choosing a year and month. newInstance puts the starting date in the arguments
 * and the listener on the instance, onCreate reads the date back, and createContentView builds the
 * wheel and seeds it through setupPicker. The confirm button reads the wheel, closes the dialog
 * and reports the value only when it differs from the starting date; the close icon just
 * dismisses.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.wheelview.YearMonthWheelPicker;
import cn.evlalia.core.utils.date.DateUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历选择器
 */

public class CalendarPickerDialogFragment extends BaseBottomDialogFragment {
    /**
     * Held per instance, so each newInstance call sets the listener only for the fragment it
     * creates.
     */
    private OnDatePickedListener listener;

    /**
     * 选择的日期回调
     */
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private YearMonthWheelPicker wheelPicker;

    private String originDate;
    private String selectedDate;
    /**
     * Used only by setupPicker to turn originDate into a Date; text it cannot parse leaves the
     * wheel on the current month.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd");

    /**
     * Only the starting date goes into the arguments bundle. The listener is set on the
     * instance field, not the bundle.
     */
    public static CalendarPickerDialogFragment newInstance(String originDate, OnDatePickedListener listener) {
        CalendarPickerDialogFragment fragment = new CalendarPickerDialogFragment();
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
            // A missing bundle or key leaves originDate null, which setupPicker treats as having
            // no starting date.
            originDate = bundle.getString("origin_date", null);
        }
    }

    @Override
    public View createContentView() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_date_picker, null);
        // The picker must exist before setupPicker runs, because setupPicker writes the starting
        // year and month into it.
        wheelPicker = new YearMonthWheelPicker(activity, rootView, 2);
        setupPicker();

        TextView title = (TextView) rootView.findViewById(R.id.tv_top_title);
        ImageView iv_close = (ImageView) rootView.findViewById(R.id.iv_select_close);
        title.setText(getString(R.string.dialog_select_date));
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
                // The comparison is plain string equality, so choosing the starting value again
                // closes the dialog without a callback; this only matches when the wheel's text
                // has the same form as the string passed to newInstance.
                selectedDate = wheelPicker.getSelectedYearMonth();
                getDialog().dismiss();
                if (listener != null && !selectedDate.equals(originDate)) {
                    listener.onDatePicked(selectedDate);
                }
            }
        });
        return rootView;
    }

    private void setupPicker() {
        Calendar calendar = Calendar.getInstance();
        // An empty or non-matching originDate leaves the Calendar at the current time, so the
        // wheel opens on this month; a ParseException is printed and falls back the same way.
        if (!TextUtils.isEmpty(originDate) && DateUtils.matchesFormat(originDate, DateUtils.DATE_FORMAT)) {
            try {
                Date d = dateFormat.parse(originDate);
                calendar.setTime(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a date in June gives 5, and that value is passed to
        // setYearMonth unchanged.
        int month = calendar.get(Calendar.MONTH);
        wheelPicker.setYearMonth(y, month);
    }
}

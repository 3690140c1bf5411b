/*
 * Bottom dialog for choosing a full date, with a title given by the caller and an optional cancel
 * row. The listener is kept both in a static field and on the instance: confirm calls the static
 * one, so it reaches whichever listener the latest newInstance call installed, and onDestroy
 * clears the static field only when it still holds this instance's listener. Starting date, title
 * and the cancel flag arrive through the arguments bundle, and setupPicker seeds the wheel from
 * the date or a fixed fallback.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.wheelview.YearMonthWheelPicker;
import cn.evlalia.core.utils.date.DateUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends BaseBottomDialogFragment {
    private YearMonthWheelPicker wheelPicker;

    /**
     * 选择的日期回调
     */
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    /**
     * Shared by all instances; each newInstance call replaces it, and the confirm button of any
     * open instance calls whatever it holds at click time.
     */
    private static OnDatePickedListener listener;

    /**
     * Records which listener this instance installed so onDestroy can tell whether the static
     * field still belongs to it.
     */
    private OnDatePickedListener ownListener;

    private String originDate;
    private String title;
    private String selectedDate;
    private boolean showCancel;
    private DateFormat dateFormat = DateUtils.DATE_FORMAT;

    public static DatePickerDialogFragment newInstance(String title, String originDate, OnDatePickedListener listener) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin_date", originDate);
        bundle.putString("DIALOG_TITLE", title);
        fragment.setArguments(bundle);
        DatePickerDialogFragment.listener = listener;
        fragment.ownListener = listener;
        return fragment;
    }

    /**
     * Same as the three-argument factory but also stores showCancel; the other one leaves the key
     * out, so onCreate reads false.
     */
    public static DatePickerDialogFragment newInstance(String title, String originDate, boolean showCancel, OnDatePickedListener listener) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin_date", originDate);
        bundle.putString("DIALOG_TITLE", title);
        bundle.putBoolean("show_cancel", showCancel);
        fragment.setArguments(bundle);
        DatePickerDialogFragment.listener = listener;
        fragment.ownListener = listener;
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reference comparison: fragment A made with L1, then B with L2, leaves L2 in the static
        // field; destroying A keeps L2 because it differs from L1, and destroying B then clears
        // it. If both got the same listener object, destroying either one clears it.
        if (listener == ownListener) {
            listener = null;
        }
        ownListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            originDate = bundle.getString("origin_date", null);
            title = bundle.getString("DIALOG_TITLE", null);
            showCancel = bundle.getBoolean("show_cancel",false);
        }
    }

    @Override
    public View createContentView() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_date_picker, null);
        wheelPicker = new YearMonthWheelPicker(activity, rootView, 1);
        setupPicker();
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_top_title);
        ImageView iv_close = (ImageView) rootView.findViewById(R.id.iv_select_close);
        tv_title.setText(title);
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
                // The wheel is read before dismissing, and the callback fires on every confirm
                // with no comparison against originDate.
                selectedDate = wheelPicker.getSelectedDate();
                getDialog().dismiss();
                if (listener != null) {
                    listener.onDatePicked(selectedDate);
                }
            }
        });
        // 取消
        RelativeLayout rel_cancel = (RelativeLayout) rootView.findViewById(R.id.rl_dialog_cancel);
        // The cancel row is shown and given a handler only when showCancel is true; otherwise it
        // is GONE and takes no layout space. Each visibility change is also passed to VdsAgent.
        if(showCancel){
            rel_cancel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rel_cancel, View.VISIBLE);
            rel_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    getDialog().dismiss();
                }
            });
        }else {
            rel_cancel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rel_cancel, View.GONE);
        }

        return rootView;
    }

    private void setupPicker() {
        Calendar calendar = Calendar.getInstance();
        try {
            // An empty or non-matching originDate uses the fallback text with the same formatter;
            // if a parse throws, the exception is printed and the Calendar stays at today.
            if (!TextUtils.isEmpty(originDate) && DateUtils.matchesFormat(originDate, DateUtils.DATE_FORMAT)) {
                Date d = dateFormat.parse(originDate);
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
        // Calendar.MONTH is zero-based, so a date in June reaches setDate with month 5.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelPicker.setDate(y, month, day);
    }
}

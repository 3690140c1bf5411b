/*
 * Dialog with two wheels for picking a time as two numbers. The constructor stores the title and
 * an optional "NN:NN" initial string. onCreate inflates the layout, binds the views and sizes the
 * window; initData then fills both wheels and selects positions from the initial string. Confirm
 * formats the two wheel positions as zero-padded "NN:NN" and hands the string to the listener.
 */
package cn.evlalia.core.ui.band.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.band.adapter.ListWheelAdapter;

import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The title, wheels and buttons are bound through ButterKnife, so these ids must exist in
 * dialog_band_time_selected.
 */
public class BandRemindTimeDialog extends Dialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wv_minute)
    WheelView wvMinute;
    @BindView(R.id.wv_second)
    WheelView wvSecond;

    private Context context;
    private OnTimeSelectedListener listener;
    private String title;
    private String initialTime;

    public BandRemindTimeDialog(Activity context, String title, String initialTime) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.title = title;
        this.initialTime = initialTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_band_time_selected, null));
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setAttributes(attr);
        }
        initData();
    }

    private void initData() {
        tvTitle.setText(title);
        setupMinuteWheel();
        setupSecondWheel();
        // With no initial time, both wheels start at index 10, which holds the value 10 because
        // each list begins at 0.
        if (TextUtils.isEmpty(initialTime)) {
            wvMinute.setCurrentItem(10);
            wvSecond.setCurrentItem(10);
        } else {
            // "08:30" splits into 8 and 30, and since each option's value equals its index, these
            // are used directly as positions. A string without ":" or with non-numeric parts
            // throws, because nothing here catches it.
            String[] split = initialTime.split(":");
            int minute = Integer.parseInt(split[0]);
            int second = Integer.parseInt(split[1]);
            wvMinute.setCurrentItem(minute);
            wvSecond.setCurrentItem(second);
        }
    }

    private void setupMinuteWheel() {
        List<Integer> options = new ArrayList<>();
        // wvMinute offers the values 0 to 23.
        for (int i = 0; i < 24; i++) {
            options.add(i);
        }
        wvMinute.setCyclic(false);
        wvMinute.setPercent(0.7f);
        wvMinute.setAdapter(new ListWheelAdapter<>(options));
    }

    private void setupSecondWheel() {
        List<Integer> options = new ArrayList<>();
        // wvSecond offers the values 0 to 59.
        for (int i = 0; i < 60; i++) {
            options.add(i);
        }
        wvSecond.setCyclic(false);
        wvSecond.setPercent(0.3f);
        wvSecond.setAdapter(new ListWheelAdapter<>(options));
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // 弹窗消失
                dismiss();
                break;
            case R.id.tv_sure:
                // With no listener set, confirm does nothing and the dialog stays open.
                if (listener != null) {
                    int minute = wvMinute.getCurrentItem();
                    int second = wvSecond.getCurrentItem();
                    // Single digits get a leading zero, so positions 7 and 5 produce "07:05".
                    String minuteString = minute < 10 ? ("0" + minute) : (minute + "");
                    String secondString = second < 10 ? ("0" + second) : (second + "");
                    String result = minuteString + ":" + secondString;
                    listener.doSelected(result);
                    // 弹窗消失
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectedListener {
        void doSelected(String selected);
    }
}

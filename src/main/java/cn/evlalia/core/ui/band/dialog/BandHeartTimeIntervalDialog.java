/*
 * Dialog for picking a heart-rate detection interval from a wheel. The constructor stores the
 * caller's current choice, and the layout is built later in onCreate. setupWheel fills the options
 * and preselects that choice. On confirm, onViewClicked reads the wheel's current item, strips it
 * down to its minutes and passes the integer to the listener set through setListener.
 */
package cn.evlalia.core.ui.band.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：心率检测间隔
 */

public class BandHeartTimeIntervalDialog extends Dialog {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wheel_view)
    WheelView wheelView;
    private Context context;
    private OnHeartDetectListener listener;
    /**
     * Compared for equality with the option strings, so it must match one of them exactly to be
     * preselected.
     */
    private String selectedValue;
    private List<String> timeOptions = new ArrayList<>();


    public BandHeartTimeIntervalDialog(Activity context, String selectedValue) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.selectedValue = selectedValue;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_sedentary_time, null));
        ButterKnife.bind(this);
        // Touches outside do not close the dialog; only the cancel and confirm buttons dismiss it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // The dialog is 85% of the screen width, for example 918 px on a 1080 px screen.
            attr.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setAttributes(attr);
        }
        setupWheel();
    }

    private void setupWheel() {
        tvTitle.setText(context.getResources().getString(R.string.heart_detect_interval));
        timeOptions.add("10分钟");
        timeOptions.add("30分钟");
        timeOptions.add("60分钟");
        wheelView.setCyclic(false);
        // indexOf returns -1 when selectedValue is null or not among the options.
        wheelView.setCurrentItem(timeOptions.indexOf(selectedValue));
        final ListWheelAdapter<String> adapter = new ListWheelAdapter<>(timeOptions);
        wheelView.setAdapter(adapter);
        // The listener does nothing; the chosen item is read from the wheel only when confirm is
        // pressed.
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // 弹窗消失
                dismiss();
                break;
            case R.id.tv_sure:
                int currentItem = wheelView.getCurrentItem();
                String s = timeOptions.get(currentItem);
                // 去掉非数字字符，得到分钟数
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(s);
                try {
                    int time = Integer.parseInt(m.replaceAll(""));
                    // With no listener set, the confirm button leaves the dialog open.
                    if (listener != null) {
                        listener.doHeartDetect(time);
                        // 弹窗消失
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void setListener(OnHeartDetectListener listener) {
        this.listener = listener;
    }

    public interface OnHeartDetectListener {
        void doHeartDetect(int selected);
    }
}

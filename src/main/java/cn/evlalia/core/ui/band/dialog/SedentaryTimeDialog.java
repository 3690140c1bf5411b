/*
 * Lets the user pick a sedentary reminder interval from 2 to 120 on a wheel and reports it to a
 * SelectedListener. Wheel entries follow value = index + 2, and both the initial position and the
 * confirmed result use that same offset. The listener must be set through setListener before
 * confirm has any effect.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.band.adapter.ListWheelAdapter;
import cn.evlalia.core.utils.ui.LogUtils;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SedentaryTimeDialog extends Dialog {

    @BindView(R.id.wheel_view)
    WheelView wheelView;

    private Context context;

    /**
     * 0 means no earlier choice. Any other value should lie between 2 and 120 so that it maps onto
     * a wheel index.
     */
    private int selectedValue = 0;

    private SelectedListener listener;

    public SedentaryTimeDialog(Activity context, int selectedValue) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.selectedValue = selectedValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_sedentary_time, null));
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            dialogWindow.setAttributes(lp);
        }
        initWheel();
    }

    private void initWheel() {
        List<Integer> values = new ArrayList<>();
        // Builds 119 entries, where index i holds i + 2.
        for (int i = 2; i <= 120; i++) {
            values.add(i);
        }
        wheelView.setCyclic(false);
        wheelView.setAdapter(new ListWheelAdapter<>(values));
        // With no earlier choice the wheel opens on index 58, which holds 60; a stored value of 30
        // opens on index 28.
        if (selectedValue == 0) {
            wheelView.setCurrentItem(58);
        } else {
            wheelView.setCurrentItem(selectedValue - 2);
        }
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtils.log("------------- index = " + index + " , " + wheelView.getCurrentItem());
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Without a listener, confirm does nothing and the dialog stays open, because
                // dismiss sits inside this branch.
                if (listener != null) {
                    LogUtils.log(">>>>>>>>>>>>>>>>>>>. " + wheelView.getCurrentItem());
                    // Adding 2 undoes the offset used to build the list, so index 58 reports 60.
                    listener.doSelected(wheelView.getCurrentItem() + 2);
                    dismiss();
                }
                break;
            default:
        }
    }

    public void setListener(SelectedListener listener) {
        this.listener = listener;
    }

    public interface SelectedListener {
        void doSelected(int time);
    }
}

/*
 * Shows a wheel of daily step goals from 1000 to 30000, in steps of 1000, and on confirm sends the
 * chosen goal to the connected band through the BandManager singleton. The constructor stores the
 * starting goal. onCreate inflates the layout, binds the views and builds the wheel, and the click
 * handler reads the wheel position back through the same values list. Cancel only dismisses.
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
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class BandStepGoalDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wheel_view)
    WheelView wheelView;

    private Context context;

    private List<Integer> values = new ArrayList<>();

    /**
     * Starting goal in steps; it only chooses the wheel's first position.
     */
    private int goal;

    public BandStepGoalDialog(Activity context, int goal) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.goal = goal;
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
            // The dialog width is 85% of the screen width, truncated to int; a 1080 px wide screen
            // gives 918 px.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            dialogWindow.setAttributes(lp);
        }
        initWheel();
    }

    private void initWheel() {
        tvTitle.setText("目标步数");
        // The loop yields 1000, 2000, …, 30000, which is 30 entries, where entry i holds (i + 1) *
        // 1000.
        int value = 0;
        while (value != 30000) {
            value += 1000;
            values.add(value);
        }
        wheelView.setCyclic(false);
        wheelView.setAdapter(new ListWheelAdapter<>(values));
        // Inverts that mapping. Integer division truncates, so goal 8500 gives index 7, which
        // shows 8000.
        int index = goal / 1000 - 1;
        wheelView.setCurrentItem(index);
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
                dismiss();
                break;
            case R.id.tv_sure:
                // The wheel index maps back through values, so the goal sent is the entry the user
                // sees.
                int index = wheelView.getCurrentItem();
                int goal = values.get(index);
                if (BandManager.getInstance().isConnected()) {
                    BandManager.getInstance().setStepGoal(goal);
                    ToastUtils.show("设置目标步数");
                    dismiss();
                } else {
                    BandManager.getInstance().notifyNotConnected();
                }
                break;
            default:
        }
    }
}

/*
 * Shows a bottom dialog with a kilogram wheel for picking a weight and reports the chosen number
 * without its "kg" suffix. newInstance puts the starting text in the arguments, and onCreate
 * copies it to weight. createContentView inflates dialog_height_picker, builds the wheel on it,
 * positions it via setWheelValue and wires the buttons. Confirm reads the wheel, closes the dialog
 * and calls the callback; the close icon only closes it.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.wheelview.KgWheelPicker;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 体重选择
 */
public class WeightPickerDialogFragment extends BaseBottomDialogFragment {

    private KgWheelPicker wheelPicker;
    private String selectedWeight;

    private String weight;

    /**
     * Held per instance, set by newInstance for the fragment it creates.
     */
    private WeightSelectedCallback listener;


    //创建dialog---------------------------------------------------------------------------------------
    public static WeightPickerDialogFragment newInstance(String weight, WeightSelectedCallback listener) {
        WeightPickerDialogFragment weightPickerDialogFragment = new WeightPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin_weight", weight);
        weightPickerDialogFragment.setArguments(bundle);
        // Only the starting weight goes into the arguments; the callback is held in the field of
        // this instance alone.
        weightPickerDialogFragment.listener = listener;
        return weightPickerDialogFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            weight = bundle.getString("origin_weight", null);
        }
    }


    //初始化界面---------------------------------------------------------------------------------------
    @Override
    public View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_height_picker, null);
        // The wheel must be created before setWheelValue positions it from the weight read in
        // onCreate.
        wheelPicker = new KgWheelPicker(activity, view);
        setWheelValue();

        TextView tvTopTitle = view.findViewById(R.id.tv_top_title);
        ImageView ivSelectClose = view.findViewById(R.id.iv_select_close);
        tvTopTitle.setText(getString(R.string.dialog_select_weight));
        ivSelectClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getDialog().dismiss();
            }
        });

        view.findViewById(R.id.rl_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The wheel is read before dismissing; for example "60kg" reaches the callback as
                // "60".
                selectedWeight = wheelPicker.getCurrentValue();
                getDialog().dismiss();
                if (listener != null)
                    listener.onSelected(stripKg(selectedWeight));
            }
        });
        return view;
    }


    //设置数值---------------------------------------------------------------------------------------
    private void setWheelValue() {
        // Fallback when weight is empty or unparsable: "60kg" gives 60, but "60.5kg" makes
        // parseInt throw, the error is logged and the wheel stays at 50.
        int pos_weight = 50;
        if (!TextUtils.isEmpty(weight)) {
            try {
                pos_weight = Integer.parseInt(stripKg(weight));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        wheelPicker.setCurrentValue(pos_weight);
    }


    //处理字符串-------------------------------------------------------------------------------------
    private String stripKg(String value) {
        // Removes every "kg" occurrence, then trims surrounding spaces.
        return value.replace("kg", "").trim();
    }


    //回调-------------------------------------------------------------------------------------------
    public interface WeightSelectedCallback {
        void onSelected(String weight);
    }
}

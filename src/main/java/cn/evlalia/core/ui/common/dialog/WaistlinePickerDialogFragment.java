/*
 * Shows a bottom dialog with a centimeter wheel for picking a waistline and reports the chosen
 * number without its "cm" suffix. newInstance puts the starting text in the arguments, and
 * onCreate copies it to waistline. createContentView inflates dialog_height_picker, builds the
 * wheel on it, positions it via setWheelValue and wires the buttons. Confirm reads the wheel,
 * closes the dialog and calls the callback; the close icon only closes it.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.wheelview.CmWheelPicker;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 腰围选择
 */
public class WaistlinePickerDialogFragment extends BaseBottomDialogFragment {
    private CmWheelPicker wheelPicker;
    private String selectedWaistline;

    private String waistline;

    /**
     * Held per instance, set by newInstance for the fragment it creates.
     */
    private WaistlineSelectedCallback listener;


    //创建dialog---------------------------------------------------------------------------------------
    public static WaistlinePickerDialogFragment newInstance(String waistline, WaistlineSelectedCallback listener) {
        WaistlinePickerDialogFragment waistlinePickerDialogFragment = new WaistlinePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin_waistline", waistline);
        waistlinePickerDialogFragment.setArguments(bundle);
        waistlinePickerDialogFragment.listener = listener;
        return waistlinePickerDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            waistline = bundle.getString("origin_waistline", null);
        }
    }


    //初始化界面-------------------------------------------------------------------------------------
    @Override
    public View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_height_picker, null);
        // The wheel must exist before setWheelValue, which positions it from the waistline read in
        // onCreate.
        wheelPicker = new CmWheelPicker(activity, view);
        setWheelValue();

        TextView tvTopTitle = view.findViewById(R.id.tv_top_title);
        ImageView ivSelectClose = view.findViewById(R.id.iv_select_close);

        tvTopTitle.setText(getString(R.string.dialog_select_waistline));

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
                // The wheel value is read before dismissing; stripCm then turns, for example,
                // "85cm" into "85" for the callback.
                selectedWaistline = wheelPicker.getCurrentValue();
                getDialog().dismiss();
                if (listener != null)
                    listener.onSelected(stripCm(selectedWaistline));
            }
        });
        return view;
    }


    //设置数值---------------------------------------------------------------------------------------
    private void setWheelValue() {
        // Used when no starting value is given or it cannot be parsed; for example "85.5cm" makes
        // parseInt throw, the error is logged and the wheel stays at 80.
        int pos_waistline = 80;
        if (!TextUtils.isEmpty(waistline)) {
            try {
                pos_waistline = Integer.parseInt(extractCmValue(waistline));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        wheelPicker.setCurrentValue(pos_waistline);
    }


    //处理字符串-------------------------------------------------------------------------------------
    private String stripCm(String value) {
        // Removes every "cm" occurrence, not only a trailing one, then trims surrounding spaces.
        return value.replace("cm", "").trim();
    }

    private String extractCmValue(String text) {
        // The regex " | " matches a single space, so this takes the third space-separated token,
        // e.g. "a b 85cm" gives "85". With fewer than three tokens the whole text is used, e.g.
        // "85cm" gives "85".
        String[] parts = text.split(" | ");
        // For "85 cm" the split yields two tokens, so the whole text is used and becomes "85".
        return (parts.length > 2 ? parts[2] : text).replace("cm", "").trim();
    }


    //回调-------------------------------------------------------------------------------------------
    public interface WaistlineSelectedCallback {
        void onSelected(String waistline);
    }
}

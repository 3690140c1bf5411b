/*
 * A bottom dialog for picking a height on a wheel. It starts from a height string given by the
 * caller and reports the choice back without its "cm" suffix. newInstance puts the starting value
 * in the arguments bundle and keeps the listener on the instance, and onCreate reads the value
 * back. createContentView then builds the wheel, seeds it through setWheelInitialValue, and wires
 * the close and confirm buttons. Confirm reads the wheel, dismisses the dialog, and only then
 * hands the stripped text to the listener.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.wheelview.HeightWheelPicker;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * @Title:  身高底部弹框  (身高的地方都要用这个弹框)
 */
public class HeightPickerDialogFragment extends BaseBottomDialogFragment {

    /**
     * Held per dialog instance, set by newInstance. It is not in the arguments bundle, and
     * callbacks are skipped while it is null.
     */
    private HeightPickedListener heightPickedListener;
    /**
     * originHeight is the raw argument and may carry "cm". selectedHeight is filled only when
     * confirm is pressed, and it keeps the wheel's text unstripped.
     */
    private String originHeight, selectedHeight;
    private HeightWheelPicker heightWheel;

    public HeightPickerDialogFragment() {
    }

    public static HeightPickerDialogFragment newInstance(String height, HeightPickedListener listener) {
        HeightPickerDialogFragment _fragment = new HeightPickerDialogFragment();
        Bundle _bundle = new Bundle();
        _bundle.putString("origin_height", height);
        _fragment.setArguments(_bundle);
        _fragment.heightPickedListener = listener;
        return _fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle _bundle = getArguments();
        if (_bundle != null) {
            originHeight = _bundle.getString("origin_height", null);
        }
    }

    @Override
    public View createContentView() {
        LayoutInflater _layoutInflater = LayoutInflater.from(activity);
        View _view = _layoutInflater.inflate(R.layout.dialog_height_picker, null);

        // The wheel has to exist before setWheelInitialValue runs, because that method calls
        // setHeight on it.
        heightWheel = new HeightWheelPicker(activity, _view);

        setWheelInitialValue();

        //仿IOS顶部弹出框
        TextView tv_top_title = (TextView) _view.findViewById(R.id.tv_top_title);
        ImageView iv_select_close = (ImageView) _view.findViewById(R.id.iv_select_close);
        tv_top_title.setText(getString(R.string.dialog_select_height));
        iv_select_close.setOnClickListener(new View.OnClickListener() {  //取消
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                getDialog().dismiss();
            }
        });
        _view.findViewById(R.id.rl_dialog_ok).setOnClickListener(new View.OnClickListener() {//确定
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The wheel text is stored before the dialog is dismissed, so the listener gets
                // the value that was showing when confirm was tapped.
                selectedHeight = heightWheel.getSelectedHeight();
                getDialog().dismiss();
                if (heightPickedListener != null) {
                    heightPickedListener.onHeightPicked(stripUnit(selectedHeight));
                }
            }
        });
        return _view;
    }

    /**
     * Turns the starting text into an int for the wheel. For example, "175cm" becomes "175" and
     * then 175. Null or empty input, or text that does not parse such as "1.75m", falls back to
     * 160.
     */
    private void setWheelInitialValue() {
        int height;
        if (!TextUtils.isEmpty(originHeight)) {
            try {
                height = Integer.parseInt(stripUnit(originHeight));
            } catch (Exception e) {
                // The parse failure is only logged, and the fallback below still seeds the wheel.
                e.printStackTrace();
                height = 160;
            }
        } else {
            height = 160;
        }
        heightWheel.setHeight(height);
    }

    /**
     * Removes every "cm" and then trims, so " 170 cm " becomes "170". It is only reached with a
     * non-empty origin or with the wheel's own text.
     */
    private String stripUnit(String height) {
        return height.replace("cm", "").trim();
    }

    public interface HeightPickedListener {
        void onHeightPicked(String height);
    }
}

package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.view.View;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

import java.util.Locale;

/**
 * The wheel of the waistline dialog: whole centimetres.
 */
public class CmWheelPicker {

    private static final int MIN = 30;
    private static final int MAX = 200;

    private final WheelPicker wheel;

    public CmWheelPicker(Context context, View rootView) {
        wheel = new WheelPicker((WheelView) rootView.findViewById(R.id.wv_value));
        wheel.setItems(DateWheels.numbers(MIN, MAX, "%dcm"));
    }

    /** Turns to this value (cm), kept within 30-200. */
    public void setCurrentValue(int value) {
        wheel.setSelectedIndex(Math.max(MIN, Math.min(MAX, value)) - MIN);
    }

    /** The chosen value with its unit, e.g. "80cm". */
    public String getCurrentValue() {
        return String.format(Locale.CHINA, "%dcm", MIN + wheel.getSelectedIndex());
    }
}

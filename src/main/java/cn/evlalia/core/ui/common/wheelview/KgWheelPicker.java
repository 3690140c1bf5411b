package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.view.View;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

import java.util.Locale;

/**
 * The wheel of the weight dialog: whole kilograms.
 */
public class KgWheelPicker {

    private static final int MIN = 10;
    private static final int MAX = 250;

    private final WheelPicker wheel;

    public KgWheelPicker(Context context, View rootView) {
        wheel = new WheelPicker((WheelView) rootView.findViewById(R.id.wv_value));
        wheel.setItems(DateWheels.numbers(MIN, MAX, "%dkg"));
    }

    /** Turns to this value (kg), kept within 10-250. */
    public void setCurrentValue(int value) {
        wheel.setSelectedIndex(Math.max(MIN, Math.min(MAX, value)) - MIN);
    }

    /** The chosen value with its unit, e.g. "50kg". */
    public String getCurrentValue() {
        return String.format(Locale.CHINA, "%dkg", MIN + wheel.getSelectedIndex());
    }
}

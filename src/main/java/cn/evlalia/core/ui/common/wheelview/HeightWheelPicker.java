package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.view.View;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

import java.util.Locale;

/**
 * The wheel of the height dialog: whole centimetres.
 */
public class HeightWheelPicker {

    private static final int MIN = 50;
    private static final int MAX = 250;

    private final WheelPicker wheel;

    public HeightWheelPicker(Context context, View rootView) {
        wheel = new WheelPicker((WheelView) rootView.findViewById(R.id.wv_value));
        wheel.setItems(DateWheels.numbers(MIN, MAX, "%dcm"));
    }

    /** Turns to this value (cm), kept within 50-250. */
    public void setHeight(int value) {
        wheel.setSelectedIndex(Math.max(MIN, Math.min(MAX, value)) - MIN);
    }

    /** The chosen value with its unit, e.g. "170cm". */
    public String getSelectedHeight() {
        return String.format(Locale.CHINA, "%dcm", MIN + wheel.getSelectedIndex());
    }
}

/*
 * Wheel picker over Number values, created with an empty initial item array.
 */
package cn.evlalia.core.ui.common.pickers;

import android.content.Context;

/**
 * 数值滑动选择器
 */

public class NumberPicker extends BaseWheelPicker<Number> {
    public NumberPicker(Context context) {
        super(context, new Number[0]);
    }
}

package cn.evlalia.core.ui.common.pickers;

import android.content.Context;

/**
 * 支持字符串类型的数值滑动选择器
 */

public class NumberStringPicker extends BaseWheelPicker<String> {
    public NumberStringPicker(Context context) {
        super(context, new String[0]);
    }

    /**
     * 添加一批数值
     *
     * @param min    最小值
     * @param max    最大值
     * @param span   间隔量
     * @param suffix 后缀
     */
    public void addRange(int min, int max, int span, String suffix) {
        // span must be positive or the loop never ends. E.g. (40, 50, 5, "cm") adds "40cm",
        // "45cm", "50cm"; max is included only when reached exactly.
        for (int i = min; i <= max; i += span) {
            this.addValue(i + suffix);
        }
    }

    @Override
    public void addItem(String item) {
        super.addItem(item);
    }
}

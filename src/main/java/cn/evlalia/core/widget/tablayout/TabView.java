/*
 * A centred 14 sp title tab whose checked flag picks its colours: blue text on white when
 * selected, dark text on light grey otherwise.
 */
package cn.evlalia.core.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a VerticalTabLayout: its title, blue on white when selected, grey otherwise.
 */
public class TabView extends TextView {

    private static final int COLOR_SELECTED = 0xFF3592DE;
    private static final int COLOR_NORMAL = 0xFF2C2F32;
    private static final int BACKGROUND_NORMAL = 0xFFF6F6F6;

    private boolean checked;

    public TabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 14 dp in pixels for this screen's density; the sides get half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        setPadding(padding / 2, padding, padding / 2, padding);
        // Applies the unselected colours, so each new tab starts unselected.
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Only stores the flag and recolours; keeping a single tab checked is the layout's job.
        this.checked = checked;
        setTextColor(checked ? COLOR_SELECTED : COLOR_NORMAL);
        setBackgroundColor(checked ? Color.WHITE : BACKGROUND_NORMAL);
    }
}

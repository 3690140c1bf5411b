package cn.evlalia.core.ui.common.wheelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One wheel of text items: put into a container (with a fixed label after it, or a fixed width),
 * or bound to a wheel of a layout. The date and number pickers are built from it.
 */
public class WheelPicker {

    private final WheelView wheelView;
    private final List<String> items = new ArrayList<>();
    private final WheelAdapter<String> adapter = new WheelAdapter<String>() {
        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return index >= 0 && index < items.size() ? items.get(index) : "";
        }
    };
    private OnItemSelectedListener selectedListener;

    public WheelPicker(Context context, LinearLayout container) {
        this(context, container, null, 0);
    }

    /** The label (a unit such as "片") is shown right of the wheel. */
    public WheelPicker(Context context, LinearLayout container, String label) {
        this(context, container, label, 0);
    }

    /** The wheel gets this width in pixels. */
    public WheelPicker(Context context, LinearLayout container, int width) {
        this(context, container, null, width);
    }

    private WheelPicker(Context context, LinearLayout container, String label, int width) {
        this(new WheelView(context));
        container.removeAllViews();
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = width > 0
                ? new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        container.addView(wheelView, params);
        if (label != null && !label.isEmpty()) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            labelView.setGravity(Gravity.CENTER_VERTICAL);
            container.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Drives a wheel that a layout already holds. */
    WheelPicker(WheelView wheelView) {
        this.wheelView = wheelView;
        wheelView.setCyclic(false);
        wheelView.setAdapter(adapter);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (selectedListener != null) {
                    selectedListener.onItemSelected(index);
                }
            }
        });
    }

    public void setItems(String[] items) {
        setItems(Arrays.asList(items));
    }

    /** Shows these items; the selected position is kept where it still exists. */
    public void setItems(List<String> items) {
        int selected = getSelectedIndex();
        this.items.clear();
        this.items.addAll(items);
        wheelView.setAdapter(adapter);
        wheelView.setCurrentItem(Math.max(0, Math.min(selected, this.items.size() - 1)));
    }

    /** Turns to this item; an item not in the list leaves the wheel where it is. */
    public void setSelectedItem(String item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            wheelView.setCurrentItem(index);
        }
    }

    /** The item at the centre of the wheel; "" while there are no items. */
    public String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(getSelectedIndex());
    }

    int getSelectedIndex() {
        return items.isEmpty() ? 0 : Math.max(0, Math.min(wheelView.getCurrentItem(), items.size() - 1));
    }

    void setSelectedIndex(int index) {
        wheelView.setCurrentItem(index);
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }
}

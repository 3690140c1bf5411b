/*
 * Builds the content of a confirm dialog as one non-cyclic wheel over a list of items. The wheel's
 * adapter reads that shared list on every call, so the items it counts and returns are whatever
 * the list holds then, including any added with addItem or addValue.
 */
package cn.evlalia.core.ui.common.pickers;

import android.content.Context;
import android.view.View;

import cn.evlalia.core.ui.common.pickers.widget.ConfirmDialog;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A picker dialog of one wheel of values (shown by their text).
 */
public abstract class BaseWheelPicker<T> extends ConfirmDialog<View> {

    protected final List<T> items = new ArrayList<>();

    public BaseWheelPicker(Context context, T[] items) {
        super(context);
        // The array's elements are copied into the list, so later changes to the caller's array do
        // not reach the wheel; a null array throws here.
        this.items.addAll(Arrays.asList(items));
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addValue(T value) {
        addItem(value);
    }

    @Override
    protected View createContentView() {
        WheelView wheelView = new WheelView(context);
        wheelView.setCyclic(false);
        wheelView.setAdapter(new WheelAdapter<T>() {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public T getItem(int index) {
                return items.get(index);
            }
        });
        return wheelView;
    }
}

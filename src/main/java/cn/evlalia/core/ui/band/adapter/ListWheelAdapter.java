/*
 * Hands a list's items to a wheel picker by index and treats a null list as empty.
 */
package cn.evlalia.core.ui.band.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * The items of a wheel picker, from a list.
 */
public class ListWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        // Returns null instead of throwing when the list is null or the index is out of range. For
        // example, index 3 on a 3-item list returns null.
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }
}

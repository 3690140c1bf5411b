// Stand-in for Android-PickerView's WheelAdapter (com.contrarywind.adapter), which is not served: the
// items of a WheelView (each shown as its toString()).
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}

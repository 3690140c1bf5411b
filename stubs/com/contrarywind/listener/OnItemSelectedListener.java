// Stand-in for Android-PickerView's OnItemSelectedListener (com.contrarywind.listener), which is not
// served: told the wheel's item once a scroll settles on it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}

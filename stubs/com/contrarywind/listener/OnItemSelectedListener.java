// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview 4.1.0), written for this project: called when the wheel settles on an item.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

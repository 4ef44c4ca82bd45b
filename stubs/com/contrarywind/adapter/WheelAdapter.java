// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview 4.1.0), written for this project: the items of a wheel.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}

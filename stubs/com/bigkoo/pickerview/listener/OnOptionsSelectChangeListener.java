// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.9), written for this project: called while the wheels move.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}

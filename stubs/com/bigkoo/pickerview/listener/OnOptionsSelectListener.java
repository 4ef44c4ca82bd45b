// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.9), written for this project: the confirmed options.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

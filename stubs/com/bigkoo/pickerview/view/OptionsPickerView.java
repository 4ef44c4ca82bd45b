// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.9), written for this project: up to three linked
// option wheels; confirm reports the three selected indexes.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

public class OptionsPickerView<T> extends BasePickerView {
    public final WheelOptions<T> wheelOptions;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheelOptions = new WheelOptions<>(addWheel(null), addWheel(null), addWheel(null));
    }

    @Override
    protected void returnData(View confirmButton) {
        if (pickerOptions.optionsSelectListener != null) {
            int[] items = wheelOptions.getCurrentItems();
            pickerOptions.optionsSelectListener.onOptionsSelect(items[0], items[1], items[2], confirmButton);
        }
    }
}

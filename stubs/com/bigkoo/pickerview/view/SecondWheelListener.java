// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.9), written for this project (the library keeps this
// listener inside WheelOptions): moving the second wheel refills the third.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.List;

public class SecondWheelListener implements OnItemSelectedListener {
    private final WheelOptions<?> wheels;

    public SecondWheelListener(WheelOptions<?> wheels) {
        this.wheels = wheels;
    }

    @Override
    public void onItemSelected(int index) {
        int first = wheels.firstWheel.getCurrentItem();
        int third = 0;
        if (wheels.thirdItems != null) {
            List<?> items = WheelOptions.at(WheelOptions.at(wheels.thirdItems, first), index);
            third = WheelOptions.keep(wheels.thirdWheel.getCurrentItem(), items);
            wheels.thirdWheel.setAdapter(new ArrayWheelAdapter<>(items));
            wheels.thirdWheel.setCurrentItem(third);
        }
        wheels.selectChanged(first, index, third);
    }
}

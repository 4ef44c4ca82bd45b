// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.9), written for this project (the library keeps this
// listener inside WheelOptions): moving the first wheel refills the second wheel, and through it the third.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.List;

public class FirstWheelListener implements OnItemSelectedListener {
    private final WheelOptions<?> wheels;

    public FirstWheelListener(WheelOptions<?> wheels) {
        this.wheels = wheels;
    }

    @Override
    public void onItemSelected(int index) {
        List<?> items = WheelOptions.at(wheels.secondItems, index);
        int second = WheelOptions.keep(wheels.secondWheel.getCurrentItem(), items);
        if (wheels.secondItems != null) {
            wheels.secondWheel.setAdapter(new ArrayWheelAdapter<>(items));
            wheels.secondWheel.setCurrentItem(second);
        }
        if (wheels.thirdItems != null && wheels.secondWheelListener != null) {
            wheels.secondWheelListener.onItemSelected(second);
        } else {
            wheels.selectChanged(index, second, 0);
        }
    }
}

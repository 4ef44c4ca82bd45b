// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.9), written for this project (the library keeps this
// listener inside WheelOptions): reports a move of the third wheel.
package com.bigkoo.pickerview.view;

import com.contrarywind.listener.OnItemSelectedListener;

public class ThirdWheelListener implements OnItemSelectedListener {
    private final WheelOptions<?> wheels;

    public ThirdWheelListener(WheelOptions<?> wheels) {
        this.wheels = wheels;
    }

    @Override
    public void onItemSelected(int index) {
        wheels.selectChanged(wheels.firstWheel.getCurrentItem(), wheels.secondWheel.getCurrentItem(), index);
    }
}

// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.9), written for this project: the three wheels of an
// options picker and their data (second and third levels indexed by the levels above), with the field names this app uses.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class WheelOptions<T> {
    public final WheelView firstWheel, secondWheel, thirdWheel;
    public List<T> firstItems;
    public List<List<T>> secondItems;
    public List<List<List<T>>> thirdItems;
    /** Linked: moving a wheel refills the wheels below it. */
    public boolean linkage = true;
    public OnItemSelectedListener firstWheelListener, secondWheelListener;
    public OnOptionsSelectChangeListener selectChangeListener;

    public WheelOptions(WheelView firstWheel, WheelView secondWheel, WheelView thirdWheel) {
        this.firstWheel = firstWheel;
        this.secondWheel = secondWheel;
        this.thirdWheel = thirdWheel;
    }

    public int[] getCurrentItems() {
        return new int[]{firstWheel.getCurrentItem(), secondWheel.getCurrentItem(), thirdWheel.getCurrentItem()};
    }

    void selectChanged(int first, int second, int third) {
        if (selectChangeListener != null) {
            selectChangeListener.onOptionsSelectChanged(first, second, third);
        }
    }

    /** The item at index, or null when the list is absent or shorter. */
    static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Keeps the old position where the new list is long enough, else its last item. */
    static int keep(int old, List<?> items) {
        return items == null || items.isEmpty() ? 0 : Math.min(old, items.size() - 1);
    }
}

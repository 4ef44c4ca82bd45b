// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.9), written for this project: a date picker with
// year, month and day wheels (the day wheel follows the month's length); confirm reports the date.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private final WheelView year, month, day;

    /**
     * Only year, month and day wheels are built here, while the library's time picker can also
     * show hour, minute and second wheels, picked through the options' type flags.
     */
    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        year = addWheel(options.labelYear);
        month = addWheel(options.labelMonth);
        day = addWheel(options.labelDay);
        year.setAdapter(new ArrayWheelAdapter<>(range(options.startYear, options.endYear)));
        month.setAdapter(new ArrayWheelAdapter<>(range(1, 12)));
        year.setCurrentItem(date.get(Calendar.YEAR) - options.startYear);
        month.setCurrentItem(date.get(Calendar.MONTH));
        updateDays(date.get(Calendar.DAY_OF_MONTH) - 1);
        OnItemSelectedListener monthChanged = index -> updateDays(day.getCurrentItem());
        year.setOnItemSelectedListener(monthChanged);
        month.setOnItemSelectedListener(monthChanged);
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
        return values;
    }

    private Calendar selected(int dayIndex) {
        return new GregorianCalendar(pickerOptions.startYear + year.getCurrentItem(), month.getCurrentItem(), dayIndex + 1);
    }

    private void updateDays(int dayIndex) {
        int days = selected(0).getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setAdapter(new ArrayWheelAdapter<>(range(1, days)));
        day.setCurrentItem(Math.min(dayIndex, days - 1));
    }

    @Override
    protected void returnData(View confirmButton) {
        if (pickerOptions.timeSelectListener != null) {
            pickerOptions.timeSelectListener.onTimeSelect(selected(day.getCurrentItem()).getTime(), confirmButton);
        }
    }
}

// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.9), written for this project: the settings of a picker
// (type 1 = options picker, 2 = date picker), with the field names this app's code uses.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int buildType;
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public int option1, option2, option3;
    /** The date the date picker opens on (today when null). */
    public Calendar date;
    public int startYear = 1900, endYear = 2100;
    public String labelYear, labelMonth, labelDay, labelHours, labelMinutes, labelSeconds;

    public PickerOptions(int buildType) {
        this.buildType = buildType;
    }
}

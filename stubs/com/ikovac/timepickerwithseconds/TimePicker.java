/*
 * Stand-in for TimePickerWithSeconds, which no registry here serves: hour, minute and second
 * wheels side by side.
 */
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * The hour wheel always runs 0 to 23 with no AM/PM control, unlike the library's TimePicker, which
 * can show a 12-hour clock.
 */
public class TimePicker extends LinearLayout {
    final NumberPicker hour;
    final NumberPicker minute;
    final NumberPicker second;

    public TimePicker(Context context, int h, int m, int s) {
        super(context);
        hour = wheel(context, 23, h);
        minute = wheel(context, 59, m);
        second = wheel(context, 59, s);
    }

    private NumberPicker wheel(Context context, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(v -> String.format("%02d", v));
        addView(picker);
        return picker;
    }
}

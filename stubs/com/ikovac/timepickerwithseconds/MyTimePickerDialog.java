/*
 * Stand-in for TimePickerWithSeconds, which no registry here serves: a dialog with a TimePicker
 * (hours, minutes, seconds) that tells its listener the time set when OK is pressed.
 */
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyTimePickerDialog extends AlertDialog {
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, int second, boolean is24HourView) {
        super(context);
        TimePicker picker = new TimePicker(context, hourOfDay, minute, second);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface d, int which) -> {
            if (callBack != null)
                callBack.onTimeSet(picker, picker.hour.getValue(), picker.minute.getValue(), picker.second.getValue());
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}

/*
 * Rebuilds TimePickerDialog's hour wheel whenever the day wheel changes. Today offers hours from
 * the current hour to 23, and tomorrow offers 0 to 23. It reads and writes the dialog's
 * package-private startHour and hourWheel, keeping every hour wheel index an offset from
 * startHour, which is how the dialog's onClick turns it back into an hour.
 */
package com.welvomex.superisong.dialog;

import com.welvomex.superisong.R;

import java.util.Calendar;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

class TimePickerDayListener implements OnWheelChangedListener {

    final TimePickerDialog dialog;

    TimePickerDayListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The picked hour is kept across the switch; one already past today becomes the first.
        int hour = dialog.startHour + dialog.hourWheel.getCurrentItem();
        // newValue indexes the dialog's two-entry day adapter: 0 is today, and any other value is
        // treated as tomorrow.
        if (newValue == 0) {
            //today
            dialog.startHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            NumericWheelAdapter hourAdapter = new NumericWheelAdapter(dialog.context, dialog.startHour, 23, "%02d");
            hourAdapter.setItemResource(R.layout.wheel_text_centered);
            hourAdapter.setItemTextResource(R.id.text);
            dialog.hourWheel.setViewAdapter(hourAdapter);
        } else {
            //tomorrow
            dialog.startHour = 0;
            NumericWheelAdapter hourAdapter = new NumericWheelAdapter(dialog.context, dialog.startHour, 23, "%02d");
            hourAdapter.setItemResource(R.layout.wheel_text_centered);
            hourAdapter.setItemTextResource(R.id.text);
            dialog.hourWheel.setViewAdapter(hourAdapter);
        }
        // Example at 14:00: hour 9 on tomorrow, switched to today, gives max(0, 9 - 14) = 0, which
        // is 14. Hour 16 on today (index 2), switched to tomorrow, gives index 16, still 16.
        dialog.hourWheel.setCurrentItem(Math.max(0, hour - dialog.startHour));
    }
}

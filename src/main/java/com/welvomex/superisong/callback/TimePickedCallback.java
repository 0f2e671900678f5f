/*
 * TimePickerDialog passes the day index (0 or 1), the absolute hour and the minute.
 */
package com.welvomex.superisong.callback;

public interface TimePickedCallback {
    void onTimePicked(int day, int hour, int minute);
}

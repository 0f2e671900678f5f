/*
 * Shows a full-width dialog pinned to the top with day, hour and minute wheels. Tapping
 * action_release reports the picked time through TimePickedCallback and then dismisses. The hour
 * wheel index is an offset from startHour. onCreate sets startHour to the current hour, and
 * TimePickerDayListener resets it whenever the day changes, so onClick adds the two back together.
 * The context must be an Activity, because it is cast to one to read the screen width.
 */
package com.welvomex.superisong.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.TimePickedCallback;
import com.welvomex.superisong.util.ScreenUtils;

import java.util.Calendar;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class TimePickerDialog extends Dialog implements View.OnClickListener {

    Context context;
    private TimePickedCallback callback;

    public TimePickerDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * The first hour on the hour wheel. Example: with startHour 14, index 3 means 17.
     */
    int startHour;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Casting to Activity means a dialog built with any other context fails here.
        lp.width = ScreenUtils.getScreenWidth((Activity) context);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setAttributes(lp);

        findViewById(R.id.action_release).setOnClickListener(this);

        hourWheel = (AbstractWheel) findViewById(R.id.wvv_hour);
        startHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, startHour, 23, "%02d");
        hourAdapter.setItemResource(R.layout.wheel_text_centered);
        hourAdapter.setItemTextResource(R.id.text);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel = (AbstractWheel) findViewById(R.id.wvv_minute);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minuteAdapter.setItemResource(R.layout.wheel_text_centered);
        minuteAdapter.setItemTextResource(R.id.text);
        minuteWheel.setViewAdapter(minuteAdapter);
        dayWheel = (AbstractWheel) findViewById(R.id.wvv_day);
        ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<>(context, new String[]{"今天", "明天"});
        dayAdapter.setItemResource(R.layout.wheel_text_centered);
        dayAdapter.setItemTextResource(R.id.text);
        // From here on, each day change rebuilds the hour wheel through TimePickerDayListener.
        dayWheel.addChangingListener(new TimePickerDayListener(this));
        dayWheel.setViewAdapter(dayAdapter);
    }

    /**
     * Package-private so TimePickerDayListener can swap its adapter and index.
     */
    AbstractWheel hourWheel;
    private AbstractWheel dayWheel;
    private AbstractWheel minuteWheel;
    public void setCallback(TimePickedCallback callback) {
        this.callback = callback;
    }

    /**
     * Only action_release has this listener, so every click is a confirm. Without a callback the
     * dialog just closes. day is 0 for today and 1 for tomorrow. minute equals its index, because
     * the minute wheel starts at 0.
     */
    @Override
    public void onClick(View v) {
        if (callback != null) {
            int day = dayWheel.getCurrentItem();
            int hour = startHour + hourWheel.getCurrentItem();
            int minute = minuteWheel.getCurrentItem();
            callback.onTimePicked(day, hour, minute);
        }
        dismiss();
    }
}

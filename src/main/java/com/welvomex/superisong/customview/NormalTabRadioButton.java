package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.welvomex.superisong.R;

/**
 * Radio button styled as a plain tab: centered text, no check mark, the checked tab told apart by
 * its background and text colour.
 */
public class NormalTabRadioButton extends RadioButton {

    public NormalTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setButtonDrawable(android.R.color.transparent);
        setBackgroundResource(R.drawable.bg_radiobutton_category);
        setTextColor(getResources().getColorStateList(R.color.radiobutton_category_text));
    }
}

/*
 * A RadioButton styled as a category tab: centred 18sp text, no radio circle, the category
 * background and text color list, and a fixed height of icon_size_huge. init sets the height at
 * construction. onLayout reapplies the whole style after every layout pass, so it replaces
 * gravity, text size, colors, background and height set from XML or code.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.welvomex.superisong.R;

public class CategoryRadioButton extends RadioButton {

    Context context;

    public CategoryRadioButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CategoryRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CategoryRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        setHeight(getResources().getDimensionPixelSize(R.dimen.icon_size_huge));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setGravity(Gravity.CENTER);
        setTextSize(18f);
        // A transparent color as the button drawable hides the radio indicator.
        setButtonDrawable(android.R.color.transparent);
        setBackgroundResource(R.drawable.bg_radiobutton_category);
        setTextColor(getResources().getColorStateList(R.color.radiobutton_category_text));
        setHeight(getResources().getDimensionPixelSize(R.dimen.icon_size_huge));
    }
}

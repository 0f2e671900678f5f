/*
 * A map overlay card holding a single countdown label. Construction inflates the layout and keeps
 * a reference to the label. Callers then push text through setCountDown as often as needed, and
 * each call replaces the whole text. No formatting or timing happens in this class.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;

public class MapCountDownCard extends LinearLayout {

    private Context context;
    private TextView tvCountDown;

    public MapCountDownCard(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MapCountDownCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MapCountDownCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.customview_map_count_down_card, this, true);

        // The text is set only through setCountDown().
        tvCountDown = (TextView) findViewById(R.id.card_count_down);

    }

    /**
     * Shows the caller's already formatted string unchanged.
     */
    public void setCountDown(String text) {
        tvCountDown.setText(text);
    }

}

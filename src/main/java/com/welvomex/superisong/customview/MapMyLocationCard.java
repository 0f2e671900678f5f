/*
 * A map card that shows one line of location text. On construction it inflates the layout and
 * immediately shows the current delivery address taken from the app-wide user info. setLocation
 * can later replace that text with any string.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;

public class MapMyLocationCard extends LinearLayout {

    private Context context;
    private TextView tvLocation;

    public MapMyLocationCard(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MapMyLocationCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MapMyLocationCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.customview_map_mylocation_card, this, true);

        tvLocation = (TextView) findViewById(R.id.card_location);
        // Reads App.userInfo during construction, so the user info and its current delivery
        // address must already exist, or this line throws.
        setLocation(App.userInfo.getCurDeliverAddress().getAddress());
    }

    public void setLocation(String text) {
        tvLocation.setText(text);
    }

}

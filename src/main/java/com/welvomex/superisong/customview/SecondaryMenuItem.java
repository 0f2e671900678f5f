/*
 * A menu row whose label text comes from an itemName XML attribute or from setItemName. init
 * inflates the row layout, looks up the label and a marker image, reads the attribute and copies
 * the name into the label. setItemName later stores a new name and pushes it into the label the
 * same way.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;

public class SecondaryMenuItem extends RelativeLayout {
    private TextView tvItemName;
    private ImageView ivNew;
    private String mItemName;
    private Context context;
    public SecondaryMenuItem(Context context){
        super(context);
        init(context, null, 0);
    }
    public SecondaryMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SecondaryMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_secondary_menu_item, this, true);
        tvItemName = (TextView)findViewById(R.id.tv_item_name);
        ivNew = (ImageView)findViewById(R.id.iv_new);
        // The itemName attribute of the SecondaryMenuItem styleable is taken as the
        // item name. If that attribute is absent, the name is null and the label shows empty.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SecondaryMenuItem, defStyle, 0);
        mItemName = a.getString(R.styleable.SecondaryMenuItem_itemName);
        // The TypedArray is recycled right after the single read, as the framework requires.
        a.recycle();
        invalidateTextPaintAndMeasurements();
    }

    private void invalidateTextPaintAndMeasurements() {
        // The guard keeps a name update from failing if the label was not found in the layout.
        if(tvItemName!=null) {
            tvItemName.setText(mItemName);
        }
    }


    public String getItemName() {
        // Returns the stored name, which may be null when the attribute was absent and no name was
        // set.
        return mItemName;
    }

    public void setItemName(String itemName) {
        this.mItemName = itemName;
        invalidateTextPaintAndMeasurements();
    }

}

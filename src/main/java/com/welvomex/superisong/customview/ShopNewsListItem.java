/*
 * Displays one shop news entry as its update time and its text. Only the constructor that takes a
 * ShopDynamicState fills the two text views; the XML constructors inflate the layout and leave the
 * views as declared.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.ShopDynamicState;
import com.welvomex.superisong.util.AppUtils;

public class ShopNewsListItem extends LinearLayout {
    private ShopDynamicState content;
    private Context context;
    public ShopNewsListItem(Context context,ShopDynamicState content) {
        super(context);
        // Stored before init because init fills the views only when content is non-null.
        this.content = content;
        init(context, null, 0);
    }
    public ShopNewsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ShopNewsListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_shop_news_list_item, this, true);
        if(content!=null){
            TextView tvTime = (TextView)findViewById(R.id.tv_time);
            // Uses the entry's update time rather than its creation time, shown to the minute.
            tvTime.setText( AppUtils.convertTimeFormat(content.getUpdatedAt(),"yyyy-MM-dd HH:mm"));
            TextView tvContent = (TextView)findViewById(R.id.tv_content);
            tvContent.setText(content.getContent());
        }
    }
}

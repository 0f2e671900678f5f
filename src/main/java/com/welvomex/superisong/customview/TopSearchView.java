/*
 * A clickable search term: the constructor with text and callback inflates the layout, shows the
 * text and reports that same text to the callback on tap. The XML constructors neither inflate nor
 * set the text or callback.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.TopSearchViewCallback;

public class TopSearchView extends LinearLayout implements View.OnClickListener {
    private String mText;
    private TopSearchViewCallback mCallback;
    public TopSearchView(Context context, String text,TopSearchViewCallback callback) {
        super(context);
        mText = text;
        mCallback = callback;
        inflate(context, R.layout.customview_top_search, this);
        TextView tvName = (TextView)findViewById(R.id.tv_name);
        tvName.setText(mText);
        tvName.setOnClickListener(this);
    }

    public TopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no callback was given.
        if(mCallback!=null){
            mCallback.topSearchClick(mText);
        }
    }

}

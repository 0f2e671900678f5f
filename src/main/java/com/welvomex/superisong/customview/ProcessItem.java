/*
 * Shows one step of a process as an icon plus a text label, where the icon marks whether the step
 * is the only one, the first, a middle one or the last. Code builds it with the three-argument
 * constructor, which inflates the layout and then applies the type and text. The XML constructors
 * only inflate, so setContent must be called afterwards to show anything.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;

public class ProcessItem extends LinearLayout {
    private Context context;
    public static final int TypeFirstEnd = 0;
    public static final int TypeFirst = 1;
    public static final int TypeMiddle = 2;
    public static final int TypeEnd = 3;

    /**
     * Indexed by the type constants, so the order here must match their values 0 to 3.
     */
    private static final int[] ImageId = {
            R.mipmap.ic_process_first_end,
            R.mipmap.ic_process_first,
            R.mipmap.ic_process_middle,
            R.mipmap.ic_process_end
    };


    private ImageView ivProcess;
    private TextView tvProcess;

    public ProcessItem(Context context, int type,String content) {
        super(context);
        // Views must be looked up by init before setContent can use them.
        init(context, null, 0);
        setContent(type,content);
    }

    public ProcessItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ProcessItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_process_item, this, true);
        ivProcess = (ImageView)findViewById(R.id.iv_process);
        tvProcess = (TextView)findViewById(R.id.tv_process);
    }


    public void setContent(int type,String text){
        // A type outside 0 to 3 leaves the icon as it was, while the text is still set.
        switch (type){
            case TypeFirstEnd:
                ivProcess.setImageResource(ImageId[TypeFirstEnd]);
                break;
            case TypeFirst:
                ivProcess.setImageResource(ImageId[TypeFirst]);
                break;
            case TypeMiddle:
                ivProcess.setImageResource(ImageId[TypeMiddle]);
                break;
            case TypeEnd:
                ivProcess.setImageResource(ImageId[TypeEnd]);
                break;
        }
        tvProcess.setText(text);
    }
}

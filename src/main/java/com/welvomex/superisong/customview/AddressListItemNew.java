/*
 * Shows a compact, read-only address row that highlights itself when its address is the user's
 * current delivery address. init fills the four text views from mAddress and compares object ids
 * with App.userInfo.getCurDeliverAddress(). For that reason only the constructor that takes an
 * address can build a working row, because the layout constructors leave mAddress null. Tapping
 * the edit button calls addressEdit. Tapping the root calls addressSelect and passes this row
 * along with the address.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.AddressControlCallback;
import com.welvomex.superisong.model.Address;

public class AddressListItemNew extends LinearLayout implements View.OnClickListener {

    private TextView tvTitle, tvName, tvPhone, tvAddress;
    private Address mAddress;
    private Context context;
    private AddressControlCallback callback;
    private LinearLayout llRoot;
    private int index;

    public AddressListItemNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AddressListItemNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The fields are set before init, which reads mAddress right away.
     */
    public AddressListItemNew(Context context, Address address, AddressControlCallback callback) {
        super(context);
        this.callback = callback;
        this.mAddress = address;
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_address_list_item_new, this, true);
        llRoot = (LinearLayout) findViewById(R.id.btn_root);
        //保存控件对象供处理选中背景响应
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.tvName = (TextView) findViewById(R.id.tv_name);
        this.tvPhone = (TextView) findViewById(R.id.tv_phone);
        this.tvAddress = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.action_edit).setOnClickListener(this);
        findViewById(R.id.btn_root).setOnClickListener(this);

        this.tvTitle.setText(mAddress.getTitle());
        this.tvName.setText(mAddress.getName());
        this.tvPhone.setText(mAddress.getPhoneNumber());
        this.tvAddress.setText(mAddress.getAddress()+ mAddress.getDetailAddress());
        // Matching is by object id, not by reference, and mAddress.getObjectId() must be non-null
        // because equals is called on it.
        if (mAddress.getObjectId().equals(App.userInfo.getCurDeliverAddress().getObjectId())) {
            setSelected();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_edit:
                callback.addressEdit(mAddress);
                break;
            case R.id.btn_root:
                // With a null callback, tapping the root does nothing.
                if (callback != null) callback.addressSelect(mAddress, this);
                break;
        }
    }

    /**
     * This no-argument method is an overload, not View.setSelected(boolean), so it changes only
     * the styling: the theme background, a white icon and white text. Nothing in this class turns
     * the highlight off again.
     */
    public void setSelected() {
        ((ImageView)findViewById(R.id.ic_address_item)).setImageResource(R.mipmap.ic_location_white);
        llRoot.setBackgroundResource(R.color.theme);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvName.setTextColor(getResources().getColor(R.color.white));
        tvPhone.setTextColor(getResources().getColor(R.color.white));
        tvAddress.setTextColor(getResources().getColor(R.color.white));
    }
}

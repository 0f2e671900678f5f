/*
 * Shows one Address as a list row that switches between a read-only view and an in-place edit
 * form. Only the constructor that takes an address, callback and index sets mAddress; the two
 * layout constructors leave it null. onClick routes the buttons. Edit and cancel switch modes.
 * Save checks the phone, copies the fields into mAddress, returns to normal mode and calls
 * addressSave. Delete calls addressDelete. In edit mode, tapping the address opens
 * LocationActivity for a result, and the host can then show the picked text with setAddress.
 */
package com.welvomex.superisong.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.activity.AddressActivity;
import com.welvomex.superisong.activity.LocationActivity;
import com.welvomex.superisong.callback.AddressControlCallback;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.model.Address;

public class AddressListItem extends RelativeLayout implements View.OnClickListener {

    private TextView tvAddress;
    private EditText etAddressDetail, etName, etNick, etPhone;
    private Button btnEdit, btnSave, btnCancel, btnDelete;
    private LinearLayout llAddressDetail;
    private Address mAddress;
    private Context context;
    private AddressControlCallback callback;
    private int index;

    public AddressListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AddressListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The fields are assigned before init because init reads mAddress right away to fill the form.
     */
    public AddressListItem(Context context, Address address, AddressControlCallback callback, int index) {
        super(context);
        this.callback = callback;
        this.mAddress = address;
        this.index = index;
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_address_list_item, this, true);

        llAddressDetail = (LinearLayout) findViewById(R.id.address_detail);
        btnEdit = (Button) findViewById(R.id.action_edit);
        btnCancel = (Button) findViewById(R.id.action_cancel);
        btnDelete = (Button) findViewById(R.id.action_delete);
        btnSave = (Button) findViewById(R.id.action_save);
        etName = (EditText) findViewById(R.id.et_name);
        etNick = (EditText) findViewById(R.id.et_nick);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddressDetail = (EditText) findViewById(R.id.et_address_detail);
        this.tvAddress = (TextView) findViewById(R.id.tv_address);

        btnEdit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Inflated from a layout, the row has no address yet and its fields stay empty.
        if (mAddress != null) {
            etName.setText(mAddress.getTitle());
            etNick.setText(mAddress.getName());
            etPhone.setText(mAddress.getPhoneNumber());
            // Normal mode joins the base address and the detail with no separator. Edit mode shows
            // only the base, because the detail has its own field.
            this.tvAddress.setText(mAddress.getAddress() + mAddress.getDetailAddress());
            etAddressDetail.setText(mAddress.getDetailAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_edit:
                setToEditMode();
                break;
            case R.id.action_cancel:
                setToNormalMode();
                break;
            case R.id.action_save:
                // save updates mAddress first, so setToNormalMode redraws the address line with
                // the new detail before addressSave is called.
                if (save()) {
                    setToNormalMode();
                    callback.addressSave(mAddress);
                }
                break;
            case R.id.action_delete:
                // The row keeps its mode and stays visible here; it does not hide itself.
                callback.addressDelete(mAddress);
                break;
            // Reached only in edit mode: setToEditMode registers this listener on tv_address and
            // setToNormalMode clears it. The hosting Activity gets the result under request code
            // ACTION_EDIT, and index identifies the row.
            case R.id.tv_address:
                Intent addressSearchIntent = new Intent(context, LocationActivity.class);
                addressSearchIntent.putExtra("index", index);
                addressSearchIntent.putExtra("addressAction", AddressActivity.ACTION_EDIT);
                ((Activity)context).startActivityForResult(addressSearchIntent, AddressActivity.ACTION_EDIT);
                ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
        }
    }

    /**
     * Only the phone is checked. An invalid number sets an error on etPhone and leaves mAddress
     * untouched. Title, name and detail may be empty after trimming. The text in tvAddress is
     * never read, so a location shown through setAddress is not written into mAddress here.
     */
    private boolean save() {
        String name = etName.getText().toString().trim();
        String nick = etNick.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String detailAddress = etAddressDetail.getText().toString().trim();
        if (!AppUtils.isPhoneNumber(phone)) {
            etPhone.setError("手机号错误");
            return false;
        }
        mAddress.setTitle(name);
        mAddress.setName(nick);
        mAddress.setDetailAddress(detailAddress);
        mAddress.setPhoneNumber(phone);
        return true;
    }

    /**
     * Hides edit and shows cancel, save and the detail form, then enables the inputs.
     */
    public void setToEditMode() {
        btnEdit.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        llAddressDetail.setVisibility(View.VISIBLE);
        etNick.setEnabled(true);
        etNick.setHint("称呼");
        tvAddress.setText(mAddress.getAddress());
        etName.setEnabled(true);
        etPhone.setEnabled(true);
        etAddressDetail.setEnabled(true);
        // A default address, where getIsDefault returns "1", keeps its title locked and gets no
        // delete button. Any other value unlocks the title and shows delete.
        if ("1".equals(mAddress.getIsDefault())) {
            etName.setEnabled(false);
            btnDelete.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
            etName.setEnabled(true);
        }
        //开启点击地址搜索
        findViewById(R.id.tv_address).setOnClickListener(this);
    }

    /**
     * Changes only the displayed text. mAddress is not updated, and the next setToNormalMode
     * redraws the line from mAddress.
     */
    public void setAddress(String address) {
        tvAddress.setText(address);
    }

    /**
     * Shows only the edit button and disables every input. Cancel uses this too, and it does not
     * refill the EditTexts from mAddress.
     */
    public void setToNormalMode() {
        btnEdit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        tvAddress.setText(mAddress.getAddress() + mAddress.getDetailAddress());
        llAddressDetail.setVisibility(View.GONE);
        etNick.setEnabled(false);
        etNick.setHint("");
        etName.setEnabled(false);
        etPhone.setEnabled(false);
        etAddressDetail.setEnabled(false);
        //关闭地址搜索
        findViewById(R.id.tv_address).setOnClickListener(null);
    }
}

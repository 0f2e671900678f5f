/*
 * Lists the user's addresses and either hands one back to the caller or opens it for editing.
 * onCreate wires the buttons and the list container. onResume shows the waiting dialog and asks
 * App.userInfo to refresh the list through an AddressListUpdateListener that holds this activity.
 * showAddresses rebuilds the rows from whatever list it is given. Each row gets this activity as
 * its AddressControlCallback, so taps on a row come back through addressSelect and addressEdit.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.AddressControlCallback;
import com.welvomex.superisong.customview.AddressListItemNew;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Address;

import java.util.ArrayList;

/**
 * Address list. In select mode ("isSelectMode" extra) a tapped address with a place set goes back
 * as result 1 with the "address" extra; otherwise the tap opens AddressDetailActivity.
 */
public class AddressListActivity extends Activity implements View.OnClickListener,
		AddressControlCallback {

	/**
	 * Container whose child rows showAddresses clears and refills.
	 */
	LinearLayout addressList;
	/**
	 * Shown in onResume before each reload; nothing in this class dismisses it.
	 */
	WaitingDialog loadingDialog;
	private boolean isSelectMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_address_list);
		findViewById(R.id.action_back).setOnClickListener(this);
		findViewById(R.id.action_add_address).setOnClickListener(this);

		addressList = (LinearLayout) findViewById(R.id.list_address);
		// Defaults to false, so a plain launch opens a tapped address for editing.
		isSelectMode = getIntent().getBooleanExtra("isSelectMode", false);
		loadingDialog = new WaitingDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, as AddressDetailActivity finishes without a result.
		loadingDialog.show();
		App.userInfo.updateAddressList(new AddressListUpdateListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
			break;
		case R.id.action_add_address:
			startActivity(new Intent(this, AddressDetailActivity.class));
			overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			break;
		default:
			break;
		}
	}

	void showAddresses(ArrayList<Address> list) {
		// Old rows go first, so the reload on every onResume does not stack duplicates; an empty
		// list leaves the container empty.
		addressList.removeAllViews();
		for (Address address : list) {
			addressList.addView(new AddressListItemNew(this, address, this));
		}
	}

	@Override
	public void addressSelect(Address address, AddressListItemNew addressItem) {
		// An address without a place (a default 家/公司 not yet set) is opened for editing instead.
		if (!isSelectMode || address.getAddress() == null || address.getAddress().isEmpty()) {
			addressEdit(address);
			return;
		}
		// The result code is 1, not RESULT_OK (-1), so callers must check for 1; Address is
		// Serializable, which lets it travel as an extra.
		setResult(1, new Intent().putExtra("address", address));
		finish();
		overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
	}

	@Override
	public void addressEdit(Address address) {
		Intent intent = new Intent(this, AddressDetailActivity.class);
		intent.putExtra("address", address);
		startActivity(intent);
		overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
	}

	/**
	 * Saving is not handled from this list and always reports false.
	 */
	@Override
	public boolean addressSave(Address address) {
		return false;
	}

	/**
	 * Deleting is not handled from this list either and always reports false.
	 */
	@Override
	public boolean addressDelete(Address address) {
		return false;
	}
}

/*
 * Lists the user's receiving addresses and sends add, save and delete requests to cloud functions.
 * Initial loading is posted to AddressHandler as MSG_INIT instead of running inside onCreate.
 * Adding first opens LocationActivity for a result. The returned coordinates and address text
 * become an add request whose answer goes to AddressFetchCallback. An edit result updates the
 * matching entry of App.userInfo's address list and the row at the same index in the list layout,
 * so the row order must match that list. Every request shows the loading dialog and passes its
 * result to a callback object.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.AddressControlCallback;
import com.welvomex.superisong.customview.AddressListItem;
import com.welvomex.superisong.customview.AddressListItemNew;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Address;
import com.welvomex.superisong.util.CloudApi;

import java.util.HashMap;
import java.util.Map;

public class AddressActivity extends Activity implements View.OnClickListener,
		AddressControlCallback {
	public static final int RESULT_ADD = 1;
	public static final int RESULT_EDIT = 2;
	/**
	 * ACTION_ values serve both as request codes for startActivityForResult and as the
	 * "addressAction" extra read by LocationActivity.
	 */
	public static final int ACTION_ADD = 1;
	public static final int ACTION_EDIT = 2;

	private static final int MSG_REFRESH = 1001;
	private static final int MSG_INIT = 1002;

	LinearLayout addressList;
	ScrollView scrollView;
	WaitingDialog loadingDialog;
	Handler handler = new AddressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_address);
		findViewById(R.id.action_back).setOnClickListener(this);
		findViewById(R.id.action_add_address).setOnClickListener(this);

		addressList = (LinearLayout) findViewById(R.id.list_address);
		scrollView = (ScrollView) findViewById(R.id.sv_address);
		loadingDialog = new WaitingDialog(this);
		// The message is handled on a later turn of the handler's looper, so loading starts after
		// onCreate returns.
		handler.sendEmptyMessage(MSG_INIT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
			break;
		case R.id.action_add_address:
			Intent addIntent = new Intent(this, LocationActivity.class);
			addIntent.putExtra("addressAction", ACTION_ADD);
			startActivityForResult(addIntent, ACTION_ADD);
			overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void addressEdit(Address address) {
	}

	@Override
	public void addressSelect(Address address, AddressListItemNew addressItem) {

	}

	@Override
	public boolean addressDelete(Address address) {
		loadingDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectId", address.getObjectId());
		CloudApi.callCloudFunction("removetListOfReceiveAddressByUserId",
				params, new AddressDeleteCallback(this, address));
		// Returns true as soon as the request is sent, before the server answers;
		// AddressDeleteCallback receives the address to act on the result.
		return true;
	}

	@Override
	public boolean addressSave(Address address) {
		loadingDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", address.getName());
		params.put("title", address.getTitle());
		params.put("phoneNumber", address.getPhoneNumber());
		// The address must carry a geo point; a null one throws here before any request is sent.
		params.put("latitude", address.getGeoPoint().getLatitude());
		params.put("longitude", address.getGeoPoint().getLongitude());
		params.put("detailAddress", address.getDetailAddress());
		params.put("address", address.getAddress());
		// objectId selects the record to update, while the add request sends userId instead.
		params.put("objectId", address.getObjectId());
		CloudApi.callCloudFunction("updatetListOfReceiveAddressByUserId",
				params, new AddressSaveMessageCallback(this));
		return true;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only a non-null data intent is used, so a picker closed
		// without data changes nothing.
		if (requestCode == ACTION_ADD) {
			if (data != null) {
				// A missing coordinate extra defaults to 0.
				double lat = data.getDoubleExtra("latitude", 0);
				double lon = data.getDoubleExtra("longitude", 0);
				String addr = data.getStringExtra("address");
				addAddress(addr, lat, lon);
			}
		} else if (requestCode == ACTION_EDIT) {
			if (data != null) {
				double lat = data.getDoubleExtra("latitude", 0);
				double lon = data.getDoubleExtra("longitude", 0);
				String addr = data.getStringExtra("address");
				int index = data.getIntExtra("index", -1);
				// A missing "index" extra gives -1 and is skipped; for example, index 2 with three
				// saved addresses updates the third one.
				if (index > -1 && index < App.userInfo.getAddressList().size()) {
					Address address = App.userInfo.getAddressList()
							.get(index);
					address.getGeoPoint().setLatitude(lat);
					address.getGeoPoint().setLongitude(lon);
					address.setAddress(addr);
					// Relies on child i of the list layout being the AddressListItem for address
					// i.
					AddressListItem itemLayout = (AddressListItem) addressList
							.getChildAt(index);
					itemLayout.setAddress(addr);
				}
			}
		}
	}

	private void addAddress(String address, double latitude, double longitude) {
		loadingDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// A new address starts with an empty name, title and detail, the username as its phone
		// number and userId to link it to the current user.
		params.put("name", "");
		params.put("title", "");
		params.put("phoneNumber", App.userInfo.getUsername());
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("detailAddress", "");
		params.put("address", address);
		params.put("userId", App.userInfo.getObjectId());
		CloudApi.callCloudFunction("addtListOfReceiveAddressByUserId", params,
				new AddressFetchCallback(this));
	}
}

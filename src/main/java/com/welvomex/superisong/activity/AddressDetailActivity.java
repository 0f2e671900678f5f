/*
 * Form for creating or editing one receiving address. An "address" extra in the starting intent
 * selects edit mode; otherwise a new empty Address is created. isEditMode then decides whether
 * save calls the update or the add cloud function, and whether the negative button deletes or just
 * closes. The location picker fills in the geo point and address text through onActivityResult.
 * validateInput copies the typed fields into the address and checks them before any request is
 * sent. Each request shows the loading dialog and hands the answer to its own callback class.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Address;
import com.welvomex.superisong.model.GeoPoint;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;

import java.util.HashMap;
import java.util.Map;

public class AddressDetailActivity extends Activity implements View.OnClickListener {
	public static final int REQUEST_LOCATION = 1;
	private TextView negativeButton, titleView;
	private EditText titleInput, nameInput, phoneInput, detailInput;
	private TextView addressText;
	private Address address;
	private boolean isEditMode;
	WaitingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_address_detail);
		negativeButton = (TextView) findViewById(R.id.btn_negative);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleInput = (EditText) findViewById(R.id.et_title);
		nameInput = (EditText) findViewById(R.id.et_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		detailInput = (EditText) findViewById(R.id.et_address_detail);
		addressText = (TextView) findViewById(R.id.tv_address);
		findViewById(R.id.action_save).setOnClickListener(this);
		findViewById(R.id.action_back).setOnClickListener(this);
		findViewById(R.id.ll_address).setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		address = (Address) getIntent().getSerializableExtra("address");
		if (address != null) {
			setupEditMode();
		} else {
			setupAddMode();
		}
		loadingDialog = new WaitingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_save:
			if (validateInput()) {
				if (isEditMode) {
					updateAddress();
				} else {
					addAddress();
				}
			}
			break;
		case R.id.action_back:
			finish();
			overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
			break;
		case R.id.btn_negative:
			if (isEditMode) {
				deleteAddress();
			} else {
				finish();
				overridePendingTransition(R.anim.pic_in_right,
						R.anim.pic_out_right);
			}
			break;
		case R.id.ll_address:
			openLocationPicker();
			break;
		}
	}

	private void openLocationPicker() {
		Intent locationIntent = new Intent(this, LocationActivity.class);
		locationIntent
				.putExtra("addressAction", AddressActivity.ACTION_ADD);
		startActivityForResult(locationIntent, REQUEST_LOCATION);
		overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
	}

	private void setupAddMode() {
		address = new Address();
		isEditMode = false;
		titleView.setText("新增收货地址");
		negativeButton.setText("取消");
		// The phone field is prefilled with the username, which the edit path also uses as a
		// fallback.
		phoneInput.setText(App.userInfo.getUsername());
	}

	private void setupEditMode() {
		isEditMode = true;
		titleView.setText("修改地址");
		negativeButton.setText("删除");
		// 默认地址隐藏删除按钮并禁止编辑标题
		if ("1".equals(address.getIsDefault())) {
			negativeButton.setVisibility(View.GONE);
			titleInput.setEnabled(false);
		}

		if (address.getPhoneNumber() == null
				|| address.getPhoneNumber().isEmpty()) {
			phoneInput.setText(App.userInfo.getUsername());
		} else {
			phoneInput.setText(address.getPhoneNumber());
		}
		titleInput.setText(address.getTitle());
		nameInput.setText(address.getName());
		detailInput.setText(address.getDetailAddress());
		// Without a stored address text, the layout's own default text stays in place.
		if (address.getAddress() != null && !address.getAddress().isEmpty()) {
			addressText.setText(address.getAddress());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOCATION) {
			if (data != null) {
				double lat = data.getDoubleExtra("latitude", 0);
				double lon = data.getDoubleExtra("longitude", 0);
				String addr = data.getStringExtra("address");
				// An address without a geo point gets a new one; otherwise the existing point is
				// updated in place. Missing extras give 0 for both coordinates.
				if (address.getGeoPoint() != null) {
					address.getGeoPoint().setLatitude(lat);
					address.getGeoPoint().setLongitude(lon);
					address.setAddress(addr);
					addressText.setText(addr);
				} else {
					GeoPoint point = new GeoPoint(lat, lon);
					address.setGeoPoint(point);
					address.setAddress(addr);
					addressText.setText(addr);
				}
			}
		}
	}

	private void deleteAddress() {
		loadingDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectId", address.getObjectId());
		CloudApi.callCloudFunction("removetListOfReceiveAddressByUserId",
				params, new AddressDetailDeleteCallback(this));
	}

	/**
	 * The trimmed input is copied into the address before the checks, so a failed check still
	 * leaves the new text on it. Checks run in order (name, phone, location, detail) and stop at
	 * the first failure; for example, a name of "  " trims to "" and fails before the phone is
	 * checked.
	 */
	private boolean validateInput() {
		address.setTitle(titleInput.getText().toString().trim());
		address.setName(nameInput.getText().toString().trim());
		address.setPhoneNumber(phoneInput.getText().toString().trim());
		address.setDetailAddress(detailInput.getText().toString().trim());

		// getText().toString() never returns null, so the trimmed fields are safe to test with
		// isEmpty.
		if (address.getName().isEmpty()) {
			nameInput.setError("请输入收货人称呼");
			return false;
		}
		if (!AppUtils.isPhoneNumber(address.getPhoneNumber())) {
			phoneInput.setError("收货电话不正确");
			return false;
		}
		// Blocks saving a new address before a location is picked, since updateAddress and
		// addAddress read the geo point without a null check.
		if (address.getGeoPoint() == null) {
			AppUtils.showCenteredToast(this, "请先选择地点");
			return false;
		}
		if (address.getDetailAddress().isEmpty()) {
			AppUtils.showCenteredToast(this, "请输入具体位置");
			detailInput.setError("请输入具体位置");
			return false;
		}
		return true;
	}

	private void updateAddress() {
		loadingDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", address.getName());
		params.put("title", address.getTitle());
		params.put("phoneNumber", address.getPhoneNumber());
		params.put("latitude", address.getGeoPoint().getLatitude());
		params.put("longitude", address.getGeoPoint().getLongitude());
		params.put("detailAddress", address.getDetailAddress());
		params.put("address", address.getAddress());
		// The update is keyed by objectId; addAddress sends userId instead, because a new record
		// has no id yet.
		params.put("objectId", address.getObjectId());
		CloudApi.callCloudFunction("updatetListOfReceiveAddressByUserId",
				params, new AddressDetailSaveCallback(this));

	}

	private void addAddress() {
		loadingDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", App.userInfo.getObjectId());
		params.put("name", address.getName());
		params.put("title", address.getTitle());
		params.put("phoneNumber", address.getPhoneNumber());
		params.put("latitude", address.getGeoPoint().getLatitude());
		params.put("longitude", address.getGeoPoint().getLongitude());
		params.put("detailAddress", address.getDetailAddress());
		params.put("address", address.getAddress());
		CloudApi.callCloudFunction("addtListOfReceiveAddressByUserId", params,
				new AddressDetailSaveWithDataCallback(this));

	}

}

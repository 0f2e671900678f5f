/*
 * Shows one shop's static details from the intent and requests its dynamic state from the cloud. A
 * logged-in user can also add the shop to, or remove it from, their collection. isCollected,
 * collectionId and isRequesting are package-visible, and each collect request passes this activity
 * to its callback. Each request sets isRequesting before calling the cloud, and collection clicks
 * are ignored while it is true. onStart either resets the icon when logged out or rechecks the
 * collection state.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.UserInfo;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.android.volley.toolbox.NetworkImageView;
import com.avos.avoscloud.AVAnalytics;

import java.util.HashMap;
import java.util.Map;

public class ShopInfoActivity extends Activity implements View.OnClickListener {

	private Shop shop;
	/**
	 * Decides whether a collection click adds the shop or removes it.
	 */
	boolean isCollected = false;
	/**
	 * Id of the collection record sent by removeCollect; nothing in this class assigns it.
	 */
	String collectionId;
	/**
	 * Set by every collect-related request and checked on click, so a second request cannot start
	 * while one is pending.
	 */
	boolean isRequesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		shop = (Shop) getIntent().getSerializableExtra("shop");
		findViewById(R.id.action_back).setOnClickListener(this);
		findViewById(R.id.action_goto_comments).setOnClickListener(this);
		findViewById(R.id.action_collection).setOnClickListener(this);
		loadShop();
	}

	private void loadShop() {
		// With no shop, nothing is bound and no request is made.
		if (shop == null) {
			AppUtils.showCenteredToast(ShopInfoActivity.this, "未找到商家信息");
		} else {
			bindShopViews();
			loadShopDynamicState();
		}
	}

	private void bindShopViews() {
		NetworkImageView logo = (NetworkImageView) findViewById(R.id.niv_shop_logo);
		TextView name = (TextView) findViewById(R.id.tv_shop_name);
		logo.setDefaultImageResId(R.mipmap.default_shop);
		logo.setErrorImageResId(R.mipmap.default_shop);
		// The URL is used only when present and non-empty; otherwise the default image set above
		// stays.
		if (shop.getLogo() != null && shop.getLogo().getUrl() != null
				&& !shop.getLogo().getUrl().isEmpty()) {
			logo.setImageUrl(shop.getLogo().getUrl(), App.imageLoader);
		}
		((ImageView) findViewById(R.id.iv_shop_level)).setImageResource(UserInfo
				.getStarId(shop.getScore()));
		// The star image comes from UserInfo.getStarId, mapped from the shop's score.
		name.setText(shop.getShopName());
		((TextView)findViewById(R.id.tv_office_time)).setText(shop.getBusTimeStart() + "-"
				+ shop.getBusTimeEnd());
		((TextView)findViewById(R.id.tv_from_send_price)).setText(shop.getFromSendPrice() + "元");
		((TextView)findViewById(R.id.tv_business_scope)).setText(shop.getBusinessScope().getName());
		((TextView)findViewById(R.id.tv_address)).setText(shop.getDetailAddr());
	}

	private void loadShopDynamicState() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shop.getObjectId());
		CloudApi.callCloudFunction("getShopDynamicState", params,
				new ShopNewsLoadCallback(ShopInfoActivity.this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			overridePendingTransition(R.anim.pic_in_right,
					R.anim.pic_out_right);
			break;
		case R.id.action_goto_comments:
			Intent intent = new Intent(ShopInfoActivity.this,
					ShopCommentsActivity.class);
			intent.putExtra("shop", shop);
			startActivity(intent);
			overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			break;

		case R.id.action_collection:
			if (App.userInfo.isLogin()) {
				// While a request is pending, the click is dropped without feedback.
				if (!isRequesting) {
					if (isCollected) {
						removeCollect();
					} else {
						addCollect();
					}
				}
			} else {
				promptLogin();
			}

		}

	}

	private void promptLogin() {
		AppUtils.showCenteredToast(ShopInfoActivity.this, "请先登录");
		startActivity(new Intent(ShopInfoActivity.this, LoginActivity.class));
		overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
	}

	private void addCollect() {
		isRequesting = true;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shop.getObjectId());
		params.put("userId", App.userInfo.getObjectId());
		// The save request carries the shop, user and city ids, so the shop must have a city.
		params.put("city", shop.getCity().getObjectId());
		CloudApi.callCloudFunction("saveCollect", params,
				new CollectSuccessCallback(ShopInfoActivity.this));
	}

	private void removeCollect() {
		isRequesting = true;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectId", collectionId);
		CloudApi.callCloudFunction("removetListOfCollect", params,
				new CancelCollectCallback(ShopInfoActivity.this));
	}

	private void checkCollectState() {
		isRequesting = true;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shop.getObjectId());
		params.put("userId", App.userInfo.getObjectId());
		CloudApi.callCloudFunction("getCollectShopByUserIdAndShopId", params,
				new ShopInfoCollectStatusCallback(ShopInfoActivity.this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on first show and again on each return, e.g. from the LoginActivity that
		// promptLogin opens. The icon therefore follows a login that has just happened.
		if (!App.userInfo.isLogin()) {
			isCollected = false;
			((ImageView) findViewById(R.id.action_collection))
					.setImageResource(R.mipmap.ic_action_collection);
		} else if (shop != null) {
			// checkCollectState sets isRequesting too, so collection clicks wait for its reply.
			checkCollectState();
		}
	}

}

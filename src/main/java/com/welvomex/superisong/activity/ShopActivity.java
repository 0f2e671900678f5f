/*
 * Runs a single shop's storefront screen: it shows the shop's goods by category, keeps a shopping
 * cart and opens order confirmation, search, scanning, favourites and shop detail screens.
 * onCreate reads the Shop extra and starts a chain of cloud calls, beginning with the indulgence
 * list. Callback objects receive this activity and feed results back into onProductsLoaded,
 * bindShopInfo and the tab setters. GoodsItem and CartListItem views report count changes through
 * the GoodsItemCountChangedCallback methods. Both of those methods rebuild the cart maps and then
 * call updateCartSummary to redraw the bottom bar. goodsItemsByType, pageNumbers and
 * selectedTypeIndex are shared state that decides which arriving page is drawn and which is only
 * cached.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.GoodsItemCountChangedCallback;
import com.welvomex.superisong.customview.CartListItem;
import com.welvomex.superisong.customview.GoodsItem;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.ProductType;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.android.volley.toolbox.NetworkImageView;
import com.avos.avoscloud.AVAnalytics;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.mining.app.zxing.qr_codescan.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the listener for clicks, goods-list touches, category radio changes and item count
 * changes, so one instance owns all cart and list state.
 */
public class ShopActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener, GoodsItemCountChangedCallback {

	private static final int REQUEST_CODE_ORDER = 1001;

	private static final int REQUEST_CODE_LOGIN = 1002;

	/**
	 * Result codes that onActivityResult checks for request code 1, the order confirmation screen.
	 */
	private static final int RESULT_ORDER_PLACED = 1;

	private static final int RESULT_CART_CHANGED = 2;

	/**
	 * Negative sentinels for selectedTypeIndex, so they can never clash with an index into
	 * productTypes.
	 */
	static final int TYPE_INDULGENCE = -1;

	static final int TYPE_WINDOW = -2;

	/**
	 * Means no tab is selected; being negative, it falls into the indulgence/window branch of
	 * onProductsLoaded, which draws nothing for it.
	 */
	static final int TYPE_NONE = -111;

	TextView suggestionText;

	EditText keywordEdit;

	String lastKeyword;

	List<String> suggestions;

	ShopProduct selectedProduct;

	GoodsItem selectedGoodsItem;

	ArrayList<NetworkImageView> adImages;

	boolean specialShown;

	private boolean specialChecked;

	/**
	 * Maps a category key to its product-id → GoodsItem map. The key is a ProductType objectId,
	 * indulgenceTypeName or windowTypeName. Inner maps are LinkedHashMaps, so cached views are
	 * re-added in the order they were loaded.
	 */
	private HashMap<String, HashMap<String, GoodsItem>> goodsItemsByType;

	/**
	 * The three cart maps share one key, product objectId followed by goodsType, and hold the same
	 * set of keys.
	 */
	private HashMap<String, CartListItem> cartItems;

	private HashMap<String, Integer> cartCounts;

	private HashMap<String, ShopProduct> cartProducts;

	/**
	 * Last page number loaded per category key; showCachedGoods and onProductsLoaded read it to
	 * decide whether more pages can be pulled.
	 */
	HashMap<String, Integer> pageNumbers;

	private LinearLayout indulgenceLayout;

	private LinearLayout specialLayout;

	private TextView specialText;

	private TextView indulgenceText;

	private RelativeLayout shopInfoBar;

	XScrollView goodsScrollView;

	private LinearLayout cartLayout;

	LinearLayout goodsContainer;

	private LinearLayout cartContent;

	private Button bookButton;

	private Button buyButton;

	private TextView remainPriceText;

	private TextView priceText;

	private TextView cartCountText;

	RadioGroup categoryGroup;

	ListView suggestionList;

	ArrayList<ShopProduct> searchResults;

	private LinearLayout suggestionLayout;

	/**
	 * Items per page sent with every paged request and used in the "page is full" test that
	 * enables pull-to-load.
	 */
	private int pageSize = 10;

	/**
	 * Radio button ids in the same order as productTypes, so indexOf(checkedId) gives the product
	 * type index.
	 */
	ArrayList<Integer> typeIds = new ArrayList<Integer>();

	ArrayAdapter<String> suggestionAdapter = null;

	boolean searching = false;

	private boolean cartShown = false;

	boolean indulgenceShown = false;

	private boolean indulgenceChecked = false;

	/**
	 * Either an index into productTypes or one of the TYPE_ sentinels; it decides whether an
	 * arriving page is drawn or only cached.
	 */
	int selectedTypeIndex = TYPE_NONE;

	/**
	 * Used both as the request's category name and as the cache key in goodsItemsByType and
	 * pageNumbers.
	 */
	private final String indulgenceTypeName = "超爱送特惠";

	private final String windowTypeName = "橱窗商品";

	Handler handler = new ShopMessageHandler(this);

	private int touchStartY;

	private boolean draggingHeader;

	/**
	 * Current top margin of the shop info bar, kept between 0 (fully shown) and -headerHeight
	 * (fully hidden).
	 */
	private int headerOffset = 0;

	private int headerHeight;

	WaitingDialog loadingDialog;

	Shop shop;

	ArrayList<ProductType> productTypes;

	/**
	 * Analytics pause and resume are kept paired with the activity lifecycle.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(ShopActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(ShopActivity.this);
	}

	/**
	 * Order matters here: the maps and views must exist before updateCartSummary and the first
	 * request run, because callbacks write into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);

		loadingDialog = new WaitingDialog(this);

		Intent intent = getIntent();
		shop = (Shop) intent.getSerializableExtra("shop");

		goodsItemsByType = new HashMap<String, HashMap<String, GoodsItem>>();

		cartItems = new HashMap<String, CartListItem>();

		cartCounts = new HashMap<String, Integer>();

		cartProducts = new HashMap<String, ShopProduct>();

		pageNumbers = new HashMap<String, Integer>();

		keywordEdit = (EditText) this.findViewById(R.id.et_keyword);
		suggestionList = (ListView) this.findViewById(R.id.lv_suggestion);
		suggestionLayout = (LinearLayout) this.findViewById(R.id.ll_suggestion);
		suggestionText = (TextView) this.findViewById(R.id.tv_suggestion);

		categoryGroup = (RadioGroup) this.findViewById(R.id.rg_category);

		shopInfoBar = (RelativeLayout) this.findViewById(R.id.shop_info_bar);
		goodsScrollView = (XScrollView) this.findViewById(R.id.sv_goods);
		// Inflated without a parent and handed to the scroll view at setView below; all goods and
		// advert views go into this container.
		goodsContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.linear_layout, null);

		cartLayout = (LinearLayout) this.findViewById(R.id.ll_cart);
		cartContent = (LinearLayout) this.findViewById(R.id.ll_cart_content);

		bookButton = (Button) this.findViewById(R.id.action_book);
		buyButton = (Button) this.findViewById(R.id.action_buy);

		priceText = (TextView) this.findViewById(R.id.tv_price);
		remainPriceText = (TextView) this.findViewById(R.id.tv_price_remain);

		cartCountText = (TextView) this.findViewById(R.id.tv_cart_count);

		indulgenceLayout = (LinearLayout) this.findViewById(R.id.ll_indulgence);
		specialLayout = (LinearLayout) this.findViewById(R.id.ll_special);
		indulgenceText = (TextView) this.findViewById(R.id.tv_indulgence);
		specialText = (TextView) this.findViewById(R.id.tv_special);

		// 普通商品类型的选中状态,默认状态下,类别都不选中
		categoryGroup.clearCheck();

		// 特惠类型的选中状态,默认状态下,选中状态
		indulgenceLayout.setBackgroundResource(R.drawable.bg_category_indulgence_selected);
		this.findViewById(R.id.iv_indulgence_checked).setVisibility(View.VISIBLE);
		this.findViewById(R.id.iv_indulgence_unchecked).setVisibility(View.GONE);
		indulgenceText.setTextColor(this.getResources().getColor(R.color.theme));

		// 特惠默认状态下隐藏
		indulgenceLayout.setVisibility(View.GONE);

		this.suggestions = new ArrayList<String>();
		suggestionList.setOnItemClickListener(new ShopItemClickListener(this));

		suggestionAdapter = new ArrayAdapter<String>(this, R.layout.sugestion_list_item, suggestions);

		suggestionList.setAdapter(suggestionAdapter);

		keywordEdit.setOnClickListener(this);
		keywordEdit.addTextChangedListener(new KeywordWatcher(this));

		goodsScrollView.setView(goodsContainer);
		// Pull-to-load starts off and is switched on per category only when a loaded page comes
		// back full.
		goodsScrollView.setPullRefreshEnable(false);
		goodsScrollView.setPullLoadEnable(false);
		goodsScrollView.setAutoLoadEnable(false);
		goodsScrollView.setIXScrollViewListener(new ShopLoadMoreListener(this));

		goodsScrollView.setRefreshTime(AppUtils.formatNowShort());

		this.findViewById(R.id.action_scan).setOnClickListener(this);
		this.findViewById(R.id.action_back).setOnClickListener(this);
		this.findViewById(R.id.tv_cart).setOnClickListener(this);
		this.findViewById(R.id.cart_bar).setOnClickListener(this);
		this.findViewById(R.id.shop_info_bar).setOnClickListener(this);
		this.findViewById(R.id.action_goto_comments).setOnClickListener(this);
		this.findViewById(R.id.ll_blank).setOnClickListener(this);
		this.findViewById(R.id.action_cart).setOnClickListener(this);
		this.findViewById(R.id.action_collection).setOnClickListener(this);

		goodsScrollView.setOnTouchListener(this);

		bookButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);

		categoryGroup.setOnCheckedChangeListener(this);

		indulgenceLayout.setOnClickListener(this);
		specialLayout.setOnClickListener(this);

		// Without a shop, nothing is loaded, and every later path that reads shop is never reached
		// through the start-up chain.
		if (shop == null) {
			AppUtils.showCenteredToast(this, "未找到商家信息");
		} else {
			updateCartSummary();
			loadShopState();
			// 记录进入商家的访问详情
			AppUtils.recordVisit(this, App.userInfo.getObjectId(), shop.getObjectId(), App.installationId);

			// The indulgence tab is selected before its request goes out, so onProductsLoaded
			// draws the reply instead of only caching it.
			selectedTypeIndex = TYPE_INDULGENCE;
			loadIndulgenceProducts(indulgenceTypeName, 1);
		}

	}

	/**
	 * Sends either a barcode or a name search, never both. "6901234567890" is all digits and goes
	 * as barCode. "cola 500" goes as productName. An empty keyword does not match the pattern and
	 * is sent as an empty productName.
	 */
	void searchProducts(String keyword) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		if (keyword.matches("^[0-9]+$")) {
			parameters.put("productName", "");
			parameters.put("barCode", keyword);
		} else {
			parameters.put("productName", keyword);
			parameters.put("barCode", "");
		}

		parameters.put("shopId", shop.getObjectId());

		CloudApi.callCloudFunction("getShopProductListByProductNameOrBarCode", parameters, new SearchShopProductsCallback(this, keyword));
	}

	/**
	 * Only the first page shows the blocking dialog; later pages are fetched through the scroll
	 * view's load-more footer.
	 */
	void loadWindowProducts(String categoryName, int pageIndex) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("shopId", shop.getObjectId());
		parameters.put("pageSize", pageSize);
		parameters.put("pageNo", pageIndex);

		if (pageIndex == 1) {
			loadingDialog.show();
		}

		CloudApi.callCloudFunction("getWindowProductByShopIdForAndroidC", parameters, new WindowProductsCallback(this, pageIndex,
				categoryName));
	}

	/**
	 * Ends the start-up chain (特惠, then 橱窗): the header and the category buttons load once, after
	 * the first 橱窗 reply; ShopMessageHandler then asks for the adverts.
	 */
	void onWindowProductsLoaded() {
		if (productTypes == null) {
			loadShopDetail();
		}
	}

	/**
	 * The cloud function takes a list of shop ids, so this single id is wrapped in a one-element
	 * array.
	 */
	final void loadShopDetail() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		String[] shopIds = new String[] { shop.getObjectId() };
		parameters.put("shopId", shopIds);
		loadingDialog.show();
		CloudApi.callCloudFunction("getShopListByShopIds", parameters, new ShopInfoCallback(this));
	}

	/**
	 * categoryGroup.clearCheck() also lands here with checkedId -1; indexOf then returns -1, so
	 * only the tab reset below runs.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A regular category taking over leaves the indulgence and window tabs visible but
		// unchecked.
		if (indulgenceShown && indulgenceChecked) {
			setIndulgenceTab(true, false);
		}

		if (specialShown && specialChecked) {
			setSpecialTab(true, false);
		}

		int index = typeIds.indexOf(checkedId);

		if (index > -1) {

			selectedTypeIndex = index;

			goodsContainer.removeAllViews();
			// Adverts sit only above the first product type, and only after they have been built.
			if (index == 0 && adImages != null) {
				addAdViews();
			}

			ProductType type = productTypes.get(index);

			HashMap<String, GoodsItem> productItems = goodsItemsByType.get(type.getObjectId());

			// A category loaded before is redrawn from cached views instead of being requested
			// again.
			if (productItems != null) {
				showCachedGoods(type.getObjectId());
			} else {
				loadProductsByType(type.getObjectId(), 1);
			}

		}
	}

	final void addAdViews() {
		for (NetworkImageView imgView : adImages) {
			goodsContainer.addView(imgView);
		}
	}

	void loadAdvertises() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("shopId", shop.getObjectId());
		CloudApi.callCloudFunction("getAdvertiseListByAdvertiseTypeAndArea", parameters, new ShopAdvertiseCallback(this));
	}

	/**
	 * Builds one advert banner that fills the scroll view width at a fixed aspect ratio plus 10 px
	 * for the bottom padding. For example, a width of 1080 gives 249*1080/833 = 322 (integer
	 * division) + 10 = 332 px. The width is the measured width, so it is 0 if the scroll view has
	 * not been laid out yet.
	 */
	final NetworkImageView createAdView(String imageurl) {

		int width = this.goodsScrollView.getMeasuredWidth();

		int height = 249 * width / 833 + 10;

		NetworkImageView imgView = new NetworkImageView(this);

		imgView.setMaxHeight(height);
		imgView.setMinimumHeight(height);

		imgView.setMaxWidth(width);
		imgView.setMinimumWidth(width);

		imgView.setPadding(0, 0, 0, 10);

		imgView.setImageUrl(imageurl, App.imageLoader);

		return imgView;

	}

	/**
	 * Re-adds every cached GoodsItem of a category to the already-cleared container, then
	 * reapplies the pull-to-load rule.
	 */
	private void showCachedGoods(String typeId) {
		HashMap<String, GoodsItem> cachedGoodsItems = goodsItemsByType.get(typeId);
		if (cachedGoodsItems != null) {
			for (Map.Entry<String, GoodsItem> entry : cachedGoodsItems.entrySet()) {
				goodsContainer.addView(entry.getValue());
			}
		}

		// More pages are offered only while every loaded page was full. With pageSize 10, page 2
		// and 20 items, 20 <= 20 enables loading; with 17 items it is disabled.
		if (pageNumbers.get(typeId) * pageSize <= cachedGoodsItems.size()) {
			goodsScrollView.setPullLoadEnable(true);
		} else {
			goodsScrollView.setPullLoadEnable(false);
		}

	}

	void loadIndulgenceProducts(String categoryName, int pageIndex) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("shopId", shop.getObjectId());
		parameters.put("pageSize", pageSize);
		parameters.put("pageNo", pageIndex);

		if (pageIndex == 1) {
			loadingDialog.show();
		}

		CloudApi.callCloudFunction("getIndulgenceProductByShopIdForAndroid_c", parameters, new ProductListCallback(this, pageIndex,
				categoryName));
	}

	/**
	 * Page 1 also shows the loading dialog; the callback receives typeId and pageIndex so the
	 * reply can be filed under that category.
	 */
	final void loadProductsByType(String typeId, int pageIndex) {

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("shopId", shop.getObjectId());
		parameters.put("productTypeId", typeId);
		parameters.put("pageNo", pageIndex);
		parameters.put("pageSize", pageSize);

		if (pageIndex == 1) {
			loadingDialog.show();
		}

		CloudApi.callCloudFunction("getProductInfoByShopIdAndProductTypeId", parameters, new ShopCategoryProductsCallback(this,
				typeId, pageIndex));
	}

	/**
	 * Files a page of products under its category key. The page is drawn only if that category is
	 * still the selected one, because the user may have switched tabs while the request was in
	 * flight. Items with an already-cached product id replace the map entry, but a new view is
	 * still created for them.
	 */
	final void onProductsLoaded(String categoryName, int pageIndex, ArrayList<ShopProduct> datas) {
		// Recorded for every reply, even one that is only cached, so a later showCachedGoods reads
		// the right page count.
		pageNumbers.put(categoryName, pageIndex);

		// Non-negative means a regular product type is selected; the else branch covers the
		// indulgence, window and TYPE_NONE states.
		if (selectedTypeIndex >= 0) {
			ProductType currentType = productTypes.get(selectedTypeIndex);
			// 当前选中的商品类型
			if (categoryName.equals(currentType.getObjectId())) {

				HashMap<String, GoodsItem> goodsMap = goodsItemsByType.get(categoryName);

				if (goodsMap == null) {
					goodsMap = new LinkedHashMap<String, GoodsItem>();
					goodsItemsByType.put(categoryName, goodsMap);
				}

				for (ShopProduct product : datas) {
					GoodsItem goodsItem = new GoodsItem(this, product, this);
					goodsMap.put(product.getObjectId(), goodsItem);

					goodsContainer.addView(goodsItem);
				}

				if (pageNumbers.get(categoryName) * pageSize <= goodsMap.size()) {
					goodsScrollView.setPullLoadEnable(true);
				} else {
					goodsScrollView.setPullLoadEnable(false);
				}

			} else {

				// The reply belongs to a category the user has left; its views are built and
				// cached but not added, and they appear the next time that category is chosen.
				HashMap<String, GoodsItem> goodsMap = goodsItemsByType.get(categoryName);

				if (goodsMap == null) {
					goodsMap = new LinkedHashMap<String, GoodsItem>();
					goodsItemsByType.put(categoryName, goodsMap);
				}

				for (ShopProduct product : datas) {
					GoodsItem goodsItem = new GoodsItem(this, product, this);

					goodsMap.put(product.getObjectId(), goodsItem);

				}
			}
		} else {// 当前选中特惠或者橱窗

			// A key that matches neither name while a sentinel is selected records only its page
			// number.
			if (indulgenceTypeName.equals(categoryName)) {
				if (selectedTypeIndex == TYPE_INDULGENCE) {

					HashMap<String, GoodsItem> goodsMap = goodsItemsByType.get(categoryName);

					if (goodsMap == null) {
						goodsMap = new LinkedHashMap<String, GoodsItem>();
						goodsItemsByType.put(categoryName, goodsMap);
					}

					for (ShopProduct product : datas) {
						GoodsItem goodsItem = new GoodsItem(this, product, this);
						goodsMap.put(product.getObjectId(), goodsItem);

						goodsContainer.addView(goodsItem);
					}

					if (pageNumbers.get(categoryName) * pageSize <= goodsMap.size()) {
						goodsScrollView.setPullLoadEnable(true);
					} else {
						goodsScrollView.setPullLoadEnable(false);
					}

				} else {

					HashMap<String, GoodsItem> goodsMap = goodsItemsByType.get(categoryName);

					if (goodsMap == null) {
						goodsMap = new LinkedHashMap<String, GoodsItem>();
						goodsItemsByType.put(categoryName, goodsMap);
					}

					for (ShopProduct product : datas) {
						GoodsItem goodsItem = new GoodsItem(this, product, this);
						goodsMap.put(product.getObjectId(), goodsItem);

					}
				}
			} else if (windowTypeName.equals(categoryName)) {

				if (selectedTypeIndex == TYPE_WINDOW) {

					HashMap<String, GoodsItem> goodsMap = goodsItemsByType.get(categoryName);

					if (goodsMap == null) {
						goodsMap = new LinkedHashMap<String, GoodsItem>();
						goodsItemsByType.put(categoryName, goodsMap);
					}

					for (ShopProduct product : datas) {
						GoodsItem goodsItem = new GoodsItem(this, product, this);
						goodsMap.put(product.getObjectId(), goodsItem);

						goodsContainer.addView(goodsItem);
					}

					if (pageNumbers.get(categoryName) * pageSize <= goodsMap.size()) {
						goodsScrollView.setPullLoadEnable(true);
					} else {
						goodsScrollView.setPullLoadEnable(false);
					}

				} else {

					HashMap<String, GoodsItem> goodsMap = goodsItemsByType.get(categoryName);

					if (goodsMap == null) {
						goodsMap = new LinkedHashMap<String, GoodsItem>();
						goodsItemsByType.put(categoryName, goodsMap);
					}

					for (ShopProduct product : datas) {
						GoodsItem goodsItem = new GoodsItem(this, product, this);
						goodsMap.put(product.getObjectId(), goodsItem);

					}
				}
			}
		}
	}

	/**
	 * Recomputes the item count and total from every CartListItem and redraws the bottom bar. It
	 * also copies each item's count into cartCounts, which is the map sent to the order screen. It
	 * returns the total item count.
	 */
	private int updateCartSummary() {

		int totalCount = 0;
		float totalPrice = 0;

		Set<Map.Entry<String, CartListItem>> entries = cartItems.entrySet();

		for (Map.Entry<String, CartListItem> entry : entries) {
			cartCounts.put(entry.getKey(), entry.getValue().getCount());
			totalCount += entry.getValue().getCount();
			totalPrice += entry.getValue().getPrices();
		}

		// Rounded to cents before the comparisons below, so float sums such as 0.1+0.2 compare as
		// 0.3.
		totalPrice = AppUtils.roundTo(totalPrice, 2);

		// An empty cart shows the minimum order amount and hides both order buttons; the message
		// depends on whether status is "1".
		if (totalPrice < 0.01) {
			remainPriceText.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
			bookButton.setVisibility(View.GONE);

			if (!shop.getStatus().equals("1")) {
				priceText.setText("已打烊,可预约");
			} else {
				priceText.setText("选商品吧");
			}
			remainPriceText.setText(AppUtils.formatDecimal(shop.getFromSendPrice()) + "元起送");

		} else if (totalPrice < shop.getFromSendPrice()) {
			// Below the shop's minimum order amount: with a minimum of 20 and a total of 15.5, the
			// bar shows the 4.5 still missing, and both buttons stay hidden.
			remainPriceText.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
			bookButton.setVisibility(View.GONE);

			priceText.setText("￥" + AppUtils.formatDecimal(totalPrice));
			remainPriceText.setText("还差" + AppUtils.formatDecimal(shop.getFromSendPrice() - totalPrice) + "元");
		} else {

			// Buying now is offered only when status is "1"; booking is offered for every status
			// except "4".
			if (!shop.getStatus().equals("1")) {
				buyButton.setVisibility(View.GONE);
			} else {
				buyButton.setVisibility(View.VISIBLE);
			}

			priceText.setText("￥" + AppUtils.formatDecimal(totalPrice));
			remainPriceText.setVisibility(View.GONE);
			if ("4".equals(shop.getStatus())) {
				bookButton.setVisibility(View.GONE);
			} else {
				bookButton.setVisibility(View.VISIBLE);
			}

		}

		cartCountText.setText(totalCount + "");
		return totalCount;
	}

	/**
	 * Called with the new count from a GoodsItem. A positive count creates or updates the cart
	 * row; zero removes the row and all three map entries; a negative count changes nothing but
	 * the summary refresh.
	 */
	@Override
	public void onGoodsCountChanged(int count, ShopProduct product) {

		// goodsType is appended so the same product listed as an indulgence, window or regular
		// item gets separate cart rows: "abc" with goodsType 1 becomes "abc1".
		String cartKey = product.getObjectId() + product.goodsType;

		// 购物车中是否含有该商品
		if (cartProducts.get(cartKey) != null) {

			CartListItem listItem = cartItems.get(cartKey);

			if (count == 0) {
				cartCounts.remove(cartKey);
				cartItems.remove(cartKey);

				cartContent.removeView(listItem);

				cartProducts.remove(cartKey);

			} else if (count > 0) {

				listItem.setCount(count);

			}
		} else {// 购物车中不含有该商品

			if (count > 0) {
				cartProducts.put(cartKey, product);

				CartListItem item = new CartListItem(this, product, this).setCount(count);

				cartItems.put(cartKey, item);

				cartContent.addView(item);
			}
		}

		// 更新底部状态栏状态
		updateCartSummary();

	}

	/**
	 * Called with the new count from a cart row. It mirrors the count back onto the matching
	 * GoodsItem in the goods list, and drops the row once the count reaches zero.
	 */
	@Override
	public void onCartCountChanged(int count, ShopProduct product) {
		
		String cartKey = product.getObjectId() + product.goodsType;
		
		HashMap<String, GoodsItem> goodsMap = null;

		// goodsType 2 items are cached under the window key and 1 under the indulgence key; any
		// other value is looked up by its product type id.
		if (product.goodsType == 2) {
			goodsMap = goodsItemsByType.get(windowTypeName);
		} else if (product.goodsType == 1) {
			goodsMap = goodsItemsByType.get(indulgenceTypeName);
		} else {
			goodsMap = goodsItemsByType.get(product.getProductType().getObjectId());
		}

		if (goodsMap != null) {
			GoodsItem goodsItem = goodsMap.get(product.getObjectId());
			if (goodsItem != null) {
				goodsItem.setCount(count);
			}
		}

		// A row at zero is removed from the view and from all three maps, so cartProducts and
		// cartCounts keep the same keys.
		if (count == 0) {
			CartListItem item = cartItems.get(cartKey);

			cartItems.remove(cartKey);

			cartContent.removeView(item);

			cartProducts.remove(cartKey);
			cartCounts.remove(cartKey);
		}


		// 更新底部状态栏状态
		updateCartSummary();

	}

	/**
	 * Fills the header from the shop loaded at start-up; status "1" selects the open icon, and any
	 * other value selects the closed one.
	 */
	final void bindShopInfo() {

		TextView titleText = (TextView) this.findViewById(R.id.tv_shop_titleName);
		ImageView stateImage = (ImageView) this.findViewById(R.id.iv_shop_status);

		TextView nameText = (TextView) this.findViewById(R.id.tv_shop_name);
		TextView deliverText = (TextView) this.findViewById(R.id.tv_deliver_time);
		TextView contactPhoneText = (TextView) this.findViewById(R.id.tv_shop_phone);

		if (shop.getStatus().equals("1")) {
			stateImage.setImageResource(R.mipmap.ic_shop_open);
		} else {
			stateImage.setImageResource(R.mipmap.ic_shop_closed);
		}

		titleText.setText(shop.getShopName());
		nameText.setText(shop.getShopName());

		deliverText.setText(shop.getDeliveryTime() + "分钟内送达");
		contactPhoneText.setText("电话：" + shop.getAdminMobile());

	}

	/**
	 * Fetches the shop's dynamic state when the screen opens; the reply goes to ShopNewsCallback.
	 */
	private void loadShopState() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("shopId", shop.getObjectId());
		CloudApi.callCloudFunction("getShopDynamicState", parameters, new ShopNewsCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_keyword:
			// The field is made focusable on tap before the keyboard is forced open.
			keywordEdit.setFocusable(true);
			keywordEdit.setFocusableInTouchMode(true);
			keywordEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(keywordEdit, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.action_scan:
			Intent mIntent = new Intent(this, MipcaActivityCapture.class);
			mIntent.putExtra("isNeedCheckBarcode", true);
			// Request code 2 is matched in onActivityResult to read the scanned code.
			startActivityForResult(mIntent, 2);

			overridePendingTransition(R.anim.pic_in, R.anim.pic_out);

			break;
		case R.id.action_back:
			finish();
			overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
			break;
		case R.id.shop_info_bar:
			Intent shopInfoIntent = new Intent(this, ShopInfoActivity.class);
			shopInfoIntent.putExtra("shop", shop);
			startActivity(shopInfoIntent);
			overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			break;
		case R.id.action_goto_comments:
			Intent commentIntent = new Intent(this, ShopCommentsActivity.class);
			commentIntent.putExtra("shop", shop);
			startActivity(commentIntent);
			overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			break;
		case R.id.ll_blank:
			toggleCart(false);
			break;
		case R.id.action_cart:

			if (cartShown) {
				toggleCart(false);
			} else {
				toggleCart(true);
			}

			break;
		case R.id.ll_indulgence:// 点击特价商品标签
			// 清楚普通商品的状态
			categoryGroup.clearCheck();
			// Clearing the radio group first also unchecks regular categories through
			// onCheckedChanged; the container is then emptied before the indulgence list is drawn.
			goodsContainer.removeAllViews();

			// 隐藏橱窗商品的选中状态
			if (specialShown && specialChecked) {
				setSpecialTab(true, false);
			}

			setIndulgenceTab(true, true);

			selectedTypeIndex = TYPE_INDULGENCE;

			// Cached indulgence goods are redrawn; otherwise page 1 is requested, and the reply is
			// drawn because selectedTypeIndex is already set.
			HashMap<String, GoodsItem> cachedGoodsItems = goodsItemsByType.get(indulgenceTypeName);

			if (cachedGoodsItems != null) {

				showCachedGoods(indulgenceTypeName);
			} else {

				loadIndulgenceProducts(indulgenceTypeName, 1);
			}

			break;

		case R.id.ll_special:// 点击橱窗商品标签
			categoryGroup.clearCheck();
			goodsContainer.removeAllViews();

			// 重置特惠的选中状态
			if (indulgenceShown && indulgenceChecked) {
				setIndulgenceTab(true, false);
			}

			setSpecialTab(true, true);

			selectedTypeIndex = TYPE_WINDOW;

			HashMap<String, GoodsItem> cachedWindowItems = goodsItemsByType.get(windowTypeName);

			if (cachedWindowItems != null) {

				showCachedGoods(windowTypeName);

			} else {
				loadWindowProducts(windowTypeName, 1);
			}

			break;

		case R.id.action_book:// 预约

			// 验证用户是否登录
			if (!App.userInfo.isLogin()) {
				promptLogin();
			} else {

				Intent bookIntent = new Intent(this, OrderConfirmActivity.class);
				bookIntent.putExtra("type", 1);
				// The products and counts maps travel as Serializable extras, and their keys match
				// because updateCartSummary keeps cartCounts in step.
				bookIntent.putExtra("products", cartProducts);
				bookIntent.putExtra("counts", cartCounts);
				bookIntent.putExtra("shop", shop);

				// Request code 1 lets onActivityResult either close this screen after an order or
				// clear the cart.
				startActivityForResult(bookIntent, 1);
				overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			}
			break;

		case R.id.action_buy:// 购买

			// 验证用户是否登录
			if (!App.userInfo.isLogin()) {
				promptLogin();
			} else {
				Intent intent = new Intent(this, OrderConfirmActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("products", cartProducts);
				intent.putExtra("counts", cartCounts);
				intent.putExtra("shop", shop);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
			}
			break;
		case R.id.action_collection:

			if (!App.userInfo.isLogin()) {
				promptLogin();
			} else {
				// Taps are ignored while a collect request is in flight; otherwise the tap toggles
				// between adding and removing the favourite.
				if (!collectBusy) {
					if (collected) {
						cancelCollect();
					} else {
						collectShop();
					}
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * show=false hides the window tab. show=true makes it visible and draws it checked or
	 * unchecked, recording both states in specialShown and specialChecked for onCheckedChanged and
	 * onClick.
	 */
	void setSpecialTab(boolean show, boolean check) {
		if (show) {
			specialShown = true;

			specialLayout.setVisibility(View.VISIBLE);

			if (check) {

				specialChecked = true;
				specialLayout.setBackgroundResource(R.drawable.bg_category_indulgence_selected);

				specialText.setTextColor(this.getResources().getColorStateList(R.color.theme));
			} else {

				specialChecked = false;

				specialLayout.setBackgroundResource(R.color.deepgray);

				specialText.setTextColor(this.getResources().getColorStateList(R.color.white));
			}
		} else {
			specialShown = false;
			specialLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same contract as setSpecialTab for the indulgence tab, which also swaps its checked and
	 * unchecked marker icons.
	 */
	void setIndulgenceTab(boolean show, boolean check) {
		if (show) {
			indulgenceShown = true;

			// 显示特惠模块
			indulgenceLayout.setVisibility(View.VISIBLE);

			if (check) {
				indulgenceChecked = true;

				indulgenceLayout.setBackgroundResource(R.drawable.bg_category_indulgence_selected);
				this.findViewById(R.id.iv_indulgence_checked).setVisibility(View.VISIBLE);
				this.findViewById(R.id.iv_indulgence_unchecked).setVisibility(View.GONE);

				indulgenceText.setTextColor(this.getResources().getColor(R.color.theme));

			} else {
				indulgenceChecked = false;

				indulgenceLayout.setBackgroundResource(R.color.deepgray);
				this.findViewById(R.id.iv_indulgence_checked).setVisibility(View.GONE);
				this.findViewById(R.id.iv_indulgence_unchecked).setVisibility(View.VISIBLE);

				indulgenceText.setTextColor(this.getResources().getColor(R.color.white));
			}

		} else {
			indulgenceShown = false;
			indulgenceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only opens the login screen; the blocked action is not resumed afterwards.
	 */
	private void promptLogin() {
		AppUtils.showCenteredToast(this, "请先登录");
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
		overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
	}

	boolean collected = false;

	/**
	 * Id of the user's favourite record for this shop, sent when the favourite is removed.
	 */
	String collectId;

	boolean collectBusy = false;

	/**
	 * collectBusy is set before the request goes out, so repeated taps cannot start a second
	 * request.
	 */
	private void collectShop() {
		collectBusy = true;

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("shopId", shop.getObjectId());
		parameters.put("userId", App.userInfo.getObjectId());
		parameters.put("city", shop.getCity().getObjectId());

		CloudApi.callCloudFunction("saveCollect", parameters, new CollectAddCallback(this));
	}

	private void cancelCollect() {
		collectBusy = true;
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("objectId", collectId);
		CloudApi.callCloudFunction("removetListOfCollect", parameters, new CollectCancelCallback(this));
	}

	/**
	 * cartShown lets the cart button toggle the panel; the blank area behind it only closes it.
	 */
	private void toggleCart(boolean show) {
		cartShown = show;

		if (show) {
			cartLayout.setVisibility(View.VISIBLE);
		} else {
			cartLayout.setVisibility(View.GONE);
		}
	}

	// 滑动商品列表时随手指移动收起或展开商家信息栏
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Collapses or reveals the shop info bar by moving its top margin with the finger while
		// the goods list is dragged.
		if (v.getId() == R.id.sv_goods) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				touchStartY = (int) event.getY();

				// The header height is re-read at each touch so the collapse limit follows the
				// bar's current size.
				headerHeight = shopInfoBar.getMeasuredHeight();

				draggingHeader = true;
				break;
			case MotionEvent.ACTION_MOVE:

				if (draggingHeader) {
					// Deltas add up per move event. With a header height of 120, an offset of -100
					// and a move of -30, the offset becomes -130, is clamped to -120, and dragging
					// stops until the next ACTION_DOWN.
					headerOffset += (int) event.getY() - touchStartY;
					touchStartY = (int) event.getY();

					if (headerOffset < -headerHeight) {
						headerOffset = -headerHeight;

						draggingHeader = false;
					} else if (headerOffset > 0) {
						headerOffset = 0;
						draggingHeader = false;
					}

					RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) shopInfoBar.getLayoutParams();
					lParams.setMargins(0, headerOffset, 0, 0);

					shopInfoBar.setLayoutParams(lParams);
				}

				break;
			}
		}
		// Returning false lets the scroll view still scroll and load more pages with the same
		// gesture.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the order confirmation screen: a placed order closes this screen, and
		// RESULT_CART_CHANGED empties the cart.
		if (requestCode == 1 && resultCode == RESULT_ORDER_PLACED) {
			// 关闭当前页面
			finish();
		} else if (requestCode == 1 && resultCode == RESULT_CART_CHANGED) {

			clearCart();

		} else if (requestCode == 2 && RESULT_OK == resultCode) {// 二维码扫描返回结果
			// Setting the text fires the KeywordWatcher registered in onCreate, so a scanned code
			// is handled like typed input.
			String barCode = data.getStringExtra("result");

			keywordEdit.setText(barCode);

		}
	}

	/**
	 * Empties the cart by sending each product through onCartCountChanged with zero, which also
	 * resets the matching goods list counts.
	 */
	private void clearCart() {
		ArrayList<ShopProduct> cachedProducts = new ArrayList<ShopProduct>();

		// The products are copied out first because onCartCountChanged removes entries from
		// cartProducts, which would break iteration over the live map.
		for (Map.Entry<String, ShopProduct> entry : cartProducts.entrySet()) {
			cachedProducts.add(entry.getValue());
		}

		for (ShopProduct product : cachedProducts) {
			onCartCountChanged(0, product);
		}

	}

	/**
	 * Asks whether this user already has the shop as a favourite; collectBusy blocks the collect
	 * button until the check is handled.
	 */
	private void checkCollected() {
		collectBusy = true;
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("shopId", shop.getObjectId());
		parameters.put("userId", App.userInfo.getObjectId());
		CloudApi.callCloudFunction("getCollectShopByUserIdAndShopId", parameters, new CollectStatusCallback(this));
	}

	/**
	 * Runs each time the screen becomes visible, so the favourite state is refreshed after
	 * returning from the login screen; logged-out users see the not-collected icon.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (!App.userInfo.isLogin()) {
			collected = false;
			((ImageView) this.findViewById(R.id.action_collection)).setImageResource(R.mipmap.ic_action_collection);
		} else {
			checkCollected();
		}
	}

}

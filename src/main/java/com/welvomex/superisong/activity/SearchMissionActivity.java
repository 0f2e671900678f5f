/*
 * Lets the user look up products by name or barcode within a set of shops passed in through the
 * launching Intent, build a cart, see on a Baidu map which shops stock every item in the cart, and
 * publish a delivery order through cloud functions. Listener and callback objects built with this
 * activity receive map, list, text and network events; the package-visible methods such as
 * searchProducts, showProduct, saveSearchHistory and showShopMarkers are reachable from them. Cart
 * state lives in four maps keyed by product objectId, which onGoodsCountChanged and
 * onCartCountChanged keep in step. updateAvailableShops intersects per-product shop lists and sets
 * the shop list that submitOrder later sends.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.GoodsItemCountChangedCallback;
import com.welvomex.superisong.callback.MissionReleaseDialogCallback;
import com.welvomex.superisong.callback.TopSearchViewCallback;
import com.welvomex.superisong.customview.CartListItem;
import com.welvomex.superisong.customview.TopSearchView;
import com.welvomex.superisong.dialog.MissionReleaseDialog;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.DeliveryAddress;
import com.welvomex.superisong.model.GeoPoint;
import com.welvomex.superisong.model.OrderMissionProduct;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.ShopAttribute;
import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.model.UserAttribute;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.android.volley.toolbox.NetworkImageView;
import com.avos.avoscloud.AVAnalytics;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.mining.app.zxing.qr_codescan.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMissionActivity extends Activity
        implements View.OnClickListener, GoodsItemCountChangedCallback, MissionReleaseDialogCallback, TopSearchViewCallback {

    /**
     * Request code for the barcode scanner; its result comes back in onActivityResult.
     */
    public static final int requestCodeScan = 1;
    /**
     * suggestPageIndex and resultPageIndex are child positions in resultFlipper: 0 for the
     * suggestion page, 1 for the result page.
     */
    private static final int suggestPageIndex = 0;
    static final int resultPageIndex = 1;
    double zoom;
    LinearLayout topSearchLayout;
    private LinearLayout historySearchLayout;
    NetworkImageView productImageView;
    String lastKeyword;
    ArrayAdapter<String> suggestionAdapter = null;
    boolean searching = false;
    List<Marker> shopMarkers = new ArrayList<>();
    private LinearLayout suggestionLayout;
    EditText keywordEdit;
    ListView suggestionList;
    List<String> suggestions;
    ViewFlipper resultFlipper;
    ArrayList<Shop> shops;
    TextView suggestionTitle;
    WaitingDialog loadingDialog;
    MissionReleaseDialog missionReleaseDialog;
    boolean releasing;
    ShopProduct selectedProduct;
    ArrayList<String> shopIdsForProduct;
    ArrayList<String> resultShopIds;
    /**
     * Raw-typed map that no code in this class reads; shop lookups go through shopMap instead.
     */
    HashMap shopLookup;
    GeoPoint center;
    ArrayList<ShopProduct> productList;
    /**
     * Not read in this class; the shop lists used for cart matching are kept in productShopIdsMap.
     */
    HashMap<String, ArrayList<String>> keywordShopIds;
    int selectedIndex;
    private TextView goodsNameView;
    private TextView goodsPriceView;
    private TextView goodsCountView;
    /**
     * Quantity of selectedProduct shown in the product panel; plus and minus change it, and
     * showProduct and onCartCountChanged reload it.
     */
    private int selectedCount;
    private MapView mapView = null;
    BaiduMap baiduMap = null;
    private boolean firstLoad = true;
    private LinearLayout cartLayout;
    private LinearLayout cartContentLayout;
    private HashMap<String, CartListItem> cartItemMap;
    /**
     * Cart total rounded to two decimals; updateCartSummary writes it only when the total is at
     * least 0.01, and the release dialog and submitOrder read it.
     */
    private float totalPrice;
    private TextView totalPriceView;
    private TextView cartCountView;
    private boolean cartVisible = false;
    /**
     * Most history entries loadSearchHistory keeps; older ones past this count are dropped from
     * preferences.
     */
    private int historyLimit = 5;
    private String historyKey = "history";
    /**
     * Quantity per product objectId, rebuilt from the cart rows each time updateCartSummary runs;
     * showProduct and submitOrder read it.
     */
    private HashMap<String, Integer> productCountMap;
    /**
     * Shop ids from the launching Intent, sent with every product search to limit results to these
     * shops.
     */
    private ArrayList<String> shopIds;
    /**
     * Shop id to Shop, from the Intent; used to build markers and the shop attributes of an order.
     */
    private HashMap<String, Shop> shopMap;
    /**
     * cartItemMap, cartProductMap, productCountMap and productShopIdsMap share the same product
     * objectId keys, and a product removed from the cart is taken out of all four together.
     */
    private HashMap<String, ShopProduct> cartProductMap;
    private HashMap<String, ArrayList<String>> productShopIdsMap;
    private TextView resultTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Intent must carry "shopIds", "shopMap" and "center"; zoom falls back to 19 when
        // absent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mission);

        loadingDialog = new WaitingDialog(this);
        shopIds = getIntent().getStringArrayListExtra("shopIds");
        shopMap = (HashMap<String, Shop>) getIntent().getSerializableExtra("shopMap");
        center = (GeoPoint) getIntent().getSerializableExtra("center");
        zoom = getIntent().getDoubleExtra("zoom", 19);

        // The cart maps are created before any listener is set, because the count callbacks read
        // them straight away.
        productShopIdsMap = new HashMap<>();
        cartItemMap = new HashMap<>();
        productCountMap = new HashMap<>();
        cartProductMap = new HashMap<>();

        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        suggestionList = (ListView) findViewById(R.id.lv_suggestion);
        suggestionLayout = (LinearLayout) findViewById(R.id.ll_suggestion);
        suggestionTitle = (TextView) findViewById(R.id.tv_suggestion);
        resultFlipper = (ViewFlipper) findViewById(R.id.vf_result);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        goodsPriceView = (TextView) findViewById(R.id.tv_goods_price);
        goodsCountView = (TextView) findViewById(R.id.tv_goods_count);
        productImageView = (NetworkImageView) findViewById(R.id.niv_product);

        cartLayout = (LinearLayout) findViewById(R.id.ll_cart);
        cartContentLayout = (LinearLayout) findViewById(R.id.ll_cart_content);
        totalPriceView = (TextView) findViewById(R.id.tv_price);
        cartCountView = (TextView) findViewById(R.id.tv_cart_count);
        topSearchLayout = (LinearLayout) findViewById(R.id.ll_list_top_search);
        historySearchLayout = (LinearLayout) findViewById(R.id.ll_list_history_search);
        resultTipsView = (TextView) findViewById(R.id.tv_result_tips);

        // One onClick handles all these buttons and the cart overlay, dispatching on view id.
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_buy).setOnClickListener(this);
        findViewById(R.id.action_scan).setOnClickListener(this);
        findViewById(R.id.iv_plus).setOnClickListener(this);
        findViewById(R.id.iv_decrease).setOnClickListener(this);
        findViewById(R.id.action_cart).setOnClickListener(this);
        cartLayout.setOnClickListener(this);

        suggestions = new ArrayList<>();

        suggestionList.setOnItemClickListener(new SearchItemClickListener(this));

        //点击搜索条内容编辑框事件监听，并给编辑框加上文本变化监听事件
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.sugestion_list_item, suggestions);
        // The adapter wraps the suggestions list, so changes to that list show after the adapter
        // is told its data changed.
        suggestionList.setAdapter(suggestionAdapter);
        keywordEdit.setOnClickListener(this);
        keywordEdit.addTextChangedListener(new KeywordTextWatcher(this));

        //基础操作配置，地图初始化，地图点击listener
        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        // Zoom buttons are hidden; the map is moved with gestures or animateMapStatus only.
        mapView.showZoomControls(false);
        baiduMap.setOnMarkerClickListener(new SearchMarkerClickListener(this));
        baiduMap.setOnMapClickListener(new SearchMapClickListener(this));
        // Top searches are fetched from the cloud and filled in through TopSearchCallback; history
        // comes straight from local preferences.
        loadTopSearchData();
        loadSearchHistory();
        baiduMap.setOnMapLoadedCallback(new SearchMapLoadedCallback(this));

    }

    /**
     * 加载主要搜索的数据，列表化
     */

    private void loadTopSearchData() {
        // The cloud function takes no arguments, so an empty map is sent.
        Map<String, Object> params = new HashMap<>();
        CloudApi.callCloudFunction("findTopSearchData", params, new TopSearchCallback(this));

    }

    /**
     * Reads the comma-joined history, newest first, and adds one TopSearchView per entry to the
     * history row.
     */
    private void loadSearchHistory() {
        SharedPreferences sp = getSharedPreferences("search_history", MODE_PRIVATE);
        // The default "," splits to an empty array in Java, so with no saved history nothing is
        // added.
        String history = sp.getString(historyKey, ",");
        if (!history.isEmpty()) {
            String[] hisArr = history.split(",");

            // With more than historyLimit entries, only the first five are shown and written back.
            // Example: "a,b,c,d,e,f,g" shows a to e and stores "a,b,c,d,e".
            if (hisArr.length > historyLimit) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < historyLimit; i++) {
                    buffer.append(hisArr[i]);
                    // Skips the comma after the last kept entry so the stored string has no
                    // trailing separator.
                    if (i != historyLimit - 1) {
                        buffer.append(",");
                    }

                    TopSearchView historyView = new TopSearchView(SearchMissionActivity.this, hisArr[i], SearchMissionActivity.this);
                    historySearchLayout.addView(historyView);
                }
                sp.edit().putString(historyKey, buffer.toString()).commit();
            } else {
                // Five or fewer entries are shown as they are and preferences are left unchanged.
                for (int i = 0; i < hisArr.length; i++) {
                    TopSearchView historyView = new TopSearchView(SearchMissionActivity.this, hisArr[i], SearchMissionActivity.this);
                    historySearchLayout.addView(historyView);
                }
            }
        }

    }

    /**
     * 查询历史写记录
     */
    void saveSearchHistory(String keyword) {

        // New keywords are put in front so the newest comes first, which is the order
        // loadSearchHistory trims by.
        SharedPreferences sp = getSharedPreferences("search_history", MODE_PRIVATE);
        String keywordHistory = sp.getString(historyKey, "");
        if (keywordHistory.isEmpty()) {
            sp.edit().putString(historyKey, keyword).commit();
        } else if (!("," + keywordHistory + ",").contains("," + keyword + ",")) {
            sp.edit().putString(historyKey, keyword + "," + keywordHistory).commit();

        }

    }

    @Override
    public void topSearchClick(String text) {
        // Filling the edit box fires the text watcher, the same as typing; the cursor is put at
        // the end of the text.
        keywordEdit.setText(text);
        keywordEdit.setSelection(text.length());
    }

    /**
     * 搜索商品
     *
     * @param keyword 输入的关键词
     */
    void searchProducts(String keyword) {
        Map<String, Object> params = new HashMap<>();
        // A keyword made only of digits is taken as a barcode and any other text as a name.
        // Example: "6901234567890" fills barCode, while "cola" or "12a" fills productName; the
        // unused field is sent as "".
        if (keyword.matches("^[0-9]+$")) {
            params.put("productName", "");
            params.put("barCode", keyword);
        } else {
            params.put("productName", keyword);
            params.put("barCode", "");
        }

        // The search is limited to the shop ids received from the Intent.
        params.put("shopId", shopIds);

        // The callback keeps the keyword, so the result handler knows which search the reply
        // belongs to.
        CloudApi.callCloudFunction("getProductListByProductNameAndBarCode", params, new SearchResultCallback(this, keyword));

    }


    /**
     * Keeps the list and redraws one marker per shop, with the open icon when status is "1" and
     * the closed icon for any other status.
     */
    public void showShopMarkers(ArrayList<Shop> shops) {
        this.shops = shops;
        // baiduMap.clear removes every overlay on the map, not just markers, and runs only when
        // markers were drawn before.
        if (shopMarkers.size() > 0) {
            shopMarkers.clear();
            baiduMap.clear();
        }

        BitmapDescriptor shopOpenIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_shop_open);
        BitmapDescriptor shopClosedIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_shop_closed);

        for (Shop shop : shops) {
            // Each shop must have a geo point, or building the LatLng fails.
            LatLng point = new LatLng(shop.getGeoPoint().getLatitude(), shop.getGeoPoint().getLongitude());
            MarkerOptions option;
            if ("1".equals(shop.getStatus())) {
                option = new MarkerOptions()
                        .position(point)
                        .icon(shopOpenIcon)
                        .zIndex(9)
                        .draggable(true);
            } else {
                option = new MarkerOptions()
                        .position(point)
                        .icon(shopClosedIcon)
                        .zIndex(9)
                        .draggable(true);
            }

            // addOverlay returns an Overlay; the cast holds because the options are MarkerOptions.
            shopMarkers.add((Marker) baiduMap.addOverlay(option));
        }
    }

    private void animateToLocation(double lat, double lng) {
        // Moves to the point at fixed zoom 17 over a 1000 ms animation.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17f);
        baiduMap.animateMapStatus(msu, 1000);
    }

    private void animateToLatLng(LatLng latLng) {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 17f);
        baiduMap.animateMapStatus(msu, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                break;

            case R.id.et_keyword:
                // The box is made focusable before requestFocus, and the keyboard is forced open
                // before the flipper shows the suggestion page.
                keywordEdit.setFocusable(true);
                keywordEdit.setFocusableInTouchMode(true);
                keywordEdit.requestFocus();

                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(keywordEdit, InputMethodManager.SHOW_FORCED);
                resultFlipper.setDisplayedChild(suggestPageIndex);
                break;

            case R.id.action_scan:
                Intent captureIntent = new Intent(this, MipcaActivityCapture.class);
                captureIntent.putExtra("isNeedCheckBarcode", true);
                // The scanner is asked to check barcodes; its scanned text comes back as the
                // "result" extra.
                startActivityForResult(captureIntent, requestCodeScan);

                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;

            case R.id.iv_plus:
                increaseCount();
                break;

            case R.id.iv_decrease:
                decreaseCount();
                break;

            case R.id.action_buy:
                // Buying goes through three checks in order: signed in, at least one item in the
                // cart, and at least one shop that stocks every item.
                if (!App.userInfo.isLogin()) {
                    promptLogin();
                    return;
                }
                // Also copies the cart row counts into productCountMap, which submitOrder reads
                // later.
                int totalCount = updateCartSummary();
                if (totalCount <= 0) {
                    AppUtils.showCenteredToast(this, "选了商品才能发布哦");
                    return;
                }

                int availableShopCount = updateAvailableShops();
                if (availableShopCount <= 0) {
                    AppUtils.showCenteredToast(this, "您需要的商品不在同一个商家内,请分开买吧");
                    return;
                }
                // The dialog gets the current delivery address and the rounded cart total; its
                // confirm comes back through releaseConfirm.
                missionReleaseDialog = new MissionReleaseDialog(this, App.userInfo.getCurDeliverAddress().getAddress(), App.userInfo.getCurDeliverAddress().getDetailAddress(), totalPrice);
                missionReleaseDialog.setCallback(this);
                missionReleaseDialog.show();
                break;

            case R.id.ll_cart:
            case R.id.action_cart:
                // Both the cart button and the cart overlay flip visibility, so a tap on either
                // one opens or closes it.
                if (cartVisible) {
                    setCartVisible(false);
                } else {
                    setCartVisible(true);
                }
                break;
            case R.id.ll_blank:
                setCartVisible(false);
                break;

        }
    }

    private void promptLogin() {
        AppUtils.showCenteredToast(this, "请先登录");
        // Opens login with the same slide animation used for the scanner.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
    }

    private void setCartVisible(boolean visible) {
        cartVisible = visible;
        if (cartVisible) {
            cartLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the closed cart takes no layout space.
            cartLayout.setVisibility(View.GONE);
        }

    }

    private void increaseCount() {
        // No upper limit on the count; each step is passed on to onGoodsCountChanged, which adds
        // the product to the cart on the first tap.
        goodsCountView.setVisibility(View.VISIBLE);
        selectedCount++;
        goodsCountView.setText("" + selectedCount);
        this.onGoodsCountChanged(selectedCount, selectedProduct);
    }

    private void decreaseCount() {
        // The count never goes below zero; a tap at zero does nothing and sends no callback.
        if (selectedCount > 0) {
            selectedCount--;
            goodsCountView.setText("" + selectedCount);
            if (selectedCount == 0) {
                // The badge is hidden at zero, matching how showProduct shows a product that is
                // not in the cart.
                goodsCountView.setVisibility(View.INVISIBLE);
            }
            this.onGoodsCountChanged(selectedCount, selectedProduct);
        }
    }

    void showProduct(ShopProduct product) {
        //搜索列表中的商品只显示建议价格
        product.setProductPrice(product.getSuggestPrice());
        selectedProduct = product;
        goodsNameView.setText(selectedProduct.getProductName());
        goodsPriceView.setText("参考价：" + AppUtils.floatToString(selectedProduct.getProductPrice()) + "元");
        //获取商品数量
        if (productCountMap.containsKey(product.getObjectId())) {
            selectedCount = productCountMap.get(product.getObjectId());
            goodsCountView.setText("" + selectedCount);
            if (selectedCount > 0) {
                goodsCountView.setVisibility(View.VISIBLE);
            } else {
                goodsCountView.setVisibility(View.INVISIBLE);
            }
        } else {
            selectedCount = 0;
            goodsCountView.setText("" + selectedCount);
            goodsCountView.setVisibility(View.INVISIBLE);
        }

        // The picture is fetched afterwards from the cloud; ProductPicCallback receives the reply.
        loadProductPicture(product);
    }

    private void loadProductPicture(ShopProduct product) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", product.getObjectId());
        CloudApi.callCloudFunction("getPictureByProductId", params, new ProductPicCallback(this));
    }

    @Override
    public void onGoodsCountChanged(int count, ShopProduct product) {
        //更新商品列表
        if (cartProductMap.get(product.getObjectId()) != null) {
            CartListItem item = cartItemMap.get(product.getObjectId());
            if (count == 0) {
                productShopIdsMap.remove(product.getObjectId());
                productCountMap.remove(product.getObjectId());
                cartItemMap.remove(product.getObjectId());
                cartContentLayout.removeView(item);
                cartProductMap.remove(product.getObjectId());
                updateAvailableShops();
            } else if (count > 0) {
                item.setCount(count);
            }
        } else {
            // New products take the current shopIdsForProduct, so that field must already hold the
            // shop ids of the product being added.
            productShopIdsMap.put(product.getObjectId(), shopIdsForProduct);
            cartProductMap.put(product.getObjectId(), product);
            CartListItem item = new CartListItem(this, product, this).setCount(count);
            cartItemMap.put(product.getObjectId(), item);
            cartContentLayout.addView(item);
            // Adding or removing a product changes which shops stock everything, so the shop
            // intersection is run again.
            updateAvailableShops();
        }

        //更新合计
        updateCartSummary();
    }

    /**
     * Adds up count and price across cart rows, writes each count back into productCountMap, and
     * returns the item total.
     */
    private int updateCartSummary() {
        float targetPrices = 0;
        int totalCount = 0;
        for (Map.Entry<String, CartListItem> entry : cartItemMap.entrySet()) {
            productCountMap.put(entry.getKey(), entry.getValue().getCount());
            totalCount += entry.getValue().getCount();
            targetPrices += entry.getValue().getPrices();
        }

        float prices = AppUtils.roundTo(targetPrices, 2);
        // A total below one cent shows the prompt text and leaves totalPrice unchanged.
        if (prices < 0.01) {
            totalPriceView.setText("选商品吧");
        } else {
            totalPrice = AppUtils.roundTo(prices, 2);
            totalPriceView.setText("预计：" + AppUtils.floatToString(prices) + "元");
        }

        cartCountView.setText("" + totalCount);

        return totalCount;
    }

    /**
     * Returns how many shops stock every cart product, or 0 for an empty cart, by narrowing the
     * first product's shop list with each of the others.
     */
    private int updateAvailableShops() {
        int count = 0;
        if (productShopIdsMap != null && productShopIdsMap.size() > 0) {
//取得可选商家，遍历购物车，取出商家相同的一部分
            ArrayList<String> availableShop = null;
            int index = 0;
            ArrayList<Integer> needRemoves = new ArrayList<>();
            for (Map.Entry<String, ArrayList<String>> entry : productShopIdsMap.entrySet()) {
                if (index == 0) {
                    //第一个共同体
                    availableShop = new ArrayList<>(entry.getValue());
                } else {
                    needRemoves.clear();
                    int i = 0;
                    // Gathers, in ascending order, the positions of shops that the current product
                    // is not stocked in.
                    for (String shopId : availableShop) {
                        if (!entry.getValue().contains(shopId)) {
                            needRemoves.add(i);
                        }
                        i++;
                    }

                    count = 0;
                    // Each removal moves later items one place left, so the running count is taken
                    // off. Example: [a,b,c,d] with positions 1 and 3 removes b, leaving [a,c,d],
                    // then position 2 removes d, leaving [a,c]. removeIndex - count is an int, so
                    // remove(int) by position is called.
                    for (Integer removeIndex : needRemoves) {
                        availableShop.remove(removeIndex - count);
                        count++;
                    }
                }

                index++;
            }
            // count is reused here and now holds the size of the shared shop list.
            count = availableShop.size();
            if (count == 0) {
                resultTipsView.setText("您需要的商品不在同一个商家内,请分开买吧");

            } else {
                resultTipsView.setText("您需要的商品共个" + count + "商家有货");
                ArrayList<Shop> shops = new ArrayList<>();
                // These ids become the shops sent with the order, and their markers replace those
                // on the map.
                resultShopIds = availableShop;

                for (String shopId : resultShopIds) {
                    shops.add(shopMap.get(shopId));
                }
                showShopMarkers(shops);
            }
        } else {
            resultTipsView.setText("快加入购物车吧");
        }
        return count;
    }

    @Override
    public void onCartCountChanged(int count, ShopProduct product) {
        // Only updates the product panel when the changed product is the one it shows;
        // selectedProduct must not be null here.
        if (selectedProduct.getObjectId().equals(product.getObjectId())) {
            selectedCount = count;
            goodsCountView.setText("" + selectedCount);

            if (count > 0) {
                goodsCountView.setVisibility(View.VISIBLE);
            } else {
                goodsCountView.setVisibility(View.INVISIBLE);
            }
        }

        // At zero the product leaves all four maps and its row is removed, and then the shop
        // intersection is run again.
        if (count == 0) {
            CartListItem item = cartItemMap.get(product.getObjectId());
            productShopIdsMap.remove(product.getObjectId());
            cartItemMap.remove(product.getObjectId());
            cartContentLayout.removeView(item);
            cartProductMap.remove(product.getObjectId());
            productCountMap.remove(product.getObjectId());
            updateAvailableShops();
        }

        updateCartSummary();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only success is handled, and requestCode is not checked; setting the text starts a
        // search through the text watcher.
        if (RESULT_OK == resultCode) {
            keywordEdit.setText(data.getStringExtra("result"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * confirm mission release
     *
     * @param address      detailed address
     * @param description  remark
     * @param type         tip
     * @param deliveryTime delivery time
     */
    @Override
    public void releaseConfirm(String address, String description, int type, int deliveryTime) {
        // releasing is set before submitting, so confirms that come in while it is true send no
        // second order.
        if (!releasing) {
            releasing = true;
            submitOrder(address, description, type, deliveryTime);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView has to receive the activity's resume, pause and destroy calls; AVAnalytics
        // tracks the visit in step with it.
        mapView.onResume();
        AVAnalytics.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        AVAnalytics.onPause(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void submitOrder(String address, String description, int type, int deliveryTime) {
        //创建订单商品列表
        ArrayList<OrderMissionProduct> orderProduct = new ArrayList<>();
        // Line items use the suggested price and the count from productCountMap, which
        // updateCartSummary keeps in step with the cart rows.
        for (Map.Entry<String, ShopProduct> entry : cartProductMap.entrySet()) {

            ShopProduct product = entry.getValue();
            orderProduct.add(new OrderMissionProduct(entry.getKey(), product.getProductName(), product.getSuggestPrice(), productCountMap.get(entry.getKey()), product.getImageUrl(), product.getTehui(), product.getStock(), product.getIndulgence()));
        }

        ArrayList<ShopAttribute> shopAttrs = new ArrayList<>();
        // Uses the shop list from the last intersection that found at least one shop.
        for (String shopId : resultShopIds) {
            Shop shop = shopMap.get(shopId);
            ShopAttribute shopAttr = new ShopAttribute();
            shopAttr.setShopId(shopId);
            shopAttr.setScore(shop.getScore());
            shopAttr.setShopName(shop.getShopName());
            shopAttr.setShopAdminMobilePhone(shop.getAdminMobile());
            shopAttrs.add(shopAttr);
        }

        //创建用户属性对象
        UserAttribute userAttr = new UserAttribute();
        userAttr.setUserId(App.userInfo.getObjectId());
        userAttr.setUsername(App.userInfo.getUsername());
        userAttr.setScore(App.userInfo.getScore());

        //创建送货地址对象
        DeliveryAddress da = new DeliveryAddress();
        da.setPhoneNumber(App.userInfo.getCurDeliverAddress().getPhoneNumber());
        da.setAddress(App.userInfo.getCurDeliverAddress().getAddress());
        // The detail address is the one edited in the dialog; every other field comes from the
        // user's current delivery address.
        da.setDetailAddress(address);
        da.setName(App.userInfo.getCurDeliverAddress().getName());
        da.setTitle(App.userInfo.getCurDeliverAddress().getTitle());

        Map<String, Object> params = new HashMap<>();
        // type, orderStatus and taskStatus are fixed codes sent to the saveOrder function;
        // appointmentTime and orderNo go as empty strings.
        params.put("type", 2);
        params.put("deliveryTime", "" + deliveryTime);
        params.put("appointmentTime", "");
        params.put("orderStatus", 1);
        params.put("tip", type);
        params.put("products", orderProduct);
        params.put("remark", description);
        params.put("shopAttribute", shopAttrs);
        params.put("userAttribute", userAttr);
        params.put("taskStatus", 1);
        params.put("orderNo", "");
        params.put("geoPoint", App.userInfo.getCurDeliverAddress().getGeoPoint());
        params.put("deliveryAddress", da);
        // The tip is added to the cart total. Example: totalPrice 12.5 with tip 3 sends 15.5.
        params.put("amount", totalPrice + type);

        // The waiting dialog opens before the request, and OrderCreatedCallback receives the
        // saveOrder reply.
        loadingDialog.show();
        CloudApi.callCloudFunction("saveOrder", params, new OrderCreatedCallback(this));

    }
}

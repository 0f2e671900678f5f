/*
 * The main screen, which keeps four fragments (shop map, shop list, orders, collection) in one
 * container and swaps between them with switchFragment, which hides the shown one and shows or
 * adds the target. The bottom tabs and the address panel drive these swaps, and the orders,
 * collection, message, feedback and add-address actions send a logged-out user to login instead.
 * onCreate builds the views and fragments, shows the map, loads advertisements into a flipper that
 * can be swiped and tapped, and handles an "action" extra from push intents; onNewIntent repeats
 * that handling for a new intent. When the map reports the device position, it becomes the search
 * center and a cloud function is asked for nearby shops. The activity is the push callback from
 * onStart until onStop, and while logged in onStart also refreshes message status, orders and
 * collection.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.HandlePushMessageCallback;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Address;
import com.welvomex.superisong.model.GeoPoint;
import com.welvomex.superisong.model.PushMessage;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.SystemAdvertise;
import com.welvomex.superisong.shop.CollectionFragment;
import com.welvomex.superisong.shop.OrdersFragment;
import com.welvomex.superisong.shop.ShopListFragment;
import com.welvomex.superisong.shop.ShopMapFragment;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.welvomex.superisong.util.ScreenUtils;
import com.android.volley.toolbox.NetworkImageView;
import com.avos.avoscloud.AVAnalytics;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The gesture callbacks only act for the advertisement flipper, because the detector gets events
 * only from the flipper's touch listener set in onCreate.
 */
public class MainActivity extends Activity implements View.OnClickListener, HandlePushMessageCallback, ShopListFragment.OnFragmentActionListener, ShopMapFragment.OnMapActionListener, GestureDetector.OnGestureListener {
    /*导航栏中各项功能id*/
    private static final int REQUEST_CODE_ORDER   = 1001;
    public static final int TAB_ADDRESS            = 1;
    public static final int TAB_SHOPS              = 1;
    public static final int TAB_ORDERS             = 3;
    public static final int TAB_COLLECTION         = 4;
    /**
     * updateTabIcons handles this value and TAB_ADDRESS in the same case, so both reset every tab
     * to its plain icon.
     */
    public static final int TAB_ADDRESS_SECONDARY  = 2;

    private static final int REQUEST_CODE_ADDRESS = 1002;
    /**
     * Written only in openSearchMission, just before it is sent with the search intent.
     */
    private float zoomLevel;
    /**
     * The "action" extra of the launching or new intent: 1 opens an order's detail, 2 opens the
     * message list, and any other value, including the default 0, does nothing.
     */
    private int pendingAction;
    /**
     * onSingleTapUp reads this list by the flipper's displayed child index, and it checks for null
     * and for an index past the end.
     */
    ArrayList<SystemAdvertise> advertises;
    ViewFlipper advertiseFlipper;
    GestureDetector gestureDetector;
    WaitingDialog loadingDialog;

    // 地址列表控件
    private LinearLayout addressListLayout;
    private ImageView addAddressButton;
    private RadioButton selectedAddressButton;
    RadioGroup addressRadioGroup;

    ShopListFragment shopListFragment;
    ShopMapFragment shopsMapFragment;
    private CollectionFragment collectionFragment;
    /**
     * The shop fragment, map or list, that was chosen last; the address tab and onStart go back to
     * it after orders or collection was shown.
     */
    private Fragment currentFragment;
    /**
     * The fragment switchFragment showed last, which the next switch hides.
     */
    private Fragment shownFragment;
    private ImageView addressTab;
    private ImageView ordersTab;
    private ImageView collectionTab;
    private OrdersFragment ordersFragment;

    /**
     * The last position from onMyLocationReady, sent to the search screen as "center".
     */
    private GeoPoint center = new GeoPoint();

    /**
     * Sent together with shopIds as extras to SearchMissionActivity.
     */
    HashMap<String, Shop> shopMap = new HashMap<String, Shop>();
    ArrayList<String> shopIds = new ArrayList<String>();

    /**
     * True while a shop fragment is in front; the address tab then opens or closes the address
     * panel instead of switching fragments.
     */
    private boolean isAddressMode = true;

    /**
     * Only meaningful in address mode; the orders and collection tabs reset it to false and hide
     * the panel.
     */
    private boolean isAddressPanelOpen = false;

    Handler handler = new ShopListHandler(this);

    /**
     * 创建图片广告视图
     */
    View createAdvertiseView(String url) {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // The banner keeps a 1080:184 aspect, so a 1080-pixel-wide screen gives 184, and a
        // 720-pixel one gives 720*184/1080 = 122 after integer division.
        int height = screenWidth * 184 / 1080;

        NetworkImageView networkImageView = new NetworkImageView(this);
        networkImageView.setMaxHeight(height);
        networkImageView.setMinimumHeight(height);
        networkImageView.setMaxWidth(screenWidth);
        networkImageView.setMinimumWidth(screenWidth);
        // The image is fetched by URL through the shared App.imageLoader.
        networkImageView.setImageUrl(url, App.imageLoader);

        return networkImageView;
    }

	private long lastBackPressTime = 0L;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent gets the same action handling that onCreate gives the launching intent.
        pendingAction = intent.getIntExtra("action", 0);
        if (pendingAction == 1) {
            // Acting on a push requires being logged in with a non-empty object id; otherwise the
            // user is asked to log in.
            if (App.userInfo.isLogin() && App.userInfo.getObjectId() != null && !App.userInfo.getObjectId().isEmpty()) {
                Intent detailIntent = new Intent(MainActivity.this, OrderDetailActivity.class);
                detailIntent.putExtra("orderId", intent.getStringExtra("orderId"));
                startActivity(detailIntent);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            } else {
                promptLogin();
            }
        } else if (pendingAction == 2) {
            if (App.userInfo.isLogin() && App.userInfo.getObjectId() != null && !App.userInfo.getObjectId().isEmpty()) {
                // The new-message badge is hidden before the message list opens, because opening
                // the list counts as having seen the messages.
                findViewById(R.id.action_message_new).setVisibility(View.GONE);
                Intent detailIntent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(detailIntent);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            } else {
                promptLogin();
            }
        }
    }

    private void loadSystemAdvertises() {
        // 调用云函数列出系统广告列表
        Map<String, Object> params = new HashMap<String, Object>();
        // The parameter map is empty; the reply goes to AdvertiseCallback, which holds this
        // activity.
        CloudApi.callCloudFunction("getSystemAdvertiseList", params, new AdvertiseCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made anew below, so saved ones are not restored under them.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        loadingDialog = new WaitingDialog(this);

        // checkLogin runs before any of the isLogin checks below in onCreate.
        App.userInfo.checkLogin();
        addressTab = (ImageView) findViewById(R.id.action_address);
        ordersTab = (ImageView) findViewById(R.id.action_orders);
        collectionTab = (ImageView) findViewById(R.id.action_collection);
        addressRadioGroup = (RadioGroup) findViewById(R.id.rg_addr);
        addressListLayout = (LinearLayout) findViewById(R.id.ll_addr);
        addAddressButton = (ImageView) findViewById(R.id.action_address_addition);
        selectedAddressButton = (RadioButton) findViewById(R.id.action_address_selected);

        // 初始化轮播广告
        advertiseFlipper = (ViewFlipper) findViewById(R.id.adivertise);
        gestureDetector = new GestureDetector(this, this);
        // The touch listener returns the detector's result; because onDown returns true, the
        // detector goes on to report the tap or fling of the same touch.
        advertiseFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // 初始化地图、列表和订单切换
        shopsMapFragment = new ShopMapFragment();
        shopListFragment = new ShopListFragment();
        ordersFragment = new OrdersFragment();
        collectionFragment = new CollectionFragment();

        // 默认显示商店地图
        switchFragment(null, shopsMapFragment);
        currentFragment = shopsMapFragment;

        addAddressButton.setOnClickListener(this);
        addressTab.setOnClickListener(this);
        ordersTab.setOnClickListener(this);
        collectionTab.setOnClickListener(this);
        findViewById(R.id.action_manager).setOnClickListener(this);
        findViewById(R.id.action_message).setOnClickListener(this);
        findViewById(R.id.action_feedback).setOnClickListener(this);
        addressRadioGroup.setOnCheckedChangeListener(new AddressTabListener(this));
        // Before the user picks anything, the delivery address is the address of the current
        // location.
        App.userInfo.setCurDeliverAddress(App.userInfo.getCurLocationAddress());

        // 读取系统广告
        loadSystemAdvertises();

        // 处理push消息跳转
        pendingAction = getIntent().getIntExtra("action", 0);
        // Push handling for the launching intent, the same as onNewIntent but reading the extras
        // from getIntent().
        if (pendingAction == 1) {
            if (App.userInfo.isLogin() && App.userInfo.getObjectId() != null && !App.userInfo.getObjectId().isEmpty()) {
                Intent detailIntent = new Intent(MainActivity.this, OrderDetailActivity.class);
                detailIntent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                startActivity(detailIntent);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            } else {
                promptLogin();
            }
        } else if (pendingAction == 2) {
            if (App.userInfo.isLogin() && App.userInfo.getObjectId() != null && !App.userInfo.getObjectId().isEmpty()) {
                findViewById(R.id.action_message_new).setVisibility(View.GONE);
                Intent detailIntent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(detailIntent);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            } else {
                promptLogin();
            }
        }

        // Refreshes the user's address list, passing a NoOpAddressListCallback that holds this
        // activity.
        App.userInfo.updateAddressList(new NoOpAddressListCallback(this));

        // The update check is not limited to Wi-Fi, and it runs at the end of each onCreate.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    /**
     * Shows a centered toast and opens LoginActivity with the same slide animation used for the
     * app's other screens.
     */
    final void promptLogin() {
        AppUtils.showCenteredToast(this, "请先登录");
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
    }

    /**
     * 获取附近的商店(按周边距离排序)
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void loadNearbyShops(double latitude, double longitude) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> geoPoint = new HashMap<String, Object>();
        geoPoint.put("latitude", latitude);
        geoPoint.put("longitude", longitude);
        // The position is sent as a nested map under "geoPoints" with "latitude" and "longitude"
        // keys.
        params.put("geoPoints", geoPoint);
        // buyingAlertDistance is divided by 1000 for the kilometer parameter, so 3000 becomes 3.0.
        params.put("kilometer", App.buyingAlertDistance / 1000f);
        params.put("sort", 1);
        // The waiting dialog is shown before the call; the reply goes to ShopSearchCallback, which
        // holds this activity.
        loadingDialog.show();
        CloudApi.callCloudFunction("getShopListWithInKilometers", params, new ShopSearchCallback(this));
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
    protected void onStart() {
        super.onStart();
        // Becomes the push callback every time it starts, including after coming back from a child
        // screen that held the callback.
        App.pushCallback = this;
        if (App.userInfo.isLogin()) {
            loadUserMessageStatus();
            ordersFragment.refreshAll();
            // The collection is reloaded only if its fragment is already attached.
            collectionFragment.reloadIfAttached();
        } else {
            // When logged out, orders and collection can't stay in front, so the shop fragment is
            // shown again with the tab icons reset.
            isAddressMode = true;
            updateTabIcons(TAB_ADDRESS);
            switchFragment(shownFragment, currentFragment);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The callback is cleared only if it still points here, because a child activity's
        // onStart, which runs before this onStop, may have already registered itself.
        if (App.pushCallback == this) {
            App.pushCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is what the add-address button passes to startActivityForResult; the
        // result must also be 1, and the address is read from the "address" extra.
        if (requestCode == 1 && resultCode == 1) {
            Address address = (Address) data.getSerializableExtra("address");
            App.userInfo.setCurDeliverAddress(address);

            // A default address titled "家" or "公司" checks its fixed radio button, while a default
            // address with any other title sets the delivery address but leaves the radio group as
            // it was.
            if ("1".equals(address.getIsDefault())) {
                if ("家".equals(address.getTitle())) {
                    // The group is cleared first because checking a button that is already checked
                    // does nothing, so without this the change listener would not run for the same
                    // button.
                    addressRadioGroup.clearCheck();
                    addressRadioGroup.check(R.id.action_address_home);
                } else if ("公司".equals(address.getTitle())) {
                    addressRadioGroup.clearCheck();
                    addressRadioGroup.check(R.id.action_address_company);
                }
            } else {
                // 设置地址为已选择地址
                App.userInfo.setCurSelectAddress(address);

                // 更新已选择按钮
                selectedAddressButton.setVisibility(View.VISIBLE);
                addressRadioGroup.clearCheck();
                addressRadioGroup.check(selectedAddressButton.getId());
            }
        }
    }

    @Override
    public void onActionSelected(int actionId) {
        // currentFragment is updated here so that returning from orders or collection goes back to
        // the same map or list view.
        if (actionId == R.id.action_shops_list) {
            currentFragment = shopListFragment;
            switchFragment(shopsMapFragment, currentFragment);
        } else if (actionId == R.id.action_shops_map) {
            currentFragment = shopsMapFragment;
            switchFragment(shopListFragment, currentFragment);
        }
    }


    @Override
    public void onMyLocationReady(double latitude, double longitude) {
        // The center is saved before the search, and openSearchMission sends it to the search
        // screen.
        center.setLatitude(latitude);
        center.setLongitude(longitude);
        loadNearbyShops(latitude, longitude);
    }

    public void openSearchMission() {
        Intent searchIntent = new Intent(this, SearchMissionActivity.class);
        searchIntent.putExtra("shopIds", shopIds);
        searchIntent.putExtra("shopMap", shopMap);
        searchIntent.putExtra("center", center);
        // The map's zoom, sent as a double so the receiver can read it with getDoubleExtra, which
        // does not find a float extra.
        zoomLevel = shopsMapFragment.baiduMap.getMapStatus().zoom;
        searchIntent.putExtra("zoom", (double) zoomLevel);
        startActivity(searchIntent);
    }

    /**
     * Hides from (if any) and shows to if already added, otherwise adds it to main_content; with a
     * null to, only the hide happens and shownFragment keeps its value. The commit is
     * asynchronous.
     */
    private void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        if (to != null) {
            if (to.isAdded()) {
                transaction.show(to);
            } else {
                transaction.add(R.id.main_content, to);
            }
            shownFragment = to;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_manager:
                startActivity(new Intent(MainActivity.this, CenterActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            // 未读消息
            case R.id.action_message:
                if (App.userInfo.isLogin()) {
                    findViewById(R.id.action_message_new).setVisibility(View.GONE);
                    Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                } else {
                    promptLogin();
                }
                break;
            // 意见反馈
            case R.id.action_feedback:
                if (App.userInfo.isLogin()) {
                    startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                    overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                } else {
                    promptLogin();
                }
                break;
            // 切换到订单列表
            case R.id.action_orders:
                if (App.userInfo.isLogin()) {
                    isAddressMode = false;
                    // Leaving address mode closes the address panel, so the address tab switches
                    // back to the shop fragment on its next press instead of toggling the panel.
                    isAddressPanelOpen = false;

                    addressListLayout.setVisibility(View.GONE);

                    updateTabIcons(TAB_ORDERS);
                    switchFragment(shownFragment, ordersFragment);
                } else {
                    promptLogin();
                }
                break;
            case R.id.action_collection:
                if (App.userInfo.isLogin()) {
                    isAddressMode = false;
                    isAddressPanelOpen = false;

                    addressListLayout.setVisibility(View.GONE);

                    updateTabIcons(TAB_COLLECTION);
                    // The collection is reloaded if it has a pending reload, before it is shown.
                    collectionFragment.reloadIfPending();
                    switchFragment(shownFragment, collectionFragment);
                } else {
                    promptLogin();
                }
                break;
            case R.id.action_address:
                // In address mode the tab opens or closes the panel and swaps its icon; from
                // orders or collection it returns to currentFragment with the panel left closed.
                if(isAddressMode){
                    if(isAddressPanelOpen) {
                        //已经打开就关闭
                        isAddressPanelOpen = false;
                        addressListLayout.setVisibility(View.GONE);
                        // 修改tab上的图标
                        addressTab.setImageResource(R.mipmap.ic_address);
                    } else {
                        //没有打开就打开
                        isAddressPanelOpen = true;
                        addressListLayout.setVisibility(View.VISIBLE);
                        // 修改tab上的图标
                        addressTab.setImageResource(R.mipmap.ic_address_selected);
                    }
                } else  {
                    isAddressMode = true;
                    updateTabIcons(TAB_ADDRESS);
                    switchFragment(shownFragment, currentFragment);
                }
                break;
            case R.id.action_address_addition:
                // 增加地址，需要登录
                if (App.userInfo.isLogin()) {
                    Intent addressIntent = new Intent(MainActivity.this, AddressListActivity.class);
                    addressIntent.putExtra("isSelectMode", true);
                    // Select mode asks AddressListActivity for a result, which onActivityResult
                    // reads with request code 1.
                    startActivityForResult(addressIntent, 1);
                    overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                } else {
                    promptLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When orders or collection is selected, the address tab shows the shops icon, since pressing
     * it then goes back to the shop fragment instead of opening the panel.
     */
    private void updateTabIcons(int selectedTab) {
        switch (selectedTab) {
            case TAB_ADDRESS:
            case TAB_ADDRESS_SECONDARY:
                addressTab.setImageResource(R.mipmap.ic_address);
                ordersTab.setImageResource(R.mipmap.ic_orders);
                collectionTab.setImageResource(R.mipmap.ic_collection);
                break;
            case TAB_ORDERS:
                addressTab.setImageResource(R.mipmap.ic_shops);
                ordersTab.setImageResource(R.mipmap.ic_orders_selected);
                collectionTab.setImageResource(R.mipmap.ic_collection);
                break;
            case TAB_COLLECTION:
                addressTab.setImageResource(R.mipmap.ic_shops);
                ordersTab.setImageResource(R.mipmap.ic_orders);
                collectionTab.setImageResource(R.mipmap.ic_collection_selected);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onHandlePushMessage(PushMessage message) {
        if (message.getMessageType() == 2) {
        }
        return false;
    }

    /**
     * Sends the user's object id; UnreadBadgeCallback, which holds this activity, gets the reply.
     */
    private void loadUserMessageStatus() {
        // 调用云函数获取用户消息状态
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", App.userInfo.getObjectId());

        CloudApi.callCloudFunction("getUserMessageStatusByUserId", params, new UnreadBadgeCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // The first back press, or one more than 2000 ms after the last one, shows a toast and
            // records the time; a second press within 2 s finishes and ends the process. For
            // example, presses 1.5 s apart exit, while presses 2.5 s apart show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                AppUtils.showCenteredToast(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // The back key is consumed in both cases, so the default back handling never runs
            // here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here is what makes the detector go on to report onSingleTapUp and onFling
        // for the same touch.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The displayed child index is used as the index into advertises; the bounds check covers
        // a list that is not loaded yet or is shorter.
        int currentAdvertiseIndex = advertiseFlipper.getDisplayedChild();
        if (advertises != null && currentAdvertiseIndex >= 0 && currentAdvertiseIndex < advertises.size()) {
            SystemAdvertise advertise = advertises.get(currentAdvertiseIndex);
            String url = advertise.getAdvertiseUrl();
            // A "firstOrder" advertisement opens RedEnvelopeInfoActivity whatever its URL is;
            // otherwise isInline 1 picks the in-app browser and any other value an external
            // viewer. URLs that do not contain "http" are ignored.
            if("firstOrder".equals(advertise.getActivityType())) {
                // 首单立减, 跳转到相关页面
                Intent redEnvelopeInfoIntent = new Intent(this, RedEnvelopeInfoActivity.class);
                startActivity(redEnvelopeInfoIntent);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            } else if (advertise.getIsInline() == 1) {
                if (url != null && url.contains("http")) {
                    // 使用内置浏览器
                    Intent webIntent = new Intent(this, InlineWebBrowserActivity.class);
                    webIntent.putExtra("url", url);
                    startActivity(webIntent);
                    overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                }
            } else {
                if (url != null && url.contains("http")) {
                    // 使用外部浏览器
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                }
            }
        }
        // The tap is never reported as consumed, even when a screen was opened.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = true;
        // A horizontal move of more than 80 pixels counts as a swipe. Moving left, e.g. from x=300
        // to x=200 (a difference of 100), shows the next advertisement; moving right by more than
        // 80 shows the previous one with the right-side animations. Anything shorter returns
        // false.
        if (e1.getX() - e2.getX() > 80) {
            advertiseFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.pic_in));
            advertiseFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.pic_out));
            advertiseFlipper.showNext();
        } else if (e1.getX() - e2.getX() < -80) {
            advertiseFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.pic_in_right));
            advertiseFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.pic_out_right));
            advertiseFlipper.showPrevious();
        } else {
            result = false;
        }
        return result;
    }
}

/*
 * Shows the user's orders in two tabs inside a ViewFlipper. The in-progress tab asks for order
 * status codes 1 to 3 and the done tab for 4 and 5. Each tab is an XScrollView around a
 * LinearLayout of cards and is paged. A reload resets its page to 1, a load-more asks for the next
 * page, and the matching callback classes fill the list and change the page number and pull-load
 * state through package-private fields. Both tabs load when the view is created and again on an
 * order callback or refreshAll. Between onStart and onStop, RefreshHandler updates the in-progress
 * card times once a second.
 */
package com.welvomex.superisong.shop;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.OrderRefreshCallback;
import com.welvomex.superisong.customview.OrdersListDoingCardItem;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.Date;
import java.util.HashMap;

public class OrdersFragment extends Fragment implements View.OnClickListener, OrderRefreshCallback {

    private LinearLayout doingButton;
    private LinearLayout doneButton;

    private ImageView doingIcon;
    private ImageView doneIcon;

    private TextView doingLabel;
    private TextView doneLabel;

    /**
     * Package-private so the callback classes can fill them. They are inflated apart from the
     * layout and placed inside the scroll views with setView.
     */
    LinearLayout doingList;
    LinearLayout doneList;
    XScrollView doingScroll;
    XScrollView doneScroll;

    private ViewFlipper pageFlipper;

    /**
     * True from onStop until the next onStart. RefreshHandler checks it on each tick, and true
     * ends its repeating loop.
     */
    boolean paused = false;

    /**
     * The number of rows asked for in each request. It is also the full-page mark for turning
     * load-more on, and the per-page count in the load-more child check.
     */
    int pageSize = 5;

    /**
     * These double as ViewFlipper child indexes, so the layout's page order has to match them.
     */
    private final static int DOING_TAB = 0;
    private final static int DONE_TAB = 1;

    /**
     * The message RefreshHandler handles to refresh the in-progress card times.
     */
    final static int REFRESH_TIME_MSG = 1001;
    /**
     * 1-based number of the last page requested for each tab; a failed load-more puts it back.
     */
    int doingPage = 1;
    int donePage = 1;
    /**
     * The no-argument Handler constructor ties this handler to the Looper of the thread that
     * builds the fragment.
     */
    Handler handler = new RefreshHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);

        doingButton = (LinearLayout) view.findViewById(R.id.btn_doing);
        doneButton = (LinearLayout) view.findViewById(R.id.btn_done);

        doingLabel = (TextView) view.findViewById(R.id.tv_doing);
        doneLabel = (TextView) view.findViewById(R.id.tv_done);

        doingIcon = (ImageView) view.findViewById(R.id.iv_doing);
        doneIcon = (ImageView) view.findViewById(R.id.iv_done);

        // Inflated with no parent, so these lists are not in the view tree until setView places
        // them inside the scroll views.
        doingList = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.linear_layout, null);
        doneList = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.linear_layout, null);
        doingScroll = (XScrollView) view.findViewById(R.id.xsv_doing);
        doneScroll = (XScrollView) view.findViewById(R.id.xsv_done);

        doingScroll.setView(doingList);
        // Pull-down refresh is on from the start. Load-more stays off until a first page comes
        // back full, and auto-load is off.
        doingScroll.setPullRefreshEnable(true);
        doingScroll.setPullLoadEnable(false);
        doingScroll.setAutoLoadEnable(false);
        doingScroll.setIXScrollViewListener(new DoingScrollListener(this));
        doingScroll.setRefreshTime(AppUtils.formatNowShort());

        doneScroll.setView(doneList);
        doneScroll.setPullRefreshEnable(true);
        doneScroll.setPullLoadEnable(false);
        doneScroll.setAutoLoadEnable(false);
        doneScroll.setIXScrollViewListener(new DoneScrollListener(this));
        doneScroll.setRefreshTime(AppUtils.formatNowShort());

        pageFlipper = (ViewFlipper) view.findViewById(R.id.vf_list);
        pageFlipper.setDisplayedChild(DOING_TAB);

        doingButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Both tabs load at once, so switching to the done tab shows data that was already
        // fetched.
        reloadDoing();
        reloadDone();

        return view;

    }

    /**
     * Load-more is turned off and the page reset before the request, so no pull-up can run against
     * the old page count while the first page loads. DoingLoadCallback decides whether load-more
     * comes back on.
     */
    final void reloadDoing() {
        doingScroll.setPullLoadEnable(false);
        doingPage = 1;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", pageSize);
        params.put("pageNo", doingPage);
        params.put("userId", App.userInfo.getObjectId());
        // The status codes are sent as an int array in a single request.
        params.put("orderStatus", new int[]{1, 2, 3});
        CloudApi.callCloudFunction("getOrderListByUserIdAndOrderStatus", params, new DoingLoadCallback(this));
    }

    final void loadMoreDoing() {
        // Example with pageSize 5 and doingPage 1: 5 cards pass the check and page 2 is requested.
        // 3 cards give 3 < 5, so the spinner stops and a toast is shown with no request.
        if (doingList.getChildCount() < pageSize * doingPage) {
            doingScroll.stopLoadMore();
            AppUtils.showCenteredToast(getActivity(),"已经没有更多了");
        } else {
            // The page number is advanced before the request is sent, and put back if it fails.
            doingPage++;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("pageSize", pageSize);
            params.put("pageNo", doingPage);
            params.put("userId", App.userInfo.getObjectId());
            params.put("orderStatus", new int[]{1, 2, 3});
            CloudApi.callCloudFunction("getOrderListByUserIdAndOrderStatus", params, new DoingMoreCallback(this));
        }
    }

    final void reloadDone() {
        doneScroll.setPullLoadEnable(false);
        // Same reset as reloadDoing. DoneLoadCallback decides whether load-more comes back on.
        donePage = 1;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", pageSize);
        params.put("pageNo", donePage);
        params.put("userId", App.userInfo.getObjectId());
        params.put("orderStatus", new int[]{4, 5});
        CloudApi.callCloudFunction("getOrderListByUserIdAndOrderStatus", params, new DoneLoadCallback(this));
    }

    final void loadMoreDone() {
        // The same full-page check as loadMoreDoing. Example: 10 cards on donePage 2 allow page 3,
        // but 8 cards give 8 < 10 and stop here.
        if (doneList.getChildCount() < pageSize * donePage) {
            doneScroll.stopLoadMore();
            AppUtils.showCenteredToast(getActivity(),"已经没有更多了");
        } else {
            // Advanced before sending; DoneMoreCallback rolls it back if the request fails.
            donePage++;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("pageSize", pageSize);
            params.put("pageNo", donePage);
            params.put("userId", App.userInfo.getObjectId());
            params.put("orderStatus", new int[]{4, 5});
            CloudApi.callCloudFunction("getOrderListByUserIdAndOrderStatus", params, new DoneMoreCallback(this));
        }
    }

    private void selectTab(int index) {
        // An animation only runs when the other tab is showing; tapping the current tab just
        // reapplies the colors. The in-progress tab comes in with the right-slide animations, and
        // the done tab with pic_in and pic_out.
        int from = pageFlipper.getDisplayedChild();
        switch (index) {
            case DOING_TAB:
                if (from == DONE_TAB) {
                    showPageSlideRight(DOING_TAB);
                }
                updateTabColors(DOING_TAB);
                break;
            case DONE_TAB:
                if (from == DOING_TAB) {
                    showPage(DONE_TAB);
                }
                updateTabColors(DONE_TAB);
                break;
        }
    }

    private void showPageSlideRight(int page) {
        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pic_in_right));
        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pic_out_right));
        pageFlipper.setDisplayedChild(page);
    }

    private void showPage(int page) {
        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pic_in));
        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pic_out));
        pageFlipper.setDisplayedChild(page);
    }

    private void updateTabColors(int which) {
        // Both tabs are reset to gray with hidden icons first, so only the chosen tab is
        // highlighted. An index that is neither tab leaves both dim.
        doingLabel.setTextColor(getResources().getColor(R.color.deepgray));
        doneLabel.setTextColor(getResources().getColor(R.color.deepgray));

        doingIcon.setVisibility(View.INVISIBLE);
        doneIcon.setVisibility(View.INVISIBLE);

        switch (which) {
            case DOING_TAB:
                doingLabel.setTextColor(getResources().getColor(R.color.theme));
                doingIcon.setVisibility(View.VISIBLE);
                break;
            case DONE_TAB:
                doneLabel.setTextColor(getResources().getColor(R.color.theme));
                doneIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cleared before the first message is sent, so RefreshHandler's check passes and the
        // one-second loop starts at once.
        paused = false;
        handler.sendEmptyMessage(REFRESH_TIME_MSG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The next tick sees this and does not post another, which ends the loop.
        paused = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_doing:
                selectTab(DOING_TAB);
                break;

            case R.id.btn_done:
                selectTab(DONE_TAB);
                break;

        }
    }

    final void refreshDoingTimes() {
        // 进行中的订单，通过定时器来刷新显示的时间
        if (doingList.getChildCount() > 0) {
            // One timestamp is read for the whole pass, so every card shows times measured from
            // the same moment.
            long now = new Date().getTime();
            for (int i = 0; i < doingList.getChildCount(); i++) {
                View view = doingList.getChildAt(i);
                // The instanceof check skips children that are not cards, such as the no-record
                // placeholder image.
                if (view instanceof OrdersListDoingCardItem) {
                    OrdersListDoingCardItem doingItem = (OrdersListDoingCardItem) view;
                    if (doingItem != null) {
                        doingItem.timeRefresh(now);
                    }
                }
            }
        }

    }

    @Override
    public void onOrderRefresh(Order order) {
        // 订单回调时刷新一遍数据。
        reloadDoing();
        reloadDone();
    }

    public void refreshAll() {
        // The isAdded guard stops requests from being sent when the fragment has no activity.
        if (isAdded()) {
            reloadDoing();
            reloadDone();
        }
    }
}

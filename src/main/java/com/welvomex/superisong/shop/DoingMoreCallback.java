/*
 * Handles a next-page reply for the in-progress tab and appends its cards below the existing ones.
 * On an error or a non-zero status it puts doingPage back, so the next pull asks for the same page
 * again. An empty page shows a no-more toast and turns load-more off. It keeps the advanced page
 * number, so later attempts stop in loadMoreDoing's count check. For example, with 10 cards, page
 * 3 empty gives 10 < 5 * 3.
 */
package com.welvomex.superisong.shop;

import com.welvomex.superisong.customview.OrdersListDoingCardItem;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class DoingMoreCallback extends FunctionCallback {
    final OrdersFragment owner;

    DoingMoreCallback(OrdersFragment ordersFragment) {
        owner = ordersFragment;
    }

    @Override
    public void done(Object o, AVException e) {
        // A reply that comes after the fragment has left its activity has nowhere to show.
        if (!owner.isAdded()) return;
        owner.doingScroll.stopLoadMore();
        if (e != null) {
            // Undoes the increment that loadMoreDoing made before sending.
            owner.doingPage--;
        	AppUtils.showCenteredToast(owner.getActivity(),e.getMessage());
            return;
        }

        HashMap resp = (HashMap) o;
        if ("0".equals(resp.get("status").toString())) {
            ArrayList<Order> orders = JsonUtil.parseList(JsonUtil.toJson(resp.get("data")), Order.class);
            if (orders != null && orders.size() > 0) {
                for (Order order : orders) {
                    owner.doingList.addView(new OrdersListDoingCardItem(owner.getActivity(), order, owner));
                }
            } else {
            	AppUtils.showCenteredToast(owner.getActivity(),"没有更多订单了");
                owner.doingScroll.setPullLoadEnable(false);
            }
        } else {
            owner.doingPage--;
        	AppUtils.showCenteredToast(owner.getActivity(),resp.get("msg").toString());
        }
    }
}

/*
 * Handles a next-page reply for the done tab and appends its cards. On an error or a non-zero
 * status it rolls donePage back, so a retry asks for the same page. An empty page shows a no-more
 * toast and turns pull-load off. It keeps the advanced page number, which makes later loadMoreDone
 * calls fail the child-count check without a request.
 */
package com.welvomex.superisong.shop;

import com.welvomex.superisong.customview.OrdersListDoneCardItem;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class DoneMoreCallback extends FunctionCallback {
    final OrdersFragment owner;

    DoneMoreCallback(OrdersFragment ordersFragment) {
        owner = ordersFragment;
    }

    @Override
    public void done(Object o, AVException e) {
        // A reply that comes after the fragment has left its activity has nowhere to show.
        if (!owner.isAdded()) return;
        owner.doneScroll.stopLoadMore();
        if (e != null) {
            // Undoes the increment that loadMoreDone made before sending.
            owner.donePage--;
        	AppUtils.showCenteredToast(owner.getActivity(),e.getMessage());
            return;
        }

        HashMap resp = (HashMap) o;
        if ("0".equals(resp.get("status").toString())) {
            ArrayList<Order> orders = JsonUtil.parseList(JsonUtil.toJson(resp.get("data")), Order.class);
            if (orders != null && orders.size() > 0) {
                for (Order order : orders) {
                    owner.doneList.addView(new OrdersListDoneCardItem(owner.getActivity(), order, owner));
                }
            } else {
            	AppUtils.showCenteredToast(owner.getActivity(),"没有更多订单了");
                owner.doneScroll.setPullLoadEnable(false);
            }
        } else {
            owner.donePage--;
        	AppUtils.showCenteredToast(owner.getActivity(),resp.get("msg").toString());
        }
    }
}

/*
 * Handles the first-page reply for the done tab, in the same way as the in-progress tab. It
 * empties doneList and stops the refresh spinner, then adds one OrdersListDoneCardItem per order,
 * with the fragment as owner. Load-more is turned on only for a full page. An empty result shows a
 * placeholder image and turns load-more off. Errors show a toast and leave the tab empty.
 */
package com.welvomex.superisong.shop;

import android.widget.ImageView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.customview.OrdersListDoneCardItem;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class DoneLoadCallback extends FunctionCallback {
    final OrdersFragment owner;

    DoneLoadCallback(OrdersFragment ordersFragment) {
        owner = ordersFragment;
    }

    @Override
    public void done(Object o, AVException e) {
        // A reply that comes after the fragment has left its activity has nowhere to show.
        if (!owner.isAdded()) return;
        // Emptied before the error check, so stale cards never stay after a reload, even one that
        // failed.
        owner.doneList.removeAllViews();
        owner.doneScroll.stopRefresh();
        if (e != null) {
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
                // With pageSize 5, only a full reply of 5 or more orders allows a pull-up. A
                // shorter page leaves load-more off, as reloadDone set it.
                if (orders.size() >= owner.pageSize) {
                    owner.doneScroll.setPullLoadEnable(true);
                }
            } else {
                // This image is a child of doneList, so loadMoreDone's count check includes it.
                ImageView blankImg = new ImageView(owner.getActivity());
                blankImg.setImageResource(R.mipmap.bg_no_record);
                owner.doneList.addView(blankImg);
                owner.doneScroll.setPullLoadEnable(false);
            }
        } else {
        	AppUtils.showCenteredToast(owner.getActivity(),resp.get("msg").toString());
        }

    }
}

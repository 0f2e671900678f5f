/*
 * Handles the reply to the collection cloud call and writes straight into CollectionFragment's
 * package-private listView, emptyView and pendingReload. A status of "0" counts as success; any
 * other status shows the reply's msg as a toast. On success the data is parsed into Collection
 * objects and grouped by city name in first-seen order, then the fragment displays it. An empty
 * list swaps in the empty view. A parse failure or grouping error shows a data-error toast and
 * leaves the list as it was.
 */
package com.welvomex.superisong.shop;

import android.view.View;

import com.welvomex.superisong.model.Collection;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class CollectionLoadCallback extends FunctionCallback {
    final CollectionFragment fragment;

    CollectionLoadCallback(CollectionFragment collectionFragment) {
        fragment = collectionFragment;
    }

    @Override
    public void done(Object o, AVException e) {
        // Set before any checks, so every reply, failed or not, marks the fragment for one later
        // reload.
        fragment.pendingReload = true;
        if (e != null) {
            AppUtils.showCenteredToast(fragment.getActivity(),e.getMessage());
            return;
        }

        HashMap resp = (HashMap) o;
        if ("0".equals(resp.get("status").toString())) {
            // The data value is serialized back to JSON and then parsed as a list of Collection. A
            // null result goes to the data-error toast below.
            ArrayList<Collection> collections = JsonUtil.parseList(JsonUtil.toJson(resp.get("data")), Collection.class);
            if (collections != null) {
                if (collections.size() > 0) {
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                    // Any exception while grouping, such as a collection whose getCity() is null,
                    // is caught here. It shows the data-error toast, and the adapter keeps its old
                    // data.
                    try {
                        // 整理收藏夹内容
                        ArrayList<String> groups = new ArrayList<String>();
                        HashMap<String,ArrayList<Shop>> childs = new HashMap<String,ArrayList<Shop>>();
                        // Example: collections A in city X, B in Y and C in X give groups [X, Y]
                        // and childs {X: [A's shop, C's shop], Y: [B's shop]}.
                        for (Collection collection : collections) {
                            // contains is a linear scan, so grouping cost grows with the number of
                            // distinct city names times the number of collections.
                            if (groups.contains(collection.getCity().getName())) {
                                childs.get(collection.getCity().getName()).add(collection.getShopId());
                            } else {
                                groups.add(collection.getCity().getName());
                                ArrayList<Shop> shopIds = new ArrayList<Shop>();
                                shopIds.add(collection.getShopId());
                                childs.put(collection.getCity().getName(),shopIds);
                            }
                        }
                        // toArray fills the presized array in place, keeping the first-seen order
                        // of groups.
                        String[] currentGroups = new String[groups.size()];
                        groups.toArray(currentGroups);
                        //这里是错误分析：view内容数组[城市1,城市2，城市3，城市4]。
                        // 城市1：店铺1，店铺2。
                        // 城市2：店铺3，店铺4。
                        // 城市3：店铺5，店铺6，店铺7。
                        //	城市4：店铺8。
                        //我们hashMap中的取得的key是不能保证上面城市的顺序。可能是城市2，   城市1，城市3，城市4。
                        //所以要保证店铺渲染的对应关系，应该按照上面城市构造一个二维ArrayList。
                        ArrayList<Shop>[] currentChilds = new ArrayList[groups.size()];
                        int i = 0;
                        //这里是直接将离散的在HashMap中的城市对应的店铺放到正确顺序的二维ArrayList
                        for (String group : currentGroups) {
                            currentChilds[i] = childs.get(group);
                            i++;
                        }
                        fragment.showCollections(currentGroups, currentChilds);
                        
                    } catch (Exception ex) {
                        AppUtils.showCenteredToast(fragment.getActivity(),"收藏夹数据错误");
                        ex.printStackTrace();
                    }
                    
                } else {
                    // On an empty list the list view is hidden, the empty view is shown, and the
                    // adapter and shopGroups are cleared through showCollections(null, null).
                    fragment.listView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    fragment.showCollections(null, null);
                }
            } else {
                // A null parse result changes no views; it only shows the toast.
                AppUtils.showCenteredToast(fragment.getActivity(), "收藏夹数据错误");
            }
        } else {
            AppUtils.showCenteredToast(fragment.getActivity(), resp.get("msg").toString());
        }

    }
}

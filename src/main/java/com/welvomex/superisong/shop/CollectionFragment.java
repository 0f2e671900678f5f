/*
 * Shows the current user's collected shops as an expandable list, one group per city name.
 * onCreateView builds the list with an empty adapter and sends a cloud call.
 * CollectionLoadCallback handles the reply, groups the shops and hands group names plus matching
 * shop lists to showCollections. A tap on a shop opens ShopActivity with that shop. The
 * pendingReload flag is set by the callback, and reloadIfPending or reloadIfAttached use it to run
 * one more load.
 */
package com.welvomex.superisong.shop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.adapter.ShopListAdapter;
import com.welvomex.superisong.activity.ShopActivity;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.CloudApi;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    ExpandableListView listView;
    LinearLayout emptyView;

    private ShopListAdapter adapter;
    
    boolean pendingReload = false;
    
    /**
     * The same array handed to the adapter, indexed by group position and then child position when
     * a shop is tapped. It is null before the first successful load and after an empty result.
     */
    private ArrayList<Shop> shopGroups[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collections, container, false);
        listView = (ExpandableListView)view.findViewById(R.id.elv_content);
        listView.setOnChildClickListener(this);
        // The adapter starts with null groups and shops and only gets data once showCollections
        // runs.
        adapter = new ShopListAdapter(getActivity(), null, null);
        listView.setAdapter(adapter);
        
        emptyView = (LinearLayout)view.findViewById(R.id.ll_no_record);
        
        loadCollections();
        
        return view;
    }
    
    /**
     * groups[i] and shops[i] must describe the same group, because the adapter and onChildClick
     * both index by group position. On an empty result both arguments are null, which clears the
     * adapter and shopGroups.
     */
    final void showCollections(final String[] groups, final ArrayList<Shop>[] shops) {
        shopGroups = shops;
        adapter.updateData(groups, shops);
        adapter.notifyDataSetChanged();
        // 展开
        int groupCount = adapter.getGroupCount();
        // groupCount is read after updateData, so it counts the new groups. Expanding each one
        // lets every shop show without a tap.
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }
    
    /**
     * Needs App.userInfo to be set, since its object id is the only parameter sent. The reply
     * arrives later in CollectionLoadCallback bound to this fragment.
     */
    private void loadCollections() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", App.userInfo.getObjectId());
        CloudApi.callCloudFunction("getCollectByUserIdAndCity", params, new CollectionLoadCallback(this));
    }
    
    public void reloadIfPending() {
        if (pendingReload) {
            // The flag is cleared before the request, so a second call made before the reply
            // arrives sends nothing.
            pendingReload = false;
            loadCollections();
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
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        // Uses the same group and child positions the adapter was given. The Shop goes into the
        // intent under the key "shop", which this putExtra overload accepts only as Serializable
        // or Parcelable.
        intent.putExtra("shop", shopGroups[groupPosition].get(childPosition));
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
        return false;
    }

    /**
     * Behaves like reloadIfPending, but also needs isAdded(), so no request is sent while the
     * fragment has no activity.
     */
    public void reloadIfAttached() {
        if (pendingReload && isAdded()) {
            pendingReload = false;
            this.loadCollections();
        }
    }
}

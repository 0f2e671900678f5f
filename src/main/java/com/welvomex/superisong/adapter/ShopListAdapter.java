/*
 * Expandable list of shops grouped by name: group i shows groupNames[i], and its children are the
 * shops in childShops[i], so the two arrays are parallel. updateData replaces both arrays but does
 * not notify the list view itself. Group and child rows are reused through holder objects kept in
 * each view's tag. Child rows load the shop logo through App.imageLoader, so App.onCreate must
 * have run first.
 */
package com.welvomex.superisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.UserInfo;
import com.welvomex.superisong.util.AppUtils;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class ShopListAdapter extends BaseExpandableListAdapter {
	private String[] groupNames;
	/**
	 * Every entry that a group index can reach must be a non-null list, because the child counts
	 * and child views call methods on it directly.
	 */
	private ArrayList<Shop>[] childShops; 
	private Context context;

	public ShopListAdapter(Context context, String[] groupNames,
			ArrayList<Shop>[] childShops) {
		this.context = context;
		this.groupNames = groupNames;
		this.childShops = childShops;
	}

	public void updateData(String[] groupNames,
			ArrayList<Shop>[] childShops) {
		this.groupNames = groupNames;
		this.childShops = childShops;
	}
	
	@Override
	public int getGroupCount() {
		return (groupNames != null) ? groupNames.length : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Covers a null array and a group index past its end; for example, with three group names
		// but two child lists, group 2 reports zero children.
		return (childShops != null && groupPosition < childShops.length) ? childShops[groupPosition]
				.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (groupNames != null && groupPosition < groupNames.length) ? groupNames[groupPosition]
				: null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (childShops != null && groupPosition < childShops.length && childPosition < childShops[groupPosition]
				.size()) ? childShops[groupPosition].get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within a group, so the same id appears in every group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collection_city_item, null);
			groupHolder = new GroupViewHolder();
			groupHolder.cityView = (TextView) convertView
					.findViewById(R.id.tv_city);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		// Reads the array directly, without the bounds check that getGroup uses.
		groupHolder.cityView.setText(groupNames[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ShopViewHolder shopHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collection_shop_item, null);
			shopHolder = new ShopViewHolder();
			shopHolder.logoView = (NetworkImageView) convertView
					.findViewById(R.id.niv_shop_logo);
			shopHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			shopHolder.sendPriceView = (TextView) convertView
					.findViewById(R.id.tv_from_send_price);
			shopHolder.addressView = (TextView) convertView
					.findViewById(R.id.tv_address);
			shopHolder.levelView = (ImageView) convertView
					.findViewById(R.id.ic_level);
			convertView.setTag(shopHolder);
		} else {
			shopHolder = (ShopViewHolder) convertView.getTag();
		}
		// Reads the list directly; the list view only asks for positions below getChildrenCount,
		// which keeps this in range.
		final Shop shop = childShops[groupPosition].get(childPosition);
		
		// 加载图片
		shopHolder.logoView.setDefaultImageResId(R.mipmap.default_shop);
		// Both placeholders are set on every bind because views are recycled. A request is made
		// only for a non-null, non-empty logo URL; otherwise a recycled row's URL is cleared.
		shopHolder.logoView.setErrorImageResId(R.mipmap.default_shop);
		if ((shop.getLogo() != null) && (shop.getLogo().getUrl()!= null) && !shop.getLogo().getUrl().isEmpty() ) {
			shopHolder.logoView.setImageUrl(shop.getLogo().getUrl(), App.imageLoader);
		} else {
			shopHolder.logoView.setImageUrl(null, App.imageLoader);
		}
		
		shopHolder.nameView.setText(shop.getShopName());
		shopHolder.sendPriceView.setText(AppUtils.floatToString(shop
				.getFromSendPrice()) + "元起配送");
		shopHolder.addressView.setText(shop.getDetailAddr());
		// UserInfo.getStarId maps the shop score to a star image resource.
		int levelResourceId = UserInfo.getStarId(shop.getScore());
		shopHolder.levelView.setImageResource(levelResourceId);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Kept in the group row's tag so the city label is found only once per inflated row.
	 */
	static class GroupViewHolder {
		public TextView cityView;
	}

	/**
	 * Kept in the child row's tag; all five views are looked up once, when the row is inflated.
	 */
	static class ShopViewHolder {
		public NetworkImageView logoView;
		public TextView nameView;
		public TextView sendPriceView;
		public TextView addressView;
		public ImageView levelView;
	}
}

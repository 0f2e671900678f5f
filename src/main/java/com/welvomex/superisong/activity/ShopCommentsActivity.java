/*
 * Shows one shop's comments in a pull-to-refresh scroll view, filtered by one of four rank tabs.
 * onCreate reads the shop from the intent, wires the scroll and tab listeners, and asks the cloud
 * for the comment counts. reloadComments fetches page one for a rank and loadComments fetches the
 * next page, both through the getCommentListByShopId cloud function with a callback that is given
 * the rank. The four CommentItem lists hold the loaded comments per rank, and showComments puts
 * one list on screen.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvomex.superisong.R;
import com.welvomex.superisong.customview.CommentItem;
import com.welvomex.superisong.customview.NormalTabRadioButton;
import com.welvomex.superisong.model.Comment;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.avos.avoscloud.AVAnalytics;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopCommentsActivity extends Activity implements View.OnClickListener {

	NormalTabRadioButton allTab;
	NormalTabRadioButton goodTab;
	NormalTabRadioButton middleTab;
	NormalTabRadioButton badTab;

	LinearLayout commentContainer;
	XScrollView scrollView;
	/**
	 * Holds the selected tab; nothing in this class reads or writes it.
	 */
	int currentTab;

	ArrayList<CommentItem> allComments;
	ArrayList<CommentItem> goodComments;
	ArrayList<CommentItem> middleComments;
	ArrayList<CommentItem> badComments;

	/**
	 * Rank codes accepted by reloadComments and loadComments; each one selects one of the Comment
	 * rank arrays that is sent as the rank parameter.
	 */
	private final int RANK_ALL = 1;
	private final int RANK_GOOD = 2;
	private final int RANK_MIDDLE = 3;
	private final int RANK_BAD = 4;

	/**
	 * Items per request; loadComments also uses it to tell whether another page can exist.
	 */
	int pageSize = 10;

	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_comments);
		findViewById(R.id.action_back).setOnClickListener(this);
		Shop shop = (Shop) getIntent().getSerializableExtra("shop");

		// Without a shop no views are wired and no request is made, so the screen only shows the
		// toast.
		if (shop != null) {
			shopId = shop.getObjectId();
			commentContainer = (LinearLayout) LayoutInflater.from(
					ShopCommentsActivity.this).inflate(R.layout.linear_layout,
					null);
			scrollView = (XScrollView) findViewById(R.id.xsv_comments);
			// The inflated linear layout becomes the scroll view's content, and every comment row
			// is added to it.
			scrollView.setView(commentContainer);
			scrollView.setPullRefreshEnable(true);
			scrollView.setPullLoadEnable(false);
			scrollView.setAutoLoadEnable(false);
			scrollView.setIXScrollViewListener(new ShopCommentsScrollListener(
					ShopCommentsActivity.this));
			scrollView.setRefreshTime(AppUtils.formatNowShort());

			allTab = (NormalTabRadioButton) findViewById(R.id.rb_all);
			goodTab = (NormalTabRadioButton) findViewById(R.id.rb_good);
			middleTab = (NormalTabRadioButton) findViewById(R.id.rb_middle);
			badTab = (NormalTabRadioButton) findViewById(R.id.rb_bad);

			RadioGroup tabGroup = (RadioGroup) findViewById(R.id.rg_comment);

			tabGroup.setOnCheckedChangeListener(new ShopCommentsFilterListener(
					ShopCommentsActivity.this));

			((RadioButton) findViewById(R.id.rb_all)).setChecked(true);
			// The count request runs only after the all tab has been checked and every listener is
			// attached.
			loadCommentCount();
		} else {
			AppUtils.showCenteredToast(ShopCommentsActivity.this, "未找到商家信息");
		}

	}

	/**
	 * 显示评论
	 */
	void showComments(ArrayList<CommentItem> comments) {
		// Replaces whatever is shown with the given items, in list order.
		commentContainer.removeAllViews();
		for (CommentItem c : comments) {
			commentContainer.addView(c);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			overridePendingTransition(R.anim.pic_in_right,
					R.anim.pic_out_right);
			break;
		}
	}

	/**
	 * Turns off load-more and clears the container before requesting page 1 for the rank.
	 * ShopCommentsRefreshCallback receives the rank along with the reply.
	 */
	final void reloadComments(int rank) {
		scrollView.setPullLoadEnable(false);
		commentContainer.removeAllViews();

		// An unknown rank leaves ranks empty, and the request is still sent with that empty array.
		int[] ranks = {};

		switch (rank) {
		case RANK_ALL:
			ranks = Comment.ALL;
			break;

		case RANK_GOOD:
			ranks = Comment.GOOD;
			break;
		case RANK_MIDDLE:
			ranks = Comment.MIDDLE;
			break;
		case RANK_BAD:
			ranks = Comment.BAD;
			break;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shopId);
		params.put("rank", ranks);
		params.put("pageNo", 1);
		params.put("pageSize", pageSize);
		CloudApi.callCloudFunction("getCommentListByShopId", params,
				new ShopCommentsRefreshCallback(ShopCommentsActivity.this,
						rank));
	}

	void loadComments(int rank) {
		// pageNo stays 1 for an unknown rank. Each known rank expects its CommentItem list to be
		// non-null.
		int pageNo = 1;
		int[] ranks = {};

		switch (rank) {
		case RANK_ALL:
			ranks = Comment.ALL;
			// The next page comes from the number of items held. If the count is a multiple of
			// pageSize, the last page was full, so page count/pageSize + 1 is requested. If not,
			// the last page was short, and load-more is stopped and disabled. E.g. 20 items gives
			// 2, 2*10 == 20, so page 3 is requested. 15 items gives 1, 10 != 15, so it stops. 0
			// items gives page 1.
			pageNo = allComments.size() / pageSize;
			if (pageSize * pageNo != allComments.size()) {
				scrollView.stopLoadMore();
				scrollView.setPullLoadEnable(false);
				return;
			}
			pageNo++;
			break;
		case RANK_GOOD:
			ranks = Comment.GOOD;
			pageNo = goodComments.size() / pageSize;
			if (pageSize * pageNo != goodComments.size()) {
				scrollView.stopLoadMore();
				scrollView.setPullLoadEnable(false);
				return;
			}
			pageNo++;
			break;
		case RANK_MIDDLE:
			ranks = Comment.MIDDLE;
			pageNo = middleComments.size() / pageSize;
			if (pageSize * pageNo != middleComments.size()) {
				scrollView.stopLoadMore();
				scrollView.setPullLoadEnable(false);
				return;
			}
			pageNo++;
			break;
		case RANK_BAD:
			ranks = Comment.BAD;
			pageNo = badComments.size() / pageSize;
			if (pageSize * pageNo != badComments.size()) {
				scrollView.stopLoadMore();
				scrollView.setPullLoadEnable(false);
				return;
			}
			pageNo++;
			break;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shopId);
		params.put("rank", ranks);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);

		// ShopCommentsAppendCallback receives the rank, just as the refresh callback does.
		CloudApi.callCloudFunction("getCommentListByShopId", params,
				new ShopCommentsAppendCallback(ShopCommentsActivity.this, rank));
	}

	/**
	 * 加载各项数量
	 */
	private void loadCommentCount() {
		// Only the shop id is sent; CommentCountCallback handles the reply.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shopId);
		CloudApi.callCloudFunction("getCommentListCountByShopId", params,
				new CommentCountCallback(ShopCommentsActivity.this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired with the activity lifecycle.
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
}

/*
 * Stand-in for the pull-to-refresh library's XListView: a ListView whose IXListViewListener hears
 * onRefresh() and onLoadMore(); stopRefresh() / stopLoadMore() end those, autoRefresh() refreshes
 * at once.
 * Pulling down at the top refreshes; pulling up at the end, or with auto-load the end coming into
 * view, loads more while loading is enabled. Like the library it has a header row (the pull
 * header, empty here), so item positions are the adapter's plus one.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private boolean pullRefresh = true;
    private boolean pullLoad = true;
    private boolean refreshing;
    private boolean loading;
    private boolean autoLoad = true;
    private float downY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(new View(context), null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (autoLoad && visible > 0 && total > getHeaderViewsCount() && first + visible >= total
                        && getChildAt(visible - 1).getBottom() <= getHeight()) {
                    loadMore();
                }
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    private void loadMore() {
        if (pullLoad && !loading && listener != null) {
            loading = true;
            listener.onLoadMore();
        }
    }

    /** There is no header to show the time in. */
    public void setRefreshTime(String time) {
    }

    /** Ends a refresh. */
    public void stopRefresh() {
        refreshing = false;
    }

    /** Ends a load-more. */
    public void stopLoadMore() {
        loading = false;
    }

    /** Refreshes at once, as if pulled down. */
    public void autoRefresh() {
        refreshing = true;
        if (listener != null) listener.onRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !canScrollVertically(-1)
                && pullRefresh && !refreshing && event.getY() - downY > getHeight() / 4f) {
            autoRefresh();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !canScrollVertically(1)
                && downY - event.getY() > getHeight() / 4f) {
            loadMore();
        }
        return super.dispatchTouchEvent(event);
    }
}

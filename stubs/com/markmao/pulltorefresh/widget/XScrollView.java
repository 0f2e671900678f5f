/*
 * Stand-in for the pull-to-refresh library's XScrollView: a ScrollView holding the content given
 * to setView. Pulling down at the top runs the listener's refresh; scrolling to the end of the
 * content while loading is enabled runs its load-more. It shows no header or footer.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXScrollViewListener listener;
    private boolean pullRefresh = true;
    private boolean pullLoad = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View content) {
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    /** The stand-in loads on reaching the end either way. */
    public void setAutoLoadEnable(boolean enable) {
    }

    /** There is no header to show the time in. */
    public void setRefreshTime(String time) {
    }

    public void stopRefresh() {
        refreshing = false;
    }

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
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getScrollY() == 0 && pullRefresh
                && !refreshing && event.getY() - downY > getHeight() / 4f) {
            autoRefresh();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (pullLoad && !loading && listener != null && getChildCount() > 0
                && top + getHeight() >= getChildAt(0).getBottom()) {
            loading = true;
            listener.onLoadMore();
        }
    }
}

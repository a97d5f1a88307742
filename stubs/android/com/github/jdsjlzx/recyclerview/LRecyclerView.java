// Stand-in for LRecyclerView (com.github.jdsjlzx): a RecyclerView that refreshes when pulled down or on refresh(),
// asks for more when scrolled to its end, and shows the refreshing / loading / no-more states the app sets.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private final TextView mHeader, mFooter;
    private LRecyclerViewAdapter mWrapAdapter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mPullRefreshEnabled = true, mRefreshing, mLoadingData, mNoMore;
    private int mPageSize = 10;
    private String mLoadingHint = "正在加载...", mNoMoreHint = "没有更多了";
    private float mDownY;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = stateView(context);
        mHeader.setText("正在刷新...");
        mFooter = stateView(context);
    }

    private static TextView stateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(GONE);
        return view;
    }

    /**
     * Unlike the library, which overrides setAdapter(Adapter), this is an overload: only a
     * reference typed as LRecyclerViewAdapter reaches it, and any other call goes straight to
     * RecyclerView without the header and footer views being handed over.
     */
    public void setAdapter(LRecyclerViewAdapter adapter) {
        mWrapAdapter = adapter;
        adapter.mHeader = mHeader;
        adapter.mFooter = mFooter;
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    /** The third hint is for a network-error footer, which this app never switches on. */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
    }

    public void refresh() {
        if (mRefreshing || !mPullRefreshEnabled || mRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mLoadingData = false;
        mHeader.setVisibility(VISIBLE);
        mFooter.setVisibility(GONE);
        mRefreshListener.onRefresh();
    }

    /** Ends the refresh or the load under way; pageSize is the number of items a full page holds. */
    public void refreshComplete(int pageSize) {
        mPageSize = pageSize;
        if (mRefreshing) {
            mRefreshing = false;
            mNoMore = false;
            mHeader.setVisibility(GONE);
        } else if (mLoadingData) {
            mLoadingData = false;
            mFooter.setVisibility(GONE);
        }
    }

    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mNoMore = noMore;
        mFooter.setText(mNoMoreHint);
        mFooter.setVisibility(noMore ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The library drags its refresh header along with the finger; this stub only refreshes
        // when a touch is released at least 80dp below where it went down, while the list is at
        // its top.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && !canScrollVertically(-1)
                && e.getY() - mDownY > 80 * getResources().getDisplayMetrics().density) {
            refresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLoadMoreListener == null || mWrapAdapter == null || mRefreshing || mLoadingData || mNoMore
                || mWrapAdapter.getInnerItemCount() < mPageSize || canScrollVertically(1) || !canScrollVertically(-1)) {
            return;
        }
        mLoadingData = true;
        mFooter.setText(mLoadingHint);
        mFooter.setVisibility(VISIBLE);
        post(() -> mLoadMoreListener.onLoadMore());
    }
}

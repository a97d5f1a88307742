// Stand-in for LRecyclerView's LRecyclerViewAdapter: wraps the app's adapter between the list's refresh header
// (position 0) and load-more footer (last position).
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the library's wrapper, this stub takes no extra header or footer views and sets no span
 * lookup, so in a GridLayoutManager its header and footer each fill one cell rather than a whole
 * row.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE, TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private final RecyclerView.Adapter mInnerAdapter;
    View mHeader, mFooter;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    int getInnerItemCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return position > mInnerAdapter.getItemCount() ? TYPE_FOOTER : mInnerAdapter.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(viewType == TYPE_HEADER ? mHeader : mFooter) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            mInnerAdapter.onBindViewHolder(holder, position - 1);
        }
    }
}

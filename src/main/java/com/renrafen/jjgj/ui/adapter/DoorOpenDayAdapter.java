/*
 * Shows door-open records grouped by day: each row is one day with a date label and its own nested
 * list of records, followed by one blank footer row. setData sorts the days with DayComparator.
 * Each bind builds a fresh DoorOpenRecordAdapter for that day's records and passes down the same
 * click listener, so taps on any record reach the caller.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.DoorOpenRecord;
import com.renrafen.jjgj.ui.adapter.comparator.DayComparator;
import com.renrafen.jjgj.ui.entity.DoorOpenRecordDay;
import com.renrafen.jjgj.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorOpenDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_EMPTY = 1;
    private List<DoorOpenRecordDay> dataList;
    private Context mContext;
    private View.OnClickListener onClickListener;

    public DoorOpenDayAdapter(Context mContext, View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.onClickListener = onClickListener;
    }

    public void setData(List<DoorOpenRecordDay> list) {
        if (list == null)
            list = new ArrayList<>();
        dataList = list;
        // The caller's list is sorted itself; the view is not notified here, so the caller must
        // refresh afterwards.
        if (list.size() > 0)
            Collections.sort(dataList, new DayComparator());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM)
            return new DoorOpenDayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.open_door_record_item, parent, false));
        else
            return new emptyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.empty_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer sits at index size and holds an emptyViewHolder, so this must return before
        // the cast below, which would otherwise fail.
        if (position == dataList.size()) // footer
            return;
        DoorOpenDayViewHolder itemHolder = (DoorOpenDayViewHolder) holder;
        DoorOpenRecordDay day = dataList.get(position);
        // The top connector line is hidden only for the first day; the else branch restores it
        // because holders are recycled.
        if (position == 0) {
            itemHolder.lineTop.setVisibility(View.GONE);
        } else {
            itemHolder.lineTop.setVisibility(View.VISIBLE);
        }

        String date = day.time;
        // Today's and yesterday's dates are replaced with relative labels; any other date string
        // is shown as received.
        if (DateUtil.isToday(date))
            date = "今天";
        else if (DateUtil.isYesterday(date)) {
            date = "昨天";
        }
        itemHolder.date.setText(date);

        List<DoorOpenRecord> recordList = day.list;
        // A new nested adapter and layout manager are created on every bind, replacing whatever
        // the recycled holder showed before.
        DoorOpenRecordAdapter adapter = new DoorOpenRecordAdapter(mContext, onClickListener);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        adapter.setData(recordList);
        itemHolder.recyclerView.setLayoutManager(mLinearLayoutManager);
        itemHolder.recyclerView.setAdapter(adapter);


    }

    @Override
    public int getItemViewType(int position) {

        if (position == dataList.size())
            return TYPE_EMPTY;
        else
            return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: three days give a count of 4, with position 3 typed
        // TYPE_EMPTY; a null list gives 0 and no footer.
        return dataList == null ? 0 : dataList.size() + 1;
    }

    class DoorOpenDayViewHolder extends RecyclerView.ViewHolder {
        View lineTop;
        View lineBottom;
        TextView date;
        RecyclerView recyclerView;

        DoorOpenDayViewHolder(View view) {
            super(view);
            lineTop = view.findViewById(R.id.line_top);
            lineBottom = view.findViewById(R.id.line_bottom);
            date = view.findViewById(R.id.date);
            recyclerView = view.findViewById(R.id.time_recycleview);
        }
    }

    class emptyViewHolder extends RecyclerView.ViewHolder {
        emptyViewHolder(View view) {
            super(view);

        }
    }
}

/*
 * Lists PassRecord entries as pass_record_item rows. Binding attaches each record to its row as
 * the tag, and the holder looks up the row's text views once, when it is created.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.entity.PassRecord;

import java.util.ArrayList;
import java.util.List;

public class PassRecordAdapter extends RecyclerView.Adapter<PassRecordAdapter.RepairRecordViewHolder> {

    private Context mContext;
    private int mCurrent = 0;

    private List<PassRecord> data;

    public PassRecordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference and does not notify the adapter. A null list becomes
     * empty, which getItemCount reports as zero rows.
     */
    public void setData(List<PassRecord> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        data = list;
    }

    @Override
    public RepairRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepairRecordViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RepairRecordViewHolder holder, final int position) {
        final PassRecord record = data.get(position);
        holder.itemView.setTag(record);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id as the view type lets onCreateViewHolder inflate viewType
        // directly.
        return R.layout.pass_record_item;
    }

    //重写的ViewHolder类
    class RepairRecordViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView passTime;
        TextView status;
        TextView address;
        TextView owner;
        TextView appDate;
        TextView appReason;
        TextView passGood;
        TextView approve;

        /**
         * Each view is found once per holder, so later binds reuse it instead of searching the row
         * again.
         */
        RepairRecordViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            passTime = itemView.findViewById(R.id.journey_date);
            status = itemView.findViewById(R.id.record_manager);
            address = itemView.findViewById(R.id.house_address);
            owner = itemView.findViewById(R.id.house_owner);
            appDate = itemView.findViewById(R.id.apply_date);
            appReason = itemView.findViewById(R.id.apply_reason);
            passGood = itemView.findViewById(R.id.pass_good);
            approve = itemView.findViewById(R.id.approve);
        }
    }
}

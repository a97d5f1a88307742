/*
 * Shows the user's membership authentication applications. Each row gives the estate name, a
 * status text and color taken from applyStatus, the building and room, the applicant with a role
 * tag, the remark, the date and an optional reply message. Rows have no click handling. setData
 * replaces the list without notifying.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Apply;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请 认证成员权限
 */

public class ApplyAuthAdapter extends RecyclerView.Adapter<ApplyAuthAdapter.ApplyAuthViewHolder> {
    private List<Apply> data;
    private Context mContext;

    public ApplyAuthAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Apply> data) {
        // A null list becomes an empty one. A non-null list is kept by reference.
        this.data = data != null ? data : new ArrayList<Apply>();
    }

    @Override
    public ApplyAuthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(viewType, parent, false);
        return new ApplyAuthViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ApplyAuthViewHolder holder, int position) {
        Apply apply = data.get(position);
        holder.itemView.setTag(apply);

        holder.name.setText(apply.estateName);

        if (apply.applyStatus == 0) {
            // 处理中结果状态:0提交申请，1结果通过，2结果不通过
            holder.status.setText("待审核");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.color_doing));
        } else if (apply.applyStatus == 1) {
            holder.status.setTextColor(mContext.getResources().getColor(R.color.color_done));
            holder.status.setText("已通过");
        } else if (apply.applyStatus == 2) {
            holder.status.setText("未通过");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.color_pending));
        }

        // The building name and room number are joined by one space.
        String house = apply.buildingName + " " + apply.roomNumber;
        holder.address.setText(house);


        String name = null;
        if (!TextUtils.isEmpty(apply.name)) {
            name = apply.name;
        }

        // The role tag uses the same customerType codes as the relation labels elsewhere: 1, 2 and
        // 4.
        if (apply.customerType == 1) {
            name += "[业主]";
        } else if (apply.customerType == 2) {
            name += "[家人]";
        } else if (apply.customerType == 4) {
            name += "[租客]";
        }

        holder.owner.setText(name);


        // An empty remark shows a placeholder word instead of leaving the field blank.
        if (TextUtils.isEmpty(apply.remark)) {
            holder.remark.setText("无");
        } else {
            holder.remark.setText(apply.remark);
        }

        holder.date.setText(apply.createDate);

        // The divider and the reply text are shown or hidden together, and only when applyMsg has
        // text. Both branches set visibility, so recycled rows are reset.
        if (TextUtils.isEmpty(apply.applyMsg)) {
            holder.divideLine.setVisibility(View.GONE);
            holder.approve.setVisibility(View.GONE);
        } else {
            holder.divideLine.setVisibility(View.VISIBLE);
            holder.approve.setVisibility(View.VISIBLE);
            holder.approve.setText(apply.applyMsg);
        }
    }


    /**
     * Finds the row's views once, so binding does no lookups.
     */
    class ApplyAuthViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView status;
        TextView address;
        TextView owner;

        TextView date;
        TextView remark;
        View divideLine;
        TextView approve;

        ApplyAuthViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            status = (TextView) itemView.findViewById(R.id.record_status);
            address = (TextView) itemView.findViewById(R.id.house_address);

            owner = (TextView) itemView.findViewById(R.id.house_owner);
            date = (TextView) itemView.findViewById(R.id.apply_date);
            remark = (TextView) itemView.findViewById(R.id.remark);

            divideLine = itemView.findViewById(R.id.divide_line);
            approve = (TextView) itemView.findViewById(R.id.approve);
        }
    }


    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {

        return R.layout.apply_auth_record_item;
    }
}

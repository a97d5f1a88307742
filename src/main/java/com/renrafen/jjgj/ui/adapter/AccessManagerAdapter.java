/*
 * Binds access-permission records into rows. Each row shows a name, a relation label chosen from
 * customerType, a date range and an expired marker. Tapping a row opens AuthEditActivity with that
 * record. setData only swaps the list and does not notify, so refreshing the rows is left to the
 * caller.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.AccessManagerInfo;
import com.renrafen.jjgj.ui.activity.AuthEditActivity;
import com.renrafen.jjgj.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理
 */

public class AccessManagerAdapter extends RecyclerView.Adapter<AccessManagerAdapter.AccessManagerViewHolder> {
    private List<AccessManagerInfo> data;
    private Context mContext;

    public AccessManagerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AccessManagerInfo> data) {
        // A null list becomes an empty one. A non-null list is kept by reference.
        this.data = data != null ? data : new ArrayList<AccessManagerInfo>();
    }


    @Override
    public AccessManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = inflater.inflate(viewType, parent, false);
        return new AccessManagerViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AccessManagerViewHolder holder, int position) {
        AccessManagerInfo accessRecord = data.get(position);
        // The record is stored on the row view so that the one shared click listener can recover
        // it.
        holder.itemView.setTag(accessRecord);

        holder.name.setText(accessRecord.name);

        // 业主状态:1业主，2家人，4租客
        String type = "";
        // A customerType other than 1, 2 or 4 leaves the relation text empty.
        if (accessRecord.customerType == 1) {
            type = "业主";
        } else if (accessRecord.customerType == 2) {
            type = "家人";
        } else if (accessRecord.customerType == 4) {
            type = "租客";
        }
        holder.relation.setText(type);

        String dateStr = accessRecord.createDate + " \u81F3 " + accessRecord.expireDate;
        holder.date.setText(dateStr);

        // A null or empty expireDate is treated as not expired, and DateUtil is not called.
        boolean isExpire = false;
        if (!TextUtils.isEmpty(accessRecord.expireDate)) {
            isExpire = DateUtil.isExpire(accessRecord.expireDate);
        }

        setExpired(holder, isExpire);
        holder.itemView.setOnClickListener(onClickListener);
    }

    /**
     * Both branches set the color and the label visibility, so a recycled row never keeps the
     * expired look of a record it showed earlier. Expired rows get the first color and show the
     * label; other rows get the second color and hide it.
     */
    private void setExpired(AccessManagerViewHolder holder, boolean isExpired) {

        int color;
        if (isExpired) {
            color = Color.parseColor("#afafaf");
            holder.expiredLabel.setVisibility(View.VISIBLE);
        } else {
            color = Color.parseColor("#444444");
            holder.expiredLabel.setVisibility(View.GONE);
        }

        holder.name.setTextColor(color);
        holder.relation.setTextColor(color);
        holder.date.setTextColor(color);
    }


    class AccessManagerViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView relation;
        TextView date;
        TextView expiredLabel;

        AccessManagerViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            relation = (TextView) itemView.findViewById(R.id.relation);
            date = (TextView) itemView.findViewById(R.id.date);
            expiredLabel = (TextView) itemView.findViewById(R.id.expired);
        }
    }

    /**
     * One listener serves every row. It reads the record from the tag set in onBindViewHolder and
     * passes it under "key_access".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AccessManagerInfo mAccessManagerInfo = (AccessManagerInfo) v.getTag();

            Intent intent = new Intent(mContext, AuthEditActivity.class);
            intent.putExtra("key_access", mAccessManagerInfo);

            mContext.startActivity(intent);
        }
    };


    @Override
    public int getItemCount() {
        // This reports 0 until setData has been called.
        return null == data ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {

        // There is only one row type. Its layout id doubles as the view type used by
        // onCreateViewHolder.
        return R.layout.access_manager_item;
    }
}

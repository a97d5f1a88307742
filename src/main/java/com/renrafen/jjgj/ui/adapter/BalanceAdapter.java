/*
 * Deprecated adapter for wallet records. Each row shows the estate name, the date and a signed
 * amount. The sign depends on isWithdraw, and the amount is redPacketMoney divided by 100.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Balance;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包
 */
@Deprecated
public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.BalanceViewHolder> {
    private List<Balance> dataList;
    private Context mContext;

    private int mCurrent = 0;

    public BalanceAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Balance> data) {
        // A null list becomes an empty one. There is no sorting and no notify.
        this.dataList = data == null ? new ArrayList<Balance>() : data;
    }


    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(viewType, parent, false);
        return new BalanceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BalanceViewHolder holder, int position) {
        Balance dataInfo = dataList.get(position);
        holder.itemView.setTag(dataInfo);
        holder.type.setText(dataInfo.estateName);
        holder.time.setText(dataInfo.createDate);

        // Integer amounts are scaled down by 100 as a float. For example, 1250 becomes 12.5 and is
        // shown as "+ 12.5", while 100 shows as "1.0".
        float s = dataInfo.redPacketMoney / 100.0f;  //钱数
        String strs = "";
        // An isWithdraw value other than 0 or 1 leaves the amount text empty.
        if (dataInfo.isWithdraw == 0) {      //获得
            strs = "+ " + s;
        } else if (dataInfo.isWithdraw == 1) {      //提现
            strs = "- " + s;
        }
        holder.money.setText(strs);
    }


    class BalanceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the row root alongside the three text fields.
         */
        View view;
        TextView money;
        TextView time;
        TextView type;

        BalanceViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            money = (TextView) itemView.findViewById(R.id.money);
            time = (TextView) itemView.findViewById(R.id.time);
            type = (TextView) itemView.findViewById(R.id.type);
        }
    }


    @Override
    public int getItemCount() {
        return null == dataList ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        return R.layout.account_balance_item;
    }
}

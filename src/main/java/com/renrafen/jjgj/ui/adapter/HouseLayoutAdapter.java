/*
 * Lists Unit entries as rows that each show an image and a name. Each row view carries its Unit as
 * a plain tag and its position under glideIndexTag, so one click listener supplied by the caller
 * can tell which row was tapped. setData only swaps the list; the caller must notify the adapter
 * to redraw.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.Unit;
import com.renrafen.jjgj.tools.ParamsTool;

import java.util.ArrayList;
import java.util.List;

public class HouseLayoutAdapter extends RecyclerView.Adapter<HouseLayoutAdapter.HouseLayoutViewHolder> {

    private Context mContext;
    private List<Unit> houseLayoutInfos;
    private int mCurrent = 0;
    private View.OnClickListener onClickListener;

    public HouseLayoutAdapter(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.onClickListener = onClickListener;
    }

    public void setData(List<Unit> data) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null
        // after this call. The given list is kept as the adapter's data, not copied here.
        this.houseLayoutInfos = data == null ? new ArrayList<Unit>() : data;
    }


    @Override
    public HouseLayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType carries the layout id from getItemViewType.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new HouseLayoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HouseLayoutViewHolder holder, int position) {
        Unit item = houseLayoutInfos.get(position);

        // The plain tag and the keyed tag are separate slots, so storing the Unit here does not
        // overwrite the position set below.
        holder.itemView.setTag(item);
        ImagManager.loadImg(holder.itemView.getContext(), ParamsTool.addSuffixHouseLayout(item.image), holder.houseLayout);
        // An empty name clears the text from a recycled row.
        if (!TextUtils.isEmpty(item.name)) {
            holder.houseArea.setText(item.name);
        } else {
            holder.houseArea.setText("");
        }
        holder.itemView.setTag(R.id.glideIndexTag, position);
        // The same listener object is shared by all rows; it tells them apart only through the
        // tags above.
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData has been called, when the list is still null.
        return houseLayoutInfos == null ? 0 : houseLayoutInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.house_layout_item;
    }

    class HouseLayoutViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView houseLayout;
        TextView houseArea;

        HouseLayoutViewHolder(View view) {
            super(view);
            this.view = view;
            houseLayout = (ImageView) view.findViewById(R.id.house_layout);
            houseArea = (TextView) view.findViewById(R.id.house_area);
        }
    }
}

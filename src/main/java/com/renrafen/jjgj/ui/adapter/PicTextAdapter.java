/*
 * Shows picture-and-title items in rows built from a layout the caller chooses. The constructor's
 * layout id is returned as the view type for every position, so all rows are inflated from it, and
 * that layout must contain function_img and function_title. Each row's tag holds its position so
 * the shared click listener can tell which item was tapped.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.entity.PicTextItem;

import java.util.ArrayList;
import java.util.List;

public class PicTextAdapter extends RecyclerView.Adapter<PicTextAdapter.BalanceViewHolder> {

    private Context mContext;
    private int mCurrent = 0;
    private List<PicTextItem> data;
    private int layoutRes;
    private View.OnClickListener onClickListener;

    public PicTextAdapter(Context context, int layoutId, View.OnClickListener listener) {
        this.mContext = context;
        this.layoutRes = layoutId;
        this.onClickListener = listener;
    }

    public void setData(List<PicTextItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        data = list;
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BalanceViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(BalanceViewHolder holder, int position) {
        PicTextItem balanceRecord = data.get(position);
        // pic is a drawable resource id, and it is set as the image view's background rather than
        // its image source.
        holder.pic.setBackgroundDrawable(mContext.getResources().getDrawable(balanceRecord.pic));
        holder.title.setText(balanceRecord.title);

        // The tag is an Integer position, not the PicTextItem, so a listener reading getTag gets
        // the index and must look the item up itself.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return layoutRes;
    }


    //重写的ViewHolder类
    class BalanceViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView pic;
        TextView title;

        BalanceViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            pic = itemView.findViewById(R.id.function_img);
            title = itemView.findViewById(R.id.function_title);
        }
    }
}

/*
 * Shows a fixed array of strings as a single-choice list. The row whose index equals mSelect is
 * drawn in the selected colour with its check icon, and every other row is drawn in black with the
 * icon hidden. A tap reports the row's current adapter position to the OnNearbyChooseListener.
 * mSelect is set only in the constructor, so the highlighted row comes from the caller.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.utils.OnNearbyChooseListener;

public class HouseChooseAdapter extends RecyclerView.Adapter<HouseChooseAdapter.ViewHolder> {

    private Context mContext;
    private String[] mList;
    private OnNearbyChooseListener mOnClickListener;
    private int mSelect;
    /**
     * select is a row index. A negative or out-of-range value matches no position, so no row is
     * highlighted.
     */
    public HouseChooseAdapter(Context context, String[] list, OnNearbyChooseListener onClickListener, int select){
        this.mContext = context;
        this.mList = list;
        this.mOnClickListener = onClickListener;//监听
        this.mSelect = select;//选择的item的position
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType holds the layout id returned by getItemViewType, so it is inflated directly.
        View view = LayoutInflater.from(mContext).inflate(viewType,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.text.setText(mList[position]);
        if(mSelect==position){//选中
            holder.text.setTextColor(mContext.getResources().getColor(R.color.colorOrangeSelected));
            holder.iv_choose.setVisibility(View.VISIBLE);
        }else{
            holder.text.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
            // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift
            // between selected and unselected rows.
            holder.iv_choose.setVisibility(View.INVISIBLE);
        }
        Log.i("adapter,,,","position="+position);
        holder.choose_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bound position, which
                // may be out of date after items move.
                mOnClickListener.OnNearByChoose(holder.getAdapterPosition());//返回选中项的position
                // Only the tapped row's icon changes here; the other rows keep their look until
                // they are bound again.
                holder.iv_choose.setVisibility(View.VISIBLE);
                Log.i("adapter,,,","holder.getAdapterPosition()="+holder.getAdapterPosition());
            }
        });
    }

    /**
     * 返回item总数
     * @return
     */
    @Override
    public int getItemCount() {
        return mList.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, and this value is what onCreateViewHolder inflates.
        return R.layout.house_item_choose;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView text;
        LinearLayout choose_item;
        ImageView iv_choose;

        ViewHolder(View view){
            super(view);
            text = (TextView)view.findViewById(R.id.text);
            choose_item = (LinearLayout)view.findViewById(R.id.choose_item);
            iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
        }
    }
}

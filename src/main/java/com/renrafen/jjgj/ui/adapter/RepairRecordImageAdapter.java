/*
 * Shows a list of image addresses as image cells, one per entry. Each address is first passed
 * through ParamsTool.addSuffixRepairItem and then loaded by ImagManager. RepairRecordAdapter
 * builds one of these per repair row and supplies that record's images through setData before
 * attaching it.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.tools.ParamsTool;

import java.util.ArrayList;
import java.util.List;

public class RepairRecordImageAdapter
    extends RecyclerView.Adapter<RepairRecordImageAdapter.RepairRecordImageViewHolder> {

  private Context mContext;

  private List<String> dataList;

  public RepairRecordImageAdapter(Context mContext) {
    this.mContext = mContext;
  }

  public void setData(List<String> list) {
    // Null becomes an empty list. No notify call is made, which is fine here because the row
    // adapter sets the data before calling setAdapter.
    this.dataList = list == null ? new ArrayList<String>() : list;
  }

  @Override
  public RepairRecordImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new RepairRecordImageViewHolder(
        LayoutInflater.from(mContext).inflate(viewType, parent, false));
  }

  @Override
  public void onBindViewHolder(RepairRecordImageViewHolder holder, int position) {
    String imgUrl = this.dataList.get(position);
    // The holder view's own context is used for loading, not the stored mContext.
    ImagManager.loadImg(holder.itemView.getContext(), ParamsTool.addSuffixRepairItem(imgUrl),
        holder.imageView);
  }

  @Override
  public int getItemCount() {
    return this.dataList == null ? 0 : this.dataList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The layout id doubles as the view type and is inflated directly in onCreateViewHolder.
    return R.layout.repair_record_image_item;
  }

  class RepairRecordImageViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;

    RepairRecordImageViewHolder(View itemView) {
      super(itemView);

      imageView = (ImageView) itemView.findViewById(R.id.repair_image);
    }

  }

}

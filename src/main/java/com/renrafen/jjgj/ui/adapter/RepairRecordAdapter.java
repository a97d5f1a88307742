/*
 * Binds a list of repair records to RecyclerView rows, each showing a type label, a colored
 * status, the creation time, the content, an optional reply and a three-column grid of the
 * record's images. getItemViewType returns a layout id, which onCreateViewHolder inflates
 * directly. onBindViewHolder fills the views cached in RepairRecordViewHolder and gives each image
 * grid its own RepairRecordImageAdapter.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Repair;

import java.util.ArrayList;
import java.util.List;

public class RepairRecordAdapter
    extends RecyclerView.Adapter<RepairRecordAdapter.RepairRecordViewHolder> {

  private Context mContext;

  private List<Repair> data;

  public RepairRecordAdapter(Context mContext) {
    this.mContext = mContext;
  }

  /**
   * A null list becomes an empty one, so later get and size calls cannot fail. A non-null list is
   * kept by reference. Nothing is notified here, so the caller must call a notify method after
   * changing data.
   */
  public void setData(List<Repair> data) {
    this.data = data == null ? new ArrayList<Repair>() : data;
  }

  @Override
  public RepairRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is the layout resource id from getItemViewType, so it can be passed straight to
    // inflate.
    return new RepairRecordViewHolder(
        LayoutInflater.from(mContext).inflate(viewType, parent, false));
  }

  @Override
  public void onBindViewHolder(RepairRecordViewHolder holder, int position) {
    Repair repair = this.data.get(position);
    // Tagging the row with its Repair lets any listener on the row read the record back from the
    // view.
    holder.itemView.setTag(repair);

    ArrayList<String> imageList = repair.images;

    // When a record has no images, the grid's adapter is cleared, so a recycled row does not keep
    // the previous record's images.
    if (null != imageList && imageList.size() > 0) {
      // The grid has three columns, so five images fill two rows (3 + 2). A new manager and
      // adapter are built on each bind because the row may be recycled from another record.
      GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
      RepairRecordImageAdapter adapter = new RepairRecordImageAdapter(
          mContext);
      adapter.setData(imageList);

      holder.imageRecycle.setLayoutManager(layoutManager);
      holder.imageRecycle.setAdapter(adapter);
    } else {
      holder.imageRecycle.setAdapter(null);
    }

    // Type 0 gets the public-facility label; every other value is shown as a personal repair.
    if (repair.type == 0) {
      holder.type.setText("公共设施");
    } else {
      holder.type.setText("个人报修");
    }

    // Status 0 is pending and 1 is in progress; any other value is shown as completed, and each
    // case has its own color resource.
    if (repair.status == 0) {
      holder.status.setText("待处理");
      holder.status.setTextColor(mContext.getResources().getColor(R.color.color_pending));
    } else if (repair.status == 1) {
      holder.status.setText("处理中");
      holder.status.setTextColor(mContext.getResources().getColor(R.color.color_doing));
    } else {
      holder.status.setText("已完成");
      holder.status.setTextColor(mContext.getResources().getColor(R.color.color_done));
    }

    holder.time.setText(repair.createTime);

    // An empty content clears the old text on a recycled row.
    if (!TextUtils.isEmpty(repair.content)) {
      holder.content.setText(repair.content);
    } else {
      holder.content.setText("");
    }

    // The divider and the reply are hidden as GONE, so they take no space, and both are shown
    // again when a reply exists. Both branches must set visibility because rows are reused.
    if (TextUtils.isEmpty(repair.reply)) {
      holder.divideLine.setVisibility(View.GONE);
      holder.reply.setVisibility(View.GONE);
    } else {
      holder.divideLine.setVisibility(View.VISIBLE);
      holder.reply.setVisibility(View.VISIBLE);
      holder.reply.setText(repair.reply);
    }

  }


  @Override
  public int getItemCount() {
    return this.data == null ? 0 : this.data.size();
  }

  /**
   * A single layout id means every row shares one view pool.
   */
  @Override
  public int getItemViewType(int position) {
    return R.layout.repair_record_item;
  }

  /**
   * Looks up the row's child views once, at creation, so binding does not search the view tree
   * each time.
   */
  class RepairRecordViewHolder extends RecyclerView.ViewHolder {

    TextView type, time, status, content, reply;
    RecyclerView imageRecycle;
    View divideLine;

    View view;

    RepairRecordViewHolder(View itemView) {
      super(itemView);

      this.view = itemView;
      type = (TextView) view.findViewById(R.id.repair_type);
      time = (TextView) view.findViewById(R.id.repair_time);
      status = (TextView) view.findViewById(R.id.repair_status);
      content = (TextView) view.findViewById(R.id.repair_content);
      imageRecycle = (RecyclerView) view.findViewById(R.id.image_recycle);
      divideLine = view.findViewById(R.id.divide_line);
      reply = (TextView) view.findViewById(R.id.repair_reply);

    }

  }

}

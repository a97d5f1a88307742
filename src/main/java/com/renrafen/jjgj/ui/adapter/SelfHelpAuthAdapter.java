/*
 * Lists estates for self-service verification, sorted with PinyinComparator when set, with each
 * row showing the name, province, city and area. Tapping a row starts AlleyChooseActivity with the
 * tapped Estate passed as a Parcelable under "key_estate". getPositionForSection finds the first
 * estate whose sortLetters begins with a given letter, and this depends on that sort.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.ui.activity.AlleyChooseActivity;
import com.renrafen.jjgj.ui.adapter.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自助认证小区选择适配器
 */

public class SelfHelpAuthAdapter extends RecyclerView.Adapter<SelfHelpAuthAdapter.BalanceViewHolder> {

  private Context mContext;
  private List<Estate> dataList;
  private int mCurrent = 0;

  public SelfHelpAuthAdapter(Context mContext) {
    this.mContext = mContext;
  }

  public void setData(List<Estate> list) {
    // Sorts the caller's list in place and keeps it. Null or empty input skips sorting, and no
    // notify call is made here.
    this.dataList = list == null ? new ArrayList<Estate>() : list;
    if (dataList.size() == 0) {
      return;
    }
    Collections.sort(list, new PinyinComparator());
  }

  @Override
  public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BalanceViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
  }

  @Override
  public void onBindViewHolder(BalanceViewHolder holder, int position) {
    Estate estate = this.dataList.get(position);
    holder.itemView.setTag(estate);

    holder.name.setText(estate.estateName);
    holder.province.setText(estate.province);
    holder.city.setText(estate.city);
    holder.region.setText(estate.area);

    holder.itemView.setOnClickListener(onClickListener);
  }

  @Override
  public int getItemCount() {
    return this.dataList == null ? 0 : this.dataList.size();
  }

  /**
   * 根据首字母查找第一个匹配的item位置，
   * 用于首字母定位
   *
   * @param section 首字母的字符值
   * @return 第一个匹配的位置，没有则返回-1
   */
  public int getPositionForSection(int section) {
    // The first letter is uppercased before comparing, so sortLetters "ca" gives 'C' (67) and
    // matches section 67. If no estate matches, the result is -1.
    for (int i = 0; i < getItemCount(); i++) {
      String sortStr = dataList.get(i).sortLetters;
      char firstChar = sortStr.toUpperCase().charAt(0);
      if (firstChar == section) {
        return i;
      }
    }

    return -1;
  }

  @Override
  public int getItemViewType(int position) {
    return R.layout.self_help_auth_item;
  }

  /**
   * Reads the Estate from the row tag set during binding. The cast to Parcelable selects the
   * Parcelable overload of putExtra.
   */
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Estate data = (Estate) v.getTag();
      Intent intent = new Intent(mContext, AlleyChooseActivity.class);
      intent.putExtra("key_estate", (Parcelable) data);
      mContext.startActivity(intent);
    }
  };

  /**
   * Caches the row's views once for each inflated layout.
   */
  class BalanceViewHolder extends RecyclerView.ViewHolder {

    TextView name, province, city, region;
    Button contact;

    BalanceViewHolder(View itemView) {
      super(itemView);

      name = (TextView) itemView.findViewById(R.id.village_name);
      province = (TextView) itemView.findViewById(R.id.province);
      city = (TextView) itemView.findViewById(R.id.city);
      region = (TextView) itemView.findViewById(R.id.region);
      contact = (Button) itemView.findViewById(R.id.contact);
    }

  }
}

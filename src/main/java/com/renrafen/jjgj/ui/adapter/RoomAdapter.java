/*
 * Lists rooms by name, sorted with PinyinComparator when the data is set. Tapping a row opens
 * AddInfoActivity with the tapped Room passed under "key_room". getPositionForSection lets a
 * caller jump to the first room whose sortLetters starts with a given letter, and this relies on
 * the sorted order.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Room;
import com.renrafen.jjgj.ui.activity.AddInfoActivity;
import com.renrafen.jjgj.ui.adapter.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 楼栋适配器
 */
public class RoomAdapter extends RecyclerView.Adapter<SingleTextViewHolder> {
  private Context mContext;
  private List<Room> dataList;
  private int mCurrent = 0;

  public RoomAdapter(Context mContext) {
    this.mContext = mContext;
  }

  public void setData(List<Room> list) {
    // The sort runs in place on the caller's list, which is also the one stored. A null or empty
    // input returns before sorting, so Collections.sort never receives null.
    this.dataList = list == null ? new ArrayList<Room>() : list;
    if (dataList.size() == 0) {
      return;
    }

    Collections.sort(list, new PinyinComparator());
  }

  @Override
  public SingleTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new SingleTextViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
  }

  @Override
  public void onBindViewHolder(SingleTextViewHolder holder, int position) {
    Room room = this.dataList.get(position);
    holder.itemView.setTag(room);

    holder.name.setText(room.roomName);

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
    // A linear scan returns the first match. For example, with sortLetters "a", "b", "b", section
    // 'B' (66) gives 1. A letter that no room starts with gives -1.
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
    return R.layout.alley_item;
  }

  /**
   * One listener is shared by all rows. It reads the Room from the tag set in onBindViewHolder,
   * and the Room is passed to the activity as an intent extra.
   */
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Room data = (Room) v.getTag();
      Intent intent = new Intent(mContext, AddInfoActivity.class);
      intent.putExtra("key_room", data);
      mContext.startActivity(intent);
    }
  };
}

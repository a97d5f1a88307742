/*
 * Shows a mixed list of RoomDetail entries, Estate entries and String section titles, choosing the
 * layout and holder for each entry by its runtime class. Row clicks and long clicks go to
 * listeners supplied by the caller, and each row is tagged with its entry so those listeners can
 * read it back. For a RoomDetail row, the expire date and renewStatus decide whether a renew
 * button, a renew status text or neither is shown. For RoomDetail and Estate rows, RoomsData's
 * current selection decides whether the selected label appears.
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
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomChangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * These small constants are the view types, not layout ids; onCreateViewHolder maps each one to
   * its layout.
   */
  private static final int TYPE_ROOMDETAIL = 1;
  private static final int TYPE_ESTATE = 2;
  private static final int TYPE_TITLE = 3;

  private Context mContext;
  private List<Object> dataList;

  private int mCurrent = 0;

  private RoomChangeAdapter.onSwipeListener mOnSwipeListener;

  private View.OnClickListener onClickListener;

  private View.OnLongClickListener onLongClickListener;

  public RoomChangeAdapter(Context mContext, View.OnClickListener onClickListener,
      View.OnLongClickListener onLongClickListener) {
    this.mContext = mContext;
    this.onClickListener = onClickListener;
    this.onLongClickListener = onLongClickListener;
  }

  public void setData(List<Object> list) {
    // The list may hold RoomDetail, Estate and String items in any order. Null becomes an empty
    // list.
    this.dataList = list == null ? new ArrayList<>() : list;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any view type other than the two constants falls through to the title layout.
    if (viewType == TYPE_ROOMDETAIL) {
      return new RoomDetailViewHolder(LayoutInflater.from(mContext)
          .inflate(R.layout.room_valide_item, parent, false));
    } else if (viewType == TYPE_ESTATE) {
      return new EstateViewHolder(LayoutInflater.from(mContext)
          .inflate(R.layout.room_other_item, parent, false));
    } else {
      return new TitleViewHolder(LayoutInflater.from(mContext)
          .inflate(R.layout.room_title_item, parent, false));
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The bind helper is chosen by the entry's class, which matches the holder type that
    // getItemViewType chose for the same position.
    Object object = this.dataList.get(position);
    if (object instanceof RoomDetail) {
      setRoomDetailView(holder, object, position);
    } else if (object instanceof Estate) {
      setEstateView(holder, object);
    } else if (object instanceof String) {
      setTitleView(holder, object);
    }
  }

  private void setRoomDetailView(RecyclerView.ViewHolder holder, Object object, int position) {
    RoomDetailViewHolder roomDetailViewHolder = (RoomDetailViewHolder) holder;
    RoomDetail roomDetail = (RoomDetail) object;
    roomDetailViewHolder.itemView.setTag(roomDetail);

    // The name starts empty, so a missing estate name still yields just the role suffix: for
    // example, customerType 4 with no name gives "[租客]" (tenant). Values other than 1, 2 and 4 add
    // no suffix.
    String name = "";
    if (!TextUtils.isEmpty(roomDetail.estateName)) {
      name = roomDetail.estateName;
    }

    if (roomDetail.customerType == 1) {
      name += "[业主]";
    } else if (roomDetail.customerType == 2) {
      name += "[家人]";
    } else if (roomDetail.customerType == 4) {
      name += "[租客]";
    }

    roomDetailViewHolder.name.setText(name);
    roomDetailViewHolder.position.setText(roomDetail.position);

    // Expired rooms branch on renewStatus. Null means the room was never renewed, and both views
    // are hidden. A value of 1 shows the pending-review text, 2 shows the rejected text, and any
    // other value shows the renew button.
    if (DateUtil.isExpire(roomDetail.expireDate)) {
      // 过期房屋
      if (roomDetail.renewStatus != null) {
        // 审核中
        if (roomDetail.renewStatus == 1) {
          roomDetailViewHolder.renewStatus.setVisibility(View.VISIBLE);
          roomDetailViewHolder.renew.setVisibility(View.INVISIBLE);
          roomDetailViewHolder.renewStatus.setText("等待续期审核");
        } else if (roomDetail.renewStatus == 2) {
          // 不通过
          roomDetailViewHolder.renewStatus.setVisibility(View.VISIBLE);
          roomDetailViewHolder.renew.setVisibility(View.INVISIBLE);
          roomDetailViewHolder.renewStatus.setText("续期不通过");
        } else {
          roomDetailViewHolder.renewStatus.setVisibility(View.INVISIBLE);
          roomDetailViewHolder.renew.setVisibility(View.VISIBLE);
          // The renew button's tag is the adapter position (an Integer), while the row's tag is
          // the RoomDetail. The shared onClickListener therefore receives a different tag type
          // depending on which view was clicked.
          roomDetailViewHolder.renew.setTag(position);
          roomDetailViewHolder.renew.setOnClickListener(this.onClickListener);
        }
      } else {
        // 未续期过
        roomDetailViewHolder.renewStatus.setVisibility(View.INVISIBLE);
        roomDetailViewHolder.renew.setVisibility(View.INVISIBLE);
      }

      // Only expired rooms accept long clicks. The else branch clears the listener so a recycled
      // row from an expired room does not keep it.
      roomDetailViewHolder.itemView.setOnLongClickListener(this.onLongClickListener);

    } else {

      roomDetailViewHolder.itemView.setOnLongClickListener(null);
      roomDetailViewHolder.renewStatus.setVisibility(View.INVISIBLE);
      roomDetailViewHolder.renew.setVisibility(View.INVISIBLE);
    }
    // Visibility is set in both branches because holders are reused for other rooms.
    if (RoomsData.getInstance().isCurrent(roomDetail)) {
      // 已选中
      roomDetailViewHolder.selectedLabel.setVisibility(View.VISIBLE);
    } else {
      // 其他
      roomDetailViewHolder.selectedLabel.setVisibility(View.GONE);
    }

    roomDetailViewHolder.itemView.setOnClickListener(this.onClickListener);
  }

  /**
   * Estate rows have no renew state; they show the name, location and selected label, and get the
   * shared click listener.
   */
  private void setEstateView(RecyclerView.ViewHolder holder, Object object) {
    EstateViewHolder estateViewHolder = (EstateViewHolder) holder;
    Estate estate = (Estate) object;

    estateViewHolder.itemView.setTag(estate);

    estateViewHolder.name.setText(estate.estateName);
    estateViewHolder.province.setText(estate.province);
    estateViewHolder.city.setText(estate.city);
    estateViewHolder.region.setText(estate.area);

    if (RoomsData.getInstance().isCurrent(estate)) {
      // 已选中
      estateViewHolder.selectedLabel.setVisibility(View.VISIBLE);
    } else {
      // 其他
      estateViewHolder.selectedLabel.setVisibility(View.GONE);
    }

    estateViewHolder.itemView.setOnClickListener(this.onClickListener);
  }

  /**
   * Title rows get no tag and no click listener.
   */
  private void setTitleView(RecyclerView.ViewHolder holder, Object object) {
    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
    String title = (String) object;

    titleViewHolder.title.setText(title);
  }

  @Override
  public int getItemViewType(int position) {
    // Any entry that is neither a RoomDetail nor an Estate gets TYPE_TITLE.
    Object object = this.dataList.get(position);
    if (object instanceof RoomDetail) {
      return TYPE_ROOMDETAIL;
    } else if (object instanceof Estate) {
      return TYPE_ESTATE;
    } else {
      return TYPE_TITLE;
    }
  }

  @Override
  public int getItemCount() {
    return this.dataList == null ? 0 : this.dataList.size();
  }

  /**
   * 设置删除回调.
   *
   * @param slideDeleteItemAdapter 删除回调
   */
  public void setOnDelListener(RoomChangeAdapter.onSwipeListener slideDeleteItemAdapter) {
    // Replaces any previously stored listener; passing null clears it.
    this.mOnSwipeListener = slideDeleteItemAdapter;
  }

  class RoomDetailViewHolder extends RecyclerView.ViewHolder {

    TextView name, position, renew, renewStatus;
    ImageView selectedLabel;

    RoomDetailViewHolder(View itemView) {
      super(itemView);

      name = (TextView) itemView.findViewById(R.id.room_name);
      position = (TextView) itemView.findViewById(R.id.position);
      renew = (TextView) itemView.findViewById(R.id.renew);
      renewStatus = (TextView) itemView.findViewById(R.id.renew_status);
      selectedLabel = (ImageView) itemView.findViewById(R.id.selected_label);
    }
  }

  class EstateViewHolder extends RecyclerView.ViewHolder {

    TextView name, province, city, region;
    ImageView selectedLabel;

    EstateViewHolder(View itemView) {
      super(itemView);

      name = (TextView) itemView.findViewById(R.id.village_name);
      province = (TextView) itemView.findViewById(R.id.province);
      city = (TextView) itemView.findViewById(R.id.city);
      region = (TextView) itemView.findViewById(R.id.region);
      selectedLabel = (ImageView) itemView.findViewById(R.id.selected_label);
    }
  }

  class TitleViewHolder extends RecyclerView.ViewHolder {

    TextView title;

    TitleViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.cate_title);
    }
  }

  /**
   * A callback that receives the position of the item to delete.
   */
  public interface onSwipeListener {

    public void onDel(int pos);
  }
}

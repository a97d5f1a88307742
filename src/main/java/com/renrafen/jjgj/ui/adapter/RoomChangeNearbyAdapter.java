/*
 * Shows nearby estates through BaseQuickAdapter, one room_other_item row per Estate, filling the
 * name and location texts. The selected_label view's visibility is passed to setGone according to
 * whether RoomsData holds that estate as current. The data starts null and is supplied through the
 * base class.
 */
package com.renrafen.jjgj.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.entity.Estate;

public class RoomChangeNearbyAdapter extends BaseQuickAdapter<Estate, BaseViewHolder> {

  public RoomChangeNearbyAdapter() {
    super(R.layout.room_other_item, null);
  }

  @Override
  protected void convert(BaseViewHolder helper, Estate item) {
    // The name is read through getEstateName(), while the other fields are read directly.
    helper.setText(R.id.village_name, item.getEstateName());
    helper.setText(R.id.province, item.province);
    helper.setText(R.id.city, item.city);
    helper.setText(R.id.region, item.area);

    if (RoomsData.getInstance().isCurrent(item)) {
      // 已选中
      helper.setGone(R.id.selected_label, true);
    } else {
      // 其他
      helper.setGone(R.id.selected_label, false);
    }
  }
}

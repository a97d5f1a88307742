/*
 * Shows the same facility chips as HouseFac2Adapter, with two differences: tapping can be
 * disabled, and a saved selection can be restored. With clickable false no listener is attached,
 * so the list is display-only and flags change only through setCheckedData. getCheckedList reads
 * the flags back in display order.
 */
package com.renrafen.jjgj.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.entity.CheckedData;

import java.util.ArrayList;
import java.util.List;

public class HouseFacAdapter extends BaseQuickAdapter<CheckedData<String>, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {


    public HouseFacAdapter(boolean clickable) {
        super(R.layout.house_fac_item, null);
        // Without this listener, taps do nothing and onItemClick is never called.
        if (clickable) {
            setOnItemClickListener(this);
        }
        setNewData(CheckedData.getHouseFacilities());
    }

    public List<String> getCheckedList() {
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).checked) {
                dataList.add(this.getData().get(i).data);
            }
        }
        return dataList;
    }

    /**
     * A null or empty list returns early and leaves the current flags as they are; it does not
     * clear them. Otherwise each item is set by membership: ["A","C"] over A, B, C checks A and C
     * and unchecks B. Names not in the facility list are ignored.
     */
    public void setCheckedData(List<String> checkedData) {
        if (checkedData == null || checkedData.size() == 0) {
            return;
        } else {
            for (int i = 0; i < getData().size(); i++) {
                if (checkedData.contains(getData().get(i).data)) {
                    getData().get(i).checked = true;
                } else {
                    getData().get(i).checked = false;
                }
            }
            // Any row may have changed, so the whole list is redrawn.
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckedData<String> item) {
        helper.setText(R.id.fac_name, item.data);
        if (!item.checked) {
            helper.setBackgroundRes(R.id.fac_name, R.drawable.life_fac_label_bg);
        } else {
            helper.setBackgroundRes(R.id.fac_name, R.drawable.life_shop_label_bg);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CheckedData data = mData.get(position);
        if (data != null) {
            // The flag flips in place, and only this row is redrawn.
            data.checked = !data.checked;
            notifyItemChanged(position);
        }
    }
}

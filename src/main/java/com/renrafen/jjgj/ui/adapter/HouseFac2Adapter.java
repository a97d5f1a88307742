/*
 * Shows the facility list from CheckedData.getHouseFacilities() as tappable chips. The checked
 * flag on each item is the only selection state: onItemClick flips it, convert draws it as a
 * background, and getCheckedList reads it back.
 */
package com.renrafen.jjgj.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.entity.CheckedData;

import java.util.ArrayList;
import java.util.List;

/**
 * Facility selector that toggles on every tap. Its convert sets the label text and the
 * background.
 */
public class HouseFac2Adapter extends BaseQuickAdapter<CheckedData<String>, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    private List<CheckedData<String>> dataList = new ArrayList<>();

    public HouseFac2Adapter() {
        super(R.layout.house_fac_item, null);
        setOnItemClickListener(this);
        setNewData(CheckedData.getHouseFacilities());
    }

    /**
     * Returns a new list of the checked items' strings in display order. It is empty when nothing
     * is checked.
     */
    public List<String> getCheckedList() {
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).checked) {
                dataList.add(getData().get(i).data);
            }
        }
        return dataList;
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
        // The flag is changed in place on the adapter's own item. Notifying just this position
        // makes convert redraw that one chip's background.
        CheckedData data = mData.get(position);
        if (data != null) {
            data.checked = !data.checked;
            notifyItemChanged(position);
        }
    }
}

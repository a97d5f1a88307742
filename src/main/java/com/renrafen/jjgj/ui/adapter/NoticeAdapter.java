/*
 * Shows one quite_setting_item row per Notice with the estate name, a role tag, an optional
 * address, and a switch with the quiet period text. BaseQuickAdapter manages the list and the
 * holders. The switch is registered as a child click, so toggles reach the adapter's child click
 * listener.
 */
package com.renrafen.jjgj.ui.adapter;

import android.text.TextUtils;
import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Notice;

public class NoticeAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {

    public NoticeAdapter() {
        super(R.layout.quite_setting_item, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, Notice item) {

        String tag = null;
        // customerType 1, 2 and 4 map to the owner, family and tenant tags.
        if (item.customerType == 1) {
            tag = "[业主]";
        } else if (item.customerType == 2) {
            tag = "[家人]";
        } else if (item.customerType == 4) {
            tag = "[租客]";
        }

        holder.setText(R.id.village_name, item.estateName + tag);
        if (!TextUtils.isEmpty(item.position)) {
            holder.setText(R.id.address, item.position);
            holder.setVisible(R.id.address, true);
        } else {
            holder.setVisible(R.id.address, false);
        }

        Switch switchButton = holder.getView(R.id.switch_button);
        // enableNotice 0 turns the switch on and shows the quiet hours using the first five
        // characters of each time. So "22:00:00" and "07:00:00" give "免打扰时段22:00-07:00", and a
        // missing or short start time shows 00:00.
        if (item.enableNotice == 0) {
            switchButton.setChecked(true);
            holder.setVisible(R.id.time, true);
            String time = "";
            if (!TextUtils.isEmpty(item.unNoticeStartTime) && item.unNoticeStartTime.length() >= 5) {
                time = "免打扰时段" + item.unNoticeStartTime.substring(0, 5);
            } else {
                time = "免打扰时段00:00";
            }
            if (!TextUtils.isEmpty(item.unNoticeEndTime) && item.unNoticeEndTime.length() >= 5) {
                time += "-" + item.unNoticeEndTime.substring(0, 5);
            } else {
                time += "23:59";
            }

            holder.setText(R.id.time, time);
        } else {
            switchButton.setChecked(false);
            holder.setVisible(R.id.time, false);
        }

        holder.addOnClickListener(R.id.switch_button);

    }
}

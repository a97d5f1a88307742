/*
 * Binds checkable device entries for BaseQuickAdapter: each row shows the device name, an icon
 * chosen by device type and a background ring chosen by the checked flag.
 */
package com.renrafen.jjgj.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.DeviceInfo;
import com.renrafen.jjgj.ui.entity.CheckedData;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<CheckedData<DeviceInfo>, BaseViewHolder> {



    public DeviceAdapter(int layoutResId, List<CheckedData<DeviceInfo>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckedData<DeviceInfo> item) {
        DeviceInfo deviceInfo = item.data;
        helper.setText(R.id.device_name, deviceInfo.deviceName);
        // Only type 1 gets the first icon; every other type value, including unknown ones, gets
        // the second.
        if (deviceInfo.deviceType == 1)
        {
            helper.setBackgroundRes(R.id.device_type_iv, R.mipmap.yaoshibao_danyuan1);
        } else
        {
            helper.setBackgroundRes(R.id.device_type_iv, R.mipmap.yaoshibao_zhengmen);
        }
        
        // Both branches set a drawable, so a recycled row never keeps the previous item's checked
        // look.
        if (item.checked)
        {
            helper.setBackgroundRes(R.id.bg_iv, R.mipmap.circle_green);
        } else
        {
            helper.setBackgroundRes(R.id.bg_iv, R.mipmap.circle_orange);
        }
        
        
        
        
    }
}

/*
 * Two overloads apply one rule to two device types: both the card key and the MCU MAC must be
 * non-empty.
 */
package com.renrafen.jjgj.utils;

import android.text.TextUtils;

import com.renrafen.jjgj.net.entity.DeviceInfo;
import com.renrafen.jjgj.net.entity.PushDeviceInfo;

public class DeviceUtil {
    /**
     * 是否一卡通设备：带蓝牙钥匙和 MAC 时才能离线算出开门密码
     */
    public static boolean checkCardKey(DeviceInfo deviceInfo) {
        return deviceInfo != null && hasKey(deviceInfo.cardKey, deviceInfo.mcuMac);
    }

    public static boolean checkCardKey(PushDeviceInfo pushDeviceInfo) {
        return pushDeviceInfo != null && hasKey(pushDeviceInfo.cardKey, pushDeviceInfo.mcuMac);
    }

    private static boolean hasKey(String cardKey, String mcuMac) {
        // TextUtils.isEmpty treats null and "" alike, so either value missing returns false.
        return !TextUtils.isEmpty(cardKey) && !TextUtils.isEmpty(mcuMac);
    }
}

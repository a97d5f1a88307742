/*
 * Gets the system's default ringtone, notification or alarm sound as a playable Ringtone.
 */
package com.renrafen.jjgj.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

public class RingtoneUtil {
    /**
     * 系统默认铃声，type 为 RingtoneManager.TYPE_RINGTONE / TYPE_NOTIFICATION / TYPE_ALARM
     */
    public static Ringtone getDefaultRingtone(Context context, int type) {
        return RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(type));
    }
}

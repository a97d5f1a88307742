// Stands in for com.qiniu.droid.rtc.QNRTCEnv (Qiniu RTC SDK, not served): there is no native engine to set up or
// log from.
package com.qiniu.droid.rtc;

import android.content.Context;

public class QNRTCEnv {
    public static void init(Context context) {
    }

    public static void setLogLevel(QNLogLevel level) {
    }

    public static void setLogFileEnabled(boolean enabled) {
    }
}

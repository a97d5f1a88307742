// Stands in for com.qiniu.droid.rtc.QNLogLevel (Qiniu RTC SDK, not served).
package com.qiniu.droid.rtc;

public enum QNLogLevel {
    INFO
}

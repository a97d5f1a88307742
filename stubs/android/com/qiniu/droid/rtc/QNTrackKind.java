// Stands in for com.qiniu.droid.rtc.QNTrackKind (Qiniu RTC SDK, not served).
package com.qiniu.droid.rtc;

public enum QNTrackKind {
    AUDIO, VIDEO
}

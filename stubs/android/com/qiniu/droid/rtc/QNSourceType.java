// Stands in for com.qiniu.droid.rtc.QNSourceType (Qiniu RTC SDK, not served). VIDEO_CAMERA is for whoever plays the
// door unit's side of a call.
package com.qiniu.droid.rtc;

public enum QNSourceType {
    AUDIO, VIDEO_CAMERA
}

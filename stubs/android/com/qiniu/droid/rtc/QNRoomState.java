// Stands in for com.qiniu.droid.rtc.QNRoomState (Qiniu RTC SDK, not served).
package com.qiniu.droid.rtc;

public enum QNRoomState {
    IDLE, CONNECTED, RECONNECTED
}

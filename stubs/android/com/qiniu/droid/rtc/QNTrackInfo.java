// Stands in for com.qiniu.droid.rtc.QNTrackInfo (Qiniu RTC SDK, not served): a track carries no media here.
package com.qiniu.droid.rtc;

public class QNTrackInfo {
    private final QNTrackKind kind;

    QNTrackInfo(QNTrackKind kind) {
        this.kind = kind;
    }

    public QNTrackKind getTrackKind() {
        return kind;
    }
}

// Stands in for com.qiniu.droid.rtc.QNTrackInfoBuilder (Qiniu RTC SDK, not served). No media is encoded here, so
// the bitrate and the master flag are taken and not used.
package com.qiniu.droid.rtc;

public class QNTrackInfoBuilder {
    private QNSourceType sourceType = QNSourceType.AUDIO;

    public QNTrackInfoBuilder setSourceType(QNSourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public QNTrackInfoBuilder setBitrate(int bitrate) {
        return this;
    }

    public QNTrackInfoBuilder setMaster(boolean master) {
        return this;
    }

    public QNTrackInfo create() {
        return new QNTrackInfo(sourceType == QNSourceType.AUDIO ? QNTrackKind.AUDIO : QNTrackKind.VIDEO);
    }
}

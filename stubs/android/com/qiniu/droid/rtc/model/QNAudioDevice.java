// Stands in for com.qiniu.droid.rtc.model.QNAudioDevice (Qiniu RTC SDK, not served): named by the event listener only.
package com.qiniu.droid.rtc.model;

public class QNAudioDevice {
}

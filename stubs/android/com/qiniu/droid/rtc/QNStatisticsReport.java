// Stands in for com.qiniu.droid.rtc.QNStatisticsReport (Qiniu RTC SDK, not served): named by the event listener only.
package com.qiniu.droid.rtc;

public class QNStatisticsReport {
}

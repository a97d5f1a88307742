// Stands in for com.qiniu.droid.rtc.QNSurfaceView (Qiniu RTC SDK, not served): the remote video's view; nothing is
// rendered into it here.
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class QNSurfaceView extends SurfaceView {
    public QNSurfaceView(Context context) {
        super(context);
    }

    public QNSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
    }
}

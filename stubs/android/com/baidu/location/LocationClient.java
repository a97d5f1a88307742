// Stands in for com.baidu.location.LocationClient (Baidu location SDK, not served). There is no GPS here: start()
// reports the fix last told through setLocation, and nothing when none was told. Like the SDK, it refuses to be
// made before the user agreed to the privacy terms.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreed;
    private static BDLocation told;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }

    /** Where the device is, as the host tells it; null for no fix. */
    public static void setLocation(BDLocation location) {
        told = location;
    }

    public LocationClient(Context context) throws Exception {
        if (!agreed) {
            throw new Exception("privacy terms not agreed: call LocationClient.setAgreePrivacy(true) first");
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Reports the told fix, if any, to the listeners on the main thread unless stopped first. */
    public void start() {
        started = true;
        final BDLocation location = told;
        if (location == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}

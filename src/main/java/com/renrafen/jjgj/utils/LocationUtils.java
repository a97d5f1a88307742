/*
 * Wraps a Baidu LocationClient built on the application context so that each fix updates the
 * shared UserData before the optional caller listener runs. Callers get an instance from either
 * create method, then call start to begin fixes and stop to end them. The static latLng helper is
 * separate from the client and turns text coordinates into a map point.
 */
package com.renrafen.jjgj.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.renrafen.jjgj.data.UserData;

/**
 * 定位：每次定位结果先记到 UserData（经纬度和定位时间），再交给调用方的监听
 */
public class LocationUtils {
    /**
     * Built once per instance, so start and stop always act on this same client.
     */
    private final LocationClient locationClient;

    private LocationUtils(Context context, final BDAbstractLocationListener listener) {
        try {
            // The application context keeps the client from holding the caller's own Context, such
            // as an Activity.
            locationClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            // 未同意隐私政策时定位 SDK 拒绝创建
            throw new IllegalStateException(e);
        }
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                UserData.getInstance().setLatitude(location.getLatitude());
                UserData.getInstance().setLongitude(location.getLongitude());
                UserData.getInstance().setLocationTime(System.currentTimeMillis());
                // The listener is null when the one-argument create was used, and then only
                // UserData is updated.
                if (listener != null) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public static LocationUtils create(Context context) {
        return new LocationUtils(context, null);
    }

    public static LocationUtils create(Context context, BDAbstractLocationListener listener) {
        return new LocationUtils(context, listener);
    }

    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }

    /**
     * The point of a latitude and a longitude held as text, as the server sends a shop's; null
     * when either is not a number.
     */
    public static LatLng latLng(String latitude, String longitude) {
        try {
            // Either parse failing drops to the catch, so latitude "31.2" with longitude "abc"
            // gives null rather than a half-built point.
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

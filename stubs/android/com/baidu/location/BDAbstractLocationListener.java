// Stands in for com.baidu.location.BDAbstractLocationListener (Baidu location SDK, not served).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

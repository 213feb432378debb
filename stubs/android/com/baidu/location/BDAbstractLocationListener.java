// Stand-in for com.baidu.location (Baidu location SDK), written from the app's calls.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

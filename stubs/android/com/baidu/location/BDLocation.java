// Stand-in for com.baidu.location (Baidu location SDK), written from the app's calls.
package com.baidu.location;

/** A position in degrees. */
public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

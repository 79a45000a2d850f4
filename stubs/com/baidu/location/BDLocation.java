package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result (written from its callers in the IM
 * location screens): a position and its address text.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}

// Stand-in for OpenMap 4.x com.bbn.openmap.LatLonPoint: a point in degrees of latitude and longitude.
package com.bbn.openmap;

public class LatLonPoint {
    protected float lat, lon;

    public LatLonPoint(float lat, float lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public float getLatitude() { return lat; }

    public float getLongitude() { return lon; }

    public String toString() { return "LatLonPoint[lat=" + lat + ",lon=" + lon + "]"; }
}

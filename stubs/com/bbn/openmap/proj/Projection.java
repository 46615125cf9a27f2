// Stand-in for OpenMap 4.x com.bbn.openmap.proj.Projection: Mercator, orthographic or equal-arc view of the earth.
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;
import java.awt.Point;

/** A view centred on a point, at a scale denominator, on a screen of width x height pixels. */
public class Projection {
    public static final int MERCATOR = 2, ORTHOGRAPHIC = 7, CADRG = 42;
    /** Screen pixels in a metre (about 83 dpi), and the earth's radius in metres. */
    static final double PIXELS_PER_METER = 3272.0, EARTH_RADIUS = 6378137.0, MAX_LAT = 85.0;

    private final int type, width, height;
    private final float lat0, lon0, scale;
    private final double radius, y0;

    public Projection(int type, float lat, float lon, float scale, int width, int height) {
        this.type = type == ORTHOGRAPHIC || type == CADRG ? type : MERCATOR;
        this.lat0 = Math.max(-90f, Math.min(90f, lat));
        this.lon0 = (float) wrap(lon);
        this.scale = scale;
        this.width = width;
        this.height = height;
        radius = EARTH_RADIUS * PIXELS_PER_METER / scale;
        y0 = this.type == ORTHOGRAPHIC ? 0 : northing(lat0);
    }

    public int getType() { return type; }
    public LatLonPoint getCenter() { return new LatLonPoint(lat0, lon0); }
    public float getScale() { return scale; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /** Radius of the globe in pixels. */
    public double getPlanetPixelRadius() { return radius; }
    /** Pixels for 360 degrees of longitude; 0 when the map does not repeat (orthographic). */
    public double getWorldWidth() { return type == ORTHOGRAPHIC ? 0 : 2 * Math.PI * radius; }

    public Projection makeClone() { return new Projection(type, lat0, lon0, scale, width, height); }

    static double wrap(double lon) {
        lon = (lon + 180) % 360;
        return (lon < 0 ? lon + 360 : lon) - 180;
    }

    private double northing(double lat) {
        double phi = Math.toRadians(lat);
        if (type == CADRG) return radius * phi;
        phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return radius * Math.log(Math.tan(Math.PI / 4 + phi / 2));
    }

    /** Screen position of lat/lon; the longitude is taken relative to the centre, not wrapped. */
    public double[] forwardRaw(double lat, double dlon) {
        double lam = Math.toRadians(dlon);
        if (type != ORTHOGRAPHIC) return new double[] { width / 2.0 + radius * lam, height / 2.0 - (northing(lat) - y0) };
        double phi = Math.toRadians(lat), phi0 = Math.toRadians(lat0);
        double x = Math.cos(phi) * Math.sin(lam);
        double y = Math.cos(phi0) * Math.sin(phi) - Math.sin(phi0) * Math.cos(phi) * Math.cos(lam);
        double cosc = Math.sin(phi0) * Math.sin(phi) + Math.cos(phi0) * Math.cos(phi) * Math.cos(lam);
        if (cosc < 0) { // far side of the globe: put on the rim
            double n = Math.hypot(x, y);
            if (n > 0) { x /= n; y /= n; }
        }
        return new double[] { width / 2.0 + radius * x, height / 2.0 - radius * y };
    }

    /** True if the point is on the visible side (always, except in orthographic). */
    public boolean isVisible(double lat, double lon) {
        if (type != ORTHOGRAPHIC) return true;
        double phi = Math.toRadians(lat), phi0 = Math.toRadians(lat0), lam = Math.toRadians(lon - lon0);
        return Math.sin(phi0) * Math.sin(phi) + Math.cos(phi0) * Math.cos(phi) * Math.cos(lam) >= 0;
    }

    public Point forward(float lat, float lon) {
        double[] p = forwardRaw(lat, wrap(lon - lon0));
        return new Point((int) Math.round(p[0]), (int) Math.round(p[1]));
    }

    /** Projects a path of points (degrees); each longitude is unwrapped next to the previous one. */
    public int[][] forwardPath(double[] lats, double[] lons) {
        int n = lats.length;
        int[][] xy = new int[2][n];
        double prev = 0;
        for (int i = 0; i < n; i++) {
            double d = wrap(lons[i] - lon0);
            if (i > 0) d = prev + wrap(d - prev);
            prev = d;
            double[] p = forwardRaw(lats[i], d);
            xy[0][i] = (int) Math.round(p[0]);
            xy[1][i] = (int) Math.round(p[1]);
        }
        return xy;
    }

    public LatLonPoint inverse(int x, int y) {
        double dx = (x - width / 2.0) / radius, dy = (height / 2.0 - y) / radius, lat, lon;
        if (type == MERCATOR) {
            lat = Math.toDegrees(2 * Math.atan(Math.exp(dy + y0 / radius)) - Math.PI / 2);
            lon = lon0 + Math.toDegrees(dx);
        } else if (type == CADRG) {
            lat = Math.max(-90, Math.min(90, lat0 + Math.toDegrees(dy)));
            lon = lon0 + Math.toDegrees(dx);
        } else {
            double rho = Math.min(1, Math.hypot(dx, dy)), c = Math.asin(rho), phi0 = Math.toRadians(lat0);
            if (rho == 0) return getCenter();
            lat = Math.toDegrees(Math.asin(Math.cos(c) * Math.sin(phi0) + dy * Math.sin(c) * Math.cos(phi0) / rho));
            lon = lon0 + Math.toDegrees(Math.atan2(dx * Math.sin(c),
                    rho * Math.cos(phi0) * Math.cos(c) - dy * Math.sin(phi0) * Math.sin(c)));
        }
        return new LatLonPoint((float) lat, (float) wrap(lon));
    }
}

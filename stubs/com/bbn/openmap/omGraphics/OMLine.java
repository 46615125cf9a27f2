// Stand-in for OpenMap 4.x com.bbn.openmap.omGraphics.OMLine: a line between two lat/lon points.
package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;
import java.awt.Graphics;

/** A great-circle line is drawn as 32 projected pieces; other types join the ends straight. */
public class OMLine extends OMGraphic {
    protected float lat1, lon1, lat2, lon2;
    protected int lineType;
    private int[][] xy;

    public OMLine(float lat1, float lon1, float lat2, float lon2, int lineType) {
        this.lat1 = lat1;
        this.lon1 = lon1;
        this.lat2 = lat2;
        this.lon2 = lon2;
        this.lineType = lineType;
    }

    public boolean generate(Projection p) {
        // Only great-circle lines are bent. A rhumb line is joined straight here, whereas
        // OpenMap's OMLine draws it along a constant bearing.
        int n = lineType == LINETYPE_GREATCIRCLE ? 32 : 1;
        double[] a = unit(lat1, lon1), b = unit(lat2, lon2), lats = new double[n + 1], lons = new double[n + 1];
        double omega = Math.acos(Math.max(-1, Math.min(1, a[0] * b[0] + a[1] * b[1] + a[2] * b[2])));
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n, s = Math.sin(omega);
            double ka = s < 1e-9 ? 1 - t : Math.sin((1 - t) * omega) / s, kb = s < 1e-9 ? t : Math.sin(t * omega) / s;
            double x = ka * a[0] + kb * b[0], y = ka * a[1] + kb * b[1], z = ka * a[2] + kb * b[2];
            lats[i] = Math.toDegrees(Math.atan2(z, Math.hypot(x, y)));
            lons[i] = n == 1 ? (i == 0 ? lon1 : lon2) : Math.toDegrees(Math.atan2(y, x));
        }
        xy = p.forwardPath(lats, lons);
        return true;
    }

    private static double[] unit(double lat, double lon) {
        double phi = Math.toRadians(lat), lam = Math.toRadians(lon);
        return new double[] { Math.cos(phi) * Math.cos(lam), Math.cos(phi) * Math.sin(lam), Math.sin(phi) };
    }

    public void render(Graphics g) {
        if (xy == null) return;
        g.setColor(displayColor());
        g.drawPolyline(xy[0], xy[1], xy[0].length);
    }

    public float distance(int x, int y) {
        return xy == null ? Float.POSITIVE_INFINITY : distanceToPath(xy[0], xy[1], x, y);
    }
}

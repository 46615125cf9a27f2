// Stand-in for OpenMap 4.x com.bbn.openmap.omGraphics.OMCircle: an ellipse of fixed pixel size at a lat/lon.
package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;
import java.awt.Graphics;
import java.awt.Point;

public class OMCircle extends OMGraphic {
    protected float lat, lon;
    protected int width, height;
    private Point center;

    public OMCircle(float lat, float lon, int width, int height) {
        this.lat = lat;
        this.lon = lon;
        this.width = width;
        this.height = height;
    }

    public boolean generate(Projection p) {
        center = p.isVisible(lat, lon) ? p.forward(lat, lon) : null;
        return center != null;
    }

    /** Screen x of the centre (0 until shown). */
    public int getX() { return center == null ? 0 : center.x; }

    public int getY() { return center == null ? 0 : center.y; }

    public void render(Graphics g) {
        if (center == null) return;
        int x = center.x - width / 2, y = center.y - height / 2;
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillOval(x, y, width, height);
        }
        g.setColor(displayColor());
        g.drawOval(x, y, width, height);
    }

    public float distance(int x, int y) {
        if (center == null) return Float.POSITIVE_INFINITY;
        double rx = Math.max(width / 2.0, 0.5), ry = Math.max(height / 2.0, 0.5);
        double dx = x - center.x, dy = y - center.y, k = Math.hypot(dx / rx, dy / ry);
        return k <= 1 ? 0f : (float) (Math.hypot(dx, dy) * (1 - 1 / k));
    }
}

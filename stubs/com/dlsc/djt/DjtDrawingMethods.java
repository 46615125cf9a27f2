// Stand-in for the DJT toolkit class com.dlsc.djt.DjtDrawingMethods: drawing helpers (dashed lines).
package com.dlsc.djt;

import java.awt.Graphics;

public class DjtDrawingMethods {
    /** Draws a dashed line from (x1,y1) to (x2,y2) with dashes of length dash and gaps of length gap. */
    public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, double dash, double gap) {
        double len = Math.hypot(x2 - x1, y2 - y1);
        if (len == 0 || dash <= 0) {
            g.drawLine(x1, y1, x2, y2);
            return;
        }
        double dx = (x2 - x1) / len, dy = (y2 - y1) / len;
        for (double s = 0; s < len; s += dash + Math.max(gap, 0)) {
            double e = Math.min(s + dash, len);
            g.drawLine((int) Math.round(x1 + dx * s), (int) Math.round(y1 + dy * s),
                       (int) Math.round(x1 + dx * e), (int) Math.round(y1 + dy * e));
        }
    }
}

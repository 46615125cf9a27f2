// Stand-in for OpenMap 4.x com.bbn.openmap.layer.shape.ShapeLayer: draws the polygons and polylines of an ESRI .shp file.
package com.bbn.openmap.layer.shape;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Reads the file named by PREFIX.shapeFile (lineColor, fillColor: hex RRGGBB or AARRGGBB). */
public class ShapeLayer extends Layer {
    private static final int POLYLINE = 3, POLYGON = 5;
    /** Each part: {lats, lons}, and whether it is a polygon. */
    private final List<double[][]> parts = new ArrayList<>();
    private final List<Boolean> closed = new ArrayList<>();
    private List<int[][]> screen = new ArrayList<>();
    private double worldWidth;
    private Color lineColor = Color.black, fillColor;

    public ShapeLayer() {}

    public void setProperties(String prefix, Properties props) {
        lineColor = color(props.getProperty(prefix + ".lineColor"), lineColor);
        fillColor = color(props.getProperty(prefix + ".fillColor"), fillColor);
        // Only the .shp file named here is read, in one pass, when the properties are set.
        // OpenMap's ShapeLayer also takes a spatial-index property, and this stub ignores it.
        String file = props.getProperty(prefix + ".shapeFile");
        parts.clear();
        closed.clear();
        if (file == null) return;
        try {
            read(ByteBuffer.wrap(Files.readAllBytes(Paths.get(file))));
        } catch (IOException | RuntimeException e) {
            System.err.println("ShapeLayer: cannot read " + file + ": " + e);
        }
    }

    private static Color color(String hex, Color dflt) {
        if (hex == null) return dflt;
        long v = Long.parseLong(hex.trim(), 16);
        return new Color((int) v, hex.trim().length() > 6);
    }

    /** Records follow the 100-byte header: big-endian number and length, then a little-endian shape. */
    private void read(ByteBuffer b) {
        int end = b.order(ByteOrder.BIG_ENDIAN).getInt(24) * 2;
        for (int pos = 100; pos + 8 <= end; ) {
            int len = b.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
            b.order(ByteOrder.LITTLE_ENDIAN);
            int type = b.getInt(pos + 8);
            // Only polyline and polygon records are kept, and every other shape type is skipped.
            // OpenMap's ShapeLayer also draws point records.
            if (type == POLYLINE || type == POLYGON) {
                int nParts = b.getInt(pos + 44), nPoints = b.getInt(pos + 48), pts = pos + 52 + 4 * nParts;
                for (int i = 0; i < nParts; i++) {
                    int from = b.getInt(pos + 52 + 4 * i), to = i + 1 < nParts ? b.getInt(pos + 56 + 4 * i) : nPoints;
                    double[][] ll = new double[2][to - from];
                    for (int k = from; k < to; k++) {
                        ll[1][k - from] = b.getDouble(pts + 16 * k);
                        ll[0][k - from] = b.getDouble(pts + 16 * k + 8);
                    }
                    parts.add(ll);
                    closed.add(type == POLYGON);
                }
            }
            pos += 8 + len;
        }
    }

    public void projectionChanged(ProjectionEvent e) {
        Projection p = e.getProjection();
        List<int[][]> s = new ArrayList<>();
        for (double[][] ll : parts) {
            boolean seen = false;
            for (int i = 0; i < ll[0].length && !seen; i++) seen = p.isVisible(ll[0][i], ll[1][i]);
            s.add(seen ? p.forwardPath(ll[0], ll[1]) : null);
        }
        screen = s;
        worldWidth = p.getWorldWidth();
        repaint();
    }

    /** On a cylindrical map, a shape over the 180th meridian from the centre is drawn again a world to the other side. */
    public void paint(Graphics g) {
        double half = worldWidth / 2, mid = getWidth() / 2.0;
        for (int i = 0; i < screen.size(); i++) {
            int[][] xy = screen.get(i);
            if (xy == null) continue;
            draw(g, xy, closed.get(i), 0);
            if (worldWidth <= 0) continue;
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            for (int x : xy[0]) { min = Math.min(min, x); max = Math.max(max, x); }
            if (min < mid - half) draw(g, xy, closed.get(i), (int) Math.round(worldWidth));
            if (max > mid + half) draw(g, xy, closed.get(i), (int) -Math.round(worldWidth));
        }
    }

    private void draw(Graphics g, int[][] xy, boolean polygon, int dx) {
        g.translate(dx, 0);
        if (polygon && fillColor != null) {
            g.setColor(fillColor);
            g.fillPolygon(xy[0], xy[1], xy[0].length);
        }
        g.setColor(lineColor);
        if (polygon) g.drawPolygon(xy[0], xy[1], xy[0].length);
        else g.drawPolyline(xy[0], xy[1], xy[0].length);
        g.translate(-dx, 0);
    }
}

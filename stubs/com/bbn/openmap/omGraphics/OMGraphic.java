// Stand-in for OpenMap 4.x com.bbn.openmap.omGraphics.OMGraphic: a map graphic placed by lat/lon, drawn in pixels.
package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;
import java.awt.Color;
import java.awt.Graphics;

/** Must be generated against a projection before it is rendered or measured. */
public abstract class OMGraphic {
    public static final int LINETYPE_STRAIGHT = 1, LINETYPE_GREATCIRCLE = 3;

    protected Color lineColor = Color.black, fillColor, selectColor = Color.yellow;
    protected boolean selected;
    /** 0: drawn where placed; otherwise moved off labels drawn before it (see OMGraphicList.render). */
    protected int declutterType;

    public void setLineColor(Color c) { lineColor = c; }
    public void setFillColor(Color c) { fillColor = c; }
    public void setSelectColor(Color c) { selectColor = c; }
    public void setDeclutterType(int t) { declutterType = t; }
    public void select() { selected = true; }
    public void deselect() { selected = false; }
    public boolean isSelected() { return selected; }

    /** Colour for outlines and text: the select colour while selected. */
    protected Color displayColor() { return selected && selectColor != null ? selectColor : lineColor; }

    /** Computes the screen shape; false if nothing of it shows. */
    public abstract boolean generate(Projection p);

    public abstract void render(Graphics g);

    /** Pixel distance from the screen point to the graphic (0 inside), or +infinity if not generated. */
    public abstract float distance(int x, int y);

    /** Distance from (x,y) to the polyline xs/ys. */
    static float distanceToPath(int[] xs, int[] ys, int x, int y) {
        double best = Float.POSITIVE_INFINITY;
        for (int i = 0; i < xs.length; i++) {
            int j = Math.min(i + 1, xs.length - 1);
            best = Math.min(best, java.awt.geom.Line2D.ptSegDist(xs[i], ys[i], xs[j], ys[j], x, y));
        }
        return (float) best;
    }
}

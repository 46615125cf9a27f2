// Stand-in for OpenMap 4.x com.bbn.openmap.omGraphics.OMGraphicList: an ordered list of graphics, the first on top.
package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/** A layer may change the list on one thread while another generates or renders it: each pass goes over a snapshot. */
public class OMGraphicList extends OMGraphic {
    private final List<OMGraphic> graphics = new CopyOnWriteArrayList<>();

    public OMGraphicList() {}

    public void addOMGraphic(OMGraphic g) { graphics.add(g); }
    public void clear() { graphics.clear(); }
    public int size() { return graphics.size(); }
    public OMGraphic getOMGraphicAt(int i) { return graphics.get(i); }

    public void deselectAll() {
        for (OMGraphic g : graphics) g.deselect();
    }

    /** Every graphic is generated again (forceAll has nothing to skip here). */
    public void project(Projection p, boolean forceAll) { generate(p); }

    public boolean generate(Projection p) {
        boolean any = false;
        for (OMGraphic g : graphics) any |= g.generate(p);
        return any;
    }

    /** Draws the last first, so the first added is on top; decluttered labels dodge earlier ones. */
    public void render(Graphics g) {
        List<Rectangle> taken = new ArrayList<>();
        OMGraphic[] all = graphics.toArray(new OMGraphic[0]);
        for (int i = all.length - 1; i >= 0; i--) {
            OMGraphic og = all[i];
            if (og instanceof OMText && og.declutterType != 0) ((OMText) og).declutter(g, taken);
            og.render(g);
        }
    }

    public float distance(int x, int y) {
        OMGraphic c = findClosest(x, y, Float.MAX_VALUE);
        return c == null ? Float.POSITIVE_INFINITY : c.distance(x, y);
    }

    /** Graphics within limit pixels of (x,y), in list order. */
    public Vector findClose(int x, int y, float limit) {
        Vector<OMGraphic> v = new Vector<>();
        for (OMGraphic g : graphics)
            if (g.distance(x, y) <= limit) v.addElement(g);
        return v;
    }

    /** The nearest graphic within limit pixels (the first one on a tie), or null. */
    public OMGraphic findClosest(int x, int y, float limit) {
        OMGraphic best = null;
        float bestD = limit;
        for (OMGraphic g : graphics) {
            float d = g.distance(x, y);
            if (d < bestD || (best == null && d <= bestD)) { best = g; bestD = d; }
        }
        return best;
    }

    /** Selects the closest graphic within limit pixels and deselects the others (a hover highlight); returns it or null. */
    public OMGraphic selectClosest(int x, int y, float limit) {
        OMGraphic c = findClosest(x, y, limit);
        for (OMGraphic g : graphics)
            if (g == c) g.select(); else g.deselect();
        return c;
    }
}

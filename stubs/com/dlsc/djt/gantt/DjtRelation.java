// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtRelation: an arrow between two bars; registers itself with both.
package com.dlsc.djt.gantt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class DjtRelation {
    private final DjtDiagramEntry source, target;
    private final int sourceSide, targetSide;
    private int arrowType;
    private Color color = Color.black;

    /**
     * @param sourceSide where the line leaves the source, a DjtConstants location (1 west = start, 3 east = end)
     * @param targetSide where it meets the target, likewise
     */
    public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int sourceSide, int targetSide) {
        this.source = source;
        this.target = target;
        this.sourceSide = sourceSide;
        this.targetSide = targetSide;
        source.addRelation(this);
        target.addRelation(this);
    }

    public DjtDiagramEntry getSource() {
        return source;
    }

    public DjtDiagramEntry getTarget() {
        return target;
    }

    /** 0: filled arrow head at the target; any other value: plain line. */
    public void setArrowType(int type) {
        arrowType = type;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    private static Point anchor(DjtTimeLine tl, DjtDiagramEntry e, int rowY, int rowH, int side) {
        int x1 = tl.getTimeUnitStart(e.getStartUnit()), x2 = tl.getTimeUnitEnd(e.getEndUnit());
        switch (side) {
            case 0: return new Point((x1 + x2) / 2, rowY + 2);
            case 1: return new Point(x1, rowY + rowH / 2);
            case 2: return new Point((x1 + x2) / 2, rowY + rowH - 2);
            case 3: return new Point(x2, rowY + rowH / 2);
            default: return new Point((x1 + x2) / 2, rowY + rowH / 2);
        }
    }

    /** Draws the relation between rows at sourceY and targetY. */
    void draw(Graphics g, DjtTimeLine tl, int sourceY, int targetY, int rowH) {
        Point a = anchor(tl, source, sourceY, rowH, sourceSide), b = anchor(tl, target, targetY, rowH, targetSide);
        g.setColor(color);
        int mx = sourceSide == 3 ? Math.max(a.x + 6, Math.min(b.x - 6, a.x + 6)) : a.x - 6;
        g.drawLine(a.x, a.y, mx, a.y);
        g.drawLine(mx, a.y, mx, b.y);
        g.drawLine(mx, b.y, b.x, b.y);
        if (arrowType == 0) {
            int d = b.x >= mx ? -6 : 6;
            g.fillPolygon(new int[] {b.x, b.x + d, b.x + d}, new int[] {b.y, b.y - 4, b.y + 4}, 3);
        }
    }
}

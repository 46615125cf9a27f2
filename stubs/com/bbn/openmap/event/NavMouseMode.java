// Stand-in for OpenMap 4.x com.bbn.openmap.event.NavMouseMode: click to recentre, drag a box to zoom into it.
package com.bbn.openmap.event;

import com.bbn.openmap.MapBean;
import com.bbn.openmap.proj.Projection;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class NavMouseMode extends AbstractMouseMode {
    private Point anchor, end;

    public NavMouseMode(boolean needToSetBeanContext) { super("Navigation", needToSetBeanContext); }

    public void mousePressed(MouseEvent e) {
        anchor = e.getPoint();
        end = null;
    }

    public void mouseDragged(MouseEvent e) {
        if (anchor == null || !(e.getSource() instanceof MapBean)) return;
        MapBean map = (MapBean) e.getSource();
        box(map); // XOR: erases the last box
        end = e.getPoint();
        box(map);
    }

    public void mouseReleased(MouseEvent e) {
        if (anchor == null || !(e.getSource() instanceof MapBean)) return;
        MapBean map = (MapBean) e.getSource();
        Projection p = map.getProjection();
        Point q = e.getPoint();
        int w = Math.abs(q.x - anchor.x), h = Math.abs(q.y - anchor.y);
        if (w < 4 && h < 4) { // a click: recentre there
            map.setCenter(p.inverse(q.x, q.y));
        } else {
            box(map);
            float f = Math.max((float) w / map.getWidth(), (float) h / map.getHeight());
            map.setScale(p.getScale() * f);
            map.setCenter(p.inverse((q.x + anchor.x) / 2, (q.y + anchor.y) / 2));
        }
        anchor = end = null;
    }

    public void mouseClicked(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    private void box(MapBean map) {
        if (end == null) return;
        Graphics g = map.getGraphics();
        if (g == null) return;
        g.setXORMode(Color.white);
        g.setColor(Color.black);
        g.drawRect(Math.min(anchor.x, end.x), Math.min(anchor.y, end.y), Math.abs(end.x - anchor.x), Math.abs(end.y - anchor.y));
        g.dispose();
    }
}

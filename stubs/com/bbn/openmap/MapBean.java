// Stand-in for OpenMap 4.x com.bbn.openmap.MapBean: the map component, holding layers painted over its projection.
package com.bbn.openmap;

import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.JComponent;

/** Layers are children covering the whole bean; child 0 (the first added) is drawn on top. */
public class MapBean extends JComponent {
    private Projection projection = new Projection(Projection.MERCATOR, 0f, 0f, 1.0e8f, 0, 0);

    public MapBean() {
        setOpaque(true);
        setBackground(new Color(200, 225, 255));
    }

    public Projection getProjection() { return projection; }

    public LatLonPoint getCenter() { return projection.getCenter(); }

    public float getScale() { return projection.getScale(); }

    public void setCenter(LatLonPoint c) { setProjection(projection.getType(), c, projection.getScale()); }

    public void setScale(float scale) { setProjection(projection.getType(), projection.getCenter(), scale); }

    /** 2 Mercator, 7 orthographic, 42 CADRG (drawn as equal-arc); other ids give Mercator. */
    public void setProjectionType(int type) { setProjection(type, projection.getCenter(), projection.getScale()); }

    private void setProjection(int type, LatLonPoint c, float scale) {
        projection = new Projection(type, c.getLatitude(), c.getLongitude(), scale, getWidth(), getHeight());
        ProjectionEvent e = new ProjectionEvent(this, projection);
        for (Component comp : getComponents())
            if (comp instanceof Layer) ((Layer) comp).projectionChanged(e);
        repaint();
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        comp.setBounds(0, 0, getWidth(), getHeight());
        if (comp instanceof Layer) ((Layer) comp).projectionChanged(new ProjectionEvent(this, projection));
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        if (w != projection.getWidth() || h != projection.getHeight()) {
            for (Component comp : getComponents()) comp.setBounds(0, 0, w, h);
            setProjection(projection.getType(), projection.getCenter(), projection.getScale());
        }
    }

    public void doLayout() {
        for (Component comp : getComponents()) comp.setBounds(0, 0, getWidth(), getHeight());
    }

    /** Layers overlap, so Swing must repaint the whole stack. */
    public boolean isOptimizedDrawingEnabled() { return false; }

    protected void paintComponent(Graphics g) {
        g.setColor(projection.getType() == Projection.ORTHOGRAPHIC ? Color.darkGray : getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (projection.getType() == Projection.ORTHOGRAPHIC) {
            int r = (int) projection.getPlanetPixelRadius();
            g.setColor(getBackground());
            g.fillOval(getWidth() / 2 - r, getHeight() / 2 - r, 2 * r, 2 * r);
        }
    }
}

// Stand-in for gjt.rubberband.RubberbandRectangle (Graphic Java Toolkit): a rectangle stretched over a component by dragging.
package gjt.rubberband;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** While active, each drag redraws (in XOR) the rectangle from the anchor to the mouse. */
public class RubberbandRectangle {
    private final Component component;
    private boolean active;
    private Point anchor = new Point(), end = new Point();

    public RubberbandRectangle(Component component) {
        this.component = component;
        component.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (!active) return;
                draw();
                end = e.getPoint();
                draw();
            }
        });
    }

    public void anchor(Point p) {
        anchor = new Point(p);
        end = new Point(p);
    }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    /** The rectangle between anchor and end, with positive width and height. */
    public Rectangle lastBounds() {
        return new Rectangle(Math.min(anchor.x, end.x), Math.min(anchor.y, end.y),
                Math.abs(end.x - anchor.x), Math.abs(end.y - anchor.y));
    }

    private void draw() {
        Graphics g = component.getGraphics();
        if (g == null) return;
        g.setXORMode(component.getBackground());
        g.setColor(Color.black);
        Rectangle r = lastBounds();
        g.drawRect(r.x, r.y, r.width, r.height);
        g.dispose();
    }
}

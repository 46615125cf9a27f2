package edu.cmu.ditops.openmap;

import com.bbn.openmap.MapBean;
import com.bbn.openmap.event.AbstractMouseMode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A MouseMode for working with gestures.
 * <P>
 * Catches the starting and ending points of a box drawn on the map.
 */
public class BoxMouseMode extends AbstractMouseMode {

    /**
     * This ID is listed by MapEdgeLayer.getMouseModeServiceList, so that layer receives events
     * while this mode is active.
     */
    public final static transient String modeID = "Gestures".intern();

    /** starting point of the box */
    protected Point point1;

    /** ending point of the box */
    protected Point point2;

    /**
     * Constructor to use with the bean object.
     */
    public BoxMouseMode() {
        this(true);
    }

    /**
     * Constructor to use with the bean object.
     * 
     * @param needToSetBeanContext
     *                boolean
     */
    public BoxMouseMode(boolean needToSetBeanContext) {
        super(modeID, needToSetBeanContext);
    }

    /**
     * When a mouse click has occurred.
     * 
     * @param e
     *                java.awt.event.MouseEvent from the ComponentListener.
     */
    public void mouseClicked(MouseEvent e) {
        mouseSupport.fireMapMouseClicked(e);
    }

    /**
     * When a mouse button has been pressed.
     * 
     * @param e
     *                java.awt.event.MouseEvent from the ComponentListener.
     */
    public void mousePressed(MouseEvent e) {
        mouseSupport.fireMapMousePressed(e);
        if (e.getSource() instanceof MapBean) {
            point1 = e.getPoint();
            // point2 is cleared so the first drag's erase call draws nothing, since paintRectangle
            // skips null points.
            point2 = null;
        }
    }

    /**
     * When a mouse button has been released.
     * 
     * @param e
     *                java.awt.event.MouseEvent from the ComponentListener.
     */
    public void mouseReleased(MouseEvent e) {
        mouseSupport.fireMapMouseReleased(e);
        // Only a press followed by a drag leaves a box. Painting it once more erases it, and the
        // points are reset for the next gesture.
        if (point1 != null && point2 != null && e.getSource() instanceof MapBean) {
            paintRectangle((MapBean) e.getSource(), point1, point2);
            point1 = null;
            point2 = null;
        }
    }

    /**
     * When a mouse enters a Map ...
     * 
     * @param e
     *                java.awt.event.MouseEvent from the ComponentListener.
     */
    public void mouseEntered(MouseEvent e) {
        mouseSupport.fireMapMouseEntered(e);
    }

    /**
     * When a mouse exits a Map ...
     * 
     * @param e
     *                java.awt.event.MouseEvent from the ComponentListener.
     */
    public void mouseExited(MouseEvent e) {
        mouseSupport.fireMapMouseExited(e);
    }

    /**
     * When a mouse button is dragged on the Map ...
     * 
     * @param e
     *                java.awt.event.MouseEvent from the MouseMotionListener.
     */
    public void mouseDragged(MouseEvent e) {
        mouseSupport.fireMapMouseDragged(e);
        if (e.getSource() instanceof MapBean) {

            if (point1 != null) {
                // undo the previous box
                paintRectangle((MapBean) e.getSource(), point1, point2);
                point2 = e.getPoint();
                // draw a new box
                paintRectangle((MapBean) e.getSource(), point1, point2);
            }
        }
    }

    /**
     * When a mouse is moved on the map.
     * 
     * @param e
     *                java.awt.event.MouseEvent from the MouseMotionListener.
     */
    public void mouseMoved(MouseEvent e) {
        mouseSupport.fireMapMouseMoved(e);
    }

    protected void paintRectangle(MapBean mb, Point p1, Point p2) {
        Graphics g = mb.getGraphics();
        g.setXORMode(Color.lightGray);
        g.setColor(Color.darkGray);

        if (p1 != null && p2 != null) {
            // The outer box uses the smaller corner and absolute sizes, so any drag direction
            // works.
            g.drawRect((p1.x < p2.x ? p1.x : p2.x), (p1.y < p2.y ? p1.y : p2.y),
                    Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));

            // now put a rectangle of mass in the middle
            g.drawRect((p1.x < p2.x ? p1.x + (p2.x - p1.x) / 2 - 1
                    : p2.x + (p1.x - p2.x) / 2 - 1),
                    (p1.y < p2.y ? p1.y + (p2.y - p1.y) / 2 - 1
                            : p2.y + (p1.y - p2.y) / 2 - 1), 2, 2);
        }
        g.dispose();
    }
}

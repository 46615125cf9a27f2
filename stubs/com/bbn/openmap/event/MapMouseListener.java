// Stand-in for OpenMap 4.x com.bbn.openmap.event.MapMouseListener: a layer's handler of map mouse events.
package com.bbn.openmap.event;

import java.awt.event.MouseEvent;

/** The boolean methods return true when they consume the event, so later layers do not get it. */
public interface MapMouseListener {
    /** Ids of the mouse modes whose events this listener wants. */
    String[] getMouseModeServiceList();
    boolean mousePressed(MouseEvent e);
    boolean mouseReleased(MouseEvent e);
    boolean mouseClicked(MouseEvent e);
    void mouseEntered(MouseEvent e);
    void mouseExited(MouseEvent e);
    boolean mouseDragged(MouseEvent e);
    boolean mouseMoved(MouseEvent e);
    /** The mouse moved, but another listener consumed the event. */
    void mouseMoved();
}

// Stand-in for OpenMap 4.x com.bbn.openmap.event.AbstractMouseMode: a mouse mode passing every event to its layers.
package com.bbn.openmap.event;

import java.awt.event.MouseEvent;

public class AbstractMouseMode implements MapMouseMode {
    private final String id;
    protected MapMouseSupport mouseSupport;

    /** The flag (whether the mode joins a bean context) has no use here. */
    public AbstractMouseMode(String id, boolean needToSetBeanContext) {
        this.id = id;
        mouseSupport = new MapMouseSupport(id);
    }

    public String getID() { return id; }

    public void mousePressed(MouseEvent e) { mouseSupport.fireMapMousePressed(e); }
    public void mouseReleased(MouseEvent e) { mouseSupport.fireMapMouseReleased(e); }
    public void mouseClicked(MouseEvent e) { mouseSupport.fireMapMouseClicked(e); }
    public void mouseEntered(MouseEvent e) { mouseSupport.fireMapMouseEntered(e); }
    public void mouseExited(MouseEvent e) { mouseSupport.fireMapMouseExited(e); }
    public void mouseDragged(MouseEvent e) { mouseSupport.fireMapMouseDragged(e); }
    public void mouseMoved(MouseEvent e) { mouseSupport.fireMapMouseMoved(e); }
}

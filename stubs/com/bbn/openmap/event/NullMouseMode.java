// Stand-in for OpenMap 4.x com.bbn.openmap.event.NullMouseMode: a mouse mode that ignores the mouse.
package com.bbn.openmap.event;

import java.awt.event.MouseEvent;

public class NullMouseMode extends AbstractMouseMode {
    public NullMouseMode() { super("None", false); }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseDragged(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
}

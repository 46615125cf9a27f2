// Stand-in for the DJT toolkit class com.dlsc.djt.DjtComponent: the plain lightweight Swing container all DJT widgets build on.
package com.dlsc.djt;

import javax.swing.JComponent;

public class DjtComponent extends JComponent {
    public DjtComponent() {
    }

    /** @param opaque whether the component fills its background; @param doubleBuffered Swing double buffering. */
    public DjtComponent(boolean opaque, boolean doubleBuffered) {
        setOpaque(opaque);
        setDoubleBuffered(doubleBuffered);
    }

    protected void paintComponent(java.awt.Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground() != null ? getBackground() : java.awt.Color.lightGray);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }
}

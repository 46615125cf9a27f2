package edu.cmu.ditops.map;

import java.awt.event.MouseEvent;

/**
 *  A widget interface in the MapPlugInLayer
 */

public interface MapWidget {
    /**
     * Text shown in the frame's mouse doc while the mouse hovers.
     */
    public String mouseDoc();
    public abstract void mouseClick(MouseEvent e);
}

// Stand-in for OpenMap 4.x com.bbn.openmap.event.MapMouseMode: a mode that handles the mouse events of a map.
package com.bbn.openmap.event;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface MapMouseMode extends MouseListener, MouseMotionListener {
    String getID();
}

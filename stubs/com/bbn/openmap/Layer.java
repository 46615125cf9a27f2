// Stand-in for OpenMap 4.x com.bbn.openmap.Layer: a transparent component that a MapBean stacks over its map.
package com.bbn.openmap;

import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.event.ProjectionEvent;
import javax.swing.JComponent;

/** Told of each new projection; no getProjection() here (subclasses keep their own). */
public abstract class Layer extends JComponent {
    public Layer() {}

    /** The listener that gets this layer's mouse events, or null. */
    public MapMouseListener getMapMouseListener() { return null; }

    public abstract void projectionChanged(ProjectionEvent e);
}

// Stand-in for OpenMap 4.x com.bbn.openmap.event.ProjectionEvent: tells a layer the map's new projection.
package com.bbn.openmap.event;

import com.bbn.openmap.proj.Projection;
import java.util.EventObject;

public class ProjectionEvent extends EventObject {
    private final Projection projection;

    public ProjectionEvent(Object source, Projection projection) {
        super(source);
        this.projection = projection;
    }

    public Projection getProjection() { return projection; }
}

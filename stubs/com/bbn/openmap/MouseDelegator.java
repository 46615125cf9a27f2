// Stand-in for OpenMap 4.x com.bbn.openmap.MouseDelegator: sends a MapBean's mouse events to the active mouse mode.
package com.bbn.openmap;

import com.bbn.openmap.event.AbstractMouseMode;
import com.bbn.openmap.event.MapMouseMode;
import com.bbn.openmap.event.NavMouseMode;
import com.bbn.openmap.event.NullMouseMode;

public class MouseDelegator {
    private final MapBean map;
    private MapMouseMode[] modes = new MapMouseMode[0];
    private MapMouseMode active;

    public MouseDelegator(MapBean map) { this.map = map; }

    /** Navigation, Gestures (events go to the layers) and None; Navigation is active. */
    public void setDefaultMouseModes() {
        setMouseModes(new MapMouseMode[] { new NavMouseMode(true), new AbstractMouseMode("Gestures", true),
                new NullMouseMode() }, 0);
    }

    public void setMouseModes(MapMouseMode[] modes, int activeIndex) {
        this.modes = modes;
        setActive(modes[activeIndex]);
    }

    public String getActiveMouseModeID() { return active == null ? null : active.getID(); }

    /** Unknown ids leave the active mode as it is. */
    public void setActiveMouseModeWithID(String id) {
        for (MapMouseMode m : modes)
            if (m.getID().equals(id)) setActive(m);
    }

    private void setActive(MapMouseMode mode) {
        if (active != null) {
            map.removeMouseListener(active);
            map.removeMouseMotionListener(active);
        }
        active = mode;
        map.addMouseListener(mode);
        map.addMouseMotionListener(mode);
    }
}

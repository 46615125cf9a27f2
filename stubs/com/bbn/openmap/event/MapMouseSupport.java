// Stand-in for OpenMap 4.x com.bbn.openmap.event.MapMouseSupport: hands a mode's mouse events to the map's layers.
package com.bbn.openmap.event;

import com.bbn.openmap.Layer;
import com.bbn.openmap.MapBean;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Listeners are the layers of the event's MapBean serving this mode, top layer first. */
public class MapMouseSupport {
    private final String modeID;

    public MapMouseSupport(String modeID) { this.modeID = modeID; }

    /**
     * Listeners are looked up afresh from the source MapBean's layers on every event. OpenMap
     * instead uses listeners registered with the support object. Here, an event whose source is
     * not a MapBean reaches no listener.
     */
    private List<MapMouseListener> listeners(MouseEvent e) {
        List<MapMouseListener> list = new ArrayList<>();
        if (e.getSource() instanceof MapBean)
            for (Component c : ((MapBean) e.getSource()).getComponents()) {
                MapMouseListener l = c instanceof Layer ? ((Layer) c).getMapMouseListener() : null;
                if (l != null && l.getMouseModeServiceList() != null
                        && Arrays.asList(l.getMouseModeServiceList()).contains(modeID))
                    list.add(l);
            }
        return list;
    }

    private interface Call { boolean on(MapMouseListener l); }

    private boolean fire(MouseEvent e, Call call) {
        for (MapMouseListener l : listeners(e))
            if (call.on(l)) return true;
        return false;
    }

    public boolean fireMapMousePressed(MouseEvent e) { return fire(e, l -> l.mousePressed(e)); }
    public boolean fireMapMouseReleased(MouseEvent e) { return fire(e, l -> l.mouseReleased(e)); }
    public boolean fireMapMouseClicked(MouseEvent e) { return fire(e, l -> l.mouseClicked(e)); }
    public boolean fireMapMouseDragged(MouseEvent e) { return fire(e, l -> l.mouseDragged(e)); }
    public void fireMapMouseEntered(MouseEvent e) { fire(e, l -> { l.mouseEntered(e); return false; }); }
    public void fireMapMouseExited(MouseEvent e) { fire(e, l -> { l.mouseExited(e); return false; }); }

    /** Once a listener consumes the move, the rest are told by mouseMoved(). */
    public boolean fireMapMouseMoved(MouseEvent e) {
        boolean consumed = false;
        for (MapMouseListener l : listeners(e)) {
            if (consumed) l.mouseMoved();
            else consumed = l.mouseMoved(e);
        }
        return consumed;
    }
}

// Stand-in for the DJT toolkit class com.dlsc.djt.util.DjtOnOffThread: ticks its listeners on/off alternately at a fixed period.
package com.dlsc.djt.util;

import java.util.Vector;
import javax.swing.SwingUtilities;

public class DjtOnOffThread extends Thread {
    private final long period;
    private final Vector<DjtOnOffListener> listeners = new Vector<>();
    private boolean on;

    public DjtOnOffThread(long period) {
        super("DjtOnOffThread");
        this.period = period;
        setDaemon(true);
    }

    public void add(DjtOnOffListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /** Stops ticking the listener; it gets one last "off". */
    public void remove(DjtOnOffListener listener) {
        if (listeners.removeElement(listener)) {
            SwingUtilities.invokeLater(() -> listener.onOff(false));
        }
    }

    public void run() {
        while (true) {
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                return;
            }
            on = !on;
            final boolean state = on;
            final Object[] current = listeners.toArray();
            SwingUtilities.invokeLater(() -> {
                for (Object l : current) {
                    if (listeners.contains(l)) {
                        ((DjtOnOffListener) l).onOff(state);
                    }
                }
            });
        }
    }
}

// Stand-in for the DJT toolkit class com.dlsc.djt.DjtComponent: the plain lightweight Swing container all DJT widgets build on.
package com.dlsc.djt;

import java.lang.reflect.InvocationTargetException;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DjtComponent extends JComponent {
    public DjtComponent() {
    }

    /** @param opaque whether the component fills its background; @param doubleBuffered Swing double buffering. */
    public DjtComponent(boolean opaque, boolean doubleBuffered) {
        setOpaque(opaque);
        setDoubleBuffered(doubleBuffered);
    }

    /**
     * Makes a change that painting reads on the event thread, and returns once it is made: the
     * application changes rows and sheets from its reader threads too, while the event thread paints.
     */
    protected static void onEventThread(Runnable change) {
        if (SwingUtilities.isEventDispatchThread()) {
            change.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(change);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        }
    }

    protected void paintComponent(java.awt.Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground() != null ? getBackground() : java.awt.Color.lightGray);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }
}

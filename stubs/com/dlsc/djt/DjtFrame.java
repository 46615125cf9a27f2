// Stand-in for the DJT toolkit class com.dlsc.djt.DjtFrame: a JFrame with top/centre/bottom areas, centring and dispose-on-close.
package com.dlsc.djt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class DjtFrame extends JFrame {
    private Component top, center, bottom;

    public DjtFrame() {
        this("");
    }

    public DjtFrame(String title) {
        super(title);
        getContentPane().setLayout(new BorderLayout());
        setDispose(false);
    }

    /** true: closing the window disposes it; false: it is only hidden. */
    public void setDispose(boolean dispose) {
        setDefaultCloseOperation(dispose ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.HIDE_ON_CLOSE);
    }

    /** Centres the window on the screen (uses the current size). */
    public void center() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
    }

    public void setTop(Component c) {
        top = place(top, c, BorderLayout.NORTH);
    }

    public void setCenter(Component c) {
        center = place(center, c, BorderLayout.CENTER);
    }

    public void setBottom(Component c) {
        bottom = place(bottom, c, BorderLayout.SOUTH);
    }

    private Component place(Component old, Component c, String where) {
        Container pane = getContentPane();
        if (old != null) {
            pane.remove(old);
        }
        if (c != null) {
            pane.add(c, where);
        }
        pane.validate();
        pane.repaint();
        return c;
    }

    /** Sets the bounds and shows the frame. */
    public void show(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        setVisible(true);
    }
}

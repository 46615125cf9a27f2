// Stand-in for the DJT toolkit class com.dlsc.djt.DjtBorder: a thin raised (true) or sunken (false) bevel border.
package com.dlsc.djt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.border.Border;

public class DjtBorder implements Border {
    private final boolean raised;

    public DjtBorder(boolean raised) {
        this.raised = raised;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        Color light = Color.white, dark = Color.gray;
        g.setColor(raised ? light : dark);
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x, y, x, y + h - 1);
        g.setColor(raised ? dark : light);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(2, 2, 2, 2);
    }

    public boolean isBorderOpaque() {
        return false;
    }
}

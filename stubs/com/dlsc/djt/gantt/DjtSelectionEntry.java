// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtSelectionEntry: a selected time range in a diagram, drawn as a translucent band.
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtSystem;
import java.awt.Color;
import java.awt.Graphics;

public class DjtSelectionEntry extends DjtDiagramEntry {
    public DjtSelectionEntry(int startUnit, int endUnit) {
        super(null, Math.min(startUnit, endUnit), Math.max(startUnit, endUnit), 0);
        selected = true;
    }

    protected void paintContent(Graphics g, int x, int y, int width, int height) {
        Color h = DjtSystem.getHighlight();
        g.setColor(new Color(h.getRed(), h.getGreen(), h.getBlue(), selected ? 110 : 50));
        g.fillRect(x, y, Math.max(1, width), height);
        g.setColor(selected ? h.darker() : h);
        g.drawRect(x, y, Math.max(1, width) - 1, height - 1);
    }

    protected void paintHandles(Graphics g, int x, int y, int width, int height) {
    }
}

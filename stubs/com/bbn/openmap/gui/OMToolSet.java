// Stand-in for OpenMap 4.x com.bbn.openmap.gui.OMToolSet: zoom and pan buttons for a MapBean.
package com.bbn.openmap.gui;

import com.bbn.openmap.MapBean;
import com.bbn.openmap.proj.Projection;
import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/** Zoom in/out by 2; pan a quarter of the view north, south, west or east. */
public class OMToolSet extends JPanel {
    private MapBean map;

    public OMToolSet() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        button("+", "Zoom in", 0, 0, 0.5f);
        button("-", "Zoom out", 0, 0, 2f);
        button("^", "Pan north", 0, -1, 1f);
        button("v", "Pan south", 0, 1, 1f);
        button("<", "Pan west", -1, 0, 1f);
        button(">", "Pan east", 1, 0, 1f);
    }

    private void button(String label, String tip, int dx, int dy, float zoom) {
        JButton b = new JButton(label);
        b.setToolTipText(tip);
        b.addActionListener(e -> {
            if (map == null) return;
            Projection p = map.getProjection();
            if (zoom != 1f) map.setScale(p.getScale() * zoom);
            else map.setCenter(p.inverse(p.getWidth() / 2 + dx * p.getWidth() / 4, p.getHeight() / 2 + dy * p.getHeight() / 4));
        });
        add(b);
    }

    public void setupListeners(MapBean map) { this.map = map; }
}

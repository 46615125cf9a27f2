// Stand-in for the DJT toolkit class com.dlsc.djt.DjtColorLegend: shows one category's colours; a click on a colour lets the user change it.
package com.dlsc.djt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DjtColorLegend extends DjtComponent {
    private final Map<String, String[]> labels = new LinkedHashMap<>();
    private final Map<String, Color[]> colors = new LinkedHashMap<>();
    private final Vector<DjtColorLegendListener> listeners = new Vector<>();
    private final JComboBox<String> chooser = new JComboBox<>();
    private final JPanel rows = new JPanel();
    private String shown;

    public DjtColorLegend() {
        setLayout(new BorderLayout());
        add(chooser, BorderLayout.NORTH);
        JPanel top = new JPanel(new BorderLayout());
        top.add(rows, BorderLayout.NORTH);
        add(new JScrollPane(top), BorderLayout.CENTER);
        chooser.addActionListener(e -> {
            Object sel = chooser.getSelectedItem();
            if (sel != null && !sel.equals(shown)) {
                showCategory((String) sel);
            }
        });
    }

    /** Adds a category with parallel arrays of labels and colours. */
    public void addCategory(String category, String[] tags, Color[] cols) {
        labels.put(category, tags != null ? tags : new String[0]);
        colors.put(category, cols != null ? cols : new Color[0]);
        chooser.addItem(category);
        if (shown == null) {
            showCategory(category);
        }
    }

    public void addColorLegendListener(DjtColorLegendListener listener) {
        listeners.addElement(listener);
    }

    /** Shows the colours of the given category. */
    public void showCategory(String category) {
        String[] tags = labels.get(category);
        if (tags == null) {
            return;
        }
        shown = category;
        chooser.setSelectedItem(category);
        Color[] cols = colors.get(category);
        rows.removeAll();
        rows.setLayout(new GridLayout(0, 1, 2, 2));
        for (int i = 0; i < tags.length; i++) {
            final int index = i;
            JLabel swatch = new JLabel();
            swatch.setOpaque(true);
            swatch.setBackground(i < cols.length && cols[i] != null ? cols[i] : Color.white);
            swatch.setPreferredSize(new Dimension(30, 16));
            swatch.setBorder(BorderFactory.createLineBorder(Color.black));
            swatch.setToolTipText("Click to change the colour");
            swatch.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    changeColor(category, index, swatch);
                }
            });
            JPanel row = new JPanel(new BorderLayout(6, 0));
            row.add(swatch, BorderLayout.WEST);
            row.add(new JLabel(tags[i]), BorderLayout.CENTER);
            rows.add(row);
        }
        rows.revalidate();
        rows.repaint();
    }

    private void changeColor(String category, int index, JLabel swatch) {
        String tag = labels.get(category)[index];
        Color c = JColorChooser.showDialog(this, category + ": " + tag, swatch.getBackground());
        if (c == null) {
            return;
        }
        Color[] cols = colors.get(category);
        if (index < cols.length) {
            cols[index] = c;
        }
        swatch.setBackground(c);
        for (DjtColorLegendListener l : new Vector<>(listeners)) {
            l.legendChanged(category, tag, c);
        }
    }
}

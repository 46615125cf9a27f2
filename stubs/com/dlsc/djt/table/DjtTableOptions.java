// Stand-in for the DJT toolkit class com.dlsc.djt.table.DjtTableOptions: a small window to show or hide the value columns of a table.
package com.dlsc.djt.table;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DjtTableOptions {
    private final DjtTable table;
    private JFrame frame;

    public DjtTableOptions(DjtTable table) {
        this.table = table;
    }

    /** Opens the form with one check box per column. */
    void showOptions() {
        if (frame != null) {
            frame.dispose();
        }
        frame = new JFrame("Columns");
        DjtCategory[] cats = table.getCategories();
        JPanel boxes = new JPanel(new GridLayout(0, 1));
        boxes.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        JCheckBox[] checks = new JCheckBox[cats.length];
        for (int i = 0; i < cats.length; i++) {
            checks[i] = new JCheckBox(cats[i].getName(), cats[i].isVisible());
            boxes.add(checks[i]);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            for (int i = 0; i < cats.length; i++) {
                cats[i].visible = checks[i].isSelected();
            }
            table.setCategories(cats);
            table.optimizeWidth();
            frame.dispose();
        });
        frame.getContentPane().add(boxes, BorderLayout.CENTER);
        frame.getContentPane().add(ok, BorderLayout.SOUTH);
        frame.pack();
        frame.setLocationRelativeTo(table);
        frame.setVisible(true);
    }
}

// Stand-in for the DJT toolkit class com.dlsc.djt.table.DjtTableFilter: a form that finds the rows of a table whose column contains a text.
package com.dlsc.djt.table;

import com.dlsc.djt.DjtComponent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DjtTableFilter extends DjtComponent {
    private DjtTable table;
    private final Vector<DjtFilterListener> listeners = new Vector<>();
    private final JComboBox<String> column = new JComboBox<>();
    private final JTextField text = new JTextField(20);
    private final JLabel result = new JLabel(" ");

    public DjtTableFilter(DjtTable table) {
        setLayout(new BorderLayout());
        JPanel form = new JPanel(new GridLayout(0, 1, 4, 4));
        form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        form.add(new JLabel("Column:"));
        form.add(column);
        form.add(new JLabel("contains:"));
        form.add(text);
        form.add(result);
        add(form, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton apply = new JButton("Filter"), ok = new JButton("OK"), cancel = new JButton("Cancel");
        buttons.add(apply);
        buttons.add(ok);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
        apply.addActionListener(e -> filter());
        text.addActionListener(e -> filter());
        ok.addActionListener(e -> {
            filter();
            for (DjtFilterListener l : listeners.toArray(new DjtFilterListener[0])) {
                l.filteringDone(true);
            }
        });
        cancel.addActionListener(e -> {
            for (DjtFilterListener l : listeners.toArray(new DjtFilterListener[0])) {
                l.filteringDone(false);
            }
        });
        setTable(table);
    }

    /** Binds the form to another table. */
    public void setTable(DjtTable table) {
        this.table = table;
        column.removeAllItems();
        column.addItem("name");
        if (table != null) {
            for (DjtCategory c : table.getCategories()) {
                column.addItem(c.getName());
            }
        }
    }

    public void addFilterListener(DjtFilterListener listener) {
        listeners.addElement(listener);
    }

    private void filter() {
        if (table == null) {
            return;
        }
        String wanted = text.getText().trim().toLowerCase();
        int col = column.getSelectedIndex() - 1;
        List<DjtTableEntry> found = new ArrayList<>();
        for (DjtTableEntry e : table.getEntries()) {
            Object v = e.getName();
            if (col >= 0) {
                Object[] vals = e.getValues();
                v = vals != null && col < vals.length ? vals[col] : null;
                if (v instanceof AbstractButton) {
                    v = ((AbstractButton) v).getText();
                }
            }
            if (v != null && v.toString().toLowerCase().contains(wanted)) {
                found.add(e);
            }
        }
        result.setText(found.size() + " of " + table.getEntries().length + " rows match");
        DjtTableEntry[] res = found.toArray(new DjtTableEntry[0]);
        for (DjtFilterListener l : listeners.toArray(new DjtFilterListener[0])) {
            l.filteringResult(res);
        }
    }
}

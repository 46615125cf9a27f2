// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtSheet: one tab of a Gantt chart; a table on the left, the time line and diagram panel on the right, rows aligned.
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.table.DjtTableListener;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class DjtSheet extends DjtComponent {
    private final DjtTable table = new DjtTable();
    private final DjtTimeLine timeLine = new DjtTimeLine();
    private final DjtDiagramPanel panel = new DjtDiagramPanel(this);
    private final JScrollPane scroll;
    private final JSplitPane split;
    private long support;
    Icon icon;

    public DjtSheet(String name) {
        setName(name);
        setLayout(new BorderLayout());
        scroll = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroll.setColumnHeaderView(timeLine);
        scroll.getHorizontalScrollBar().setUnitIncrement(20);
        // the table keeps a strip as high as the horizontal scroll bar so both sides scroll alike
        JPanel left = new JPanel(new BorderLayout());
        left.add(table, BorderLayout.CENTER);
        left.add(Box.createVerticalStrut(scroll.getHorizontalScrollBar().getPreferredSize().height), BorderLayout.SOUTH);
        table.setScrollBar(scroll.getVerticalScrollBar());
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, left, scroll);
        split.setDividerSize(5);
        split.setDividerLocation(200);
        add(split, BorderLayout.CENTER);
        table.addTableListener(new DjtTableListener() {
            public void tableCategoriesChange(DjtCategory[] categories) { }
            public void tableEntriesChange(DjtTableEntry[] entries) { panel.revalidate(); panel.repaint(); }
            public void tableMouseEvent(DjtTableEntry entry, MouseEvent event) { }
            public void tableSelectionChange(DjtTableEntry entry, boolean selected) { panel.repaint(); }
            public void tableSizeChange(Dimension size) { }
            public void tableValid() { panel.repaint(); }
            public void tableValuesChange(int first, int last, int column) { panel.repaint(); }
        });
        timeLine.addChangeListener(e -> {
            panel.revalidate();
            panel.repaint();
        });
    }

    public DjtSheet(String name, DjtDiagram[] diagrams) {
        this(name);
        setDiagrams(diagrams);
    }

    public DjtTable getTable() {
        return table;
    }

    public DjtTimeLine getTimeLine() {
        return timeLine;
    }

    public DjtDiagramPanel getDiagramPanel() {
        return panel;
    }

    // ---------------------------------------------------------------- rows

    public void setDiagrams(DjtDiagram[] diagrams) {
        table.setEntries(diagrams);
    }

    public void addDiagram(DjtDiagram diagram) {
        table.addEntries(new DjtTableEntry[] {diagram});
    }

    /** Appends rows; null slots are skipped. */
    public void addDiagrams(DjtDiagram[] diagrams) {
        table.addEntries(diagrams);
    }

    public void addDiagramsAt(DjtDiagram[] diagrams, int index) {
        if (diagrams != null) {
            table.addEntriesAt(diagrams, index);
        }
    }

    public void removeDiagram(DjtDiagram diagram) {
        table.removeEntry(diagram);
    }

    public void removeDiagram(String name) {
        DjtDiagram d = getDiagram(name);
        if (d != null) {
            table.removeEntry(d);
        }
    }

    public void removeAllDiagrams() {
        table.removeAllEntries();
    }

    /** Top-level rows in display order; null when there are none. */
    public DjtDiagram[] getDiagrams() {
        List<DjtDiagram> list = new ArrayList<>();
        for (DjtTableEntry e : table.getEntries()) {
            if (e instanceof DjtDiagram) {
                list.add((DjtDiagram) e);
            }
        }
        return list.isEmpty() ? null : list.toArray(new DjtDiagram[0]);
    }

    /** The row with that name (shown or top-level), or null. */
    public DjtDiagram getDiagram(String name) {
        DjtTableEntry e = table.getEntry(name);
        return e instanceof DjtDiagram ? (DjtDiagram) e : null;
    }

    /** Selected rows; null when none. */
    public DjtDiagram[] getSelectedDiagrams() {
        List<DjtDiagram> list = new ArrayList<>();
        DjtTableEntry[] sel = table.getSelectedEntries();
        for (DjtTableEntry e : sel == null ? new DjtTableEntry[0] : sel) {
            if (e instanceof DjtDiagram) {
                list.add((DjtDiagram) e);
            }
        }
        return list.isEmpty() ? null : list.toArray(new DjtDiagram[0]);
    }

    public void selectAllDiagrams() {
        for (DjtTableEntry e : table.getVisibleEntries()) {
            e.select();
        }
    }

    public void deselectAllDiagrams() {
        table.deselectAll();
    }

    // ---------------------------------------------------------------- bars

    private static DjtDiagramEntry[] orNull(List<DjtDiagramEntry> list) {
        return list.isEmpty() ? null : list.toArray(new DjtDiagramEntry[0]);
    }

    /** All bars of the rows shown; null when none. */
    public DjtDiagramEntry[] getEntries() {
        return orNull(panel.allEntries(true, false));
    }

    /** All bars and selection ranges of the rows shown; null when none. */
    public DjtDiagramEntry[] getEntriesAndSelections() {
        return orNull(panel.allEntries(true, true));
    }

    /** The selection ranges of the rows shown; null when none. */
    public DjtDiagramEntry[] getSelections() {
        return orNull(panel.allEntries(false, true));
    }

    /** The bars the user selected; null when none. */
    public DjtDiagramEntry[] getSelectedEntries() {
        List<DjtDiagramEntry> list = new ArrayList<>();
        for (DjtDiagramEntry e : panel.allEntries(true, false)) {
            if (e.isSelected()) {
                list.add(e);
            }
        }
        return orNull(list);
    }

    // ---------------------------------------------------------------- layout

    public void setDividerLocation(int location) {
        split.setDividerLocation(location + split.getInsets().left);
    }

    /** Fits the preferred number of visible rows into [min, max] and returns it. */
    public int optimize(int min, int max) {
        int rows = Math.max(min, Math.min(max, table.getVisibleEntries().length));
        table.setRequestedVisibleRows(rows);
        revalidate();
        return rows;
    }

    /** Bit mask of the sheet features the application enables. */
    public void setSupport(long support) {
        this.support = support;
    }

    /** Icon of the sheet's tab. */
    public void setIcon(Icon icon) {
        this.icon = icon;
        JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
        if (tabs != null && tabs.indexOfComponent(this) >= 0) {
            tabs.setIconAt(tabs.indexOfComponent(this), icon);
        }
    }

    /** Scrolls the diagram so that a time unit is at the left edge. */
    void scrollToUnit(int unit) {
        Rectangle view = scroll.getViewport().getViewRect();
        int x = Math.max(0, timeLine.getTimeUnitStart(unit) - 10);
        panel.scrollRectToVisible(new Rectangle(x, view.y, view.width, 1));
        scroll.getHorizontalScrollBar().setValue(x);
    }

    /** Scrolls to the earliest bar of the sheet. */
    public void showFirstEntry() {
        int first = Integer.MAX_VALUE;
        for (DjtDiagramEntry e : panel.allEntries(true, false)) {
            first = Math.min(first, e.getStartUnit());
        }
        if (first != Integer.MAX_VALUE) {
            scrollToUnit(first);
        }
    }
}

// Stand-in for the DJT toolkit class com.dlsc.djt.table.DjtTable: a tree table of DjtTableEntry rows (name column plus DjtCategory value columns) built on a JTable.
package com.dlsc.djt.table;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.gantt.DjtDiagram;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DjtTable extends DjtComponent {
    static final int ROW_HEIGHT = 20, HEADER_HEIGHT = 40, HANDLE = 14;

    private final List<DjtTableEntry> roots = new ArrayList<>();
    private final List<DjtTableEntry> rows = new ArrayList<>();
    private final Vector<DjtTableListener> listeners = new Vector<>();
    private final Map<String, Integer> widths = new HashMap<>();
    private DjtCategory[] categories = new DjtCategory[0];
    private int[] columnsShown;
    private DjtCategory[] shownCats = new DjtCategory[0];
    private String keyName = "name";
    private boolean exclusive = true, dragging;
    private int visibleRows = 10, sortColumn = -1;
    private boolean ascending = true;
    private DjtTableOptions options;
    private final Model model = new Model();
    private final JTable jt;
    private final JScrollPane sp;
    private final Cell cell = new Cell();
    private int pressRow = -1;

    public DjtTable() {
        this(false);
    }

    /** @param dragging whether rows may be dragged to another place */
    public DjtTable(boolean dragging) {
        this.dragging = dragging;
        setLayout(new BorderLayout());
        jt = new JTable(model);
        jt.setTableHeader(new JTableHeader(jt.getColumnModel()) {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, HEADER_HEIGHT);
            }
        });
        jt.setRowHeight(ROW_HEIGHT);
        jt.setShowHorizontalLines(false);
        jt.setIntercellSpacing(new Dimension(1, 0));
        jt.setRowSelectionAllowed(false);
        jt.setFocusable(false);
        jt.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        jt.setDefaultRenderer(Object.class, (t, v, sel, foc, r, c) -> render(r, c));
        jt.getTableHeader().setReorderingAllowed(false);
        TableCellRenderer headerRenderer = jt.getTableHeader().getDefaultRenderer();
        jt.getTableHeader().setDefaultRenderer((t, v, sel, foc, r, c) -> {
            Component comp = headerRenderer.getTableCellRendererComponent(t, v, sel, foc, r, c);
            if (comp instanceof JLabel) {
                DjtCategory cat = c == 0 ? null : shownCats[c - 1];
                Image im = cat == null ? null : cat.getImage();
                ((JLabel) comp).setIcon(im == null ? null : new ImageIcon(im));
                ((JLabel) comp).setText((c == sortColumn ? (ascending ? "\u25b4 " : "\u25be ") : "") + v);
            }
            return comp;
        });
        sp = new JScrollPane(jt, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        sp.getViewport().setBackground(Color.white);
        sp.setBorder(BorderFactory.createEmptyBorder());
        add(sp, BorderLayout.CENTER);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) { rowMouse(e); }
            public void mouseReleased(MouseEvent e) { rowMouse(e); }
            public void mouseClicked(MouseEvent e) { rowMouse(e); }
        };
        jt.addMouseListener(mouse);
        sp.getViewport().addMouseListener(mouse);
        jt.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) { headerClicked(e); }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                for (DjtTableListener l : listenerList()) {
                    l.tableSizeChange(getSize());
                }
            }
        });
    }

    public DjtTable(DjtTableEntry[] entries, DjtCategory[] categories) {
        this(false);
        setCategories(categories);
        setEntries(entries);
        optimizeWidth();
    }

    // ---------------------------------------------------------------- rows

    public void setEntries(DjtTableEntry[] entries) {
        for (DjtTableEntry e : roots) {
            closeRow(e, true);
            e.table = null;
        }
        roots.clear();
        addEntries(entries);
    }

    public void addEntries(DjtTableEntry[] entries) {
        if (entries != null) {
            for (DjtTableEntry e : entries) {
                if (e != null) {
                    e.table = this;
                    roots.add(e);
                }
            }
        }
        entriesChanged();
    }

    /** Used by the sheet that owns the table: inserts rows at a top-level index. */
    public void addEntriesAt(DjtTableEntry[] entries, int index) {
        int at = Math.max(0, Math.min(index, roots.size()));
        for (DjtTableEntry e : entries) {
            if (e != null) {
                e.table = this;
                roots.add(at++, e);
            }
        }
        entriesChanged();
    }

    /** Used by the sheet that owns the table: removes one top-level row. */
    public void removeEntry(DjtTableEntry entry) {
        if (roots.remove(entry)) {
            closeRow(entry, true);
            entry.table = null;
            entriesChanged();
        }
    }

    public void removeAllEntries() {
        setEntries(null);
    }

    /** Top-level rows. */
    public DjtTableEntry[] getEntries() {
        return roots.toArray(new DjtTableEntry[0]);
    }

    /** All rows now shown (open rows followed by their children), top to bottom. */
    public DjtTableEntry[] getVisibleEntries() {
        return rows.toArray(new DjtTableEntry[0]);
    }

    public DjtTableEntry getEntry(String name) {
        for (DjtTableEntry e : rows) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        for (DjtTableEntry e : roots) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    public boolean containsEntry(String name) {
        return getEntry(name) != null;
    }

    int rowIndex(DjtTableEntry e) {
        return rows.indexOf(e);
    }

    /** Moves the row shown at index from to index to (top-level rows; children move with their parent). */
    public void moveEntry(int from, int to) {
        if (from < 0 || from >= rows.size() || from == to) {
            return;
        }
        DjtTableEntry e = rows.get(from);
        DjtTableEntry target = to < rows.size() ? rows.get(Math.max(0, to)) : null;
        while (target != null && !roots.contains(target)) {
            target = target.getParent();
        }
        if (!roots.remove(e)) {
            return;
        }
        int at = target == null ? roots.size() : roots.indexOf(target);
        roots.add(at < 0 ? roots.size() : at, e);
        entriesChanged();
    }

    /** Opens a tree row so its children are shown. */
    public void open(DjtTableEntry entry) {
        if (entry == null || entry.open || !entry.hasChildren()) {
            return;
        }
        DjtTableEntry[] children = entry.getChildren();
        if (children == null) {
            return;
        }
        entry.open = true;
        entry.shown = children;
        for (DjtTableEntry c : children) {
            if (c != null) {
                c.table = this;
                if (c.getParent() == null) {
                    c.setParent(entry);
                }
            }
        }
        entriesChanged();
    }

    /** Closes every open row. */
    public void closeAll() {
        for (DjtTableEntry e : roots) {
            closeRow(e, false);
        }
        entriesChanged();
    }

    private void close(DjtTableEntry entry) {
        closeRow(entry, false);
        entriesChanged();
    }

    /** Collapses a row (telling a diagram through close()); removed: the row leaves the table. */
    private void closeRow(DjtTableEntry e, boolean removed) {
        if (e.open && e.shown != null) {
            for (DjtTableEntry c : e.shown) {
                if (c != null) {
                    closeRow(c, true);
                    c.deselectRow();
                    c.table = null;
                }
            }
        }
        boolean wasOpen = e.open;
        e.open = false;
        e.shown = null;
        if ((wasOpen || removed) && e instanceof DjtDiagram) {
            ((DjtDiagram) e).close();
        }
    }

    private void entriesChanged() {
        onEventThread(() -> {
            rows.clear();
            for (DjtTableEntry e : roots) {
                flatten(e, 0);
            }
            model.fireTableDataChanged();
            DjtTableEntry[] all = getEntries();
            for (DjtTableListener l : listenerList()) {
                l.tableEntriesChange(all);
            }
            revalidate();
            repaint();
            for (DjtTableListener l : listenerList()) {
                l.tableValid();
            }
        });
    }

    private void flatten(DjtTableEntry e, int depth) {
        e.depth = depth;
        rows.add(e);
        if (e.open && e.shown != null) {
            for (DjtTableEntry c : e.shown) {
                if (c != null) {
                    flatten(c, depth + 1);
                }
            }
        }
    }

    void valuesChanged(DjtTableEntry e, int column) {
        onEventThread(() -> {
            int r = rows.indexOf(e);
            if (r < 0) {
                return;
            }
            model.fireTableRowsUpdated(r, r);
            for (DjtTableListener l : listenerList()) {
                l.tableValuesChange(r, r, column);
            }
        });
    }

    // ---------------------------------------------------------------- selection

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public DjtTableEntry[] getSelectedEntries() {
        List<DjtTableEntry> sel = new ArrayList<>();
        for (DjtTableEntry e : rows) {
            if (e.selected) {
                sel.add(e);
            }
        }
        return sel.isEmpty() ? null : sel.toArray(new DjtTableEntry[0]);
    }

    public void deselectAll() {
        for (DjtTableEntry e : new ArrayList<>(rows)) {
            e.deselectRow();
        }
    }

    void selectionChanged(DjtTableEntry e) {
        for (DjtTableListener l : listenerList()) {
            l.tableSelectionChange(e, e.selected);
        }
        repaint();
    }

    // ---------------------------------------------------------------- columns

    /** The value columns; the name column is implicit. */
    public void setCategories(DjtCategory[] categories) {
        this.categories = categories == null ? new DjtCategory[0] : categories;
        columnsShown = null;
        categoriesChanged();
    }

    DjtCategory[] getCategories() {
        return categories;
    }

    /** Indices of the value columns to show. */
    public void setColumnsShown(int[] columns) {
        columnsShown = columns;
        categoriesChanged();
    }

    void categoriesChanged() {
        List<DjtCategory> shown = new ArrayList<>();
        if (columnsShown != null) {
            for (int i : columnsShown) {
                if (i >= 0 && i < categories.length) {
                    shown.add(categories[i]);
                }
            }
        } else {
            for (DjtCategory c : categories) {
                if (c.isVisible()) {
                    shown.add(c);
                }
            }
        }
        shownCats = shown.toArray(new DjtCategory[0]);
        sortColumn = -1;
        model.fireTableStructureChanged();
        applyWidths();
        for (DjtTableListener l : listenerList()) {
            l.tableCategoriesChange(categories);
        }
        revalidate();
        repaint();
    }

    private int categoryIndex(DjtCategory c) {
        return Arrays.asList(categories).indexOf(c);
    }

    /** Header text of the name column. */
    public void setKeyName(String name) {
        keyName = name;
        model.fireTableStructureChanged();
        applyWidths();
    }

    public void setCategoryWidth(String name, int width) {
        widths.put(name, width);
        applyWidths();
    }

    private void applyWidths() {
        for (int c = 0; c < jt.getColumnCount(); c++) {
            Integer w = widths.get(c == 0 ? "name" : shownCats[c - 1].getName());
            TableColumn col = jt.getColumnModel().getColumn(c);
            col.setPreferredWidth(w != null ? w : 80);
            col.setWidth(col.getPreferredWidth());
            // only the last column gives way when the table is narrower than its columns
            col.setMinWidth(c < jt.getColumnCount() - 1 ? col.getPreferredWidth() : 15);
        }
        revalidate();
    }

    /** Sizes every column to its header and content. */
    public void optimizeWidth() {
        FontMetrics fm = jt.getFontMetrics(jt.getFont());
        int name = fm.stringWidth(keyName) + 16;
        for (DjtTableEntry e : rows) {
            Font f = e.nameFont != null ? e.nameFont : e.font;
            FontMetrics m = f != null ? jt.getFontMetrics(f) : fm;
            name = Math.max(name, HANDLE * (e.depth + 1) + (e.image != null ? 20 : 0) + m.stringWidth(e.getName()) + 8);
        }
        widths.put("name", name);
        for (DjtCategory cat : shownCats) {
            int w = fm.stringWidth(cat.getName()) + 16 + (cat.getImage() != null ? 20 : 0);
            int i = categoryIndex(cat);
            for (DjtTableEntry e : rows) {
                Object v = e.getValues() != null && i < e.getValues().length ? e.getValues()[i] : null;
                if (v instanceof Image) {
                    w = Math.max(w, ((Image) v).getWidth(null) + 8);
                } else if (v instanceof Component) {
                    w = Math.max(w, ((Component) v).getPreferredSize().width + 4);
                } else if (v != null) {
                    Font f = cat.font != null ? cat.font : e.valueFont != null ? e.valueFont : e.font;
                    w = Math.max(w, (f != null ? jt.getFontMetrics(f) : fm).stringWidth(v.toString()) + 10);
                }
            }
            widths.put(cat.getName(), w);
        }
        applyWidths();
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        int w = 2;
        for (int c = 0; c < jt.getColumnCount(); c++) {
            w += jt.getColumnModel().getColumn(c).getPreferredWidth();
        }
        if (sp.getVerticalScrollBarPolicy() != ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER) {
            w += sp.getVerticalScrollBar().getPreferredSize().width;
        }
        return new Dimension(w, HEADER_HEIGHT + ROW_HEIGHT * Math.max(1, Math.min(rows.size(), visibleRows)) + 4);
    }

    public int getRowHeight() {
        return ROW_HEIGHT;
    }

    public void setRequestedVisibleRows(int rows) {
        visibleRows = rows;
        revalidate();
    }

    // ---------------------------------------------------------------- sorting

    /** Sorts the top-level rows by a shown column: 0 is the name column, i the i-th value column. */
    public void sort(int column) {
        sortColumn = column;
        Comparator<DjtTableEntry> cmp = Comparator.comparing(e -> sortKey(e, column), DjtTable::compareKeys);
        roots.sort(ascending ? cmp : cmp.reversed());
        jt.getTableHeader().repaint();
        entriesChanged();
    }

    private String sortKey(DjtTableEntry e, int column) {
        if (column <= 0 || column > shownCats.length) {
            return e.getName();
        }
        Object v = cellValue(e, column);
        if (v instanceof AbstractButton) {
            return ((AbstractButton) v).isSelected() ? "1" : "0";
        }
        return v == null || v instanceof Image ? "" : v.toString();
    }

    private static int compareKeys(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private void headerClicked(MouseEvent e) {
        int c = jt.getTableHeader().columnAtPoint(e.getPoint());
        if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
            if (options != null) {
                options.showOptions();
            }
            return;
        }
        if (c < 0 || (c > 0 && !shownCats[c - 1].isSortable())) {
            return;
        }
        ascending = c == sortColumn ? !ascending : true;
        sort(c);
    }

    // ---------------------------------------------------------------- scrolling and options

    /**
     * Lets an outside vertical scroll bar drive the table instead of its own. A bar inside another
     * scroll pane only exchanges positions (both panes keep their own extent).
     */
    public void setScrollBar(JScrollBar bar) {
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        JScrollBar inner = sp.getVerticalScrollBar();
        boolean shared = bar.getParent() instanceof JScrollPane;
        inner.getModel().addChangeListener(e -> {
            if (!shared) {
                bar.setValues(inner.getValue(), inner.getVisibleAmount(), inner.getMinimum(), inner.getMaximum());
                bar.setBlockIncrement(Math.max(ROW_HEIGHT, inner.getVisibleAmount() - ROW_HEIGHT));
            } else if (bar.getValue() != inner.getValue()) {
                bar.setValue(inner.getValue());
            }
        });
        bar.addAdjustmentListener(e -> {
            if (inner.getValue() != bar.getValue()) {
                inner.setValue(bar.getValue());
            }
        });
        bar.setUnitIncrement(ROW_HEIGHT);
        revalidate();
    }

    public void setSmoothScrollingEnabled(boolean smooth) {
        sp.getVerticalScrollBar().setUnitIncrement(smooth ? 4 : ROW_HEIGHT);
    }

    public void setDraggingEnabled(boolean enabled) {
        dragging = enabled;
    }

    /** The column options form (opened by a right click on the header). */
    public void setOptionsFrame(DjtTableOptions options) {
        this.options = options;
    }

    public void addTableListener(DjtTableListener listener) {
        listeners.addElement(listener);
    }

    private DjtTableListener[] listenerList() {
        return listeners.toArray(new DjtTableListener[0]);
    }

    // ---------------------------------------------------------------- mouse

    private void rowMouse(MouseEvent e) {
        int r = e.getSource() == jt ? jt.rowAtPoint(e.getPoint()) : -1;
        int c = e.getSource() == jt ? jt.columnAtPoint(e.getPoint()) : -1;
        DjtTableEntry entry = r >= 0 && r < rows.size() ? rows.get(r) : null;
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            pressRow = r;
            if (entry != null && c == 0 && e.getX() - jt.getCellRect(r, 0, false).x < HANDLE * (entry.depth + 1)
                    && (entry.open || entry.hasChildren())) {
                if (entry.open) {
                    close(entry);
                } else {
                    open(entry);
                }
            } else if (entry == null) {
                deselectAll();
            } else if (entry.selectable) {
                if (!exclusive && (e.isControlDown() || e.isShiftDown())) {
                    if (entry.selected) {
                        entry.deselectRow();
                    } else {
                        entry.select();
                    }
                } else {
                    for (DjtTableEntry o : new ArrayList<>(rows)) {
                        if (o != entry) {
                            o.deselectRow();
                        }
                    }
                    entry.select();
                }
            }
            if (entry != null && entry.menu != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)) {
                entry.menu.getPopupMenu().show(jt, e.getX(), e.getY());
            }
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            if (dragging && pressRow >= 0 && r >= 0 && r != pressRow && pressRow < rows.size()
                    && rows.get(pressRow).draggable && roots.contains(rows.get(pressRow))) {
                moveEntry(pressRow, r);
            }
            pressRow = -1;
        } else if (e.getID() == MouseEvent.MOUSE_CLICKED && entry != null && c > 0) {
            Object v = cellValue(entry, c);
            if (v instanceof AbstractButton && ((AbstractButton) v).isEnabled()) {
                ((AbstractButton) v).doClick(0);
                repaint();
            } else if (v instanceof Component) { // a cell component gets its clicks
                for (MouseListener l : ((Component) v).getMouseListeners()) {
                    l.mouseClicked(SwingUtilities.convertMouseEvent(jt, e, (Component) v));
                }
            }
        }
        for (DjtTableListener l : listenerList()) {
            l.tableMouseEvent(entry, e);
        }
    }

    // ---------------------------------------------------------------- rendering

    private Object cellValue(DjtTableEntry e, int column) {
        int i = categoryIndex(shownCats[column - 1]);
        Object[] v = e.getValues();
        return v != null && i >= 0 && i < v.length ? v[i] : null;
    }

    private Component render(int r, int c) {
        DjtTableEntry e = rows.get(r);
        Color bg = e.rowBackground();
        Object v = c == 0 ? null : cellValue(e, c);
        if (v instanceof Component) {
            Component comp = (Component) v;
            comp.setBackground(bg);
            if (comp instanceof JComponent) {
                ((JComponent) comp).setOpaque(true);
            }
            if (comp instanceof AbstractButton) {
                ((AbstractButton) comp).setHorizontalAlignment(SwingConstants.CENTER);
            }
            return comp;
        }
        cell.setBackground(bg);
        cell.setForeground(e.foreground);
        cell.indent = 0;
        cell.handle = 0;
        cell.setIcon(null);
        cell.setText("");
        cell.setToolTipText(e.getStatusMessage());
        if (c == 0) {
            cell.indent = HANDLE * (e.depth + 1);
            cell.handle = e.open ? 2 : e.hasChildren() ? 1 : 0;
            cell.setFont(e.nameFont != null ? e.nameFont : e.font != null ? e.font : jt.getFont());
            cell.setIcon(e.image != null ? new ImageIcon(e.image) : null);
            cell.setText(e.getName());
            cell.setHorizontalAlignment(SwingConstants.LEFT);
            return cell;
        }
        DjtCategory cat = shownCats[c - 1];
        int i = categoryIndex(cat);
        cell.setFont(cat.font != null ? cat.font : e.valueFont != null ? e.valueFont : e.font != null ? e.font : jt.getFont());
        if (e.valueColors != null && i < e.valueColors.length && e.valueColors[i] != null) {
            cell.setForeground(e.valueColors[i]);
        }
        cell.setHorizontalAlignment(v instanceof Image || cat.alignment == 8 ? SwingConstants.CENTER
                : cat.alignment == 3 ? SwingConstants.RIGHT : SwingConstants.LEFT);
        if (v instanceof Image) {
            cell.setIcon(new ImageIcon((Image) v));
        } else if (v != null) {
            cell.setText(v.toString());
        }
        return cell;
    }

    private class Model extends AbstractTableModel {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 1 + shownCats.length;
        }

        public String getColumnName(int c) {
            return c == 0 ? keyName : shownCats[c - 1].getName();
        }

        public Object getValueAt(int r, int c) {
            return c == 0 ? rows.get(r) : cellValue(rows.get(r), c);
        }
    }

    /** Cell renderer: text and icon with tree indentation and an open/closed handle. */
    private static class Cell extends JLabel {
        int indent, handle;

        Cell() {
            setOpaque(true);
        }

        protected void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.translate(indent, 0);
            super.paintComponent(g);
            g.translate(-indent, 0);
            if (handle != 0) {
                int x = indent - HANDLE + 3, y = getHeight() / 2;
                g.setColor(Color.darkGray);
                if (handle == 1) {
                    g.fillPolygon(new int[] {x, x + 6, x}, new int[] {y - 5, y, y + 5}, 3);
                } else {
                    g.fillPolygon(new int[] {x - 1, x + 9, x + 4}, new int[] {y - 3, y - 3, y + 3}, 3);
                }
            }
            Rectangle r = getBounds();
            g.setColor(new Color(225, 225, 225));
            g.drawLine(0, r.height - 1, r.width, r.height - 1);
        }
    }
}

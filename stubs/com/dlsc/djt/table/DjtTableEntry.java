// Stand-in for the DJT toolkit class com.dlsc.djt.table.DjtTableEntry: one table row (name, column values, colours, tree children, selection).
package com.dlsc.djt.table;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.util.DjtSortable;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import javax.swing.JMenu;

public class DjtTableEntry implements DjtSortable {
    private final String name;
    private Object[] values;
    private DjtTableEntry parent;
    /** Tree children; subclasses may fill it lazily in getChildren(). */
    protected DjtTableEntry[] children;

    Color background = Color.white, selectedBackground = Color.white, foreground = Color.black;
    Color selectionColor;
    Color[] valueColors;
    Font font, nameFont, valueFont;
    Image image;
    JMenu menu;
    boolean selected, selectable = true, draggable = true;

    // view state kept by the table that shows the row
    DjtTable table;
    boolean open;
    DjtTableEntry[] shown;
    int depth;

    public DjtTableEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSortKey() {
        return name;
    }

    public DjtTableEntry getParent() {
        return parent;
    }

    public void setParent(DjtTableEntry parent) {
        this.parent = parent;
    }

    public DjtTable getTable() {
        return table;
    }

    /** Position among the rows the table shows, -1 when not shown. */
    public int getIndex() {
        return table == null ? -1 : table.rowIndex(this);
    }

    public void addChild(DjtTableEntry child) {
        DjtTableEntry[] c = new DjtTableEntry[children == null ? 1 : children.length + 1];
        if (children != null) {
            System.arraycopy(children, 0, c, 0, children.length);
        }
        c[c.length - 1] = child;
        children = c;
        child.setParent(this);
    }

    public DjtTableEntry[] getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return children != null && children.length > 0;
    }

    /** Status-line text for the row; null when there is none. */
    public String getStatusMessage() {
        return null;
    }

    public Object[] getValues() {
        return values;
    }

    public void setValues(Object[] values) {
        setValues(values, true);
    }

    /** Replaces all column values; update false changes them without telling the table. */
    public void setValues(Object[] values, boolean update) {
        this.values = values;
        if (update && table != null) {
            table.valuesChanged(this, -1);
        }
    }

    /** Sets the value of the single value column. */
    public void setValue(Object value) {
        setValues(new Object[] {value});
    }

    public void setValueAt(int column, Object value) {
        if (values == null || values.length <= column) {
            Object[] v = new Object[column + 1];
            if (values != null) {
                System.arraycopy(values, 0, v, 0, values.length);
            }
            values = v;
        }
        values[column] = value;
        if (table != null) {
            table.valuesChanged(this, column);
        }
    }

    public void setValueColors(Color[] colors) {
        valueColors = colors;
        repaint();
    }

    public void setBackground(Color normal, Color selected) {
        background = normal;
        selectedBackground = selected;
        repaint();
    }

    public void setForeground(Color color) {
        foreground = color;
        repaint();
    }

    public void setFont(Font font) {
        this.font = font;
        repaint();
    }

    public void setNameFont(Font font) {
        nameFont = font;
        repaint();
    }

    public void setValueFont(Font font) {
        valueFont = font;
        repaint();
    }

    /** Colour of the row while selected (default: the DjtSystem highlight). */
    public void setSelectionColor(Color color) {
        selectionColor = color;
        repaint();
    }

    Color rowBackground() {
        if (!selected) {
            return background;
        }
        return selectionColor != null ? selectionColor : DjtSystem.getHighlight();
    }

    /** Icon shown in front of the name. */
    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    /** Pop-up menu shown on a right click on the row. */
    public void setMenu(JMenu menu) {
        this.menu = menu;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Whether the row may be dragged to another place in the table. */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Selects the row (other selected rows stay selected). */
    public void select() {
        if (!selected && selectable) {
            selected = true;
            if (table != null) {
                table.selectionChanged(this);
            }
        }
    }

    void deselectRow() {
        if (selected) {
            selected = false;
            if (table != null) {
                table.selectionChanged(this);
            }
        }
    }

    public void repaint() {
        if (table != null) {
            table.repaint();
        }
    }

    public String toString() {
        return name;
    }
}

// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtDiagram: a table row of a sheet that owns Gantt bars and selected time ranges and paints them.
package com.dlsc.djt.gantt;

import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;

public class DjtDiagram extends DjtTableEntry {
    /**
     * Painted bounds of bars (pairs {entry, Rectangle}) reported during painting; used for hit testing.
     * Null while the row reports none: its bars are then hit by their time span.
     */
    protected Vector entryBounds;
    private final List<DjtDiagramEntry> entries = new ArrayList<>();
    private final List<DjtSelectionEntry> selections = new ArrayList<>();
    boolean showSelectionColor = true;
    private Color selectionColor;

    public DjtDiagram(String name) {
        super(name);
    }

    /** The sheet showing the row, or the sheet of its parent row when the row itself is not shown. */
    DjtSheet getSheet() {
        for (DjtTableEntry e = this; e != null; e = e.getParent()) {
            DjtTable t = e.getTable();
            if (t != null) {
                return (DjtSheet) SwingUtilities.getAncestorOfClass(DjtSheet.class, t);
            }
        }
        return null;
    }

    public DjtDiagramPanel getDiagramPanel() {
        DjtSheet s = getSheet();
        return s != null ? s.getDiagramPanel() : null;
    }

    public DjtTimeLine getTimeLine() {
        DjtSheet s = getSheet();
        return s != null ? s.getTimeLine() : null;
    }

    // ---------------------------------------------------------------- bars

    public void addEntry(DjtDiagramEntry entry) {
        entry.diagram = this;
        entries.add(entry);
        sortEntries();
        repaint();
    }

    public void removeEntry(DjtDiagramEntry entry) {
        if (entries.remove(entry) || selections.remove(entry)) {
            if (entry.diagram == this) {
                entry.diagram = null;
            }
            repaint();
        }
    }

    /** Replaces all bars; null clears. */
    public void setEntries(DjtDiagramEntry[] newEntries) {
        for (DjtDiagramEntry e : entries) {
            if (e.diagram == this) {
                e.diagram = null;
            }
        }
        entries.clear();
        if (newEntries != null) {
            for (DjtDiagramEntry e : newEntries) {
                if (e != null) {
                    e.diagram = this;
                    entries.add(e);
                }
            }
        }
        sortEntries();
        repaint();
    }

    void sortEntries() {
        entries.sort(Comparator.comparingInt(DjtDiagramEntry::getStartUnit));
    }

    /** The bars ordered by start unit; null when there are none. */
    public DjtDiagramEntry[] getEntries() {
        return entries.isEmpty() ? null : entries.toArray(new DjtDiagramEntry[0]);
    }

    /** The first bar, or null. */
    public DjtDiagramEntry getEntry() {
        return entries.isEmpty() ? null : entries.get(0);
    }

    /** The bar covering a time unit, or null. */
    public DjtDiagramEntry getEntry(int unit) {
        for (DjtDiagramEntry e : entries) {
            if (e.getStartUnit() <= unit && unit <= e.getEndUnit()) {
                return e;
            }
        }
        return null;
    }

    /** Index into getEntries() of the first bar that may show between the two units. */
    public int getFirstVisibleEntryIndex(int timeUnitStart, int timeUnitEnd) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getEndUnit() >= timeUnitStart) {
                return i;
            }
        }
        return entries.size();
    }

    public void addSelection(DjtSelectionEntry selection) {
        selection.diagram = this;
        selections.add(selection);
        repaint();
    }

    DjtSelectionEntry[] getSelections() {
        return selections.toArray(new DjtSelectionEntry[0]);
    }

    public void addEntryBounds(DjtDiagramEntry entry, Rectangle bounds) {
        if (entryBounds == null) {
            entryBounds = new Vector();
        }
        entryBounds.addElement(new Object[] {entry, bounds});
    }

    /** The bar or selection at a point of the row (y inside the row at rowY). */
    DjtDiagramEntry entryAt(DjtTimeLine tl, int px, int py, int rowY) {
        if (entryBounds != null) {
            for (int i = entryBounds.size() - 1; i >= 0; i--) {
                Object[] pair = (Object[]) entryBounds.elementAt(i);
                Rectangle r = (Rectangle) pair[1];
                if (r.y >= rowY && r.y < rowY + DjtDiagramPanel.ROW && r.contains(px, py)) {
                    return (DjtDiagramEntry) pair[0];
                }
            }
        }
        for (int i = entries.size() - 1; entryBounds == null && i >= 0; i--) {
            DjtDiagramEntry e = entries.get(i);
            if (tl.getTimeUnitStart(e.getStartUnit()) <= px && px < Math.max(tl.getTimeUnitEnd(e.getEndUnit()),
                    tl.getTimeUnitStart(e.getStartUnit()) + 2)) {
                return e;
            }
        }
        for (int i = selections.size() - 1; i >= 0; i--) {
            DjtDiagramEntry e = selections.get(i);
            if (tl.getTimeUnitStart(e.getStartUnit()) <= px && px < tl.getTimeUnitEnd(e.getEndUnit())) {
                return e;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- row state

    public void setSelectionColor(Color color) {
        selectionColor = color;
        super.setSelectionColor(color);
    }

    Color getSelectionColor() {
        return selectionColor;
    }

    /** Whether the diagram row is filled with the selection colour while selected. */
    public void showSelectionColor(boolean show) {
        showSelectionColor = show;
        repaint();
    }

    /** Called when the row is collapsed or taken out of the table: its bars and ranges are deselected. */
    public void close() {
        for (DjtDiagramEntry e : entries) {
            e.selected = false;
        }
        for (DjtDiagramEntry e : selections) {
            e.selected = false;
        }
    }

    public void repaint() {
        super.repaint();
        DjtDiagramPanel p = getDiagramPanel();
        if (p != null) {
            p.repaint();
        }
    }

    // ---------------------------------------------------------------- painting

    /** Paints the row's bars between the given time units into the area (x, y, w, h), then its selection ranges. */
    public void paint(Graphics g, int x, int y, int w, int h, int timeUnitStart, int timeUnitEnd) {
        DjtTimeLine tl = getTimeLine();
        if (tl == null) {
            return;
        }
        for (int i = getFirstVisibleEntryIndex(timeUnitStart, timeUnitEnd); i < entries.size(); i++) {
            DjtDiagramEntry e = entries.get(i);
            if (e.getStartUnit() > timeUnitEnd) {
                break;
            }
            if (e.getEndUnit() < timeUnitStart) {
                continue;
            }
            int x1 = tl.getTimeUnitStart(e.getStartUnit()), x2 = tl.getTimeUnitEnd(e.getEndUnit());
            e.draw(g, x1, y, Math.max(1, x2 - x1), h);
        }
        paintSelection(g, x, y, w, h, timeUnitStart, timeUnitEnd);
    }

    /** Paints the row's selection ranges. */
    public void paintSelection(Graphics g, int x, int y, int w, int h, int timeUnitStart, int timeUnitEnd) {
        DjtTimeLine tl = getTimeLine();
        if (tl == null) {
            return;
        }
        for (DjtSelectionEntry s : selections) {
            if (s.getEndUnit() >= timeUnitStart && s.getStartUnit() <= timeUnitEnd) {
                int x1 = tl.getTimeUnitStart(s.getStartUnit()), x2 = tl.getTimeUnitEnd(s.getEndUnit());
                s.draw(g, x1, y, Math.max(1, x2 - x1), h);
            }
        }
    }
}

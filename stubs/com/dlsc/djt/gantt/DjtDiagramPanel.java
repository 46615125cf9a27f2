// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtDiagramPanel: the drawing area of a sheet; one row per table row, bars along the time line, grid, relations, annotations and mouse handling.
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.table.DjtTableEntry;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class DjtDiagramPanel extends DjtComponent {
    static final int ROW = 20;
    private final DjtSheet sheet;
    private boolean annotations, verticalLines, linesOnTop, weekends;
    private DjtDiagramEntry pressed;
    private DjtDiagram dragRow;
    private int dragFrom = -1, dragTo = -1;

    DjtDiagramPanel(DjtSheet sheet) {
        this.sheet = sheet;
        setOpaque(true);
        setBackground(Color.white);
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public boolean isShowingAnnotations() {
        return annotations;
    }

    /** Annotation mode: selected bars show their annotation lines. */
    public void showAnnotations(boolean show) {
        annotations = show;
        repaint();
    }

    public void showVerticalLines(boolean show) {
        verticalLines = show;
        repaint();
    }

    /** Draw the grid lines over the bars instead of under them. */
    public void showVerticalLinesOnTop(boolean onTop) {
        linesOnTop = onTop;
        repaint();
    }

    public void showWeekends(boolean show) {
        weekends = show;
        repaint();
    }

    private DjtTableEntry[] rows() {
        return sheet.getTable().getVisibleEntries();
    }

    public Dimension getPreferredSize() {
        return new Dimension(sheet.getTimeLine().getTotalWidth(), Math.max(ROW, rows().length * ROW));
    }

    // ---------------------------------------------------------------- painting

    protected void paintComponent(Graphics g) {
        DjtTimeLine tl = sheet.getTimeLine();
        Rectangle clip = g.getClipBounds() != null ? g.getClipBounds() : new Rectangle(getSize());
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        int w = getWidth(), from = clip.x - 2, to = clip.x + clip.width + 2;
        int tuStart = tl.getTimeUnitAt(Math.max(0, from)), tuEnd = tl.getTimeUnitAt(to) + 1;
        if (weekends) {
            g.setColor(new Color(238, 238, 238));
            for (Calendar c : tl.ticks(2, from - 2000, to)) {
                int dow = c.get(Calendar.DAY_OF_WEEK);
                if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) {
                    Calendar next = (Calendar) c.clone();
                    next.add(Calendar.DATE, 1);
                    int x = tl.xOfTime(c);
                    g.fillRect(x, clip.y, tl.xOfTime(next) - x, clip.height);
                }
            }
        }
        if (tl.showActivities) {
            g.setColor(new Color(255, 235, 200));
            for (DjtTimeLineActivity a : tl.activities) {
                int x1 = tl.getTimeUnitStart(a.start);
                g.fillRect(x1, clip.y, Math.max(1, tl.getTimeUnitEnd(a.end) - x1), clip.height);
            }
        }
        if (verticalLines && !linesOnTop) {
            paintGrid(g, tl, from, to, clip);
        }
        DjtTableEntry[] rows = rows();
        Map<DjtDiagram, Integer> rowOf = new IdentityHashMap<>();
        for (int i = 0; i < rows.length; i++) {
            int y = i * ROW;
            if (!(rows[i] instanceof DjtDiagram)) {
                continue;
            }
            DjtDiagram d = (DjtDiagram) rows[i];
            rowOf.put(d, i);
            if (y + ROW < clip.y || y > clip.y + clip.height) {
                continue;
            }
            if (d.isSelected() && d.showSelectionColor) {
                g.setColor(d.getSelectionColor() != null ? d.getSelectionColor() : DjtSystem.getHighlight());
                g.fillRect(clip.x, y, clip.width, ROW);
            }
            g.setColor(new Color(230, 230, 230));
            g.drawLine(clip.x, y + ROW - 1, clip.x + clip.width, y + ROW - 1);
            Graphics rg = g.create();
            d.paint(rg, 0, y, w, ROW, tuStart, tuEnd);
            rg.dispose();
        }
        if (verticalLines && linesOnTop) {
            paintGrid(g, tl, from, to, clip);
        }
        int cx = tl.getTimeUnitStart(tl.getCurrentTimeUnit());
        g.setColor(Color.red);
        g.drawLine(cx, clip.y, cx, clip.y + clip.height);
        paintRelations(g, tl, rowOf);
        if (dragRow != null && rowOf.containsKey(dragRow)) {
            int a = tl.getTimeUnitStart(Math.min(dragFrom, dragTo)), b = tl.getTimeUnitEnd(Math.max(dragFrom, dragTo));
            g.setColor(Color.black);
            g.drawRect(a, rowOf.get(dragRow) * ROW, b - a, ROW - 1);
        }
        if (annotations) {
            paintAnnotations(g, tl, rowOf);
        }
    }

    private void paintGrid(Graphics g, DjtTimeLine tl, int from, int to, Rectangle clip) {
        g.setColor(new Color(200, 200, 220));
        for (Calendar c : tl.ticks(tl.getGridLevel(), from, to)) {
            int x = tl.xOfTime(c);
            g.drawLine(x, clip.y, x, clip.y + clip.height);
        }
    }

    private void paintRelations(Graphics g, DjtTimeLine tl, Map<DjtDiagram, Integer> rowOf) {
        Map<DjtRelation, Boolean> done = new IdentityHashMap<>();
        for (DjtDiagram d : rowOf.keySet()) {
            DjtDiagramEntry[] entries = d.getEntries();
            for (int i = 0; entries != null && i < entries.length; i++) {
                Vector rel = entries[i].getRelations();
                for (int j = 0; rel != null && j < rel.size(); j++) {
                    DjtRelation r = (DjtRelation) rel.elementAt(j);
                    Integer s = rowOf.get(r.getSource().getDiagram()), t = rowOf.get(r.getTarget().getDiagram());
                    if (done.put(r, Boolean.TRUE) == null && s != null && t != null) {
                        r.draw(g, tl, s * ROW, t * ROW, ROW);
                    }
                }
            }
        }
    }

    private void paintAnnotations(Graphics g, DjtTimeLine tl, Map<DjtDiagram, Integer> rowOf) {
        g.setFont(new Font("Monospaced", Font.PLAIN, 11));
        FontMetrics fm = g.getFontMetrics();
        for (DjtDiagram d : rowOf.keySet()) {
            DjtDiagramEntry[] entries = d.getEntries();
            for (int i = 0; entries != null && i < entries.length; i++) {
                String[] lines = entries[i].isSelected() ? entries[i].getAnnotation() : null;
                if (lines == null || lines.length == 0) {
                    continue;
                }
                int bw = 0;
                for (String l : lines) {
                    bw = Math.max(bw, fm.stringWidth(l == null ? "" : l));
                }
                int x = tl.getTimeUnitEnd(entries[i].getEndUnit()) + 8, y = rowOf.get(d) * ROW + ROW / 2;
                int bh = lines.length * fm.getHeight() + 6;
                g.setColor(new Color(255, 255, 210));
                g.fillRect(x, y, bw + 8, bh);
                g.setColor(Color.darkGray);
                g.drawRect(x, y, bw + 8, bh);
                for (int k = 0; k < lines.length; k++) {
                    g.drawString(lines[k] == null ? "" : lines[k], x + 4, y + 3 + fm.getAscent() + k * fm.getHeight());
                }
            }
        }
    }

    // ---------------------------------------------------------------- mouse

    private DjtDiagram rowAt(int y) {
        DjtTableEntry[] rows = rows();
        int r = y / ROW;
        return y >= 0 && r < rows.length && rows[r] instanceof DjtDiagram ? (DjtDiagram) rows[r] : null;
    }

    private DjtDiagramEntry entryAt(MouseEvent e) {
        DjtDiagram d = rowAt(e.getY());
        return d == null ? null : d.entryAt(sheet.getTimeLine(), e.getX(), e.getY(), (e.getY() / ROW) * ROW);
    }

    private void deselectOthers(DjtDiagramEntry keep) {
        for (DjtTableEntry row : rows()) {
            if (row instanceof DjtDiagram) {
                DjtDiagram d = (DjtDiagram) row;
                DjtDiagramEntry[] entries = d.getEntries();
                for (int i = 0; entries != null && i < entries.length; i++) {
                    if (entries[i] != keep && entries[i].isSelected()) {
                        entries[i].deselect();
                    }
                }
                for (DjtSelectionEntry s : d.getSelections()) {
                    if (s != keep) {
                        s.selected = false;
                    }
                }
            }
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        DjtTimeLine tl = sheet.getTimeLine();
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                pressed = entryAt(e);
                if (!e.isControlDown()) {
                    deselectOthers(pressed);
                }
                if (pressed != null && pressed.isSelectable()) {
                    pressed.processMouseEvent(e);
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                    pressed = null;
                    dragRow = rowAt(e.getY());
                    dragFrom = dragTo = tl.getTimeUnitAt(e.getX());
                }
                repaint();
                break;
            case MouseEvent.MOUSE_RELEASED:
                if (pressed != null) {
                    pressed.processMouseEvent(e);
                } else if (dragRow != null && dragFrom != dragTo) {
                    dragRow.addSelection(new DjtSelectionEntry(dragFrom, dragTo));
                }
                dragRow = null;
                repaint();
                break;
            case MouseEvent.MOUSE_CLICKED:
                DjtDiagramEntry hit = entryAt(e);
                if (hit != null && hit.isSelectable()) {
                    hit.processMouseEvent(e);
                }
                break;
            default:
                break;
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragRow != null) {
            dragTo = sheet.getTimeLine().getTimeUnitAt(Math.max(0, e.getX()));
            repaint();
        } else if (e.getID() == MouseEvent.MOUSE_MOVED) {
            DjtDiagramEntry hit = entryAt(e);
            DjtGanttChart chart = (DjtGanttChart) SwingUtilities.getAncestorOfClass(DjtGanttChart.class, this);
            String msg = hit != null ? hit.getStatusMessage() : null;
            if (chart != null && msg != null) {
                chart.setStatus(msg);
            }
        }
    }

    public String getToolTipText(MouseEvent e) {
        DjtDiagramEntry hit = entryAt(e);
        if (hit == null) {
            return null;
        }
        String[] lines = annotations ? hit.getAnnotation() : null;
        if (lines == null) {
            return hit.getStatusMessage();
        }
        StringBuilder b = new StringBuilder("<html><pre>");
        for (String l : lines) {
            b.append(l == null ? "" : l.replace("&", "&amp;").replace("<", "&lt;")).append('\n');
        }
        return b.append("</pre></html>").toString();
    }

    /** All bars (and with ranges true, also the selection ranges) of the rows now shown. */
    List<DjtDiagramEntry> allEntries(boolean bars, boolean ranges) {
        List<DjtDiagramEntry> all = new ArrayList<>();
        for (DjtTableEntry row : rows()) {
            if (row instanceof DjtDiagram) {
                DjtDiagram d = (DjtDiagram) row;
                DjtDiagramEntry[] entries = d.getEntries();
                for (int i = 0; bars && entries != null && i < entries.length; i++) {
                    all.add(entries[i]);
                }
                if (ranges) {
                    for (DjtSelectionEntry s : d.getSelections()) {
                        all.add(s);
                    }
                }
            }
        }
        return all;
    }
}

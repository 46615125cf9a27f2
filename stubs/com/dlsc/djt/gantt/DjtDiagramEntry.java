// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtDiagramEntry: one bar of a diagram from a start to an end time unit (both included); paints itself and takes clicks.
package com.dlsc.djt.gantt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Vector;

public class DjtDiagramEntry {
    /** The diagram (row) owning the bar; set by DjtDiagram.addEntry. */
    protected DjtDiagram diagram;
    protected int startUnit, endUnit;
    /** Bounds of the bar when it was last painted. */
    protected int x, y, width, height;
    /** Part of the painted area that is not bar (used for hit testing). */
    protected Insets insets;
    protected String label;
    protected boolean selected;

    private String name;
    private Color background = Color.gray;
    private boolean selectable = true;
    private Vector relations;

    /** @param inset pixels left free above and below the bar */
    public DjtDiagramEntry(String name, int startUnit, int endUnit, int inset) {
        this.name = name;
        this.startUnit = startUnit;
        this.endUnit = endUnit;
        insets = new Insets(inset, 0, inset, 0);
    }

    public DjtDiagramEntry(int startUnit, int endUnit) {
        this(null, startUnit, endUnit, 2);
    }

    public String getName() {
        return name != null ? name : startUnit + "-" + endUnit;
    }

    public int getStartUnit() {
        return startUnit;
    }

    public int getEndUnit() {
        return endUnit;
    }

    public void setStartUnit(int unit) {
        setValues(unit, endUnit);
    }

    public void setEndUnit(int unit) {
        setValues(startUnit, unit);
    }

    /** Sets start and end unit together. */
    public void setValues(int start, int end) {
        startUnit = start;
        endUnit = end;
        if (diagram != null) {
            diagram.sortEntries();
        }
        repaint();
    }

    public DjtDiagram getDiagram() {
        return diagram;
    }

    public DjtDiagramPanel getDiagramPanel() {
        return diagram != null ? diagram.getDiagramPanel() : null;
    }

    public DjtTimeLine getTimeLine() {
        return diagram != null ? diagram.getTimeLine() : null;
    }

    public Calendar getStartTime() {
        DjtTimeLine tl = getTimeLine();
        return tl != null ? tl.getTime(startUnit) : null;
    }

    /** End of the last unit covered. */
    public Calendar getEndTime() {
        DjtTimeLine tl = getTimeLine();
        return tl != null ? tl.getTime(endUnit + 1) : null;
    }

    /** x pixel where a unit starts in the diagram panel. */
    public int getTimeUnitStart(int unit) {
        DjtTimeLine tl = getTimeLine();
        return tl != null ? tl.getTimeUnitStart(unit) : 0;
    }

    public int getTimeUnitEnd(int unit) {
        DjtTimeLine tl = getTimeLine();
        return tl != null ? tl.getTimeUnitEnd(unit) : 0;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color color) {
        background = color;
    }

    public void setLabel(String label) {
        this.label = label;
        repaint();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        if (selectable) {
            selected = true;
            repaint();
        }
    }

    public void deselect() {
        selected = false;
        repaint();
    }

    /** Relations (DjtRelation) this bar is source or target of; null when none. */
    public Vector getRelations() {
        return relations;
    }

    /** Called by the DjtRelation constructor for its source and target. */
    protected void addRelation(DjtRelation relation) {
        if (relations == null) {
            relations = new Vector();
        }
        relations.addElement(relation);
    }

    /** Lines shown for the bar when the panel shows annotations; null for none. */
    public String[] getAnnotation() {
        return null;
    }

    /** Status-line text for the bar. */
    public String getStatusMessage() {
        return getName();
    }

    /** Mouse events on the bar: a press selects it (a control-press toggles). */
    public void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            if (selected && event.isControlDown()) {
                deselect();
            } else {
                select();
            }
        }
    }

    public void repaint() {
        DjtDiagramPanel p = getDiagramPanel();
        if (p != null) {
            p.repaint();
        }
    }

    /** Paints the bar in the given row area: content, then handles when selected, then the label. */
    void draw(Graphics g, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        paintContent(g, x, y, width, height);
        if (selected) {
            paintHandles(g, x, y, width, height);
        }
        if (label != null) {
            paintLabel(g, x, y, width, height);
        }
    }

    protected void paintContent(Graphics g, int x, int y, int width, int height) {
        int top = insets != null ? insets.top : 2, bottom = insets != null ? insets.bottom : 2;
        g.setColor(background != null ? background : Color.gray);
        g.fillRect(x, y + top, Math.max(1, width), height - top - bottom);
        g.setColor(Color.darkGray);
        g.drawRect(x, y + top, Math.max(1, width) - 1, height - top - bottom - 1);
    }

    protected void paintHandles(Graphics g, int x, int y, int width, int height) {
        g.setColor(Color.black);
        int my = y + height / 2 - 2;
        g.fillRect(x - 2, my, 5, 5);
        g.fillRect(x + width - 3, my, 5, 5);
        g.drawRect(x, y + 1, Math.max(1, width) - 1, height - 3);
    }

    protected void paintLabel(Graphics g, int x, int y, int width, int height) {
        g.setColor(Color.black);
        g.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
        g.drawString(label, x + width + 3, y + height / 2 + 4);
    }
}

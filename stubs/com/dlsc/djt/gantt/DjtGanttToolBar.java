// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtGanttToolBar: tool bar of a Gantt chart with zoom and "now" buttons; passes their commands on to its listeners.
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtToolBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JButton;

public class DjtGanttToolBar extends DjtToolBar implements ActionListener {
    private final DjtGanttChart chart;
    private final Vector<ActionListener> listeners = new Vector<>();
    private JButton zoomIn, zoomOut, now, annotations;
    private DjtSheet sheet;

    public DjtGanttToolBar() {
        this(null, true);
    }

    public DjtGanttToolBar(DjtGanttChart chart) {
        this(chart, true);
    }

    /** @param addButtons whether the standard buttons are added */
    public DjtGanttToolBar(DjtGanttChart chart, boolean addButtons) {
        this.chart = chart;
        if (addButtons) {
            zoomIn = button("Zoom In");
            zoomOut = button("Zoom Out");
            now = button("Current Time");
            annotations = button("Annotations");
            addSeparator();
        }
        if (chart != null) {
            chart.getTabbedPane().addChangeListener(e -> setSheet(chart.getSheet()));
        }
    }

    private JButton button(String text) {
        JButton b = new JButton(text);
        b.setActionCommand(text);
        b.addActionListener(this);
        add(b);
        return b;
    }

    public void addActionListener(ActionListener listener) {
        listeners.addElement(listener);
    }

    /** Told when the chart's current sheet changes; the zoom buttons then act on it. */
    public void setSheet(DjtSheet sheet) {
        this.sheet = sheet;
        updateButtons();
    }

    private DjtSheet currentSheet() {
        return chart != null && chart.getSheet() != null ? chart.getSheet() : sheet;
    }

    private void updateButtons() {
        DjtSheet s = currentSheet();
        if (zoomIn != null && s != null) {
            zoomIn.setEnabled(s.getTimeLine().getLevel() < DjtTimeLine.getLevelStrings().length - 1);
            zoomOut.setEnabled(s.getTimeLine().getLevel() > 0);
        }
    }

    /** Handles the standard buttons and passes their commands on to the listeners. */
    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        if (src != zoomIn && src != zoomOut && src != now && src != annotations || src == null) {
            return;
        }
        DjtSheet s = currentSheet();
        if (s != null) {
            DjtTimeLine tl = s.getTimeLine();
            if (src == annotations) { // switches annotation mode of the sheet's diagram panel
                s.getDiagramPanel().showAnnotations(!s.getDiagramPanel().isShowingAnnotations());
                s.getDiagramPanel().repaint();
            } else if (src == now) {
                s.scrollToUnit(tl.getCurrentTimeUnit());
            } else {
                int keep = tl.getTimeUnitAt(Math.max(0, s.getDiagramPanel().getVisibleRect().x));
                tl.setLevel(tl.getLevel() + (src == zoomIn ? 1 : -1));
                s.revalidate();
                s.validate();
                s.scrollToUnit(keep);
            }
        }
        updateButtons();
        for (ActionListener l : listeners.toArray(new ActionListener[0])) {
            l.actionPerformed(event);
        }
    }
}

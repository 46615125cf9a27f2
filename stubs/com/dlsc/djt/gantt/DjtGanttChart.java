// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtGanttChart: tabs of DjtSheets with a status line and a progress bar.
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.table.DjtTable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;

public class DjtGanttChart extends DjtComponent {
    private final JTabbedPane tabs = new JTabbedPane();
    private final JLabel status = new JLabel(" ");
    private final JProgressBar progress = new JProgressBar(0, 100);
    private final JPanel controls = new JPanel(new BorderLayout(6, 0));

    public DjtGanttChart() {
        this(true);
    }

    /** @param useDefault whether the status line and progress bar are shown */
    public DjtGanttChart(boolean useDefault) {
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        status.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        progress.setStringPainted(false);
        controls.add(status, BorderLayout.CENTER);
        controls.add(progress, BorderLayout.EAST);
        if (useDefault) {
            add(controls, BorderLayout.SOUTH);
        }
    }

    /** Adds a sheet as a new tab titled with the sheet's name. */
    public void addSheet(DjtSheet sheet) {
        onEventThread(() -> tabs.addTab(sheet.getName(), sheet.icon, sheet));
    }

    public void removeSheet(DjtSheet sheet) {
        onEventThread(() -> tabs.remove(sheet));
    }

    /** Selects the sheet's tab. */
    public void showSheet(DjtSheet sheet) {
        onEventThread(() -> {
            if (tabs.indexOfComponent(sheet) >= 0) {
                tabs.setSelectedComponent(sheet);
            }
        });
    }

    /** The sheet shown now; null when there is none. */
    public DjtSheet getSheet() {
        Component c = tabs.getSelectedComponent();
        return c instanceof DjtSheet ? (DjtSheet) c : null;
    }

    public DjtSheet getSheet(String name) {
        for (DjtSheet s : getSheets()) {
            if (name != null && name.equals(s.getName())) {
                return s;
            }
        }
        return null;
    }

    /** All sheets in tab order. */
    public DjtSheet[] getSheets() {
        List<DjtSheet> list = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getComponentAt(i) instanceof DjtSheet) {
                list.add((DjtSheet) tabs.getComponentAt(i));
            }
        }
        return list.toArray(new DjtSheet[0]);
    }

    /** Renames the tab titled oldTitle. */
    public void setSheetTitle(String oldTitle, String newTitle) {
        onEventThread(() -> {
            int i = tabs.indexOfTab(oldTitle);
            if (i >= 0) {
                tabs.setTitleAt(i, newTitle);
            }
        });
    }

    public JTabbedPane getTabbedPane() {
        return tabs;
    }

    public DjtTable getTable() {
        DjtSheet s = getSheet();
        return s != null ? s.getTable() : null;
    }

    public DjtTimeLine getTimeLine() {
        DjtSheet s = getSheet();
        return s != null ? s.getTimeLine() : null;
    }

    public DjtDiagramPanel getDiagramPanel() {
        DjtSheet s = getSheet();
        return s != null ? s.getDiagramPanel() : null;
    }

    public JProgressBar getProgressBar() {
        return progress;
    }

    public void setStatus(String text) {
        status.setText(text == null || text.isEmpty() ? " " : text);
    }

    /** Hides the status line and progress bar. */
    public void removeControls() {
        remove(controls);
        revalidate();
    }
}

/*
 * Shows capacity diagrams for ACS resources in a Gantt chart frame and lets the user act on them
 * through menus, toolbar and table clicks. Each constructor builds sheets, either from one
 * resource (expanded to its sub-resources when aggregate) or from a given array. It then adds a
 * placeholder sheet if none was created and calls setupWindow to install menus, size and show the
 * frame. Menu and toolbar events reach actionPerformed, which sets the Global beep and footprint
 * flags and then dispatches to inherited operations. Double-clicking a table row opens a nested
 * window, and closeWindow detaches the current sheet's diagrams from their listeners.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSelectionEntry;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.types.ACSResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public final class ACSCapacityWindow extends CapacityWindow {

    /**
     * Chart that owns every sheet; the other methods always act on whatever gc.getSheet()
     * currently returns.
     */
    protected DitopsGanttChart gc;

    /**
     * These strings serve both as the labels handed to PropertyManager.getMenuItem and as the
     * values actionPerformed compares the incoming command against, so a label and its branch must
     * stay identical.
     */
    protected static final String SelectAll = "Select All";

    protected static final String DeselectAll = "Deselect All";

    protected static final String Refresh = "Refresh Sheets";

    protected static final String Close = "CloseWindow";

    protected static final String Highlight = "Highlight";

    protected static final String Unhighlight = "Unhighlight";

    protected static final String RemoveCapacity = "Remove Capacity";

    protected static final String RestoreCapacitysheet = "Restore Capacity";

    protected static final String ShowIntervalUsage = "Show Interval Usage";

    protected static final String ShowDailyUsage = "Show Daily Usage";

    protected static final String UnscheduleLate = "Unschedule Late";

    protected static final String UnscheduleAll = "Unschedule All";

    protected static final String Schedule = "Schedule";

    protected static final String Maintenance = "Add Maintenance";

    protected static final String CapacityChange = "Change Capacity Level";

    /**
     * Matched in actionPerformed, but createMenuBar builds no item for it.
     */
    protected static final String RemoveFootprints = "Remove Footprints";

    /**
     * Builds the capacity sheet for one resource, then guarantees a sheet exists before
     * setupWindow reads it.
     */
    public ACSCapacityWindow(String name, ACSResource resource) {
        super("ACS Capacity Window [" + name + "]");
        Global.meter("Creating ACS Capacity Window", true);

        gc = new DitopsGanttChart(true);

        createCapacitySheet(resource);
        DjtSheet sheet = gc.getSheet();
        // createCapacitySheet adds nothing when there are no sub-resources or no diagrams; the "No
        // info" sheet keeps setupWindow's gc.getSheet().optimize call from running on a null
        // sheet.
        if (sheet == null) {
            gc.addSheet(new CapacitySheet("No info"));
        }
        setGanttChart(gc);
        // The diagram panel may be absent, so weekend hiding and line layering are applied only
        // when it exists.
        if (gc.getDiagramPanel() != null) {
            gc.getDiagramPanel().showWeekends(false);
            gc.getDiagramPanel().showVerticalLinesOnTop(true);
        }
        setupWindow();
    }

    /**
     * Same sequence as the single-resource constructor, but the given array is used directly and
     * the window name becomes the sheet name.
     */
    public ACSCapacityWindow(String name, ACSResource[] resources) {
        super("ACS Capacity Window [" + name + "]");
        Global.meter("Creating ACS Capacity Window", true);

        gc = new DitopsGanttChart(true);

        createCapacitySheet(resources, name);
        DjtSheet sheet = gc.getSheet();
        if (sheet == null) {
            gc.addSheet(new CapacitySheet("No info"));
        }
        setGanttChart(gc);
        if (gc.getDiagramPanel() != null) {
            gc.getDiagramPanel().showWeekends(false);
            gc.getDiagramPanel().showVerticalLinesOnTop(true);
        }
        setupWindow();
    }

    /**
     * Must run after a sheet has been added, because the frame height is computed from that sheet;
     * menu items and the toolbar both register this window as their action listener.
     */
    public void setupWindow() {
        JMenuBar menubar = createMenuBar();
        setJMenuBar(menubar);
        getGanttToolBar().addActionListener(this);
        enableEvents(201);
        // Height grows with the optimize result and is capped at 700, with the width fixed at 800:
        // a result of 10 gives 10*30+250 = 550, while 16 gives 730, which is clamped to 700.
        setSize(800, Math.min(gc.getSheet().optimize(1, 30) * 30 + 250, 700));
        setDispose(true);
        center();
        show();
    }

    /**
     * Uses the resource's own name as the sheet title.
     */
    public void createCapacitySheet(ACSResource resource) {
        createCapacitySheet(resource, resource.getName());
    }

    /**
     * An aggregate resource is replaced by its sub-resources looked up by name; otherwise the
     * resource is looked up again by name in the resource manager and wrapped in a one-element
     * array.
     */
    public void createCapacitySheet(ACSResource resource, String name) {

        ACSResource[] resources = null;

        if (resource.isAggregate()) {
            resources = (ACSResource[]) Global.resourceManager.getSubResources(resource.getName());
        } else {
            resources = new ACSResource[1];
            resources[0] = (ACSResource) Global.resourceManager.getResource(resource.getName(), true);
        }

        // A null sub-resource list only prints a message, so no sheet is added and the
        // constructor's placeholder sheet is used instead.
        if (resources == null) {
            System.err.println("No Children!");
        } else {
            createCapacitySheet(resources, name);
        }
    }

    /**
     * Adds nothing when the resource manager returns no diagrams.
     */
    public void createCapacitySheet(ACSResource[] resources, String name) {

//sheet by capacity
        ACSCapacityDiagram[] capacityDiagrams = (ACSCapacityDiagram[]) Global.resourceManager.createCapacityDiagrams(resources);
        if (capacityDiagrams != null) {
            // The new sheet is also stored in the inherited sheet field, unlike the sortie-count
            // and consumable sheets.
            CapacitySheet capacitySheet = sheet = new CapacitySheet(name);
            capacitySheet.fillSheet(capacityDiagrams);
            capacitySheet.setSupport(6067L);
            capacitySheet.getTimeLine().setDateFormat(TimeManager.DFLong);
            capacitySheet.getTimeLine().setLevel(3);

            // Row dragging and smooth scrolling are switched off, and the name column is fixed at
            // 120 pixels wide.
            DjtTable table = capacitySheet.getTable();
            table.setDraggingEnabled(false);
            table.setSmoothScrollingEnabled(false);
            table.setCategoryWidth("name", 120);
            // Registering this window routes table mouse events to tableMouseEvent, which handles
            // double-click drill-down.
            table.addTableListener(this);
            // The table shows a single "Capacity" column next to the name.
            DjtCategory[] cat = new DjtCategory[1];
            cat[0] = new DjtCategory("Capacity");
            cat[0].setAlignment(8);
            table.setCategories(cat);
            gc.addSheet(capacitySheet);
        }
    }
    public void createSortieCountSheet(ACSResource resource, String name) {
        // This local sheet shadows the inherited field, so the inherited field is left unchanged
        // here.
        DjtSheet sheet;
        ACSCapacityDiagram[] diagrams;
        ACSResource[] resources = null;

        DjtTable table;
        // Only aggregate resources have sortie counts; for any other resource, or a null count
        // list, it returns without adding a sheet.
        if (!resource.isAggregate()) {
            return;
        }
        resources = (ACSResource[]) Global.resourceManager.getSortieCount(resource.getName());

        if (resources == null) {
            return;
        }

        diagrams =
            (ACSCapacityDiagram[]) Global.resourceManager.createSortieCountDiagrams(resources);
        if (diagrams != null) {
            sheet = new DjtSheet(name, diagrams);
            sheet.setSupport(5683L);
            sheet.getTimeLine().setDateFormat(TimeManager.DFLong);
            sheet.getTimeLine().setLevel(3);

            table = sheet.getTable();
            table.setDraggingEnabled(false);
            table.setSmoothScrollingEnabled(false);
            table.setCategoryWidth("name", 120);
            table.addTableListener(this);
            // Unlike the capacity sheet, this table gets two value columns, "Normal" and "Surge".
            DjtCategory cat[] = new DjtCategory[2];
            cat[0] = new DjtCategory("Normal");
            cat[0].setAlignment(8);
            cat[1] = new DjtCategory("Surge");
            cat[1].setAlignment(8);
            table.setCategories(cat);
            gc.addSheet(sheet);
        }
    }

    /**
     * Same shape as the sortie-count builder, but it draws capacity diagrams for the aggregate's
     * consumable resources, with one "Capacity" column.
     */
    public void createConsumableSheet(ACSResource resource, String name) {
        DjtSheet sheet;
        ACSCapacityDiagram[] diagrams;
        ACSResource[] resources = null;

        DjtTable table;
        if (!resource.isAggregate()) {
            return;
        }
        resources = (ACSResource[]) Global.resourceManager.getConsumableResources(resource.getName());

        if (resources == null) {
            return;
        }

        diagrams = (ACSCapacityDiagram[]) Global.resourceManager.createCapacityDiagrams(resources);
        if (diagrams != null) {
            sheet = new DjtSheet(name, diagrams);
            sheet.setSupport(5683L);
            sheet.getTimeLine().setDateFormat(TimeManager.DFLong);
            sheet.getTimeLine().setLevel(3);

            table = sheet.getTable();
            table.setDraggingEnabled(false);
            table.setSmoothScrollingEnabled(false);
            table.setCategoryWidth("name", 120);
            table.addTableListener(this);
            DjtCategory cat[] = new DjtCategory[1];
            cat[0] = new DjtCategory("Capacity");
            cat[0].setAlignment(8);
            table.setCategories(cat);
            gc.addSheet(sheet);
        }
    }

    /**
     * Only the diagrams of the current sheet are detached. Each capacity diagram is removed as a
     * listener of its resource, as a TimeManager client and as a client of the resource's capacity
     * profile; other diagram types are skipped.
     */
    public void closeWindow() {
        DjtDiagram[] diagrams;
        ACSCapacityDiagram dd;
        if (gc != null && (diagrams = gc.getSheet().getDiagrams()) != null) {
            for (int i = 0; i < diagrams.length; i++) {
                if (diagrams[i] instanceof ACSCapacityDiagram) {
                    dd = (ACSCapacityDiagram) diagrams[i];
                    ACSResource r = (ACSResource) dd.getResource();
                    // A diagram without a resource is still removed from TimeManager; only the
                    // resource and profile steps are skipped.
                    if (r != null)
                        r.removeResourceListener(dd);
                    TimeManager.removeClient((ACSCapacityDiagram) diagrams[i]);
                    if (r != null) {
                        CapacityProfile cp = r.getProfile();
                        if (cp != null)
                            cp.removeClient(diagrams[i]);
                    }
                }
            }
        }
    }

    /**
     * Inner listener that reads the outer gc, so it always refreshes whichever sheet is current
     * when a mode is picked.
     */
    class ColorModeActionListener implements ActionListener {
        /**
         * This constructor simply creates a new instance.
         */
        public ColorModeActionListener() {
            super();
        }

        /**
         * This method is called when a color mode is selected. It sets the new mode and refreshes the details of all
         * capacity entries of the current sheet.
         * 
         * @param ActionEvent e - Represents a new color mode selected.
         */
        public void actionPerformed(ActionEvent e) {
            // The color mode is global and taken from the action command, which for a JMenuItem
            // defaults to its text. Each capacity entry then rebuilds its details, and each
            // diagram repaints once after all its entries are updated.
            ColorManager.setColorMode(e.getActionCommand());

            DjtDiagram[] diagrams;
            ACSCapacityDiagram cd;
            DjtDiagramEntry[] entries;
            if ((diagrams = gc.getSheet().getDiagrams()) != null) {
                for (int i = 0; i < diagrams.length; i++) {
                    if (diagrams[i] instanceof ACSCapacityDiagram) {
                        cd = (ACSCapacityDiagram) diagrams[i];
                        if ((entries = cd.getEntries()) != null) {
                            for (int j = 0; j < entries.length; j++) {
                                if (entries[j] instanceof ACSCapacityEntry) {
                                    ((ACSCapacityEntry) entries[j]).setupDetails();
                                }
                            }
                        }
                        cd.repaint();
                    }
                }
            }
        }
    }

    protected JMenuBar createMenuBar() {
        JMenuBar mbar = new JMenuBar();
        JMenu mresource = new JMenu("Resources");
        JMenu mode = new JMenu("Display mode");
        // Items are built by PropertyManager with this window as listener, so choosing one arrives
        // in actionPerformed.
        JMenuItem mSelectAll = PropertyManager.getMenuItem(SelectAll, this);
        JMenuItem mDeselectAll = PropertyManager.getMenuItem(DeselectAll, this);
        JMenuItem mrefresh = PropertyManager.getMenuItem(Refresh, this);
        JMenuItem mClose = PropertyManager.getMenuItem(Close, this);
        String[] colorModeStrings = ColorManager.getColorModes();

        if (mode != null)
            for (int i = 0; i < colorModeStrings.length; i++) {
                JMenuItem item = new JMenuItem(colorModeStrings[i]);

                mode.add(item);

                // Each color-mode item gets its own listener instance; the mode itself comes from
                // the event, not from the listener.
                item.addActionListener(new ColorModeActionListener());
            }

        mresource.add(mSelectAll);
        mresource.add(mDeselectAll);
        mresource.addSeparator();
        mresource.add(mrefresh);
        mresource.addSeparator();
        mresource.add(mClose);

        mbar.add(mresource);

        JMenu mEdit = new JMenu("Edit");
        JMenuItem mmhighlight = PropertyManager.getMenuItem(Highlight, this);
        JMenuItem mmunhighlight = PropertyManager.getMenuItem(Unhighlight, this);
        JMenuItem mmRemoveCap = PropertyManager.getMenuItem(RemoveCapacity, this);
        JMenuItem mmResCap = PropertyManager.getMenuItem(RestoreCapacitysheet, this);
        JMenuItem mmIUsage = PropertyManager.getMenuItem(ShowIntervalUsage, this);
        JMenuItem mmDUsage = PropertyManager.getMenuItem(ShowDailyUsage, this);
        mEdit.add(mmhighlight);
        mEdit.add(mmunhighlight);
        mEdit.addSeparator();
        mEdit.add(mmRemoveCap);
        mEdit.add(mmResCap);
        mEdit.addSeparator();
        mEdit.addSeparator();
        mEdit.add(mmIUsage);
        mEdit.add(mmDUsage);
        mbar.add(mEdit);

        // schedule menu
        JMenu mSchedule = new JMenu("Schedule");
        JMenuItem mmUnschLate = PropertyManager.getMenuItem(UnscheduleLate, this);
        JMenuItem mmUnschAll = PropertyManager.getMenuItem(UnscheduleAll, this);
        JMenuItem mmSched = PropertyManager.getMenuItem(Schedule, this);
        JMenuItem maint = PropertyManager.getMenuItem(Maintenance, this);
        JMenuItem cChange = PropertyManager.getMenuItem(CapacityChange, this);

        mSchedule.add(mmUnschLate);
        mSchedule.add(mmUnschAll);
        mSchedule.add(mmSched);
        mSchedule.add(maint);
        mSchedule.add(cChange);
        mbar.add(mSchedule);

        JMenu mmisc;
        mmisc = new JMenu("Misc");
        JMenu mgrid = new JMenu("Grid");
        JMenuItem mnogrid = PropertyManager.getMenuItem("No Grid", this);

        mgrid.add(mnogrid);
        mgrid.addSeparator();

        // One grid item per time-line level string; each GridAction receives that string's
        // position in the list.
        String[] levelStrings = DjtTimeLine.getLevelStrings();
        JMenuItem item = null;
        int count = levelStrings.length;
        for (int i = 0; i < count; i++) {
            item = new JMenuItem(levelStrings[i]);
            mgrid.add(item);
            item.addActionListener(new CapacityWindow.GridAction(i));
        }
        // Weekly and Six Hours reuse the mnogrid variable and get the fixed indexes 8 and 9 rather
        // than loop positions.
        mnogrid = PropertyManager.getMenuItem("Weekly", new CapacityWindow.GridAction(8));
        mgrid.add(mnogrid);
        mnogrid = PropertyManager.getMenuItem("Six Hours", new CapacityWindow.GridAction(9));
        mgrid.add(mnogrid);
        mmisc.add(mgrid);
        mbar.add(mmisc);

        return mbar;
    }

    /**
     * Menu selections are identified by item text, while other sources such as the toolbar are
     * identified by their action command.
     */
    public void actionPerformed(ActionEvent e) {

        String command;
        repaint();
        if (e.getSource() instanceof JMenuItem)
            command = ((JMenuItem) e.getSource()).getText();
        else
            command = e.getActionCommand();

        // Both flags are cleared before every command, so only the branches below that set them
        // leave them true. Unschedule Late and Unschedule All turn on footprints and beeping,
        // while Schedule turns on beeping only.
        Global.beep = false;
        Global.showFootprints = false;
        // A null command returns only after the flags have already been reset.
        if (command == null)
            return;
        if (command.equals(SelectAll)) {
            selectAll();
        } else if (command.equals(DeselectAll)) {
            deselectAll();
        } else if (command.equals(Refresh)) {
            needsRefresh();
        } else if (command.equals(Highlight)) {
            highlight();
        } else if (command.equals(Unhighlight)) {
            unhighlight();
        } else if (command.equals(RemoveCapacity)) {
            Global.showFootprints = false;
            removeCapacity();
        } else if (command.equals(RestoreCapacitysheet)) {
            Global.showFootprints = false;
            restoreCapacity();
        } else if (command.equals(UnscheduleLate)) {
            Global.showFootprints = true;
            Global.beep = true;
            unscheduleLate();
        } else if (command.equals(UnscheduleAll)) {
            Global.showFootprints = true;
            Global.beep = true;
            unscheduleAll();
        } else if (command.equals(Schedule)) {
            Global.showFootprints = false;
            Global.beep = true;
            schedule();
        } else if (command.equals(Maintenance)) {
            addMaintenanceOperation();
        } else if (command.equals(CapacityChange)) {
            changeIntervalCapacity();
        } else if (command.equals(ShowIntervalUsage)) {
            showUsage(false);
        } else if (command.equals(ShowDailyUsage)) {
            showUsage(true);
        } else if (command.equals(RemoveFootprints)) {
            removeFootprints();
        } else if (command.equals(Close)) {
            processWindowEvent(null);
        } else if (command.toLowerCase().equals("undo")) {
            undo();
        } else if (command.toLowerCase().equals("redo")) {
            redo();
        }

    }

    /**
     * Reacts only to a double click on an existing row. It looks up the row's resource by name,
     * opens a new capacity window on its sub-resources and places it 30 pixels right of and below
     * this frame.
     */
    public void tableMouseEvent(DjtTableEntry te, MouseEvent e) {
        if (te != null && e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2) {
            String name = te.getName();
            ACSResource wr = (ACSResource) Global.resourceManager.getResource(name, true);

            // An unknown row name yields no resource and no window.
            if (wr != null) {
                ACSResource[] wrs = (ACSResource[]) Global.resourceManager.getSubResources(wr);
                ACSCapacityWindow cw =
                    (ACSCapacityWindow) Global.modelManager.newCapacityWindow("Resources of " + wr.getName(), wrs);
                cw.setLocation(getLocationOnScreen().x + 30, getLocationOnScreen().y + 30);
                cw.show();
            }
        }
    }

    /**
     * This method is called to add a maintenance order to the item(s) that is/are currently selected.
     */
    protected void addMaintenanceOperation() {
        // Opens one maintenance dialog per selected selection entry, so three selected slots give
        // three dialogs. Unselected entries and other entry types are skipped.
        DjtSheet sheet = gc.getSheet();
        DjtDiagramEntry[] entries = sheet.getSelections();
        DjtSelectionEntry selection;
        if (entries == null) {
            return;
        }

        // for each selection...
        for (int i = 0; i < entries.length; i++) {
            if (!entries[i].isSelected() || !(entries[i] instanceof DjtSelectionEntry))
                continue;
            selection = (DjtSelectionEntry) entries[i];

            DjtDiagram de = selection.getDiagram();
            int ss = selection.getStartUnit(); //start-time of the selected slot
            // Each slot index is converted to a Calendar through the sheet's time line, and both
            // the slot indexes and the times are passed on. The diagram's name serves as the
            // resource name.
            Calendar st = sheet.getTimeLine().getTime(ss);
            int sf = selection.getEndUnit(); //end-time of the selected slot
            Calendar et = sheet.getTimeLine().getTime(sf);

            ACSMaintenanceWindow.makeNewWindow(
                "Add Maintenance Operation",
                de.getName(),
                ss,
                st,
                sf,
                et);
        }
    }

    /**
     * This method is called to change the current capacity Level of an interval that is selected.
     */
    protected void changeIntervalCapacity() {
        // Same selection walk as addMaintenanceOperation, but each selected slot opens a
        // capacity-change dialog instead.
        DjtSheet sheet = gc.getSheet();
        DjtDiagramEntry[] entries = sheet.getSelections();
        DjtSelectionEntry selection;
        if (entries == null) {
            return;
        }

        // for each selection...
        for (int i = 0; i < entries.length; i++) {
            if (!entries[i].isSelected() || !(entries[i] instanceof DjtSelectionEntry))
                continue;
            selection = (DjtSelectionEntry) entries[i];

            DjtDiagram de = selection.getDiagram();
            int ss = selection.getStartUnit(); //start-time of the selected slot
            Calendar st = sheet.getTimeLine().getTime(ss);
            int sf = selection.getEndUnit(); //end-time of the selected slot
            Calendar et = sheet.getTimeLine().getTime(sf);

            ACSCapacityChangeWindow.makeNewWindow("Change Capacity", de.getName(), ss, st, sf, et);
        }
    }
}

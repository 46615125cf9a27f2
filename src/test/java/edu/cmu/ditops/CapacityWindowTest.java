/*
 * Exercises the TRANSCOM client's capacity views against the engine run by EngineFixture: Resource
 * Inspector, airport and seaport windows, capacity-window menus, usage windows and bookmarks.
 * Tests share state in @Order sequence. Order 1 keeps the inspector's FLEET window in fleet, order
 * 6 keeps the C5-SQN sons window in sons, and later tests work on those windows and on engine
 * records changed earlier by compress, unschedule, schedule and add. A new capacity window is
 * detected by the count of showing ones growing past a size taken before the action. Drawn usage
 * is read from diagram entries whose time span covers a given time unit.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.resource.ResourceHierarchyWindow;

import com.dlsc.djt.gantt.DjtDiagram;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Base model: Resource Inspector, capacity windows and their menus against the stand-in engine. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CapacityWindowTest {
    /**
     * Shared by all tests; created once in start and closed in stop.
     */
    static EngineFixture f;
    static DitopsMenu menu;
    /** The inspector's FLEET window and the C5-SQN sons window. */
    static CapacityWindow fleet, sons;

    @BeforeAll
    static void start() throws Exception {
        f = new EngineFixture();
        f.client("TRANSCOM");
        menu = f.mainWindow();
    }

    @AfterAll
    static void stop() throws Exception {
        f.close();
    }

    /** Showing capacity windows, newest last. */
    static List<CapacityWindow> capacityWindows() {
        // Only showing windows count, so a disposed window drops out and the list can shrink
        // between calls.
        List<CapacityWindow> out = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w instanceof CapacityWindow && w.isShowing()) {
                out.add((CapacityWindow) w);
            }
        }
        return out;
    }

    static List<String> rows(CapacityWindow w) {
        return EngineFixture.rows(w.sheet);
    }

    static void click(Component c, int count) throws Exception {
        // Sends a synthetic MOUSE_CLICKED at (2,2) with no modifiers and the given click count,
        // synchronously on the event thread; a count of 2 acts as a double click.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
                new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, count, false)));
    }

    static JLabel label(Window w, String text) {
        // Polls until a label with exactly this text exists in the window, so callers get the node
        // even if the tree fills in after the window opens.
        return EngineFixture.waitFor(() -> {
            for (JLabel l : EngineFixture.find(w, JLabel.class)) {
                if (text.equals(l.getText())) {
                    return l;
                }
            }
            return null;
        });
    }


    /** The menu item of exactly this text (menus excluded). */
    static javax.swing.JMenuItem item(javax.swing.MenuElement m, String text) {
        // Depth-first like the main-window search, but menus are skipped so only a leaf item with
        // this text matches. When nothing matches, the callers' item(...)::doClick throws
        // NullPointerException at once, because a method reference on null is checked when it is
        // evaluated.
        for (javax.swing.MenuElement e : m.getSubElements()) {
            if (e instanceof javax.swing.JMenuItem && !(e instanceof javax.swing.JMenu)
                    && ((javax.swing.JMenuItem) e).getText().equals(text)) {
                return (javax.swing.JMenuItem) e;
            }
            javax.swing.JMenuItem found = item(e, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks a menu item later on the event thread, for items that open a modal dialog. */
    static void clickLater(javax.swing.MenuElement m, String text) {
        // Returns before the click runs, so the caller must wait for the dialog itself.
        SwingUtilities.invokeLater(item(m, text)::doClick);
    }

    static void clickItem(javax.swing.MenuElement m, String text) throws Exception {
        // Blocks until the item's listeners have run on the event thread, for items that open
        // nothing modal.
        SwingUtilities.invokeAndWait(item(m, text)::doClick);
    }

    /** Waits for a showing option-pane dialog, closes it and returns its message. */
    static String dialogMessage() throws Exception {
        // Scans all showing dialogs and takes the first option pane found.
        javax.swing.JOptionPane p = EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isShowing()) {
                    List<javax.swing.JOptionPane> ps = EngineFixture.find(w, javax.swing.JOptionPane.class);
                    if (!ps.isEmpty()) {
                        return ps.get(0);
                    }
                }
            }
            return null;
        });
        String msg = String.valueOf(p.getMessage());
        // The dialog is disposed so that a later call in the same test does not find this one
        // again.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(p).dispose());
        return msg;
    }

    static CapacityWindow newWindowAfter(int before) {
        // before is the count taken before the action; once the count grows, the last window is
        // returned. For example, with two showing before, it waits for a third and gives that one.
        return EngineFixture.waitFor(() -> capacityWindows().size() > before
                ? capacityWindows().get(capacityWindows().size() - 1) : null);
    }

    /** The capacity entry drawn at a time on a row, or null while there is none. */
    static edu.cmu.ditops.resource.CapacityEntry barAt(CapacityWindow w, String row, int t) {
        // Entries may be null, which the loop guard covers. Both ends are inclusive: an entry
        // spanning 61360 to 61370 matches t = 61370.
        com.dlsc.djt.gantt.DjtDiagramEntry[] entries = w.sheet.getDiagram(row).getEntries();
        for (int i = 0; entries != null && i < entries.length; i++) {
            if (entries[i] instanceof edu.cmu.ditops.resource.CapacityEntry && entries[i].getStartUnit() <= t
                    && entries[i].getEndUnit() >= t) {
                return (edu.cmu.ditops.resource.CapacityEntry) entries[i];
            }
        }
        return null;
    }

    /** The used share (0-100) drawn at a time on a row, from its capacity entries. */
    static double usedAt(CapacityWindow w, String row, int t) {
        edu.cmu.ditops.resource.CapacityEntry bar = barAt(w, row, t);
        // A time with no bar reads as 0 percent, so waits for 0 also succeed once the bar is gone.
        return bar == null ? 0 : bar.getCapacity();
    }

    @Test
    @Order(1)
    void inspectorCapacityProfileShowsSonsWithUsage() throws Exception {
        // Taken before the menu action so that only the window it opens counts as new.
        int before = capacityWindows().size();
        EngineFixture.clickMenu(menu.getJMenuBar(), "Resource Inspector");
        ResourceHierarchyWindow insp = EngineFixture.window(ResourceHierarchyWindow.class);
        // The label's parent is clicked because the node around the label is what selects FLEET.
        click(label(insp, "FLEET").getParent(), 1);
        EngineFixture.clickMenu(insp.getJMenuBar(), "Capacity Profile");
        CapacityWindow w = EngineFixture.waitFor(() -> capacityWindows().size() > before
                ? capacityWindows().get(capacityWindows().size() - 1) : null);
        // The window's rows are FLEET's sons, in this order.
        assertEquals(List.of("C17-01", "C5-SQN"), rows(w));
        fleet = w;
        // At 61370 C5-SQN holds a leg of O1 and one of O3, both AIRLIFT orders of one unit.
        edu.cmu.ditops.resource.CapacityEntry bar = EngineFixture.waitFor(() -> barAt(w, "C5-SQN", 61370));
        List<String> annotation = java.util.Arrays.asList(bar.getAnnotation());
        // The annotation's third and fourth lines hold availability and use; the list must also
        // contain the AIRLIFT count of 2.
        assertEquals(List.of("Avail.: 18", "Used  : 2"), annotation.subList(2, 4));
        assertTrue(annotation.contains("AIRLIFT...2"), annotation.toString());
    }

    @Test
    @Order(2)
    void airportsWindowShowsScheduledPortsAndOrderUse() throws Exception {
        int before = capacityWindows().size();
        EngineFixture.clickMenu(menu.getJMenuBar(), "Airports");
        CapacityWindow w = newWindowAfter(before);
        assertEquals(List.of("KDOV"), rows(w));
        // Two used out of twelve is drawn as 100 * 2 / 12 = 16.67 percent, compared within 0.01.
        assertEquals(100f * 2 / 12, usedAt(w, "KDOV", 61370), 0.01);
        EngineFixture.clickMenu(menu.getJMenuBar(), "Seaports");
        // before + 1 because the Airports window already raised the count by one.
        CapacityWindow sea = newWindowAfter(before + 1);
        assertEquals(List.of("NORFOLK"), rows(sea));
        // One out of four gives 25 percent at 61400.
        assertEquals(100f / 4, usedAt(sea, "NORFOLK", 61400), 0.01);
        clickItem(sea.getJMenuBar(), "CloseWindow");
        // CloseWindow disposes the window rather than only hiding it.
        assertTrue(!sea.isDisplayable());
    }

    @Test
    @Order(3)
    void expandingAnAggregateRowShowsItsSons() throws Exception {
        javax.swing.JTable t = EngineFixture.find(fleet, javax.swing.JTable.class).get(0);
        // The row index is C5-SQN's position among the visible table entries, which maps to the
        // table row whose first cell is pressed.
        int row = java.util.Arrays.asList(fleet.sheet.getTable().getVisibleEntries()).indexOf(fleet.sheet.getDiagram("C5-SQN"));
        java.awt.Rectangle r = t.getCellRect(row, 0, false);
        // A press 3 pixels inside the name cell expands the aggregate row; the entries are read
        // right after, since invokeAndWait has already run the press.
        SwingUtilities.invokeAndWait(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 3, r.y + 3, 1, false)));
        List<String> shown = new ArrayList<>();
        for (com.dlsc.djt.table.DjtTableEntry e : fleet.sheet.getTable().getVisibleEntries()) {
            shown.add(e.getName());
        }
        assertEquals(List.of("C17-01", "C5-SQN", "C5-01", "C5-02"), shown);
        // The same press collapses the row again, so later tests see fleet with its two top rows
        // only.
        SwingUtilities.invokeAndWait(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 3, r.y + 3, 1, false)));
    }

    @Test
    @Order(4)
    void localMenuItemsSetTheirFlags() throws Exception {
        CapacityWindow w = fleet;
        // Each local item changes a static flag shared by all capacity windows; Show 100% and Show
        // Locals/Jaats both end up false after one click from their starting state.
        clickItem(w.getJMenuBar(), "Weekly");
        assertEquals(edu.cmu.ditops.manager.TimeManager.WEEKLY, Global.timeGranularity);
        clickItem(w.getJMenuBar(), "Show 100%");
        assertEquals(false, CapacityWindow.showHundred);
        clickItem(w.getJMenuBar(), "Show Locals/Jaats");
        assertEquals(false, CapacityWindow.showCapacityDetails);
        // The second click sets Show Locals/Jaats back to its starting state. Remove Footprints
        // and Print Window are only run here, with no state checked.
        clickItem(w.getJMenuBar(), "Show Locals/Jaats");
        clickItem(w.getJMenuBar(), "Remove Footprints");
        clickItem(w.getJMenuBar(), "Print Window");
        long earliest = w.sheet.getTimeLine().getEarliestTime().getTimeInMillis();
        // Opens the modal DateDialog; Ok without edits must leave the timeline's earliest time as
        // it was.
        clickLater(w.getJMenuBar(), "Set Start and End Time");
        edu.cmu.ditops.misc.DateDialog d = EngineFixture.window(edu.cmu.ditops.misc.DateDialog.class);
        for (javax.swing.JButton b : EngineFixture.find(d, javax.swing.JButton.class)) {
            if ("Ok".equals(b.getText())) {
                SwingUtilities.invokeAndWait(b::doClick);
            }
        }
        EngineFixture.waitFor(() -> d.isShowing() ? null : true);
        assertEquals(earliest, w.sheet.getTimeLine().getEarliestTime().getTimeInMillis());
        // The first colour mode is chosen; the mode is compared without regard to case.
        String mode = edu.cmu.ditops.manager.ColorManager.getColorModes()[0];
        clickItem(w.getJMenuBar(), mode);
        assertEquals(mode.toLowerCase(), edu.cmu.ditops.manager.ColorManager.getColorMode().toLowerCase());
    }

    @Test
    @Order(5)
    void leafRowDoubleClickOpensEmptyWindowWithoutFailing() throws Exception {
        CapacityWindow w = fleet;
        int before = capacityWindows().size();
        // tableMouseEvent is called directly with a two-click event on the leaf C17-01. With no
        // sons to show, the new window holds only the "NO DIAGRAMS AVAILABLE!" label.
        SwingUtilities.invokeAndWait(() -> w.tableMouseEvent(w.sheet.getDiagram("C17-01"),
                new MouseEvent(w, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        CapacityWindow leaf = newWindowAfter(before);
        assertEquals("NO DIAGRAMS AVAILABLE!", EngineFixture.find(leaf, edu.cmu.ditops.misc.DjtLabel.class).get(0).getText());
        // A WINDOW_CLOSING event must dispose the window, which isDisplayable then confirms.
        SwingUtilities.invokeAndWait(() -> leaf.dispatchEvent(new java.awt.event.WindowEvent(leaf, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertTrue(!leaf.isDisplayable());
    }

    @Test
    @Order(6)
    void aggregateRowDoubleClickShowsItsSons() throws Exception {
        CapacityWindow w = fleet;
        int before = capacityWindows().size();
        SwingUtilities.invokeAndWait(() -> w.tableMouseEvent(w.sheet.getDiagram("C5-SQN"),
                new MouseEvent(w, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        // Kept for orders 9 to 14, 18 and 20, which all work on C5-SQN's sons.
        sons = newWindowAfter(before);
        assertEquals(List.of("C5-01", "C5-02"), rows(sons));
    }

    @Test
    @Order(7)
    void emptySelectionMessages() throws Exception {
        CapacityWindow w = fleet;
        // With nothing selected, both usage items answer with a modal message instead of a window,
        // hence clickLater.
        clickLater(w.getJMenuBar(), "Show Interval Usage");
        assertEquals("No time interval on any resource selected!", dialogMessage());
        clickLater(w.getJMenuBar(), "Show Daily Usage");
        assertEquals("No resource selected!", dialogMessage());
    }

    @Test
    @Order(8)
    void multiDisplayItemTogglesItsOwnFlag() throws Exception {
        CapacityWindow w = fleet;
        // Captured first so the test can show the toggle changes crewsToFront and leaves the
        // details flag alone.
        boolean details = CapacityWindow.showCapacityDetails;
        EngineFixture.clickMenu(w.getJMenuBar(), "Toggle MultiDisplay Order");
        assertEquals(false, CapacityWindow.crewsToFront);
        assertEquals(details, CapacityWindow.showCapacityDetails);
    }

    @Test
    @Order(9)
    void compressionOpportunitiesThenCompress() throws Exception {
        CapacityWindow w = sons;
        // Select All comes first because the opportunities are shown for the selection.
        EngineFixture.clickMenu(w.getJMenuBar(), "Select All");
        EngineFixture.clickMenu(w.getJMenuBar(), "Show Compression Opportunities");
        // Exactly one opportunity entry on C5-02 is expected; hiding must take it back to none.
        EngineFixture.waitFor(() -> opportunities(w, "C5-02") == 1 ? true : null);
        EngineFixture.clickMenu(w.getJMenuBar(), "Hide Compression Opportunities");
        assertEquals(0, opportunities(w, "C5-02"));
        clickItem(w.getJMenuBar(), "Compress");
        // After Compress, C5-02 must draw 10 percent at 61352 and O3 must be ON-TIME in the
        // engine.
        EngineFixture.waitFor(() -> usedAt(w, "C5-02", 61352) == 10 ? true : null);
        assertEquals("ON-TIME", f.rec("order", "O3").get("status"));
    }

    static int opportunities(CapacityWindow w, String row) {
        // Counts only OpportunityEntry instances among the row's entries.
        int n = 0;
        for (com.dlsc.djt.gantt.DjtDiagramEntry en : w.sheet.getDiagram(row).getEntries()) {
            n += en instanceof edu.cmu.ditops.resource.OpportunityEntry ? 1 : 0;
        }
        return n;
    }

    @Test
    @Order(10)
    void sonsRowUsageAndUnscheduleAll() throws Exception {
        CapacityWindow w = sons;
        // 10 percent here comes from the bookings left by the earlier tests; Unschedule All must
        // bring it to 0 and mark O1 UNSCHEDULED.
        assertEquals(10.0, usedAt(w, "C5-01", 61370), 0.01);
        EngineFixture.clickMenu(w.getJMenuBar(), "Select All");
        EngineFixture.clickMenu(w.getJMenuBar(), "Unschedule All");
        EngineFixture.waitFor(() -> usedAt(w, "C5-01", 61370) == 0 ? true : null);
        assertEquals("UNSCHEDULED", f.rec("order", "O1").get("status"));
    }

    @Test
    @Order(11)
    void removeAndRestoreCapacity() throws Exception {
        CapacityWindow w = sons;
        EngineFixture.clickMenu(w.getJMenuBar(), "Select All");
        EngineFixture.clickMenu(w.getJMenuBar(), "Remove Capacity");
        // Removed capacity is drawn as fully used at 61500; restoring brings it back to 0.
        EngineFixture.waitFor(() -> usedAt(w, "C5-02", 61500) == 100 ? true : null);
        EngineFixture.clickMenu(w.getJMenuBar(), "Restore Capacity");
        EngineFixture.waitFor(() -> usedAt(w, "C5-02", 61500) == 0 ? true : null);
    }

    @Test
    @Order(12)
    void scheduleThenHighlightTheOrdersOfTheSelection() throws Exception {
        CapacityWindow w = sons;
        // Schedule uses the selection left by the previous test, then the test waits until C5-01
        // has any use at 61355.
        clickItem(w.getJMenuBar(), "Schedule");
        EngineFixture.waitFor(() -> usedAt(w, "C5-01", 61355) > 0 ? true : null);
        EngineFixture.clickMenu(w.getJMenuBar(), "Select All");
        EngineFixture.clickMenu(w.getJMenuBar(), "Highlight");
        edu.cmu.ditops.types.Resource c501 = Global.resourceManager.getResourceNoQuery("C5-01");
        // After Highlight, C5-01 must count as highlighted between 61350 and 61362.
        assertTrue(Global.resourceManager.isHighlighted(c501, 61350, 61362));
    }

    @Test
    @Order(13)
    void createOrderWindowShowsTheSelectionSheet() throws Exception {
        CapacityWindow w = sons;
        EngineFixture.clickMenu(w.getJMenuBar(), "Create Order Window");
        edu.cmu.ditops.order.OrderWindow ow = EngineFixture.window(edu.cmu.ditops.order.OrderWindow.class);
        // The order window opened from the selection must carry a sheet named Selection.
        assertTrue(ow.getGanttChart().getSheet("Selection") != null);
    }

    @Test
    @Order(14)
    void intervalUsageListsTypesAndZeroesOnModifiedClick() throws Exception {
        CapacityWindow w = sons;
        EngineFixture.clickMenu(w.getJMenuBar(), "Select All");
        EngineFixture.clickMenu(w.getJMenuBar(), "Show Interval Usage");
        edu.cmu.ditops.resource.CapacityUsageWindow u = EngineFixture.window(edu.cmu.ditops.resource.CapacityUsageWindow.class);
        assertEquals("Commitment Matrix for C5-01", u.getTitle());
        javax.swing.JTable cells = EngineFixture.find(u, javax.swing.JTable.class).get(0);
        // Cell (0,1) renders as a JLabel holding the count 1.
        assertEquals("1", ((JLabel) cells.getValueAt(0, 1)).getText());
        java.awt.Rectangle cell = cells.getCellRect(0, 1, false);
        edu.cmu.ditops.order.OrderWindow ow = EngineFixture.window(edu.cmu.ditops.order.OrderWindow.class);
        // A plain click on that cell puts O1 alone into the order window's Selection sheet.
        SwingUtilities.invokeAndWait(() -> cells.dispatchEvent(new MouseEvent(cells, MouseEvent.MOUSE_CLICKED, 0,
                0, cell.x + 2, cell.y + 2, 1, false)));
        EngineFixture.waitFor(() -> {
            DjtDiagram[] d = ow.getGanttChart().getSheet("Selection").getDiagrams();
            return d != null && d.length == 1 && d[0].getName().equals("O1") ? true : null;
        });
        // The same click with Ctrl held unschedules O1 instead.
        SwingUtilities.invokeAndWait(() -> cells.dispatchEvent(new MouseEvent(cells, MouseEvent.MOUSE_CLICKED, 0,
                java.awt.event.InputEvent.CTRL_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false)));
        EngineFixture.waitFor(() -> "UNSCHEDULED".equals(f.rec("order", "O1").get("status")) ? true : null);
        clickItem(w.getJMenuBar(), "Show Daily Usage");
        // The daily window is told apart from the interval window u by being a different window
        // whose table has 31 columns.
        EngineFixture.waitFor(() -> {
            for (Window d : Window.getWindows()) {
                if (d instanceof edu.cmu.ditops.resource.CapacityUsageWindow && d.isShowing() && d != u
                        && EngineFixture.find(d, javax.swing.JTable.class).get(0).getColumnCount() == 31) {
                    return d;
                }
            }
            return null;
        });
    }

    @Test
    @Order(15)
    void latenessSliderTellsTheEngine() throws Exception {
        javax.swing.JSlider slider = EngineFixture.find(fleet, javax.swing.JSlider.class).get(0);
        // Moving fleet's first slider to 7 must make the engine's :CRITICAL-LATENESS property read
        // "7".
        SwingUtilities.invokeAndWait(() -> slider.setValue(7));
        EngineFixture.waitFor(() -> "7".equals(f.model(s -> s.property(":CRITICAL-LATENESS"))) ? true : null);
    }

    @Test
    @Order(16)
    void addResourcesShowsTheNewResourceAsARow() throws Exception {
        clickLater(fleet.getJMenuBar(), "Add Resources...");
        edu.cmu.ditops.resource.AddResourcesWindow a = EngineFixture.window(edu.cmu.ditops.resource.AddResourcesWindow.class);
        java.awt.List types = EngineFixture.find(a, java.awt.List.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            // The C-17 entry is selected, then an ITEM_STATE_CHANGED event is sent by hand so the
            // window's item listeners see the choice.
            types.select(java.util.Arrays.asList(types.getItems()).indexOf("C-17"));
            types.dispatchEvent(new java.awt.event.ItemEvent(types, java.awt.event.ItemEvent.ITEM_STATE_CHANGED,
                    types.getSelectedItem(), java.awt.event.ItemEvent.SELECTED));
        });
        java.awt.Button add = EngineFixture.find(a, java.awt.Button.class).get(0);
        // The Add action is posted with invokeLater, so the test waits for the new row in fleet
        // and then checks its parent is FLEET.
        SwingUtilities.invokeLater(() -> add.dispatchEvent(new java.awt.event.ActionEvent(add, java.awt.event.ActionEvent.ACTION_PERFORMED, "Add")));
        EngineFixture.waitFor(() -> rows(fleet).contains("C-17-NEW-1") ? true : null);
        assertEquals("FLEET", f.rec("resource", "C-17-NEW-1").get("parent"));
    }

    @Test
    @Order(17)
    void bookmarksAddOpenAndRemove() throws Exception {
        ResourceHierarchyWindow insp = EngineFixture.window(ResourceHierarchyWindow.class);
        java.awt.Component fleetNode = label(insp, "FLEET").getParent();
        click(fleetNode, 1);
        EngineFixture.clickMenu(insp.getJMenuBar(), "Add Bookmark");
        java.awt.TextField name = EngineFixture.find(insp, java.awt.TextField.class).get(0);
        // Posted later because entering this name raises the modal "No resources selected!"
        // message.
        SwingUtilities.invokeLater(() -> {
            name.setText("None");
            name.dispatchEvent(new java.awt.event.ActionEvent(name, java.awt.event.ActionEvent.ACTION_PERFORMED, "None"));
        });
        assertEquals("No resources selected!", dialogMessage());

        // FLEET is selected again before Add Bookmark for Children; that entry is written to the
        // bookmark file as its single line.
        click(fleetNode, 1);
        EngineFixture.clickMenu(insp.getJMenuBar(), "Add Bookmark for Children");
        SwingUtilities.invokeAndWait(() -> {
            name.setText("Fleet sons");
            name.dispatchEvent(new java.awt.event.ActionEvent(name, java.awt.event.ActionEvent.ACTION_PERFORMED, "Fleet sons"));
        });
        // The bookmark file lives in the directory named by the ditops.bookmark_path system
        // property.
        java.nio.file.Path file = java.nio.file.Paths.get(System.getProperty("ditops.bookmark_path"), "Bookmarks");
        assertEquals(List.of("(\"transcom\" \"Fleet sons\" true (\"FLEET\" ))"), java.nio.file.Files.readAllLines(file));

        int before = capacityWindows().size();
        EngineFixture.clickMenu(menu.getJMenuBar(), "Fleet sons");
        // The bookmark shows up as a main-menu item, and opening it lists FLEET's sons, including
        // C-17-NEW-1 added in order 16.
        assertEquals(List.of("C-17-NEW-1", "C17-01", "C5-SQN"), rows(newWindowAfter(before)));

        // Removing the only bookmark (index 0) through the OK button must leave the file empty.
        EngineFixture.clickMenu(insp.getJMenuBar(), "Remove Bookmark");
        javax.swing.JList<?> list = EngineFixture.find(insp, javax.swing.JList.class).get(0);
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        for (edu.cmu.ditops.misc.DjtButton b : EngineFixture.find(insp, edu.cmu.ditops.misc.DjtButton.class)) {
            if ("OK".equals(b.getLabel())) {
                click(b, 1);
            }
        }
        assertEquals(List.of(), java.nio.file.Files.readAllLines(file));
    }

    @Test
    @Order(18)
    void selectingABarWithAnnotationsShownOpensItsUsage() throws Exception {
        CapacityWindow w = sons;
        // Turns annotations on, so that pressing a bar opens its usage window.
        for (javax.swing.JButton b : EngineFixture.find(w, javax.swing.JButton.class)) {
            if ("Annotations".equals(b.getText())) {
                SwingUtilities.invokeAndWait(b::doClick);
            }
        }
        com.dlsc.djt.gantt.DjtDiagramPanel panel = w.sheet.getDiagramPanel();
        // x is one pixel into the time unit 61370, and y = 30 lands on the row whose usage window
        // is titled for C5-02.
        int x = w.sheet.getTimeLine().getTimeUnitStart(61370) + 1, y = 20 + 10;
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0,
                java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
        EngineFixture.waitFor(() -> {
            for (Window u : Window.getWindows()) {
                if (u instanceof edu.cmu.ditops.resource.CapacityUsageWindow && u.isShowing()
                        && "Commitment Matrix for C5-02".equals(((edu.cmu.ditops.resource.CapacityUsageWindow) u).getTitle())) {
                    return u;
                }
            }
            return null;
        });
    }

    @Test
    @Order(19)
    void inspectorDoubleClickOnALeafShowsIt() throws Exception {
        ResourceHierarchyWindow insp = EngineFixture.window(ResourceHierarchyWindow.class);
        java.awt.Component node = label(insp, "C17-01").getParent();
        // FLEET is clicked before its leaf C17-01, then a double click on the leaf must open a
        // window showing only that row.
        click(label(insp, "FLEET").getParent(), 1);
        click(node, 1);
        int before = capacityWindows().size();
        click(node, 2);
        assertEquals(List.of("C17-01"), rows(newWindowAfter(before)));
    }

    @Test
    @Order(20)
    void intervalUsageAtTheFinestGridLevelOpensItsWindow() throws Exception {
        CapacityWindow w = sons;
        // Picks the grid-level item named by DjtTimeLine's level string at index
        // TimeManager.INTERFACE.
        clickItem(w.getJMenuBar(), com.dlsc.djt.gantt.DjtTimeLine.getLevelStrings()[edu.cmu.ditops.manager.TimeManager.INTERFACE]);
        EngineFixture.clickMenu(w.getJMenuBar(), "Select All");
        // A snapshot of all windows, so the new usage window is found by identity rather than by a
        // count.
        List<Window> before = java.util.Arrays.asList(Window.getWindows());
        clickLater(w.getJMenuBar(), "Show Interval Usage");
        EngineFixture.waitFor(() -> {
            for (Window u : Window.getWindows()) {
                if (u instanceof edu.cmu.ditops.resource.CapacityUsageWindow && u.isShowing() && !before.contains(u)) {
                    return u;
                }
            }
            return null;
        });
    }
}

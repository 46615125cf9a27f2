/*
 * Drives the ACS Resource Inspector and capacity window through one shared EngineFixture, checking
 * both the Swing state and the engine records the fixture reads back. open starts the client and
 * the inspector; the Order 1 test opens the capacity window cw by double-clicking BASE1, and every
 * later test reads cw through sheet() or its menu bar. The Order values, not the place in the
 * file, set the sequence, so the Order 5 test runs between 4 and 6. The Select All tests end with
 * Deselect All so the next test starts with no rows selected.
 */
package edu.cmu.ditops;

import static edu.cmu.ditops.AcsUi.closeDialog;
import static edu.cmu.ditops.AcsUi.drag;
import static edu.cmu.ditops.AcsUi.frame;
import static edu.cmu.ditops.AcsUi.press;
import static edu.cmu.ditops.EngineFixture.clickMenu;
import static edu.cmu.ditops.EngineFixture.find;
import static edu.cmu.ditops.EngineFixture.waitFor;
import static edu.cmu.ditops.EngineFixture.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.resource.ACSCapacityWindow;
import edu.cmu.ditops.resource.ACSResourceHierarchyWindow;
import edu.cmu.ditops.tree.DjtTree;
import edu.cmu.ditops.tree.DjtTreeNode;

import engine.Scenario.Rec;

import java.awt.Component;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The acs Resource Inspector and capacity windows against the stand-in's acs scenario. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AcsCapacityTest {
    static EngineFixture f;
    static ACSResourceHierarchyWindow inspector;
    /**
     * Null until the Order 1 test assigns it, so sheet() and every later test depend on that test
     * running first.
     */
    static ACSCapacityWindow cw;

    @BeforeAll
    static void open() throws Exception {
        f = new EngineFixture();
        f.client("ACS");
        // The inspector is opened from the main window's menu bar and then looked up by its class.
        clickMenu(f.mainWindow().getJMenuBar(), "Resource Inspector");
        inspector = window(ACSResourceHierarchyWindow.class);
    }

    @AfterAll
    static void close() throws Exception {
        f.close();
    }

    /**
     * THEATER names the root itself; any other name is matched against the label text of the
     * root's direct children only, and orElseThrow fails the test if no child matches. Only the
     * first tree and its first root are searched.
     */
    static DjtTreeNode node(String name) {
        DjtTree tree = find(inspector, DjtTree.class).get(0);
        DjtTreeNode root = tree.getRoots()[0];
        return name.equals("THEATER") ? root
                : Arrays.stream(root.getSons()).filter(n -> name.equals(label(n))).findFirst().orElseThrow();
    }

    /**
     * The text of the first JLabel inside the node's component; the cast means the component must
     * be a Container.
     */
    static String label(DjtTreeNode n) {
        return find((java.awt.Container) n.getComponent(), javax.swing.JLabel.class).get(0).getText();
    }

    /**
     * Sends one MOUSE_CLICKED at (2,2) with the given click count and waits on the event thread
     * until it is handled; a count of 2 is a double click.
     */
    static void click(DjtTreeNode n, int count) throws Exception {
        SwingUtilities.invokeAndWait(() -> n.getComponent().dispatchEvent(new MouseEvent(n.getComponent(),
                MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, count, false, MouseEvent.BUTTON1)));
    }

    /**
     * Read again on each call, so it always follows the capacity window's current sheet.
     */
    static DjtSheet sheet() {
        return cw.getGanttChart().getSheet();
    }

    /**
     * Polls the engine model for operations of this type and keeps the last one in the model's
     * order (reduce keeps b). It returns null while none exists, so waitFor keeps polling.
     */
    static Rec op(String type) {
        return waitFor(() -> f.model(s -> s.all("operation").stream().filter(o -> type.equals(o.get("type")))
                .reduce((a, b) -> b).map(o -> f.rec("operation", o.name)).orElse(null)));
    }

    /** Drags from..from+10 on a squadron's row, where nothing is used, and picks the Schedule menu item. */
    static Frame onSelection(String squadron, int from, String item, String dialog) throws Exception {
        // The row index is the entry's position among the visible rows; drag turns it into y = row
        // * 20 + 10. For example, index 1 gives y = 30.
        List<DjtTableEntry> rows = Arrays.asList(sheet().getTable().getVisibleEntries());
        // The drag spans from to from + 10 time units; with 61400 that is 61400..61410, which the
        // maintenance test later checks as an end minus start of 10.
        drag(sheet(), rows.indexOf(sheet().getTable().getEntry(squadron)), from, from + 10);
        clickMenu(cw.getJMenuBar(), item);
        return frame(dialog);
    }

    @Test
    @Order(1)
    void inspectorShowsTheTreeAndDoubleClickOpensTheSquadrons() throws Exception {
        // The root is labelled THEATER.
        assertEquals("THEATER", label(node("THEATER")));
        // One click and then a double click on the same node, as a real double click delivers
        // them; the double click opens the capacity window.
        click(node("BASE1"), 1);
        click(node("BASE1"), 2);
        cw = window(ACSCapacityWindow.class);
        // The title has a space after the opening bracket, before the base name.
        assertEquals("ACS Capacity Window [ BASE1]", cw.getTitle());
        // Sorted, so only the set of squadron rows is checked, not their order.
        assertEquals(List.of("F15-SQN", "F16-SQN"),
                Arrays.stream(sheet().getTable().getVisibleEntries()).map(DjtTableEntry::getName).sorted().toList());
    }

    @Test
    @Order(5)
    void selectAllAndUnscheduleAllUnschedulesTheStrikesOnTheRows() throws Exception {
        clickMenu(cw.getJMenuBar(), "Select All");
        // Select All selects both squadron rows.
        assertEquals(2, sheet().getTable().getSelectedEntries().length);
        clickMenu(cw.getJMenuBar(), "Unschedule All");
        // The ? true : null form turns a condition into a poll: waitFor treats null as not yet
        // done.
        waitFor(() -> "UNSCHEDULED".equals(f.rec("order", "M1").get("status")) ? true : null);
        // M3 must stay SCHEDULED, so Unschedule All must not reach every order.
        assertEquals("SCHEDULED", f.rec("order", "M3").get("status"));
        // AcsUi.item matches only JMenuItems that are not JMenus, so a submenu with the same text
        // cannot be picked.
        AcsUi.item(cw.getJMenuBar(), "Schedule");
        // M1 is scheduled again because the Order 6 test needs a STRIKE operation.
        waitFor(() -> f.rec("order", "M1").get("status").equals("SCHEDULED") ? true : null);
        clickMenu(cw.getJMenuBar(), "Deselect All");
    }

    @Test
    @Order(2)
    void addMaintenanceRejectsZeroAndSendsTheAmount() throws Exception {
        Frame d = onSelection("F16-SQN", 61400, "Add Maintenance", "Add Maintenance Operation");
        JTextField amount = find(d, JTextField.class).get(0);
        // The field still holds its initial value, which is rejected. press clicks later on the
        // event thread, so the modal error dialog cannot block the test, and closeDialog then
        // waits for that dialog.
        press(d, "Okay");
        assertEquals("Invalid numerical entry, or non-positive value", closeDialog("Error Sending Order"));
        SwingUtilities.invokeAndWait(() -> amount.setText("3"));
        press(d, "Okay");
        Rec mx = op("MAINTENANCE");
        assertEquals("F16-SQN", mx.get("resource"));
        // num falls back to 0 when the field is absent, so a missing amount also fails here.
        assertEquals(3, mx.num("amount", 0));
        // The operation spans exactly the 10 dragged units.
        assertEquals(10, mx.num("end", 0) - mx.num("start", 0));
    }

    @Test
    @Order(3)
    void changeCapacityLevelCommitsRelativeAndAbsoluteChanges() throws Exception {
        // The row's profile, pushed when the maintenance was added, has its free spans as bars at 0%.
        waitFor(() -> Arrays.stream(((DjtDiagram) sheet().getTable().getEntry("F16-SQN")).getEntries())
                .anyMatch(e -> e.getStartUnit() == 61400) ? true : null);
        // This drag starts at 61380, 20 units before the maintenance, and covers 61380..61390 on
        // the same row.
        Frame d = onSelection("F16-SQN", 61380, "Change Capacity Level", "Change Capacity");
        JTextField rel = find(d, JTextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> rel.setText("x"));
        press(d, "Commit Relative Change");
        // A non-numeric entry gets a shorter message than the maintenance dialog's message, which
        // also mentions non-positive values.
        assertEquals("Invalid numerical entry", closeDialog("Error Sending Order"));
        SwingUtilities.invokeAndWait(() -> rel.setText("0"));
        press(d, "+");
        press(d, "+");
        // Two presses from 0 give 2; the wait is needed because press is asynchronous.
        waitFor(() -> "2".equals(rel.getText()) ? true : null);
        press(d, "Commit Relative Change");
        // A relative change of +2 reaches the engine as a CAPACITY-GAIN of -2: the sign is
        // inverted.
        assertEquals(-2, op("CAPACITY-GAIN").num("amount", 0));

        // Waits until the first dialog is hidden, so that frame() below cannot return it instead
        // of the new one.
        waitFor(() -> d.isShowing() ? null : d);
        clickMenu(cw.getJMenuBar(), "Change Capacity Level");
        Frame d2 = frame("Change Capacity");
        // The second text field holds the absolute value.
        JTextField abs = find(d2, JTextField.class).get(1);
        SwingUtilities.invokeAndWait(() -> abs.setText("10"));
        press(d2, "Set Capacity to value");
        // The CAPACITY-SET amount is 24 minus the value entered: entering 10 gives 14.
        assertEquals(24 - 10, op("CAPACITY-SET").num("amount", 0));
    }

    @Test
    @Order(4)
    void bookmarksAreAddedToAndRemovedFromTheMainMenu() throws Exception {
        // A single click selects BASE2 as the node to bookmark.
        click(node("BASE2"), 1);
        clickMenu(inspector.getJMenuBar(), "Add Bookmark");
        // The name is typed into the inspector's AWT TextField; only a showing field is taken, and
        // the poll waits until one appears.
        TextField name = waitFor(() -> find(inspector, TextField.class).stream().filter(Component::isShowing)
                .findFirst().orElse(null));
        SwingUtilities.invokeAndWait(() -> {
            name.setText("Base two");
            // Calls the field's first action listener directly, as pressing Enter in the field
            // would.
            name.getActionListeners()[0].actionPerformed(new ActionEvent(name, ActionEvent.ACTION_PERFORMED, "Base two"));
        });
        // The Bookmarks submenu is looked for in the fourth menu of the main window's menu bar;
        // orElseThrow fails the test if it is not there.
        JMenu bookmarks = (JMenu) Arrays.stream(f.mainWindow().getJMenuBar().getMenu(3).getMenuComponents())
                .filter(c -> c instanceof JMenu && "Bookmarks".equals(((JMenu) c).getText())).findFirst().orElseThrow();
        waitFor(() -> bookmarks.getItemCount() == 1 ? true : null);
        // Only a prefix is checked, so text after the name is allowed.
        assertTrue(bookmarks.getItem(0).getText().startsWith("Base two"));
    }

    @Test
    @Order(6)
    void highlightMarksTheResourcesOfTheSelectedOrders() throws Exception {
        clickMenu(cw.getJMenuBar(), "Select All");
        clickMenu(cw.getJMenuBar(), "Highlight");
        Rec strike = op("STRIKE");
        edu.cmu.ditops.types.Resource sqn = Global.resourceManager.getResourceNoQuery(strike.get("resource"));
        // The highlight is checked directly in the client's resource manager, for the strike's own
        // resource and its start..end interval.
        assertTrue(Global.resourceManager.isHighlighted(sqn, strike.num("start", 0), strike.num("end", 0)));
        // Unhighlight and Deselect All leave cw as the test found it.
        clickMenu(cw.getJMenuBar(), "Unhighlight");
        clickMenu(cw.getJMenuBar(), "Deselect All");
    }

    @Test
    @Order(7)
    void showIntervalUsageOpensTheUsageWindow() throws Exception {
        clickMenu(cw.getJMenuBar(), "Select All");
        clickMenu(cw.getJMenuBar(), "Show Interval Usage");
        // Waits for the usage window, then disposes it on the event thread.
        edu.cmu.ditops.resource.CapacityUsageWindow u = window(edu.cmu.ditops.resource.CapacityUsageWindow.class);
        SwingUtilities.invokeAndWait(u::dispose);
        clickMenu(cw.getJMenuBar(), "Deselect All");
    }
}

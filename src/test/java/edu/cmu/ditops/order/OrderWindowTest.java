/*
 * Drives the client's order window through its menus against the engine held by EngineFixture,
 * checking both the client's order manager and the engine's records after each action. One fixture
 * and one order window are opened before the first test and shared by every test, so each test
 * starts from the state the earlier ones left, for example O2 is scheduled in test 4 and
 * unscheduled in test 5. Menu clicks and selections run on the event thread through select and
 * click. Work the engine answers arrives later, so tests poll with EngineFixture.waitFor, whose
 * supplier returns null for "not yet" and any other value to stop. Several tests hook painting to
 * push engine lines while a sheet or the tabs are half painted.
 */
package edu.cmu.ditops.order;

import static edu.cmu.ditops.EngineFixture.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;

import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.table.DjtTableFilter;

import edu.cmu.ditops.EngineFixture;
import edu.cmu.ditops.Global;
import edu.cmu.ditops.StatusLine;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DateDialog;
import edu.cmu.ditops.misc.DitopsOptionsWindow;
import edu.cmu.ditops.objeditor.DateTimeEditField;
import edu.cmu.ditops.objeditor.OEManager;
import edu.cmu.ditops.objeditor.ObjectEditor;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.types.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The base order window's jobs against the engine stand-in, in one client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OrderWindowTest {
    /**
     * The single fixture for the whole class; engine records are read from it through rec and
     * model, and lines are pushed to the client through its engine.
     */
    static EngineFixture f;
    /**
     * The order window opened by the Orders menu; every helper and most tests act on it, and only
     * the last test closes it.
     */
    static OrderWindow ow;

    @BeforeAll
    static void open() throws Exception {
        // The fixture is built first, then the client is started with the name "TRANSCOM", and
        // only then is the main window's menu bar clicked.
        f = new EngineFixture();
        f.client("TRANSCOM");
        EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Orders");
        // Waits for the OrderWindow that the Orders click opened.
        ow = EngineFixture.window(OrderWindow.class);
    }

    @AfterAll
    static void close() throws Exception {
        // Runs after every test; the order window itself is closed by the final test, not here.
        f.close();
    }

    @Test
    @Order(1)
    void viewsOrdersOpensTheFirstSheetWithItsOrdersAndFlags() {
        DjtSheet s = ow.getGanttChart().getSheet();
        assertEquals("ON-TIME", s.getName());
        assertEquals(List.of("O1", "O4"), rows(s));
        // The third value of O1's row, which the test name calls its flags, must be filled when
        // the sheet is first shown.
        assertNotNull(((OrderDiagram) s.getDiagram("O1")).getValues()[2]);
    }

    @Test
    @Order(2)
    void switchingTabFillsThatSheet() throws Exception {
        // The tab change must run on the event thread. The LATE sheet is filled only once the
        // engine answers, so the wait polls until it holds just O3.
        SwingUtilities.invokeAndWait(() -> ow.getGanttChart().getTabbedPane().setSelectedIndex(1));
        EngineFixture.waitFor(() -> rows(ow.getGanttChart().getSheet("LATE")).equals(List.of("O3")) ? 1 : null);
    }

    /** Shows the sheet and leaves only the named orders selected, on the event thread. */
    static void select(String sheet, String... names) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DjtSheet s = ow.getGanttChart().getSheet(sheet);
            ow.getGanttChart().showSheet(s);
            // Clearing first stops selections made by earlier tests from carrying over; with no
            // names the sheet is left with nothing selected.
            s.deselectAllDiagrams();
            for (String n : names) {
                s.getDiagram(n).select();
            }
        });
    }

    /** Clicks the order window's menu item with exactly this text (not a menu). */
    static void click(String text) throws Exception {
        // Searches the whole menu tree, and the assertion carries the text so a missing item fails
        // with its name.
        JMenuItem item = item(ow.getJMenuBar(), text);
        assertNotNull(item, text);
        // invokeAndWait returns once the click's handlers have run, but replies from the engine
        // can still come later, which is why most clicks are followed by a wait.
        SwingUtilities.invokeAndWait(item::doClick);
    }

    /**
     * Depth-first search that returns the first plain item with this text in menu order, or null
     * if none matches.
     */
    static JMenuItem item(MenuElement m, String text) {
        for (MenuElement e : m.getSubElements()) {
            // JMenu extends JMenuItem, so the first test keeps a menu whose title matches from
            // being returned.
            if (!(e instanceof JMenu) && e instanceof JMenuItem && ((JMenuItem) e).getText().equals(text)) {
                return (JMenuItem) e;
            }
            // Every element is searched into, menus and popup menus included, which is how items
            // nested under submenus are reached.
            JMenuItem found = item(e, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String status(String order) {
        // The status the engine holds for the order, as opposed to clientStatus, which reads the
        // client's copy.
        return f.rec("order", order).get("status");
    }

    static String clientStatus(String order) {
        return Global.orderManager.getOrder(order).getStatus();
    }

    @Test
    @Order(3)
    void expandingARowShowsTheLegs() throws Exception {
        select("ON-TIME");
        OrderDiagram o1 = (OrderDiagram) ow.getGanttChart().getSheet().getDiagram("O1");
        // Opening the table row on the event thread fills the diagram's children, which are read
        // right after.
        SwingUtilities.invokeAndWait(() -> ow.getGanttChart().getSheet().getTable().open(o1));
        assertEquals(List.of("O1-LEG1", "O1-LEG2"),
                Arrays.stream(o1.getChildren()).map(DjtTableEntry::getName).toList());
    }

    @Test
    @Order(4)
    void scheduleSelectedPlacesTheOrderAndUpdatesRowsAndLowerPane() throws Exception {
        select("UNSCHEDULED");
        // The UNSCHEDULED sheet fills only after the engine answers, and O2 cannot be selected
        // until its diagram exists.
        EngineFixture.waitFor(() -> rows(ow.getGanttChart().getSheet()).contains("O2") ? 1 : null);
        select("UNSCHEDULED", "O2");
        click("Schedule");
        // Waits on the client's status first, so the engine's record can then be checked without
        // polling.
        EngineFixture.waitFor(() -> "ON-TIME".equals(clientStatus("O2")) ? 1 : null);
        assertEquals("ON-TIME", status("O2"));
        // Scheduling creates an operation for the order on C17-01 in the engine.
        assertEquals("C17-01", f.rec("operation", "O2-OP").get("resource"));
        // The update's end is exclusive: the order keeps its last unit, as when first read.
        assertEquals(61350 + 12 - 1, Global.orderManager.getOrder("O2").getFAD());
        // tmpSheet, which the test name calls the lower pane, must end up listing only the order
        // just scheduled.
        EngineFixture.waitFor(() -> rows(ow.tmpSheet).equals(List.of("O2")) ? 1 : null);
        assertEquals(true, rows(ow.getGanttChart().getSheet("ON-TIME")).contains("O2"));
    }

    @Test
    @Order(5)
    void unscheduleThenUndoAndRedo() throws Exception {
        // O2 is scheduled at this point because test 4 ran first.
        select("UNSCHEDULED", "O2");
        click("Unschedule");
        EngineFixture.waitFor(() -> "UNSCHEDULED".equals(clientStatus("O2")) ? 1 : null);
        // Unscheduling removes the order's operation record from the engine, not just its status.
        assertEquals(null, f.rec("operation", "O2-OP"));
        // Undo puts O2 back on time and Redo takes it off again; each step is awaited before the
        // next click so they are not sent together.
        click("Undo");
        EngineFixture.waitFor(() -> "ON-TIME".equals(clientStatus("O2")) ? 1 : null);
        click("Redo");
        EngineFixture.waitFor(() -> "UNSCHEDULED".equals(clientStatus("O2")) ? 1 : null);
        assertEquals("UNSCHEDULED", status("O2"));
    }

    @Test
    @Order(6)
    void aSheetRemovedWhileTheTabsPaintArePaintedWhole() throws Exception {
        select("ON-TIME");
        // Showing changes for O1 makes the client add a "Changed" sheet as the last tab, which the
        // wait below looks for.
        f.engine.push("ShowChanges (\"O1\")");
        JTabbedPane tabs = ow.getGanttChart().getTabbedPane();
        EngineFixture.waitFor(() -> ow.getGanttChart().getSheet("Changed"));
        // The tab count and the original icon are saved so the hook can see a tab drop and the
        // icon can be restored.
        int count = tabs.getTabCount();
        Icon icon = tabs.getIconAt(1);
        // The second tab is painted before the last one ("Changed"), which the push removes.
        boolean[] armed = {false};
        SwingUtilities.invokeAndWait(() -> tabs.setIconAt(1, new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)) {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                if (armed[0]) {
                    armed[0] = false;
                    // Only the first paint while armed pushes the empty ShowChanges, so the
                    // "Changed" sheet is removed in the middle of painting the tabs.
                    pushWhilePainting("ShowChanges ()", () -> tabs.getTabCount() < count);
                }
            }
        }));
        // If painting threw while the tab was taken away, invokeAndWait would rethrow it here and
        // fail the test.
        paint(tabs, armed);
        // The empty ShowChanges also raises this modal message, which must be dismissed before the
        // test continues.
        closeDialog("No Orders Changed in System");
        SwingUtilities.invokeAndWait(() -> tabs.setIconAt(1, icon));
        assertEquals(null, ow.getGanttChart().getSheet("Changed"));
    }

    /** Waits for the modal JOptionPane with this message, then presses its button. */
    static void closeDialog(String message) throws Exception {
        // Looks through every showing dialog for a JOptionPane whose message is exactly this
        // string, polling until one appears.
        JOptionPane pane = EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    for (JOptionPane p : EngineFixture.find(w, JOptionPane.class)) {
                        if (message.equals(p.getMessage())) {
                            return p;
                        }
                    }
                }
            }
            return null;
        });
        // Presses the first button found in the pane, which for a one-button message closes it.
        SwingUtilities.invokeAndWait(() -> EngineFixture.find(pane, JButton.class).get(0).doClick());
    }

    @Test
    @Order(6)
    void showCommitAndClearChangedOrders() throws Exception {
        select("ON-TIME");
        click("Show Time Changed Orders");
        // O2 appears here because it changed in tests 4 and 5.
        EngineFixture.waitFor(() -> rows(ow.getGanttChart().getSheet("Changed")).equals(List.of("O2")) ? 1 : null);
        click("Clear Changed Orders");
        // Clearing removes the "Changed" sheet entirely, not just its rows.
        EngineFixture.waitFor(() -> ow.getGanttChart().getSheet("Changed") == null ? 1 : null);
        click("Show Wing Changed Missions");
        EngineFixture.waitFor(() -> rows(ow.getGanttChart().getSheet("Changed")).equals(List.of("O2")) ? 1 : null);
        select("Changed");
        // Committing with the "Changed" sheet active clears the engine's changed flag, so Show All
        // then finds nothing and opens the message dialog.
        click("Commit Changed Orders");
        click("Show All Changed Orders");
        closeDialog("No Orders Changed in System");
        assertEquals(null, f.rec("order", "O2").get("changed"));
    }

    @Test
    @Order(7)
    void lockAndUnlock() throws Exception {
        select("ON-TIME", "O1");
        click("Lock");
        EngineFixture.waitFor(() -> Global.orderManager.getOrder("O1").isLocked() ? 1 : null);
        click("Unlock");
        // The supplier is inverted here: it returns null while O1 is still locked.
        EngineFixture.waitFor(() -> Global.orderManager.getOrder("O1").isLocked() ? null : 1);
        // Unlocking removes the locked key from the engine's record rather than storing false.
        assertEquals(null, f.rec("order", "O1").get("locked"));
    }

    @Test
    @Order(8)
    void schedulingTranscriptListsTheOperations() throws Exception {
        select("ON-TIME", "O1");
        click("Scheduling Transcript");
        // The transcript opens in its own OrderLogWindow, whose first table lists one row per leg.
        OrderLogWindow log = EngineFixture.window(OrderLogWindow.class);
        DjtTable t = EngineFixture.find(log, DjtTable.class).get(0);
        assertEquals(List.of("O1-LEG1", "O1-LEG2"), Arrays.stream(t.getEntries()).map(DjtTableEntry::getName).toList());
        // The message row is the first child of the second child of the first leg's row.
        DjtTableEntry message = t.getEntries()[0].getChildren()[1].getChildren()[0];
        assertEquals("O1 ON-TIME on C5-01", message.getName());
        // A double click on the message opens its resource's capacity window.
        MouseEvent dbl = new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false);
        // Queued rather than waited on, so the test thread can go on to wait for the capacity
        // window the double click opens.
        SwingUtilities.invokeLater(() -> log.tableMouseEvent(message, dbl));
        CapacityWindow cw = EngineFixture.window(CapacityWindow.class);
        assertEquals("Capacity window for C5-01", cw.sheet.getName());
        // Both windows are closed so later tests' window searches do not find them.
        SwingUtilities.invokeAndWait(() -> {
            cw.dispose();
            log.dispose();
        });
    }

    @Test
    @Order(8)
    void highlightBlinksTheOrderAndItsResourcesThenUnhighlight() throws Exception {
        select("ON-TIME", "O1");
        // No wait follows, so highlighting must be in place by the time the click's handlers
        // return.
        click("Highlight");
        Resource c5 = Global.resourceManager.getResource("C5-01");
        assertEquals(true, Global.orderManager.isHighlighted("O1"));
        // C5-01 is the resource O1 runs on, so it must be highlighted over the span the assertion
        // gives.
        assertEquals(true, Global.resourceManager.isHighlighted(c5, 61360, 61375));
        click("Unhighlight");
        assertEquals(false, Global.orderManager.isHighlighted("O1"));
    }

    @Test
    @Order(8)
    void createResourceWindowShowsTheOrdersResources() throws Exception {
        select("ON-TIME", "O1");
        // Queued so the test thread is free to search for the window the click opens.
        SwingUtilities.invokeLater(() -> item(ow.getJMenuBar(), "Create Resource Window").doClick());
        CapacityWindow cw = EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Matches on the sheet name so that another capacity window left showing is not
                // picked up.
                if (w instanceof CapacityWindow && w.isShowing() && ((CapacityWindow) w).sheet.getName().equals("Order Resources")) {
                    return (CapacityWindow) w;
                }
            }
            return null;
        });
        assertEquals(List.of("C5-01"), rows(cw.sheet));
        SwingUtilities.invokeAndWait(cw::dispose);
    }

    @Test
    @Order(9)
    void compareOptionsThenPickOne() throws Exception {
        select("UNSCHEDULED", "O2");
        click("Compare Options");
        // The comparison sheet replaces the active sheet once the engine's options arrive.
        ComparisonSheet cs = EngineFixture.waitFor(
                () -> ow.getGanttChart().getSheet() instanceof ComparisonSheet ? (ComparisonSheet) ow.getGanttChart().getSheet() : null);
        assertEquals(List.of("O2-C-17", "O2-C-5"), rows(cs));
        // The first menu stays disabled while a comparison is shown and is enabled again once an
        // option is picked.
        assertEquals(false, ow.getJMenuBar().getMenu(0).isEnabled());
        OrderDiagram c5 = (OrderDiagram) cs.getDiagram("O2-C-5");
        // A double click on the option's bar opens the orders its impact names.
        MouseEvent dbl = new MouseEvent(cs, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false);
        SwingUtilities.invokeAndWait(() -> c5.getOrderEntry().processMouseEvent(dbl));
        // The opened orders are shown on a sheet named "Selection".
        assertEquals(List.of("O1"), rows(ow.getGanttChart().getSheet("Selection")));
        SwingUtilities.invokeAndWait(() -> {
            // The comparison sheet is made active again before the option is picked, since the
            // double click above switched to the Selection sheet.
            ow.getGanttChart().showSheet(cs);
            ow.tableMouseEvent(c5, dbl);
        });
        // Picking the C-5 option places O2 on C5-01, after which the window goes back to the
        // UNSCHEDULED sheet.
        EngineFixture.waitFor(() -> "C5-01".equals(Global.orderManager.getOrder("O2").getResource()) ? 1 : null);
        assertEquals("UNSCHEDULED", ow.getGanttChart().getSheet().getName());
        assertEquals(true, ow.getJMenuBar().getMenu(0).isEnabled());
    }

    @Test
    @Order(10)
    void allocationPreferencesAreKeptByTheEngine() throws Exception {
        click("Allocation Preferences");
        DitopsOptionsWindow w = EngineFixture.window(DitopsOptionsWindow.class);
        List<JCheckBox> boxes = EngineFixture.find(w, JCheckBox.class);
        // The two check boxes start as the engine's saved settings: first on, second off.
        assertEquals(List.of(true, false), boxes.stream().map(JCheckBox::isSelected).toList());
        SwingUtilities.invokeAndWait(() -> {
            boxes.get(1).setSelected(true);
            EngineFixture.find(w, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
        });
        // Turning the second box on and pressing OK stores BUMPING as "T" in the engine's
        // relaxation record.
        EngineFixture.waitFor(() -> "T".equals(f.rec("relaxation", "BUMPING").get("value")) ? 1 : null);
    }

    @Test
    @Order(11)
    void showLinksRelatesLinkedOrdersOrSaysNone() throws Exception {
        select("ON-TIME", "O1");
        click("Show links");
        OrderDiagram o1 = (OrderDiagram) ow.getGanttChart().getSheet().getDiagram("O1");
        // Relations is null until links are shown, so both null and the size are checked.
        EngineFixture.waitFor(() -> o1.getOrderEntry().getRelations() != null && o1.getOrderEntry().getRelations().size() == 1 ? 1 : null);
        select("ON-TIME", "O2");
        click("Show links");
        // O2 has no links, so the client answers with a modal message that must be closed.
        closeDialog("No linked activities found!");
    }

    @Test
    @Order(12)
    void resourceTypeItemMovesTheOrderToThatType() throws Exception {
        select("ON-TIME", "O2");
        // The menu item is named after a resource type; choosing it moves O2 to C17-01 and sets
        // the engine record's mds to that type.
        click("C-17");
        EngineFixture.waitFor(() -> "C17-01".equals(Global.orderManager.getOrder("O2").getResource()) ? 1 : null);
        assertEquals("C-17", f.rec("order", "O2").get("mds"));
    }

    @Test
    @Order(13)
    void missionDetailAndReject() throws Exception {
        select("ON-TIME", "O4");
        click("Open Mission Detail");
        // Mission detail only reports on the status bar, so its text is polled.
        EngineFixture.waitFor(() -> StatusLine.getDjtProgressBar().getText().startsWith("Mission detail of (O4)") ? 1 : null);
        // The row is kept before rejecting because Reject takes it off the sheet at once.
        DjtDiagram row = ow.getGanttChart().getSheet().getDiagram("O4");
        click("Reject");
        assertEquals(false, rows(ow.getGanttChart().getSheet()).contains("O4"));
        // The kept row still updates after leaving the sheet: its first entry's background becomes
        // this color once the engine answers.
        EngineFixture.waitFor(() -> new Color(160, 0, 0).equals(row.getEntries()[0].getBackground()) ? 1 : null);
        assertEquals(List.of("REJECTED", "REJECTED"), List.of(row.getValues()[3], status("O4")));
    }

    static List<String> engineRows(String status) {
        // Names come in the engine model's order, and callers compare them with equals, so a sheet
        // must list them in that same order.
        return f.model(s -> s.all("order").stream().filter(o -> status.equals(o.get("status"))).map(o -> o.name).toList());
    }

    /** The showing order windows other than the first. */
    static OrderWindow otherWindow() {
        // Waits until some other order window shows and returns the first one found.
        return EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof OrderWindow && w != ow && w.isShowing()) {
                    return (OrderWindow) w;
                }
            }
            return null;
        });
    }

    static <T extends Component> T inDialog(Class<T> type) {
        // Polls until a showing dialog holds a component of this type and returns the first such
        // component.
        return EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !EngineFixture.find(w, type).isEmpty()) {
                    return EngineFixture.find(w, type).get(0);
                }
            }
            return null;
        });
    }

    @Test
    @Order(14)
    void refreshSelectSplitAndOpenSheetInNewWindow() throws Exception {
        select("ON-TIME");
        click("Refresh Sheets");
        // After a refresh the sheet must match the engine's ON-TIME orders name for name and in
        // order.
        EngineFixture.waitFor(() -> rows(ow.getGanttChart().getSheet()).equals(engineRows("ON-TIME")) ? 1 : null);
        click("Select All");
        assertEquals(engineRows("ON-TIME").size(), ow.getGanttChart().getSheet().getSelectedDiagrams().length);
        click("Deselect All");
        // Deselect All leaves the sheet reporting null, not an empty array.
        assertEquals(null, ow.getGanttChart().getSheet().getSelectedDiagrams());
        click("Split Window");
        // Splitting puts the window's lower pane in the split pane's bottom slot, and unsplitting
        // empties it.
        assertEquals(ow.lower, ow.splitPane.getBottomComponent());
        click("Unsplit Window");
        assertEquals(null, ow.splitPane.getBottomComponent());
        click("Open Sheet in New Window");
        OrderWindow other = otherWindow();
        // The new window's copy of the sheet must hold the same orders as the engine.
        assertEquals(engineRows("ON-TIME"), rows(other.getGanttChart().getSheet("ON-TIME")));
        SwingUtilities.invokeAndWait(other::dispose);
    }

    /**
     * Called amid painting on the event thread: pushes the line, then goes on once the client's
     * reader thread has made the change or waits for the event thread.
     */
    static void pushWhilePainting(String line, BooleanSupplier changed) {
        // The reader thread is looked up by name before pushing, so the test fails before sending
        // anything if it is not running.
        Thread reader = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("DITOPS-AsynchReader")).findFirst().orElseThrow();
        f.engine.push(line);
        // This runs on the event thread, so the reader cannot finish any work that needs that
        // thread; the wait ends either when the change is visible or when the reader is left
        // WAITING.
        EngineFixture.waitFor(() -> reader.getState() == Thread.State.WAITING || changed.getAsBoolean() ? true : null);
    }

    /** Paints the component on the event thread, with armed[0] set while it does. */
    static void paint(JComponent c, boolean[] armed) throws Exception {
        // The image matches the component's current size; BufferedImage rejects a width or height
        // of zero.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics g = image.createGraphics();
            g.setClip(0, 0, c.getWidth(), c.getHeight());
            // The flag is set only around this one paint, so ordinary repaints never fire the
            // hooks.
            armed[0] = true;
            c.paint(g);
            armed[0] = false;
        });
    }

    @Test
    @Order(14)
    void aSheetRefilledWhileItPaintsIsPaintedWhole() throws Exception {
        select("ON-TIME");
        DjtSheet s = ow.getGanttChart().getSheet();
        List<String> before = rows(s);
        // At least two rows are needed, so that the refill down to one row is a visible change.
        assertEquals(true, before.size() > 1, before.toString());
        JTable jt = EngineFixture.find(s.getTable(), JTable.class).get(0);
        TableCellRenderer renderer = jt.getDefaultRenderer(Object.class);
        boolean[] armed = {false};
        // The wrapper calls the saved renderer every time and pushes only on the first cell
        // painted while armed.
        jt.setDefaultRenderer(Object.class, (t, v, sel, foc, r, c) -> {
            if (armed[0]) {
                armed[0] = false;
                // Refills this window's ON-TIME sheet with a listing built from the engine record
                // of the first row's order alone, so the sheet shrinks to one row mid-paint.
                pushWhilePainting("GET-ORDERS " + Global.orderManager.getOrderWindowIndex(ow) + " \"ON-TIME\" "
                        + f.model(m -> engine.Orders.list(f.engine, List.of(m.get("order", before.get(0))))),
                        () -> s.getTable().getVisibleEntries().length == 1);
            }
            return renderer.getTableCellRendererComponent(t, v, sel, foc, r, c);
        });
        paint(jt, armed);
        // Once painting finishes, the sheet must hold just the first of its former rows.
        EngineFixture.waitFor(() -> rows(s).equals(before.subList(0, 1)) ? 1 : null);
        jt.setDefaultRenderer(Object.class, renderer);
    }

    @Test
    @Order(14)
    void setStartAndEndTimeMovesTheTimeLine() throws Exception {
        select("ON-TIME");
        // Queued so the test thread can fetch the DateDialog the click opens.
        SwingUtilities.invokeLater(() -> item(ow.getJMenuBar(), "Set Start and End Time").doClick());
        DateDialog d = EngineFixture.window(DateDialog.class);
        // The start is 61344 + 48 = 61392, turned into a Calendar by TimeManager.
        Calendar start = TimeManager.getCalendar(61344 + 48);
        SwingUtilities.invokeAndWait(() -> {
            EngineFixture.find(d, DateTimeEditField.class).get(0).setCalendar(start);
            EngineFixture.find(d, JButton.class).stream().filter(b -> b.getText().equals("Ok")).findFirst().get().doClick();
        });
        // Compares milliseconds, so the timeline's earliest time must match the chosen start
        // exactly.
        EngineFixture.waitFor(() -> start.getTimeInMillis() == ow.getGanttChart().getSheet().getTimeLine().getEarliestTime()
                .getTimeInMillis() ? 1 : null);
    }

    @Test
    @Order(15)
    void filterOrdersMakesAFilterSheet() throws Exception {
        select("ON-TIME");
        click("Filter Orders");
        // Waits until the filter dialog is showing, then returns the window's filter component.
        DjtTableFilter filter = EngineFixture.waitFor(() -> ow.filterDialog != null && ow.filterDialog.isShowing() ? ow.filter : null);
        SwingUtilities.invokeAndWait(() -> {
            // The first text field receives the name O1, and OK builds the "Filter" sheet.
            EngineFixture.find(filter, JTextField.class).get(0).setText("O1");
            EngineFixture.find(filter, JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
        });
        assertEquals(List.of("O1"), rows(ow.getGanttChart().getSheet("Filter")));
    }

    /** Renames a window's active sheet through Sheets > Rename Active Sheet and its dialog. */
    static void renameActiveSheet(OrderWindow w, String newName) throws Exception {
        // Queued so the test thread can search for the rename dialog.
        SwingUtilities.invokeLater(() -> item(w.getJMenuBar(), "Rename Active Sheet").doClick());
        JTextField name = inDialog(JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            name.setText(newName);
            // Presses the first button of the dialog that holds the name field.
            EngineFixture.find(SwingUtilities.getWindowAncestor(name), JButton.class).get(0).doClick();
        });
        EngineFixture.waitFor(() -> newName.equals(w.getGanttChart().getSheet().getName()) ? 1 : null);
    }

    @Test
    @Order(16)
    void renameAndDeleteTheActiveSheet() throws Exception {
        // The "Filter" sheet was made by test 15 and is renamed, then deleted.
        select("Filter");
        renameActiveSheet(ow, "Mine");
        click("Delete Sheet");
        assertEquals(null, ow.getGanttChart().getSheet("Mine"));
    }

    @Test
    @Order(16)
    void aRenamedSheetOpensInANewWindowWhoseOnlySheetCanBeDeleted() throws Exception {
        select("ON-TIME");
        click("Open Sheet in New Window");
        OrderWindow other = otherWindow();
        renameActiveSheet(other, "On time now");
        // Opens a third window from the second one, which carries only its renamed active sheet.
        SwingUtilities.invokeAndWait(item(other.getJMenuBar(), "Open Sheet in New Window")::doClick);
        // Both ow and the second window are excluded, so only the newly opened window can match.
        OrderWindow third = EngineFixture.waitFor(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof OrderWindow && w != ow && w != other && w.isShowing())
                .map(w -> (OrderWindow) w).findFirst().orElse(null));
        assertEquals(List.of("On time now"),
                Arrays.stream(third.getGanttChart().getSheets()).map(DjtSheet::getName).toList());
        SwingUtilities.invokeAndWait(item(third.getJMenuBar(), "Delete Sheet")::doClick);
        // Deleting a window's only sheet leaves it with no tabs at all.
        assertEquals(0, third.getGanttChart().getTabbedPane().getTabCount());
        SwingUtilities.invokeAndWait(() -> {
            third.dispose();
            other.dispose();
        });
    }

    @Test
    @Order(17)
    void printActiveSheetWritesHtmlAndJpgThenOpensTheBrowser() throws Exception {
        select("ON-TIME");
        // A fresh temporary directory keeps printed files from earlier runs from satisfying the
        // checks.
        File dir = Files.createTempDirectory("print").toFile();
        SwingUtilities.invokeLater(() -> item(ow.getJMenuBar(), "Print Active Sheet").doClick());
        JFileChooser fc = inDialog(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(new File(dir, "plan.jpg"));
            fc.approveSelection();
        });
        // The HTML is written beside the chosen file, named plan.html.
        String html = new File(dir, "plan.html").getPath();
        EngineFixture.waitFor(() -> StatusLine.getDjtProgressBar().getText().startsWith("Printed to " + html) ? 1 : null);
        // The image is written as plan0.jpg, not under the chosen name plan.jpg, and must not be
        // empty.
        assertEquals(true, new File(dir, "plan0.jpg").length() > 0);
    }

    @Test
    @Order(18)
    void createOperationWindowShowsTheSelectedOrders() throws Exception {
        select("ON-TIME", "O1");
        click("Create Operation Window");
        OrderWindow other = otherWindow();
        assertEquals(List.of("O1"), rows(other.getGanttChart().getSheet()));
        SwingUtilities.invokeAndWait(other::dispose);
    }

    @Test
    @Order(18)
    void createOrderAsksTheEngineAndEditOrderEditsTheSelection() throws Exception {
        // The engine answers the create request with the quoted name "ORDER-17", which becomes the
        // new editor's object.
        f.engine.register("java-create-object", (en, r) -> en.reply(r, "\"ORDER-17\""));
        click("Create Order");
        select("ON-TIME", "O1");
        click("Edit Order");
        // Editors are listed in the order they opened: the new order's first, then O1's.
        assertEquals(List.of("ORDER-17", "O1"),
                OEManager.OEList.stream().map(o -> ((ObjectEditor) o).getObjectName()).toList());
    }

    @Test
    @Order(19)
    void scheduleWithNothingSelectedSendsNothing() throws Exception {
        List<String> sent = new ArrayList<>();
        // Records every schedule request line the engine receives during this test.
        f.engine.register("java-schedule-order", (en, r) -> sent.add(r.line));
        // Shows the sheet with nothing selected.
        select("UNSCHEDULED");
        click("Schedule");
        // Unschedule sends even the empty selection; the engine changes nothing for it.
        click("Unschedule");
        // Waiting for Unschedule's status-bar reply gives any request Schedule might have sent
        // time to arrive before the list is checked.
        EngineFixture.waitFor(() -> StatusLine.getDjtProgressBar().getText().startsWith("Unschedule: no orders") ? 1 : null);
        assertEquals(List.of(), sent);
    }

    @Test
    @Order(20)
    void closeWindowUnregistersIt() throws Exception {
        // This runs last because it closes the window every other test uses.
        click("Close Window");
        EngineFixture.waitFor(() -> ow.isShowing() ? null : 1);
        // A closed window is no longer registered with the order manager, so its index is -1.
        assertEquals(-1, Global.orderManager.getOrderWindowIndex(ow));
    }
}

/*
 * Runs one TRANSCOM client against an engine whose scenario folder is a temp copy of the samples.
 * It then drives the main window's menu jobs one by one and checks the engine's records, the
 * status line, the info text area and the Undo/Redo items. Every test shares one client, engine
 * and model and runs in @Order order, so each starts from the state earlier ones left: O2
 * scheduled at 0, O3 unscheduled at 1, every operation cleared at 4. Tests that share an order
 * number must not depend on each other. Checks poll through EngineFixture.waitFor, so each waits
 * up to 10 s instead of asserting at once.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.cmu.ditops.io.DjtFileDialog;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DateDialog;
import edu.cmu.ditops.misc.DjtButton;
import edu.cmu.ditops.objeditor.OEManager;
import edu.cmu.ditops.prefs.PreferencesWindow;
import edu.cmu.ditops.prefs.PrefsScheduler;

import engine.Scenario;

import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The base model's main window (DitopsMenu): each menu job against the engine stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {
    /**
     * The temp copy of the sample scenarios. Files the tests make or expect, such as
     * datacache.dat, s1.sch and log.txt, are looked for here.
     */
    static Path dir;
    /**
     * Opened once in start and closed once in stop, so every test works on the same engine and
     * client.
     */
    static EngineFixture f;
    /**
     * Captured once at start; later tests use it for the menu bar, the content pane and the frame
     * state.
     */
    static DitopsMenu menu;

    @BeforeAll
    static void start() throws Exception {
        dir = Files.createTempDirectory("scenarios");
        // The samples are copied so that saving and loading in these tests leaves the shared
        // folder as it was. The stream from Files.list is closed by try-with-resources.
        try (Stream<Path> st = Files.list(Path.of(EngineFixture.SCENARIOS))) {
            for (Path p : st.toList()) {
                Files.copy(p, dir.resolve(p.getFileName()));
            }
        }
        // Set before the engine and client start, so paths under the home folder point into the
        // temp copy.
        System.setProperty("user.home", dir.toString());
        // By the fixture's rule, the engine takes TRANSCOM.scn from this folder if it exists, else
        // base.scn.
        f = new EngineFixture(dir.toString());
        f.client("TRANSCOM");
        menu = f.mainWindow();
    }

    @AfterAll
    static void stop() throws IOException {
        // Stops the exit trap and the engine. An exit on the client's DITOPS-* or AWT-* threads is
        // still caught afterwards.
        f.close();
    }

    /**
     * Any RuntimeException counts as "not yet", so a condition may dereference a record that is
     * still null, such as order("O3").get(...), and simply retry until the 10 s limit.
     */
    static void until(BooleanSupplier c) {
        EngineFixture.waitFor(() -> {
            try {
                return c.getAsBoolean() ? true : null;
            } catch (RuntimeException e) {
                return null; // a record or window not there yet
            }
        });
    }

    /**
     * A copy of the engine's order record, or null. It is read under the engine's lock, so a
     * request that is still being handled is never seen half done.
     */
    static Scenario.Rec order(String name) {
        return f.rec("order", name);
    }

    /**
     * Items are matched by text prefix in menu order. "Schedule" clicks the first item whose text
     * starts with Schedule, so a new item earlier in the menu with the same start would be clicked
     * instead.
     */
    static void click(String item) throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), item);
    }

    /**
     * Matches any line of the info area that ends with the text. For example, info("Schedule") is
     * also true for a line "Load Schedule".
     */
    static boolean info(String line) {
        return DitopsMenu.textArea.getText().contains(line + "\n");
    }

    /**
     * Only Frame and JDialog titles are read; any other window counts as untitled and never
     * matches.
     */
    static Window titled(String title) {
        return EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof JDialog ? ((JDialog) w).getTitle() : "";
                if (w.isShowing() && title.equals(t)) {
                    return w;
                }
            }
            return null;
        });
    }

    /**
     * Searches the main window's content pane, so it finds cards shown inside the main window, not
     * separate windows.
     */
    static <T> T shown(Class<T> type) {
        return EngineFixture.waitFor(() -> {
            List<T> l = EngineFixture.find(menu.getContentPane(), type);
            // Hidden components are dropped so a card left over from an earlier job is not picked.
            l.removeIf(c -> !((java.awt.Component) c).isShowing());
            return l.isEmpty() ? null : l.get(0);
        });
    }

    /** Types a name in the file dialog card and presses Enter. */
    static void chooseFile(String name) throws Exception {
        // Setting the text and dispatching the action run in one event-thread task, so the
        // listener sees the new name when it handles the Enter.
        TextField t = EngineFixture.find(shown(DjtFileDialog.class), TextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            t.setText(name);
            t.dispatchEvent(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, name));
        });
    }

    /**
     * Clicks the first JButton under the container whose label equals the text exactly, and fails
     * if there is none.
     */
    static void press(java.awt.Container c, String text) throws Exception {
        for (JButton b : EngineFixture.find(c, JButton.class)) {
            if (text.equals(b.getText())) {
                SwingUtilities.invokeAndWait(b::doClick);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void idle() {
        until(() -> StatusLine.getDjtProgressBar().getText().endsWith("idle"));
    }

    @Test
    @Order(0)
    void scheduleUndoRedo() throws Exception {
        assertEquals("UNSCHEDULED", order("O2").get("status"));
        click("Schedule");
        // The Undo item's label names the last kept action. Waiting for it, enabled, is how the
        // test knows the Schedule request is done before reading the engine's records.
        until(() -> DitopsMenu.undo.getText().equals("Undo: Schedule") && DitopsMenu.undo.isEnabled());
        assertEquals("ON-TIME", order("O2").get("status"));
        // Scheduling put O2's operation O2-OP on resource C17-01.
        assertEquals("C17-01", f.rec("operation", "O2-OP").get("resource"));
        // The status text is the job's message followed by " idle"; here one order changed.
        until(() -> StatusLine.getDjtProgressBar().getText().equals("Schedule: 1 orders changed idle"));
        assertTrue(info("Schedule"));
        // The client's own order manager must show the new status too, not only the engine's
        // record.
        assertEquals("ON-TIME", Global.orderManager.getOrder("O2").getStatus());
        click("Undo: Schedule");
        // After one undo, Undo is disabled and Redo names the undone action.
        until(() -> DitopsMenu.redo.getText().equals("Redo: Schedule") && !DitopsMenu.undo.isEnabled());
        assertEquals("UNSCHEDULED", order("O2").get("status"));
        click("Redo: Schedule");
        until(() -> DitopsMenu.undo.isEnabled() && !DitopsMenu.redo.isEnabled());
        assertEquals("ON-TIME", order("O2").get("status"));
    }

    @Test
    @Order(1)
    void unscheduleLate() throws Exception {
        click("Unschedule Late Operations");
        // O3 was LATE and is unscheduled, while the on-time O1 is left as it was.
        until(() -> "UNSCHEDULED".equals(order("O3").get("status")));
        assertEquals("ON-TIME", order("O1").get("status"));
        until(() -> DitopsMenu.undo.getText().equals("Undo: Unschedule Late"));
        assertTrue(info("Unscheduling late"));
    }

    @Test
    @Order(2)
    void aChangeThatChangesNothingIsNotKeptForUndo() throws Exception {
        // Run again after order 1, no late order is left, so 0 orders change. The Undo label must
        // still name the first run, and undoing it brings O3 back to LATE.
        click("Unschedule Late Operations");
        until(() -> StatusLine.getDjtProgressBar().getText().equals("Unschedule Late: 0 orders changed idle"));
        click("Undo: Unschedule Late");
        until(() -> "LATE".equals(order("O3").get("status")) && DitopsMenu.redo.getText().equals("Redo: Unschedule Late"));
        click("Redo: Unschedule Late");
        until(() -> "UNSCHEDULED".equals(order("O3").get("status")) && DitopsMenu.undo.getText().equals("Undo: Unschedule Late"));
    }

    @Test
    @Order(2)
    void loadingAMissingScheduleFileChangesNothing() throws Exception {
        // Kept to show that a failed load adds no undo entry.
        String undo = DitopsMenu.undo.getText();
        click("Load Schedule");
        chooseFile("none.sch");
        // The message shows the fully resolved path. toRealPath makes the expected text match
        // where the temp folder's path goes through a link. For example: "No file
        // /tmp/scenarios123/none.sch idle".
        String file = dir.toRealPath() + "/none.sch";
        until(() -> StatusLine.getDjtProgressBar().getText().equals("No file " + file + " idle"));
        assertEquals(undo, DitopsMenu.undo.getText());
    }

    @Test
    @Order(3)
    void compressMovesOrdersToTheirEarliestStart() throws Exception {
        click("Compress Schedule");
        // The record is read only after the Undo label changes, so the compress request has
        // finished.
        until(() -> DitopsMenu.undo.getText().equals("Undo: Compress"));
        // O1 started at 61360 on C5-01; laid out again from its ald 61350.
        assertEquals("61350", f.rec("operation", "O1-OP").get("start"));
    }

    @Test
    @Order(4)
    void unscheduleAll() throws Exception {
        click("Unschedule All Operations");
        // Done once the engine holds no operation records at all.
        until(() -> f.model(s -> s.all("operation").isEmpty()));
        assertEquals("UNSCHEDULED", order("O1").get("status"));
    }

    @Test
    @Order(5)
    void loadResourcesListsTheResourceFilesAndLoadsTheChosenOne() throws Exception {
        click("Load Resources");
        // The resource file list is a FileDisplay card inside the main window.
        FileDisplay d = shown(FileDisplay.class);
        javax.swing.JLabel folder = EngineFixture.find(d, javax.swing.JLabel.class).get(0);
        until(() -> folder.getWidth() > 0); // the folder heading is laid out above the list
        JList<?> list = EngineFixture.find(d, JList.class).get(0);
        // The copied folder holds exactly one resource file, fleet.res.
        assertEquals(1, list.getModel().getSize());
        assertEquals("fleet.res", list.getModel().getElementAt(0));
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        press(d, "Ok");
        // The engine holds a C17-02 record once the file is loaded.
        until(() -> f.rec("resource", "C17-02") != null);
    }

    @Test
    @Order(6)
    void okWithNoFileSelectedSendsNothing() throws Exception {
        click("Load Orders");
        FileDisplay d = shown(FileDisplay.class);
        // relief.ord is listed but not selected, so Ok must close the card without sending a load.
        assertEquals("relief.ord", EngineFixture.find(d, JList.class).get(0).getModel().getElementAt(0));
        press(d, "Ok");
        assertFalse(d.isShowing());
        click("Commit to Data Cache"); // a later request: once it is done, an order file would be loaded
        // datacache.dat in the temp folder marks the commit as done. Order 8 later reloads
        // missions and resources from this cache.
        until(() -> Files.exists(dir.resolve("datacache.dat")));
        assertNull(order("R1"));
    }

    @Test
    @Order(7)
    void loadOrders() throws Exception {
        click("Load Orders");
        FileDisplay d = shown(FileDisplay.class);
        JList<?> list = EngineFixture.find(d, JList.class).get(0);
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        press(d, "Ok");
        // Loading relief.ord replaces the orders: R1 appears and O1 is gone.
        until(() -> order("R1") != null && order("O1") == null);
    }

    @Test
    @Order(8)
    void dataCacheLoadsWhatWasCommitted() throws Exception {
        click("Load Missions from Data Cache");
        // The cache was written before relief.ord was loaded, so reloading its missions brings
        // back O1 and drops R1.
        until(() -> order("O1") != null && order("R1") == null);
        f.model(s -> s.recs.remove(s.get("resource", "C17-02"))); // committed in the cache
        // After the removal above, the C17-02 record can only come back from the cache.
        click("Load Resources from Data Cache");
        until(() -> f.rec("resource", "C17-02") != null);
        until(() -> info("Loaded Data Cache Resources"));
    }

    @Test
    @Order(9)
    void saveAndLoadSchedule() throws Exception {
        // Scheduled first, so the saved file holds operations to restore.
        click("Schedule");
        until(() -> "ON-TIME".equals(order("O1").get("status")));
        click("Save Schedule");
        chooseFile("s1.sch");
        until(() -> Files.exists(dir.resolve("s1.sch")));
        click("Unschedule All Operations");
        until(() -> f.model(s -> s.all("operation").isEmpty()));
        click("Load Schedule");
        chooseFile("s1.sch");
        // Both the status and the presence of operations are checked, because unscheduling removed
        // every operation record.
        until(() -> "ON-TIME".equals(order("O1").get("status")) && !f.model(s -> s.all("operation").isEmpty()));
        assertTrue(info("Schedule file loaded: " + dir.toRealPath() + "/s1.sch"));
    }

    @Test
    @Order(10)
    void loadMpMissionsAddsTheirOrders() throws Exception {
        click("Load MP missions");
        // MP1 is an order added by this load. The Undo label then shows the load was kept for
        // undo.
        until(() -> order("MP1") != null);
        until(() -> DitopsMenu.undo.getText().equals("Undo: Load MP missions"));
    }

    @Test
    @Order(11)
    void createOrderOpensAnEditorOnANewName() throws Exception {
        click("Create Order");
        // A name starting with ORDER- that the engine does not hold as an order yet.
        until(() -> OEManager.getOE(1) != null);
        String name = OEManager.getOE(1).getObjectName();
        assertTrue(name.startsWith("ORDER-"));
        assertNull(order(name));
    }

    @Test
    @Order(11)
    void addResources() throws Exception {
        click("Add Resources");
        // Add Resources opens a separate dialog, found by its title.
        JDialog d = (JDialog) titled("Add Resources");
        java.awt.List types = EngineFixture.find(d.getContentPane(), java.awt.List.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            // Selecting an AWT List item in code fires no ItemEvent, so the event for C-17 is
            // dispatched by hand to let the dialog react.
            types.select(java.util.Arrays.asList(types.getItems()).indexOf("C-17"));
            types.dispatchEvent(new java.awt.event.ItemEvent(types, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, "C-17",
                    java.awt.event.ItemEvent.SELECTED));
        });
        java.awt.Button add = EngineFixture.find(d.getContentPane(), java.awt.Button.class).get(0);
        // The first AWT Button in the dialog is taken as Add, and its action event is dispatched
        // directly.
        SwingUtilities.invokeAndWait(() -> add.dispatchEvent(new ActionEvent(add, ActionEvent.ACTION_PERFORMED, "Add")));
        // The added resource is named C-17-NEW-1 and placed at port KCHS.
        until(() -> f.rec("resource", "C-17-NEW-1") != null);
        assertEquals("KCHS", f.rec("resource", "C-17-NEW-1").get("port"));
        assertTrue(info("Adding Resources"));
    }

    @Test
    @Order(12)
    void setCurrentTimeMovesToday() throws Exception {
        click("Set Current Time");
        JDialog d = (JDialog) titled("Set Current Time");
        assertTrue(d instanceof DateDialog);
        @SuppressWarnings("unchecked")
        JComboBox<String> hour = EngineFixture.find(d.getContentPane(), JComboBox.class).get(0);
        // Hour 5 is picked: the client's time becomes 61344 + 5 = 61349, and the engine's
        // :TIME-TODAY property is written as "61349".
        SwingUtilities.invokeAndWait(() -> hour.setSelectedItem("5"));
        press(d.getContentPane(), "Ok");
        until(() -> TimeManager.getTimeNow() == 61344 + 5);
        until(() -> "61349".equals(f.model(s -> s.property(":TIME-TODAY"))));
    }

    @Test
    @Order(13)
    void preferencesShowAndKeepTheEngineOptions() throws Exception {
        click("Strategies");
        PreferencesWindow w = EngineFixture.window(PreferencesWindow.class);
        DjtButton osc = null, kts = null;
        // Toggle buttons are told apart by their first label.
        for (DjtButton b : EngineFixture.find(w.getContentPane(), DjtButton.class)) {
            osc = "Use OSC".equals(b.getLabelA()) ? b : osc;
            kts = "Use KTS".equals(b.getLabelA()) ? b : kts;
        }
        // The buttons show the engine's options: OSC on and, below, KTS off.
        assertTrue(osc.getState());
        List<JSlider> sliders = EngineFixture.find(EngineFixture.find(w.getContentPane(), PrefsScheduler.class).get(0), JSlider.class);
        // The scheduler panel holds four sliders; the first starts at 40.
        assertEquals(4, sliders.size());
        assertEquals(40, sliders.get(0).getValue());
        DjtButton k = kts;
        assertFalse(k.getState());
        // A dispatched MOUSE_CLICKED at (2,2) with one click toggles the button. The engine's
        // :FORCE-KTS-P flag must then read T.
        SwingUtilities.invokeAndWait(() -> k.dispatchEvent(new MouseEvent(k, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false)));
        until(() -> "T".equals(f.rec("flag", ":FORCE-KTS-P").get("value")));
        // Raising the first slider from 40 to 70 makes the engine store
        // MINIMIZE-TARDINESS-PREFERENCE as 54, since 70/130 is about 53.8.
        SwingUtilities.invokeAndWait(() -> sliders.get(0).setValue(70));
        // 70 of 70+20+20+20
        until(() -> f.rec("osc", "MINIMIZE-TARDINESS-PREFERENCE").get("value").equals("54"));
    }

    @Test
    @Order(14)
    void colorLegendAndPropertiesOpen() throws Exception {
        // Each item opens a window found by its title; only that it shows is checked.
        click("Colors");
        titled("Color Legend");
        click("Properties");
        titled("Properties");
        click("Memory");
        titled("Memory Usage");
    }

    @Test
    @Order(14)
    void iconifyAndDeiconifyWindows() throws Exception {
        click("Iconify Windows");
        // Iconify acts on the main frame, whose state is polled.
        until(() -> menu.getState() == Frame.ICONIFIED);
        click("Deiconify Windows");
        until(() -> menu.getState() == Frame.NORMAL);
    }

    @Test
    @Order(14)
    void lookAndFeelRestylesTheWindows() throws Exception {
        click("Nimbus");
        until(() -> UIManager.getLookAndFeel().getName().equals("Nimbus"));
        // The check on the menu bar's UI class shows the open windows were restyled, not just the
        // UIManager setting changed.
        until(() -> menu.getJMenuBar().getUI().getClass().getName().startsWith("javax.swing.plaf.synth.")); // Nimbus' UIs
    }

    @Test
    @Order(15)
    void logFileOnAndOff() throws Exception {
        // "On" is matched by prefix; "Off" does not start with "On", so it cannot be picked here.
        click("On");
        until(() -> info("Log file: ON"));
        click("Load MP missions");
        // A further request after logging is switched on makes log.txt in the temp folder
        // non-empty.
        until(() -> dir.resolve("log.txt").toFile().length() > 0);
        click("Off");
        until(() -> info("Log file: OFF"));
    }

    @Test
    @Order(16)
    void enginePushesReachTheMainWindow() throws Exception {
        // Each push is a command from the engine to the client. Here the progress bar must reach
        // value 4 with maximum 10.
        f.engine.push("Progress (\"Loading\" 4 0 10)");
        until(() -> StatusLine.getDjtProgressBar().getValue() == 4 && StatusLine.getDjtProgressBar().getMaximum() == 10);
        f.engine.push("SET-PV \":OWNAME\" \"Missions\"");
        until(() -> "Missions".equals(PropertyManager.getProperty(":OWNAME")));
        f.engine.push("IconifyWindows");
        until(() -> menu.getState() == Frame.ICONIFIED);
        f.engine.push("NormalizeWindows");
        until(() -> menu.getState() == Frame.NORMAL);
        // SetTimeNow is also reflected in the engine's model: :TIME-TODAY becomes 61400.
        f.engine.push("SetTimeNow 61400");
        until(() -> "61400".equals(f.model(s -> s.property(":TIME-TODAY"))));
        f.engine.push("NotifyUser \"Scheduling complete\"");
        // NotifyUser and ERROR open dialogs titled Message and Error, and each is closed with OK
        // before the next push.
        press(((JDialog) titled("Message")).getContentPane(), "OK");
        f.engine.push("ERROR \"No such order\"");
        press(((JDialog) titled("Error")).getContentPane(), "OK");
        f.engine.push("StatusChange (Ready idle)");
        until(() -> StatusLine.getDjtProgressBar().getText().equals("Ready idle"));
    }

    @Test
    @Order(17)
    void loadScenarioShowsTheMainWindowAgain() throws Exception {
        click("Load Scenario");
        chooseFile("base.scn");
        String file = dir.toRealPath() + "/base.scn";
        // Loading a scenario may take the main window down, so the window hiding also counts.
        // mainWindow() then waits for a showing main window.
        until(() -> info("Scenario file loaded: " + file) || !menu.isShowing());
        f.mainWindow();
        // The reloaded base.scn from the temp folder puts O2 back to UNSCHEDULED, dropping the
        // earlier schedules.
        until(() -> order("O2") != null && "UNSCHEDULED".equals(order("O2").get("status")));
    }

    @Test
    @Order(18)
    void exitJavaEndsTheProgram() throws Exception {
        // Last in order, since no later test could use the client after it exits.
        click("Exit Java");
        assertEquals(0, EngineFixture.awaitExit());
    }
}

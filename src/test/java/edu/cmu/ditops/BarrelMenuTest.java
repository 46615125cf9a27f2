/*
 * Drives the AMC client's main window through its menu against the engine run by EngineFixture,
 * checking each action's effect on the menu, the status line, the fixture's records or the
 * client's order manager. One fixture and one window are built before all tests and closed after
 * them, so state carries from test to test. @Order fixes the sequence: the mission lists expected
 * in orders 5 to 7 build on each other, and the exit at order 20 ends the client all tests share.
 * Engine-driven changes arrive later, so checks go through EngineFixture.waitFor with suppliers
 * that return null until the expected state shows.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.cmu.ditops.misc.DitopsOptionsWindow;
import edu.cmu.ditops.misc.DjtProgressBar;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The amc main window's (BarrelMenu) own jobs against the engine stand-in's amc scenario. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BarrelMenuTest {
    static EngineFixture f;
    static DitopsMenu menu;

    @BeforeAll
    static void start() throws Exception {
        // The client is chosen as AMC before mainWindow is fetched, so the window belongs to that
        // scenario.
        f = new EngineFixture();
        f.client("AMC");
        menu = f.mainWindow();
    }

    @AfterAll
    static void stop() throws Exception {
        f.close();
    }

    /**
     * Gives an empty string while no progress bar exists, so callers can call contains on the
     * result without a null check.
     */
    static String status() {
        return StatusLine.getDjtProgressBar() == null ? "" : StatusLine.getDjtProgressBar().getText();
    }

    /**
     * Depth-first search of the menu tree for the first element whose text equals the label
     * exactly. JMenu is itself a JMenuItem, so a menu title can match too. Gives null when nothing
     * matches, which lets callers use it as a waitFor supplier.
     */
    static JMenuItem item(MenuElement m, String text) {
        for (MenuElement e : m.getSubElements()) {
            if (e instanceof JMenuItem && ((JMenuItem) e).getText().equals(text)) {
                return (JMenuItem) e;
            }
            JMenuItem found = item(e, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the first button with this exact label through invokeAndWait, so its listeners have
     * run on the event thread before this returns; fails the test if no button matches.
     */
    static void press(java.awt.Container c, String label) throws Exception {
        for (JButton b : EngineFixture.find(c, JButton.class)) {
            if (label.equals(b.getText())) {
                SwingUtilities.invokeAndWait(b::doClick);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    @Order(1)
    void undoAndRedoFollowTheEngine() throws Exception {
        // The undo item is found by its starting label and kept. The engine's UpdateUndo message
        // relabels that same object, while the redo item is found again under its new label once
        // UpdateRedo has arrived.
        JMenuItem undo = item(menu.getJMenuBar(), "Nothing to undo");
        assertFalse(undo.isEnabled());
        f.engine.push("UpdateUndo (\"Assign\")");
        f.engine.push("UpdateRedo (\"Link\")");
        JMenuItem redo = EngineFixture.waitFor(() -> item(menu.getJMenuBar(), "Redo: Link"));
        assertEquals("Undo: Assign", undo.getText());
        assertTrue(undo.isEnabled() && redo.isEnabled());
    }

    @Test
    @Order(2)
    void allocationPreferencesAreShownAndSet() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Allocation Preferences");
        DitopsOptionsWindow w = EngineFixture.window(DitopsOptionsWindow.class);
        List<JTextField> fields = EngineFixture.find(w.getContentPane(), JTextField.class);
        assertEquals("24", fields.get(0).getText());
        SwingUtilities.invokeAndWait(() -> fields.get(0).setText("36"));
        press(w.getContentPane(), "OK");
        // Waits until the engine's DELAY1 record holds the typed value; the supplier returns an
        // empty string rather than null to end the wait.
        EngineFixture.waitFor(() -> "36".equals(f.rec("relaxation", "DELAY1").get("value")) ? "" : null);
        assertEquals("T", f.rec("relaxation", "DELAY").get("value"));
    }

    @Test
    @Order(3)
    void commitmentMatrixCountsAssignedMissionsPerWing() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Open Commitment Matrix");
        // The whole status text is captured once it mentions Commitment, so the assertion message
        // shows what was actually drawn.
        String s = EngineFixture.waitFor(() -> status().contains("Commitment") ? status() : null);
        assertTrue(s.contains("W436 1 of 1 W437 1 of 2 idle"), s);
    }

    @Test
    @Order(4)
    void linkTankersAssignsTheTankerMissions() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Link Tankers");
        EngineFixture.waitFor(() -> {
            // Fully qualified because the imported JUnit @Order annotation takes the simple name
            // Order.
            edu.cmu.ditops.types.Order m6 = Global.orderManager.getOrder("M6");
            return m6 != null && "ON-TIME".equals(m6.getStatus()) ? m6 : null;
        });
        assertEquals("KC135-01", f.rec("operation", "M6-OP").get("resource"));
    }

    static List<String> missions() {
        // Order names from the fixture's model in model order; callers compare with List.of, so
        // both order and content must match.
        return f.model(s -> s.all("order").stream().map(o -> o.name).toList());
    }

    @Test
    @Order(5)
    void loadMissionsFromCdbTakesTheWholeExtract() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Load Missions from CDB");
        // Waits first for the model's mission list, then for the client's order manager to know
        // M8, so both sides have caught up before the next test.
        EngineFixture.waitFor(() -> missions().equals(List.of("M1", "M7", "M8")) ? 1 : null);
        EngineFixture.waitFor(() -> Global.orderManager.getOrder("M8"));
    }

    @Test
    @Order(6)
    void testLoadFromCdbTakesTheMissionsOfTheFormsTimeWingsAndTypes() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Test Load Missions from CDB");
        DitopsOptionsWindow w = EngineFixture.waitFor(() -> {
            DitopsOptionsWindow o = EngineFixture.window(DitopsOptionsWindow.class);
            return "Mission Time".equals(o.getTitle()) ? o : null;
        });
        List<JTextField> fields = EngineFixture.find(w.getContentPane(), JTextField.class);
        // The first field shows the preset time, the third takes the wing names; after OK only M1
        // and M7 must remain.
        assertEquals("0 0 0 1 1 2000 0", fields.get(0).getText());
        SwingUtilities.invokeAndWait(() -> fields.get(2).setText("W436 W437"));
        press(w.getContentPane(), "OK");
        EngineFixture.waitFor(() -> missions().equals(List.of("M1", "M7")) ? 1 : null);
    }

    @Test
    @Order(7)
    void loadNewMissionsFromCdbAddsOnlyWhatIsNewOrChanged() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Load New/Changed Missions from CDB");
        String s = EngineFixture.waitFor(() -> status().contains("new or changed") ? status() : null);
        // After the previous test left M1 and M7, the status must start with "1 " and M8 must come
        // back.
        assertTrue(s.startsWith("1 "), s);
        assertEquals(List.of("M1", "M7", "M8"), missions());
    }

    @Test
    @Order(8)
    void iconifyThenDeiconifyTheWindows() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Iconify Windows");
        // Polls the frame state because iconifying is applied asynchronously; the second wait
        // restores NORMAL for the tests after this one.
        EngineFixture.waitFor(() -> menu.getState() == java.awt.Frame.ICONIFIED ? 1 : null);
        EngineFixture.clickMenu(menu.getJMenuBar(), "Deiconify Windows");
        EngineFixture.waitFor(() -> menu.getState() == java.awt.Frame.NORMAL ? 1 : null);
    }

    @Test
    @Order(10)
    void setCurrentTimeSendsTheChosenTime() throws Exception {
        // A copy-on-write list, since the wrapped handler appends while the test thread reads.
        List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The current handler is kept and called after the first argument is recorded, so the
        // engine still does its normal work.
        engine.Engine.Handler h = f.engine.handler("java-set-time-today");
        f.engine.register("java-set-time-today", (en, r) -> {
            sent.add(r.arg(0));
            h.handle(en, r);
        });
        JMenuItem it = item(menu.getJMenuBar(), "Set Current Time");
        // invokeLater rather than invokeAndWait: the item opens a modal DateDialog, and a blocking
        // call would not return until it closed.
        SwingUtilities.invokeLater(it::doClick);
        javax.swing.JDialog d = EngineFixture.waitFor(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof edu.cmu.ditops.misc.DateDialog && w.isShowing()) {
                    return (javax.swing.JDialog) w;
                }
            }
            return null;
        });
        assertEquals("Set Current Time", d.getTitle());
        press(d.getContentPane(), "Ok");
        EngineFixture.waitFor(() -> sent.isEmpty() ? null : 1);
        // Exactly one call, carrying the dialog's preset time unchanged because Ok was pressed
        // without edits.
        assertEquals(List.of("61344"), sent);
    }

    @Test
    @Order(11)
    void loadResourcesListsTheResourceFilesAndLoadsTheChosenOne() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Load Resources");
        FileDisplay d = EngineFixture.waitFor(() -> {
            // The file list is embedded in the main window's content pane; waiting until it is
            // showing avoids reading an unfilled list.
            List<FileDisplay> l = EngineFixture.find(menu.getContentPane(), FileDisplay.class);
            return l.isEmpty() || !l.get(0).isShowing() ? null : l.get(0);
        });
        javax.swing.JList<?> list = EngineFixture.find(d, javax.swing.JList.class).get(0);
        assertEquals("fleet.res", list.getModel().getElementAt(0));
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        press(d, "Ok");
        // Loading the chosen file must drop resource W436 from the engine's records.
        EngineFixture.waitFor(() -> f.rec("resource", "W436") == null ? 1 : null);
    }

    @Test
    @Order(12)
    void loadTutorialReplacesTheMissions() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Load Tutorial");
        // Ends the wait with an empty string once the status mentions the tutorial; T1 must then
        // exist and M1 must be gone.
        EngineFixture.waitFor(() -> status().contains("tutorial") ? "" : null);
        assertTrue(f.rec("order", "T1") != null && f.rec("order", "M1") == null);
    }

    @Test
    @Order(20)
    void exitEndsTheClientWithZero() throws Exception {
        // The exit item's label includes the model name. Exit ends the client, so this test
        // carries the highest order and runs last; awaitExit returns the exit code, which must be
        // 0.
        JMenuItem exit = item(menu.getJMenuBar(), "Exit " + Global.model);
        SwingUtilities.invokeAndWait(exit::doClick);
        assertEquals(0, EngineFixture.awaitExit());
    }
}

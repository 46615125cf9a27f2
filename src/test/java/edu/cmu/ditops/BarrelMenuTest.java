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
        f = new EngineFixture();
        f.client("AMC");
        menu = f.mainWindow();
    }

    @AfterAll
    static void stop() throws Exception {
        f.close();
    }

    static String status() {
        return StatusLine.getDjtProgressBar() == null ? "" : StatusLine.getDjtProgressBar().getText();
    }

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
        JMenuItem undo = item(menu.getJMenuBar(), "Nothing to undo");
        assertFalse(undo.isEnabled());
        f.engine.push("UpdateUndo (\"Assign\")");
        f.engine.push("UpdateRedo (\"Link\")");
        EngineFixture.waitFor(() -> undo.isEnabled() ? undo : null);
        assertEquals("Undo: Assign", undo.getText());
        assertTrue(item(menu.getJMenuBar(), "Redo: Link").isEnabled());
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
        EngineFixture.waitFor(() -> "36".equals(f.engine.scenario.get("relaxation", "DELAY1").get("value")) ? "" : null);
        assertEquals("T", f.engine.scenario.get("relaxation", "DELAY").get("value"));
    }

    @Test
    @Order(3)
    void commitmentMatrixCountsAssignedMissionsPerWing() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Open Commitment Matrix");
        String s = EngineFixture.waitFor(() -> status().contains("Commitment") ? status() : null);
        assertTrue(s.contains("W436 1 of 1 W437 1 of 2 idle"), s);
    }

    @Test
    @Order(9)
    void loadTutorialReplacesTheMissions() throws Exception {
        EngineFixture.clickMenu(menu.getJMenuBar(), "Load Tutorial");
        EngineFixture.waitFor(() -> status().contains("tutorial") ? "" : null);
        assertTrue(f.engine.scenario.get("order", "T1") != null && f.engine.scenario.get("order", "M1") == null);
    }
}

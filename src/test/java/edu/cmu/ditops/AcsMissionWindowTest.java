/*
 * Drives the ACS mission window, opened from Show Missions, and checks each job in both the
 * window's sheet and the engine model. All tests share one window w and run in their Order; each
 * later test builds on the orders' state left by earlier ones, such as M2 being scheduled in test
 * 3 and unscheduled in test 4. select fixes the selection exactly before each menu job, and
 * sheet() and cell() read the sheet currently shown, so a test that changes tabs goes back to All.
 */
package edu.cmu.ditops;

import static edu.cmu.ditops.AcsUi.clickRow;
import static edu.cmu.ditops.AcsUi.closeDialog;
import static edu.cmu.ditops.AcsUi.frame;
import static edu.cmu.ditops.AcsUi.press;
import static edu.cmu.ditops.EngineFixture.clickMenu;
import static edu.cmu.ditops.EngineFixture.find;
import static edu.cmu.ditops.EngineFixture.waitFor;
import static edu.cmu.ditops.EngineFixture.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.order.ACSOrderWindow;
import edu.cmu.ditops.resource.ACSCapacityWindow;

import engine.Scenario.Rec;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The acs mission window (Views > Show Missions) and its jobs against the stand-in's acs scenario. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AcsMissionWindowTest {
    /**
     * Shared by all tests and set up once in open.
     */
    static EngineFixture f;
    static ACSOrderWindow w;

    @BeforeAll
    static void open() throws Exception {
        f = new EngineFixture();
        f.client("ACS");
        clickMenu(f.mainWindow().getJMenuBar(), "Show Missions");
        w = window(ACSOrderWindow.class);
    }

    @AfterAll
    static void close() throws Exception {
        f.close();
    }

    /**
     * Read on each call, because changing tabs changes the current sheet.
     */
    static DjtSheet sheet() {
        return w.getGanttChart().getSheet();
    }

    /**
     * A value from the order's row by column index; column 5 changes with the order's scheduling,
     * from 2 or 1 to 0.
     */
    static Object cell(String order, int column) {
        return sheet().getTable().getEntry(order).getValues()[column];
    }

    /**
     * The engine's record of this order, read through the fixture.
     */
    static Rec order(String name) {
        return f.rec("order", name);
    }

    /** Selects exactly these rows of the shown sheet, as clicks with control held would. */
    static void select(String... names) throws Exception {
        // Clears all selections first and then selects each named row in one event-thread task, so
        // no earlier selection remains.
        SwingUtilities.invokeAndWait(() -> {
            sheet().deselectAllDiagrams();
            for (String n : names) {
                sheet().getTable().getEntry(n).select();
            }
        });
    }

    @Test
    @Order(1)
    void showMissionsListsTheDmpisInTheAllSheet() {
        assertEquals("All", sheet().getName());
        // The All sheet holds all three orders.
        assertEquals(3, sheet().getDiagrams().length);
        assertEquals("CAT-A", cell("M1", 1));
        assertEquals("2", cell("M1", 5));
    }

    @Test
    @Order(2)
    void expandingARowShowsItsStrikes() throws Exception {
        // One click on M1's expand switch, 2 px into the first cell.
        clickRow(sheet().getTable(), "M1", 1, true);
        // Polls until the row has children, since the strikes arrive after the click.
        DjtTableEntry[] strikes = waitFor(() -> sheet().getTable().getEntry("M1").getChildren());
        assertEquals(List.of("STRIKE1", "STRIKE2"), Arrays.stream(strikes).map(DjtTableEntry::getName).toList());
        // Column 7 of the first strike holds its munition.
        assertEquals("GBU-10", strikes[0].getValues()[7]);
    }

    @Test
    @Order(3)
    void scheduleSelectedUpdatesTheRowAndTheSheets() throws Exception {
        select("M2");
        clickMenu(w.getJMenuBar(), "Schedule Selected");
        // Waits for the row's column 5 to become 1.
        waitFor(() -> "1".equals(cell("M2", 5)) ? true : null);
        assertEquals("SCHEDULED", order("M2").get("status"));
        // the order moves to its status' sheet when that tab is opened (GET-ORDERS)
        JTabbedPane tabs = w.getGanttChart().getTabbedPane();
        // The tab is chosen by title, not by position.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("SCHEDULED")));
        waitFor(() -> "SCHEDULED".equals(sheet().getName()) && sheet().getDiagrams() != null
                && sheet().getDiagrams().length == 3 ? true : null);
        // Back to All, because the later tests read their rows from that sheet.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("All")));
    }

    @Test
    @Order(4)
    void unscheduleClearsTheStrikes() throws Exception {
        select("M2");
        clickMenu(w.getJMenuBar(), "Unschedule");
        waitFor(() -> "0".equals(cell("M2", 5)) ? true : null);
        assertEquals("UNSCHEDULED", order("M2").get("status"));
        // No operations of M2 remain in the model after it is unscheduled.
        assertEquals(List.of(), f.model(s -> s.where("operation", "order", "M2")));
    }

    @Test
    @Order(5)
    void relaxDueDateMovesItADayLater() throws Exception {
        select("M3");
        clickMenu(w.getJMenuBar(), "Relax Due Date");
        // Polls until the record's rdd becomes 61404.
        waitFor(() -> order("M3").num("rdd", 0) == 61404 ? true : null);
    }

    @Test
    @Order(6)
    void shiftMissionMovesItsStrikesAndReports() throws Exception {
        select("M1");
        clickMenu(w.getJMenuBar(), "Shift Mission");
        Frame d = frame("Shift Mission");
        JTextField amount = find(d, JTextField.class).get(0);
        // 1.5 is rejected as an invalid numerical entry.
        SwingUtilities.invokeAndWait(() -> amount.setText("1.5"));
        press(d, "Okay");
        assertEquals("Invalid numerical entry", closeDialog("Error Sending Order"));
        SwingUtilities.invokeAndWait(() -> {
            amount.setText("2");
            // The second unit choice with an amount of 2 is reported as 120 minutes below.
            find(d, JComboBox.class).get(0).setSelectedIndex(1);
        });
        press(d, "Okay");
        String info = closeDialog("Shifted Mission Summary");
        assertTrue(info.contains("Mission M1 shifted by 120 minutes"), info);
        // STRIKE1 now starts at 61352.
        assertEquals(61352, f.rec("operation", "STRIKE1").num("start", 0));
    }

    @Test
    @Order(7)
    void weaponeeringEditorShowsTheTableAndSendsNewItems() throws Exception {
        select("M1");
        clickMenu(w.getJMenuBar(), "Edit Weaponeering Solution");
        Frame ed = frame("Weaponeering Editor");
        JTabbedPane tabs = find(ed, JTabbedPane.class).get(0);
        // The editor has one tab per selected order, titled with its name.
        assertEquals("M1", tabs.getTitleAt(0));
        JTable t = find(ed, JTable.class).get(0);
        assertEquals(2, t.getRowCount());
        assertEquals("90.0", t.getValueAt(0, 4));
        // Column 2 of the first engine row is set to 3; the last assertion checks that this edit
        // reached the engine.
        SwingUtilities.invokeAndWait(() -> t.setValueAt("3", 0, 2)); // an edit of a row that came from the engine
        clickMenu(((javax.swing.JFrame) ed).getJMenuBar(), "New item");
        // New item adds a third row; the poll waits for a table that has 3 rows.
        JTable nt = waitFor(() -> find(ed, JTable.class).stream().filter(x -> x.getRowCount() == 3).findFirst().orElse(null));
        SwingUtilities.invokeAndWait(() -> {
            // Fills the five editable columns of the new row, in column order.
            String[] row = {"B-52", "JDAM", "6", "45", "95"};
            for (int c = 0; c < 5; c++) {
                nt.setValueAt(row[c], 2, c);
            }
        });
        clickMenu(((javax.swing.JFrame) ed).getJMenuBar(), "Update");
        Rec added = waitFor(() -> f.model(s -> s.all("weapon").stream()
                .filter(x -> "B-52".equals(x.get("fleet"))).findFirst().map(x -> f.rec("weapon", x.name)).orElse(null)));
        // The new weapon record is tied to the selected order, M1.
        assertEquals("M1", added.get("dmpi"));
        assertEquals("JDAM", added.get("munitions"));
        assertTrue(f.<Boolean>model(s -> s.all("weapon").stream().anyMatch(x -> "F-16".equals(x.get("fleet")) && "3".equals(x.get("count")))));
    }

    @Test
    @Order(8)
    void createResourceWindowShowsTheSquadronsOfTheStrikes() throws Exception {
        select("M1");
        clickMenu(w.getJMenuBar(), "Create Resource Window");
        // Waits for the capacity window; it must show both squadrons used by M1's strikes.
        ACSCapacityWindow cw = window(ACSCapacityWindow.class);
        DjtTable t = cw.getGanttChart().getTable();
        assertNotNull(t.getEntry("F16-SQN"));
        assertNotNull(t.getEntry("F15-SQN"));
        SwingUtilities.invokeAndWait(cw::dispose);
    }

    @Test
    @Order(9)
    void splitWindowShowsTheLowerSheet() throws Exception {
        clickMenu(w.getJMenuBar(), "Split Window");
        JSplitPane split = find(w.getContentPane(), JSplitPane.class).get(0);
        // Waits until the split pane has a bottom component, then unsplits the window.
        assertNotNull(waitFor(split::getBottomComponent));
        clickMenu(w.getJMenuBar(), "Unsplit Window");
    }

    @Test
    @Order(10)
    void allowBumpingInTheOptionsMenuSchedulesTheSelection() throws Exception {
        select("M2");
        clickMenu(w.getJMenuBar(), "Allow Bumping");
        // Allow Bumping, with M2 selected, leads the engine to schedule M2.
        waitFor(() -> "SCHEDULED".equals(order("M2").get("status")) ? true : null);
    }
}

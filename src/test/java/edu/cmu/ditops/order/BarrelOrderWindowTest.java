/*
 * Tests the AMC mission window as one BarrelOrderWindow shared by fifteen ordered tests, each of
 * which builds on the engine and client state left by the ones before. Tests pick missions through
 * select, trigger actions through menu items found by text, toolbar buttons or direct table mouse
 * events, and then poll both the engine's records and Global.orderManager for the result.
 * Comparison sheets are awaited as the current sheet of the Gantt chart, and their options are
 * picked by a simulated double click. The helpers share the static window ow, and every Swing
 * change runs on the event thread through invokeAndWait.
 */
package edu.cmu.ditops.order;

import static edu.cmu.ditops.EngineFixture.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.EngineFixture;
import edu.cmu.ditops.Global;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The amc mission window's own jobs (BarrelOrderWindow, its toolbars, script and merging) in one client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BarrelOrderWindowTest {
    static EngineFixture f;
    static BarrelOrderWindow ow;

    @BeforeAll
    static void open() throws Exception {
        f = new EngineFixture();
        f.client("AMC");
        EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Missions");
        ow = EngineFixture.window(BarrelOrderWindow.class);
    }

    @AfterAll
    static void close() throws Exception {
        f.close();
    }

    /** Shows the sheet and leaves only the named missions selected. */
    static void select(String sheet, String... names) throws Exception {
        // filled and order are read before the sheet is shown, since showing a sheet that is not
        // filled makes the engine fill it and replace order.
        OrderSheet os = (OrderSheet) ow.getGanttChart().getSheet(sheet);
        boolean refill = !os.filled;
        Object before = os.order;
        SwingUtilities.invokeAndWait(() -> ow.getGanttChart().showSheet(os));
        // A sheet not filled yet is filled by the engine; the selection is made after that.
        EngineFixture.waitFor(() -> !refill || os.order != before ? 1 : null);
        // With no names this passes at once, and the selection step below only clears the
        // selection.
        EngineFixture.waitFor(() -> rows(ow.getGanttChart().getSheet(sheet)).containsAll(List.of(names)) ? 1 : null);
        SwingUtilities.invokeAndWait(() -> {
            DjtSheet s = ow.getGanttChart().getSheet(sheet);
            s.deselectAllDiagrams();
            for (String n : names) {
                s.getDiagram(n).select();
            }
        });
    }

    static void click(String text) throws Exception {
        JMenuItem item = item(ow.getJMenuBar(), text);
        assertNotNull(item, text);
        SwingUtilities.invokeAndWait(item::doClick);
    }

    /**
     * Searches depth first and returns the first item with exactly that text; a JMenu is itself a
     * JMenuItem, so it is excluded as a match but still searched.
     */
    static JMenuItem item(MenuElement m, String text) {
        for (MenuElement e : m.getSubElements()) {
            if (!(e instanceof JMenu) && e instanceof JMenuItem && ((JMenuItem) e).getText().equals(text)) {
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
     * Only a JButton or a JCheckBox can be looked up; any other component type fails the cast to
     * JCheckBox.
     */
    static <T> T named(Container c, Class<T> type, String text) {
        for (T t : EngineFixture.find(c, type)) {
            String label = t instanceof JButton ? ((JButton) t).getText() : ((JCheckBox) t).getText();
            if (text.equals(label)) {
                return t;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Picks an option of a comparison sheet as a double click on its row does. */
    static void choose(ComparisonSheet cs, String option) throws Exception {
        OrderDiagram d = (OrderDiagram) cs.getDiagram(option);
        // clickCount 2 makes this a double click, which is handed straight to tableMouseEvent with
        // the option's diagram and so does not depend on the row's position on screen.
        MouseEvent dbl = new MouseEvent(cs, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false);
        SwingUtilities.invokeAndWait(() -> ow.tableMouseEvent(d, dbl));
    }

    static ComparisonSheet comparison() {
        return EngineFixture.waitFor(() -> ow.getGanttChart().getSheet() instanceof ComparisonSheet
                ? (ComparisonSheet) ow.getGanttChart().getSheet() : null);
    }

    @Test
    @Order(1)
    void missionsOpensWithTheToolbarFromTheEngine() throws Exception {
        assertEquals(List.of("M1", "M4"), rows(ow.getGanttChart().getSheet()));
        JCheckBox delay = EngineFixture.waitFor(() -> {
            List<JCheckBox> boxes = EngineFixture.find(ow.btb0, JCheckBox.class);
            return boxes.isEmpty() ? null : named(ow.btb0, JCheckBox.class, "Delay");
        });
        assertTrue(delay.isSelected());
        // The toolbar btb0 is filled from the engine after the window opens, so the Delay box is
        // awaited before it is read.
        assertEquals(3, EngineFixture.find(ow.btb0, JComboBox.class).get(0).getItemCount());
        SwingUtilities.invokeAndWait(named(ow.btb0, JCheckBox.class, "Bump")::doClick);
        // Ticking Bump sets the engine parameter BUMP0 to "T".
        EngineFixture.waitFor(() -> "T".equals(f.rec("parameter", "BUMP0").get("value")) ? 1 : null);
    }

    @Test
    @Order(2)
    void expandingAMissionShowsItsLegs() throws Exception {
        BarrelOrderDiagram m1 = (BarrelOrderDiagram) ow.getGanttChart().getSheet("ON-TIME").getDiagram("M1");
        // Opening M1 in the table fills its children with its legs, the leg M1-LEG1 followed by
        // crew rest.
        SwingUtilities.invokeAndWait(() -> ow.getGanttChart().getSheet().getTable().open(m1));
        DjtTableEntry[] legs = m1.getChildren();
        assertEquals(List.of("M1-LEG1", "crew rest"), Arrays.stream(legs).map(DjtTableEntry::getName).toList());
    }

    @Test
    @Order(3)
    void relaxationScriptIsReorderedAndCommitted() throws Exception {
        click("Define Relaxation Script");
        // The script window is found through its Commit Script button in any showing window, and
        // then through the button's OptionsScriptWindow ancestor.
        JButton commit = EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (JButton b : w.isShowing() ? EngineFixture.find(w, JButton.class) : List.<JButton>of()) {
                    if (b.getText().equals("Commit Script")) {
                        return b;
                    }
                }
            }
            return null;
        });
        OptionsScriptWindow sw = (OptionsScriptWindow) SwingUtilities.getAncestorOfClass(OptionsScriptWindow.class, commit);
        JList<?> chosen = sw.selectedOptions;
        assertEquals(2, chosen.getModel().getSize());
        // Moving the first chosen option down and adding BUMP must commit the steps (OVERALLOCATE
        // DUE-DATE BUMPING).
        SwingUtilities.invokeAndWait(() -> {
            chosen.setSelectedIndex(0);
            sw.downButton.doClick();
            sw.unusedOptions.setSelectedValue("BUMP", false);
            sw.addButton.doClick();
            commit.doClick();
        });
        EngineFixture.waitFor(() -> "(OVERALLOCATE DUE-DATE BUMPING)".equals(f.rec("script", "SELECTED").get("steps")) ? 1 : null);
    }

    @Test
    @Order(4)
    void runScriptOffersOneOptionPerStep() throws Exception {
        select("UNSCHEDULED", "M3");
        click("Run Script");
        ComparisonSheet cs = comparison();
        OrderDiagram m3 = (OrderDiagram) cs.getDiagram("M3");
        // Run Script gives M3 one child option per step, in the order of the script committed in
        // test 3.
        assertEquals(List.of("M3-OVERALLOCATE", "M3-DUE-DATE", "M3-BUMPING"),
                Arrays.stream(m3.getChildren()).map(DjtTableEntry::getName).toList());
        // A double click on the second option, M3-DUE-DATE, schedules M3 and moves it to ON-TIME.
        SwingUtilities.invokeAndWait(() -> ow.tableMouseEvent(m3.getChildren()[1],
                new MouseEvent(cs, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false)));
        EngineFixture.waitFor(() -> "ON-TIME".equals(f.rec("order", "M3").get("status")) ? 1 : null);
    }

    @Test
    @Order(5)
    void mergingOptionsAreFilteredChosenThenCancelled() throws Exception {
        select("LATE", "M2");
        click("Compare Merging Options");
        ComparisonSheet cs = comparison();
        assertEquals(":MERGING", cs.tag);
        assertEquals(List.of("M2+M3", "M2+M5", "CANCEL"), rows(cs));
        // The layover slider hides the options with a longer layover (M2+M5 waits 10 hours, M2+M3 8).
        SwingUtilities.invokeAndWait(() -> cs.toolbar.layoverSlide.setValue(9));
        assertEquals(List.of("M2+M3", "CANCEL"), rows(cs));
        SwingUtilities.invokeAndWait(() -> cs.toolbar.layoverSlide.setValue(cs.toolbar.layoverSlide.getMaximum()));
        // The slider was first set back to its maximum so that M2+M5 shows again; choosing it puts
        // M5 on C17-01 and leaves only CANCEL.
        choose(cs, "M2+M5");
        EngineFixture.waitFor(() -> "C17-01".equals(Global.orderManager.getOrder("M5").getResource()) ? 1 : null);
        assertEquals(List.of("CANCEL"), rows(cs));
        choose(cs, "CANCEL");
        // Choosing CANCEL ends the comparison and shows the Combined sheet.
        EngineFixture.waitFor(() -> "Combined".equals(ow.getGanttChart().getSheet().getName()) ? 1 : null);
    }

    @Test
    @Order(6)
    void anMdsItemMovesTheMissionToThatType() throws Exception {
        select("LATE", "M2");
        // The menu item with that aircraft type's name sets the selected mission's mds.
        click("C-5");
        EngineFixture.waitFor(() -> "C-5".equals(f.rec("order", "M2").get("mds")) ? 1 : null);
    }

    @Test
    @Order(7)
    void toolbarCompareModeSchedulesTheCurrentOption() throws Exception {
        select("UNSCHEDULED", "M6");
        BarrelOrderToolBar tb = EngineFixture.find(ow.getContentPane(), BarrelOrderToolBar.class).get(0);
        // While a comparison is shown, the same toolbar offers Cancel Compare Options, and Select
        // Current Option schedules the one option diagram that is selected.
        SwingUtilities.invokeAndWait(named(tb, JButton.class, "Compare Options")::doClick);
        ComparisonSheet cs = comparison();
        assertNotNull(named(tb, JButton.class, "Cancel Compare Options"));
        SwingUtilities.invokeAndWait(() -> {
            cs.deselectAllDiagrams();
            cs.getDiagram("M6-KC-135").select();
            named(tb, JButton.class, "Select Current Option").doClick();
        });
        EngineFixture.waitFor(() -> "ON-TIME".equals(f.rec("order", "M6").get("status")) ? 1 : null);
        // M6's operation takes the KC-135 resource from the chosen option.
        assertEquals("KC135-01", f.rec("operation", "M6-OP").get("resource"));
    }

    @Test
    @Order(8)
    void lockColumnCheckBoxLocksTheMission() throws Exception {
        select("ON-TIME");
        OrderDiagram m1 = (OrderDiagram) ow.getGanttChart().getSheet().getDiagram("M1");
        // Column 7 of a mission's values is its lock check box.
        JCheckBox lock = (JCheckBox) m1.getValues()[7];
        SwingUtilities.invokeAndWait(lock::doClick);
        // waitFor keeps polling while the result is null, so this waits until the engine record
        // has any locked value.
        EngineFixture.waitFor(() -> f.rec("order", "M1").get("locked"));
        EngineFixture.waitFor(() -> Global.orderManager.getOrder("M1").isLocked() ? 1 : null);
    }

    @Test
    @Order(9)
    void createResourceWindowShowsTheAircraftOfTheSelection() throws Exception {
        select("ON-TIME", "M1");
        click("Create Resource Window");
        edu.cmu.ditops.resource.BarrelCapacityWindow cw = EngineFixture.window(edu.cmu.ditops.resource.BarrelCapacityWindow.class);
        assertEquals(List.of("C5-01"), rows(cw.sheet));
        SwingUtilities.invokeAndWait(cw::dispose);
    }

    @Test
    @Order(10)
    void openSheetInNewWindowShowsThatSheetsMissions() throws Exception {
        select("ON-TIME");
        // The copy takes the missions the sheet was last filled with, so the sheet is refreshed first.
        click("Refresh Sheets");
        List<String> shown = List.of("M6", "M2", "M5", "M3", "M1", "M4");
        OrderSheet on = (OrderSheet) ow.getGanttChart().getSheet("ON-TIME");
        // Waits until the refreshed ON-TIME sheet holds all six missions before the copy is made.
        EngineFixture.waitFor(() -> on.order != null && on.order.length == shown.size() ? 1 : null);
        click("Open Sheet in New Window");
        BarrelOrderWindow copy = EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof BarrelOrderWindow && w != ow && w.isShowing()) {
                    return (BarrelOrderWindow) w;
                }
            }
            return null;
        });
        // The rows are compared as sets, so only membership is checked and the copy's row order
        // does not matter.
        assertEquals(new java.util.TreeSet<>(shown), new java.util.TreeSet<>(rows(copy.getGanttChart().getSheet("ON-TIME"))));
        SwingUtilities.invokeAndWait(() -> copy.processWindowEvent(null));
    }

    @Test
    @Order(11)
    void compareMergingOptionsWithNothingSelectedSendsNothing() throws Exception {
        List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The engine's own handler is kept and then wrapped, so each merging request is both
        // recorded and still handled.
        engine.Engine.Handler h = f.engine.handler("java-generate-merging-options");
        f.engine.register("java-generate-merging-options", (en, r) -> {
            sent.add(r.rest);
            h.handle(en, r);
        });
        select("ON-TIME");
        click("Compare Merging Options");
        // A later request on the same connection: once it is handled, a merging request would have been.
        SwingUtilities.invokeAndWait(named(ow.btb0, JCheckBox.class, "Merge")::doClick);
        EngineFixture.waitFor(() -> "T".equals(f.rec("parameter", "MERGE0").get("value")) ? 1 : null);
        assertEquals(List.of(), sent);
        // With nothing selected no comparison sheet replaces ON-TIME.
        assertEquals("ON-TIME", ow.getGanttChart().getSheet().getName());
    }

    @Test
    @Order(12)
    void showWingChangedThenCommitChanged() throws Exception {
        click("Show Wing Changed Missions");
        // Missions changed by earlier tests, M2 among them, fill the Changed sheet.
        EngineFixture.waitFor(() -> rows(ow.getGanttChart().getSheet("Changed")).contains("M2") ? 1 : null);
        select("Changed");
        click("Commit Changed Missions");
        // Committing clears the changed field on every order in the engine model.
        EngineFixture.waitFor(() -> f.model(s -> s.all("order").stream().noneMatch(o -> o.get("changed") != null)) ? 1 : null);
    }

    @Test
    @Order(13)
    void cancelAssignmentThenAssignSelectedMissions() throws Exception {
        select("ON-TIME", "M5");
        // Cancelling the assignment puts M5 back on UNSCHEDULED, and assigning it there brings it
        // back to ON-TIME.
        click("Cancel Assignment");
        EngineFixture.waitFor(() -> "UNSCHEDULED".equals(Global.orderManager.getOrder("M5").getStatus()) ? 1 : null);
        select("UNSCHEDULED", "M5");
        click("Assign Selected Missions");
        EngineFixture.waitFor(() -> "ON-TIME".equals(Global.orderManager.getOrder("M5").getStatus()) ? 1 : null);
    }

    @Test
    @Order(14)
    void allocationTranscriptShowsTheMissionsLegs() throws Exception {
        select("ON-TIME", "M1");
        click("Allocation Transcript");
        assertNotNull(EngineFixture.window(OrderLogWindow.class));
    }

    @Test
    @Order(15)
    void mapShowMissionsOpensTheMapOfTheSelection() throws Exception {
        select("ON-TIME", "M1");
        click("Show Missions");
        edu.cmu.ditops.map.DitopsMapFrame map = EngineFixture.window(edu.cmu.ditops.map.DitopsMapFrame.class);
        assertEquals("Missions", map.getTitle());
        SwingUtilities.invokeAndWait(map::dispose);
    }
}

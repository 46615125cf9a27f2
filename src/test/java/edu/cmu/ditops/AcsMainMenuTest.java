/*
 * Drives the ACS main window's menus and checks each command's effect in the engine model. All
 * tests share one client and run in their Order: loading targets leaves only the order M4 and no
 * operations, supplementing adds squadrons, scheduling acts on M4, and the Scheduling Parameters
 * window changes option records. load walks the file card that a load item opens.
 */
package edu.cmu.ditops;

import static edu.cmu.ditops.AcsUi.frame;
import static edu.cmu.ditops.AcsUi.item;
import static edu.cmu.ditops.AcsUi.press;
import static edu.cmu.ditops.EngineFixture.find;
import static edu.cmu.ditops.EngineFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The acs main window (ACSMenu): file loads, scheduling and the option windows. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AcsMainMenuTest {
    /**
     * One fixture and main window for all tests; later tests rely on the state left by earlier
     * ones.
     */
    static EngineFixture f;
    static DitopsMenu menu;

    @BeforeAll
    static void open() throws Exception {
        f = new EngineFixture();
        f.client("ACS");
        menu = f.mainWindow();
    }

    @AfterAll
    static void close() throws Exception {
        f.close();
    }

    /**
     * Record names of one kind in the model's order; the equality checks on these lists depend on
     * that order.
     */
    static List<String> names(String kind) {
        return f.model(s -> s.all(kind).stream().map(r -> r.name).toList());
    }

    /** Picks the menu item, then the file in the file card, then Ok. */
    static void load(String menuItem, String file) throws Exception {
        item(menu.getJMenuBar(), menuItem);
        // The file card's list is the first showing JList with entries; waitFor polls until the
        // card has appeared.
        JList<?> list = waitFor(() -> find(menu, JList.class).stream().filter(Component::isShowing)
                .filter(l -> l.getModel().getSize() > 0).findFirst().orElse(null));
        // If the file is not in the list, the selection does not become that file, and the
        // assertion below fails.
        SwingUtilities.invokeAndWait(() -> list.setSelectedValue(file, false));
        assertEquals(file, list.getSelectedValue());
        // The Ok button is searched for three containers up from the list.
        press(list.getParent().getParent().getParent(), "Ok");
    }

    @Test
    @Order(1)
    void clearAndLoadTargetsReplacesTheDmpis() throws Exception {
        load("Clear & Load Targets", "targets.ord");
        // Clearing replaces the orders, so M4 is the only order left and no operations remain.
        waitFor(() -> names("order").equals(List.of("M4")) ? true : null);
        assertEquals(List.of(), names("operation"));
    }

    @Test
    @Order(2)
    void supplementResourcesAddsSquadrons() throws Exception {
        load("Supplement Resources", "squadrons.res");
        // Waits for B52-SQN, then also checks A10-SQN, so the load added more than one squadron.
        waitFor(() -> names("resource").contains("B52-SQN") ? true : null);
        assertNotNull(f.rec("resource", "A10-SQN"));
    }

    @Test
    @Order(3)
    void scheduleAndUnscheduleTheDmpis() throws Exception {
        item(menu.getJMenuBar(), "Schedule");
        waitFor(() -> "SCHEDULED".equals(f.rec("order", "M4").get("status")) ? true : null);
        // M4's first strike is checked for the start time the engine assigns.
        assertEquals(61364, f.rec("operation", "M4-S0").num("start", 0));
        item(menu.getJMenuBar(), "Unschedule");
        waitFor(() -> "UNSCHEDULED".equals(f.rec("order", "M4").get("status")) ? true : null);
    }

    @Test
    @Order(4)
    void schedulingParametersWindowAppliesTheOptions() throws Exception {
        // EngineFixture.clickMenu is used here rather than AcsUi.item.
        EngineFixture.clickMenu(menu.getJMenuBar(), "Scheduling Parameters");
        Frame w = frame("Surge options");
        JCheckBox late = find(w, JCheckBox.class).get(0);
        // The first check box starts selected; one click clears it.
        assertEquals(true, late.isSelected());
        SwingUtilities.invokeAndWait(late::doClick);
        press(w, "OK");
        // A cleared box reaches the engine as NIL, while the hours option keeps its value of 2.
        waitFor(() -> "NIL".equals(f.rec("option", "SCHED-LATE").get("default")) ? true : null);
        assertEquals("2", f.rec("option", "SCHED-HOURS").get("default"));
    }
}

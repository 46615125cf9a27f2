/*
 * Drives the AMC capacity window, BarrelCapacityWindow, against the engine, checking its sheets,
 * its painting and the model records. start opens the Resource Inspector, clicks the FLEET node
 * and opens its capacity profile as fleet; the Order 1 test then opens the W437 wing window as
 * wing, which the later tests use. CapacityWindow's display flags are static, so the toggles made
 * in one test carry over to the next and to every window.
 */
package edu.cmu.ditops;

import static edu.cmu.ditops.EngineFixture.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import edu.cmu.ditops.order.BarrelOrderWindow;
import edu.cmu.ditops.resource.BarrelCapacityWindow;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.resource.ResourceHierarchyWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The amc capacity window's (BarrelCapacityWindow) own jobs against the engine stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BarrelCapacityWindowTest {
    static EngineFixture f;
    /**
     * fleet is set in start; wing is null until the Order 1 test sets it.
     */
    static BarrelCapacityWindow fleet, wing;

    @BeforeAll
    static void start() throws Exception {
        f = new EngineFixture();
        f.client("AMC");
        DitopsMenu menu = f.mainWindow();
        EngineFixture.clickMenu(menu.getJMenuBar(), "Resource Inspector");
        ResourceHierarchyWindow insp = EngineFixture.window(ResourceHierarchyWindow.class);
        // Polls for the FLEET label and returns its parent, the node's component, to click on.
        Component root = EngineFixture.waitFor(() -> {
            for (JLabel l : EngineFixture.find(insp, JLabel.class)) {
                if ("FLEET".equals(l.getText())) {
                    return l.getParent();
                }
            }
            return null;
        });
        // A single click on the FLEET node before Capacity Profile is chosen.
        SwingUtilities.invokeAndWait(() -> root.dispatchEvent(
                new MouseEvent(root, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false)));
        EngineFixture.clickMenu(insp.getJMenuBar(), "Capacity Profile");
        fleet = EngineFixture.window(BarrelCapacityWindow.class);
    }

    @AfterAll
    static void stop() throws Exception {
        f.close();
    }

    /**
     * Scans every window and keeps the last showing one of this type, other than not, in the order
     * Window.getWindows gives; it returns null until one exists, so waitFor keeps polling.
     */
    static <T extends Window> T newest(Class<T> type, Window not) {
        return EngineFixture.waitFor(() -> {
            T found = null;
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && w != not) {
                    found = type.cast(w);
                }
            }
            return found;
        });
    }

    @Test
    @Order(1)
    void doubleClickOnAWingOpensItsAircraft() throws Exception {
        // The fleet sheet's row names.
        assertEquals(List.of("KC135-01", "W436", "W437"), rows(fleet.sheet));
        // Calls the window's table handler directly with a click count of 2, for the W437 row.
        SwingUtilities.invokeAndWait(() -> fleet.tableMouseEvent(fleet.sheet.getDiagram("W437"),
                new MouseEvent(fleet, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        // fleet is excluded, so the wing window just opened is found.
        wing = newest(BarrelCapacityWindow.class, fleet);
        assertEquals(List.of("C17-01", "C17-02"), rows(wing.sheet));
    }

    @Test
    @Order(2)
    void showFenceDrawsTheLocalMissionInTheFencedColourAtTheTopOfItsBar() throws Exception {
        // C17-01's first row holds M2, a LOCAL mission, from 61380 to 61412.
        int x = wing.sheet.getTimeLine().getTimeUnitStart(61390) + 1;
        // Each Show Fence click flips the static flag, so two passes check both states.
        for (int i = 0; i < 2; i++) {
            EngineFixture.clickMenu(wing.getJMenuBar(), "Show Fence");
            // One row high (20 px) and wide enough that column x exists.
            BufferedImage image = new BufferedImage(x + 1, 20, BufferedImage.TYPE_INT_RGB);
            // The diagram panel is painted into the image on the event thread.
            SwingUtilities.invokeAndWait(() -> wing.sheet.getDiagramPanel().paint(image.getGraphics()));
            int top = 0;
            // Scans down column x for the first pixel of gray (150,150,150); top ends at 19 if
            // there is none in rows 0..18.
            while (top < 19 && image.getRGB(x, top) != new Color(150, 150, 150).getRGB()) {
                top++;
            }
            // The gray must start in the top half (top < 10) exactly when showCapacityDetails is
            // true.
            assertEquals(CapacityWindow.showCapacityDetails, top < 10, "fenced colour from y " + top);
        }
    }

    @Test
    @Order(3)
    void contractLevelButtonsMoveTheSelectedAircraftsLevel() throws Exception {
        // A drag across row 0 from 61344 to 61420 selects C17-01's entry for the level buttons.
        AcsUi.drag(wing.sheet, 0, 61344, 61420);
        DjtDiagramEntry sel = wing.sheet.getSelections()[0];
        // Keeps the last + and - buttons found in the window.
        JButton plus = null, minus = null;
        for (JButton b : EngineFixture.find(wing, JButton.class)) {
            plus = "+".equals(b.getText()) ? b : plus;
            minus = "-".equals(b.getText()) ? b : minus;
        }
        SwingUtilities.invokeAndWait(plus::doClick);
        // One + press gives a contract of 9, and the - press below brings it back to 8, so each
        // press moves the level by one.
        EngineFixture.waitFor(() -> "9".equals(f.rec("resource", "C17-01").get("contract")) ? 1 : null);
        SwingUtilities.invokeAndWait(minus::doClick);
        EngineFixture.waitFor(() -> "8".equals(f.rec("resource", "C17-01").get("contract")) ? 1 : null);
        // Deselected, so the next test's Select All starts from no selection.
        SwingUtilities.invokeAndWait(sel::deselect);
    }

    @Test
    @Order(4)
    void createMissionWindowShowsTheMissionsOfTheSelection() throws Exception {
        EngineFixture.clickMenu(wing.getJMenuBar(), "Select All");
        EngineFixture.clickMenu(wing.getJMenuBar(), "Create Mission Window");
        BarrelOrderWindow ow = EngineFixture.window(BarrelOrderWindow.class);
        // Only M2 is on the wing's selected rows.
        assertEquals(List.of("M2"), rows(ow.getGanttChart().getSheet()));
    }

    @Test
    @Order(5)
    void compareMergingOptionsShowsTheMergingSheet() throws Exception {
        EngineFixture.clickMenu(wing.getJMenuBar(), "Compare Merging Options");
        BarrelOrderWindow ow = EngineFixture.window(BarrelOrderWindow.class);
        DjtSheet s = EngineFixture.waitFor(() -> "Merging".equals(ow.getGanttChart().getSheet().getName())
                ? ow.getGanttChart().getSheet() : null);
        // Polls until the window's sheet is named Merging; its rows are the two merge pairs and
        // CANCEL.
        assertEquals(List.of("M2+M3", "M2+M5", "CANCEL"), rows(s));
    }

    @Test
    @Order(6)
    void automaticMergingTakesTheEarliestMissionIntoTheFlyingOne() throws Exception {
        EngineFixture.clickMenu(wing.getJMenuBar(), "Automatic Merging");
        // Polls until the engine has an M3-OP operation.
        EngineFixture.waitFor(() -> f.rec("operation", "M3-OP"));
        assertEquals("C17-01", f.rec("operation", "M3-OP").get("resource"));
        // The start is compared as the stored string.
        assertEquals("61412", f.rec("operation", "M3-OP").get("start"));
    }

    @Test
    @Order(7)
    void displayItemsToggleTheirOwnFlags() throws Exception {
        // The flags are read before the clicks. Show Fence, Show 100% and Toggle MultiDisplay
        // Order each flip one flag, and showOneTwenty must stay unchanged.
        boolean fence = CapacityWindow.showCapacityDetails, hundred = CapacityWindow.showHundred;
        boolean oneTwenty = CapacityWindow.showOneTwenty, crews = CapacityWindow.crewsToFront;
        EngineFixture.clickMenu(wing.getJMenuBar(), "Show Fence");
        EngineFixture.clickMenu(wing.getJMenuBar(), "Show 100%");
        EngineFixture.clickMenu(wing.getJMenuBar(), "Toggle MultiDisplay Order");
        assertEquals(List.of(!fence, !hundred, oneTwenty, !crews), List.of(CapacityWindow.showCapacityDetails,
                CapacityWindow.showHundred, CapacityWindow.showOneTwenty, CapacityWindow.crewsToFront));
    }

    @Test
    @Order(8)
    void viewsAirportsShowsTheAirportsOfAssignedMissions() throws Exception {
        // Airports is chosen in the main window's menu bar.
        EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Airports");
        // Polls for the showing capacity window whose sheet is named Scheduled Airports.
        BarrelCapacityWindow ports = EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof BarrelCapacityWindow && w.isShowing() && "Scheduled Airports".equals(((BarrelCapacityWindow) w).sheet.getName())) {
                    return (BarrelCapacityWindow) w;
                }
            }
            return null;
        });
        // Compared as a set, so the order of the rows does not matter.
        assertEquals(java.util.Set.of("KDOV", "KCHS"), new java.util.HashSet<>(rows(ports.sheet)));
    }
}

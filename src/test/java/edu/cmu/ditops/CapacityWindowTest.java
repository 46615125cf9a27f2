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
    static EngineFixture f;
    static DitopsMenu menu;

    @BeforeAll
    static void start() throws Exception {
        f = new EngineFixture();
        // The order list of the order windows' area (asked for when an UpdateOrder comes before any order window).
        f.engine.register("java-get-orders", (en, r) -> en.reply(r, engine.Orders.list(en, en.scenario.all("order"))));
        f.client("TRANSCOM");
        menu = f.mainWindow();
    }

    @AfterAll
    static void stop() throws Exception {
        f.close();
    }

    /** Showing capacity windows, newest last. */
    static List<CapacityWindow> capacityWindows() {
        List<CapacityWindow> out = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w instanceof CapacityWindow && w.isShowing()) {
                out.add((CapacityWindow) w);
            }
        }
        return out;
    }

    static List<String> rows(CapacityWindow w) {
        List<String> out = new ArrayList<>();
        for (DjtDiagram d : w.sheet.getDiagrams()) {
            out.add(d.getName());
        }
        return out;
    }

    static void click(Component c, int count) throws Exception {
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
                new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, count, false)));
    }

    static JLabel label(Window w, String text) {
        return EngineFixture.waitFor(() -> {
            for (JLabel l : EngineFixture.find(w, JLabel.class)) {
                if (text.equals(l.getText())) {
                    return l;
                }
            }
            return null;
        });
    }


    /** Clicks a menu item later on the event thread, for items that open a modal dialog. */
    static void clickLater(javax.swing.MenuElement m, String text) {
        for (javax.swing.MenuElement e : m.getSubElements()) {
            if (e instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) e).getText().equals(text)) {
                SwingUtilities.invokeLater(((javax.swing.JMenuItem) e)::doClick);
                return;
            }
            clickLater(e, text);
        }
    }

    /** Waits for a showing option-pane dialog, closes it and returns its message. */
    static String dialogMessage() throws Exception {
        javax.swing.JOptionPane p = EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isShowing()) {
                    List<javax.swing.JOptionPane> ps = EngineFixture.find((javax.swing.JDialog) w, javax.swing.JOptionPane.class);
                    if (!ps.isEmpty()) {
                        return ps.get(0);
                    }
                }
            }
            return null;
        });
        String msg = String.valueOf(p.getMessage());
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(p).dispose());
        return msg;
    }

    static CapacityWindow newWindowAfter(int before) {
        return EngineFixture.waitFor(() -> capacityWindows().size() > before
                ? capacityWindows().get(capacityWindows().size() - 1) : null);
    }

    /** The used share (0-100) drawn at a time on a row, from its capacity entries. */
    static double usedAt(CapacityWindow w, String row, int t) {
        for (com.dlsc.djt.gantt.DjtDiagramEntry en : w.sheet.getDiagram(row).getEntries()) {
            if (en instanceof edu.cmu.ditops.resource.CapacityEntry && en.getStartUnit() <= t && en.getEndUnit() >= t) {
                return ((edu.cmu.ditops.resource.CapacityEntry) en).getCapacity();
            }
        }
        return 0;
    }

    @Test
    @Order(1)
    void inspectorCapacityProfileShowsSonsWithUsage() throws Exception {
        int before = capacityWindows().size();
        EngineFixture.clickMenu(menu.getJMenuBar(), "Resource Inspector");
        ResourceHierarchyWindow insp = EngineFixture.window(ResourceHierarchyWindow.class);
        click(label(insp, "FLEET").getParent(), 1);
        EngineFixture.clickMenu(insp.getJMenuBar(), "Capacity Profile");
        CapacityWindow w = EngineFixture.waitFor(() -> capacityWindows().size() > before
                ? capacityWindows().get(capacityWindows().size() - 1) : null);
        assertEquals(List.of("C17-01", "C5-SQN"), rows(w));
    }

    @Test
    @Order(2)
    void airportsWindowShowsScheduledPortsAndOrderUse() throws Exception {
        int before = capacityWindows().size();
        EngineFixture.clickMenu(menu.getJMenuBar(), "Airports");
        CapacityWindow w = newWindowAfter(before);
        assertEquals(List.of("KDOV"), rows(w));
    }

    @Test
    @Order(3)
    void leafRowDoubleClickOpensEmptyWindowWithoutFailing() throws Exception {
        CapacityWindow w = capacityWindows().get(0);
        int before = capacityWindows().size();
        SwingUtilities.invokeAndWait(() -> w.tableMouseEvent(w.sheet.getDiagram("C17-01"),
                new MouseEvent(w, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        CapacityWindow leaf = newWindowAfter(before);
        assertEquals("NO DIAGRAMS AVAILABLE!", EngineFixture.find(leaf, edu.cmu.ditops.misc.DjtLabel.class).get(0).getText());
        SwingUtilities.invokeAndWait(leaf::dispose);
    }

    @Test
    @Order(4)
    void aggregateRowDoubleClickShowsItsSons() throws Exception {
        CapacityWindow w = capacityWindows().get(0);
        int before = capacityWindows().size();
        SwingUtilities.invokeAndWait(() -> w.tableMouseEvent(w.sheet.getDiagram("C5-SQN"),
                new MouseEvent(w, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        assertEquals(List.of("C5-01", "C5-02"), rows(newWindowAfter(before)));
    }

    @Test
    @Order(5)
    void emptySelectionMessages() throws Exception {
        CapacityWindow w = capacityWindows().get(0);
        clickLater(w.getJMenuBar(), "Show Interval Usage");
        assertEquals("No time interval on any resource selected!", dialogMessage());
        clickLater(w.getJMenuBar(), "Show Daily Usage");
        assertEquals("No resource selected!", dialogMessage());
    }

    @Test
    @Order(6)
    void multiDisplayItemTogglesItsOwnFlag() throws Exception {
        CapacityWindow w = capacityWindows().get(0);
        boolean details = CapacityWindow.showCapacityDetails;
        EngineFixture.clickMenu(w.getJMenuBar(), "Toggle MultiDisplay Order");
        assertEquals(false, CapacityWindow.crewsToFront);
        assertEquals(details, CapacityWindow.showCapacityDetails);
    }

    @Test
    @Order(7)
    void sonsRowUsageAndUnscheduleAll() throws Exception {
        CapacityWindow w = capacityWindows().get(capacityWindows().size() - 1);
        assertEquals(10.0, usedAt(w, "C5-01", 61365), 0.01);
        EngineFixture.clickMenu(w.getJMenuBar(), "Select All");
        EngineFixture.clickMenu(w.getJMenuBar(), "Unschedule All");
        EngineFixture.waitFor(() -> usedAt(w, "C5-01", 61365) == 0 ? true : null);
        assertEquals("UNSCHEDULED", f.engine.scenario.get("order", "O1").get("status"));
    }
}

package edu.cmu.ditops.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;

import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.EngineFixture;
import edu.cmu.ditops.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/** The base order window's jobs against the engine stand-in, in one client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OrderWindowTest {
    static EngineFixture f;
    static OrderWindow ow;

    @BeforeAll
    static void open() throws Exception {
        f = new EngineFixture();
        f.client("TRANSCOM");
        EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Orders");
        ow = EngineFixture.window(OrderWindow.class);
    }

    @AfterAll
    static void close() throws Exception {
        f.close();
    }

    static List<String> rows(DjtSheet s) {
        List<String> out = new ArrayList<>();
        if (s != null && s.getDiagrams() != null) {
            for (DjtDiagram d : s.getDiagrams()) {
                out.add(d.getName());
            }
        }
        return out;
    }

    @Test
    @Order(1)
    void viewsOrdersOpensTheFirstSheetWithItsOrdersAndFlags() {
        DjtSheet s = ow.getGanttChart().getSheet();
        assertEquals("ON-TIME", s.getName());
        assertEquals(List.of("O1", "O4"), rows(s));
        assertNotNull(((OrderDiagram) s.getDiagram("O1")).getValues()[2]);
    }

    @Test
    @Order(2)
    void switchingTabFillsThatSheet() throws Exception {
        SwingUtilities.invokeAndWait(() -> ow.getGanttChart().getTabbedPane().setSelectedIndex(1));
        EngineFixture.waitFor(() -> rows(ow.getGanttChart().getSheet("LATE")).equals(List.of("O3")) ? 1 : null);
    }

    /** Shows the sheet and leaves only the named orders selected, on the event thread. */
    static void select(String sheet, String... names) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DjtSheet s = ow.getGanttChart().getSheet(sheet);
            ow.getGanttChart().showSheet(s);
            s.deselectAllDiagrams();
            for (String n : names) {
                s.getDiagram(n).select();
            }
        });
    }

    /** Clicks the order window's menu item with exactly this text (not a menu). */
    static void click(String text) throws Exception {
        JMenuItem item = item(ow.getJMenuBar(), text);
        assertNotNull(item, text);
        SwingUtilities.invokeAndWait(item::doClick);
    }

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

    static String status(String order) {
        return f.engine.scenario.get("order", order).get("status");
    }

    static String clientStatus(String order) {
        return Global.orderManager.getOrder(order).getStatus();
    }

    @Test
    @Order(3)
    void expandingARowShowsTheLegs() throws Exception {
        select("ON-TIME");
        OrderDiagram o1 = (OrderDiagram) ow.getGanttChart().getSheet().getDiagram("O1");
        SwingUtilities.invokeAndWait(() -> ow.getGanttChart().getSheet().getTable().open(o1));
        assertEquals(List.of("O1-LEG1", "O1-LEG2"),
                Arrays.stream(o1.getChildren()).map(DjtTableEntry::getName).toList());
    }

    @Test
    @Order(4)
    void scheduleSelectedPlacesTheOrderAndUpdatesRowsAndLowerPane() throws Exception {
        select("UNSCHEDULED");
        EngineFixture.waitFor(() -> rows(ow.getGanttChart().getSheet()).contains("O2") ? 1 : null);
        select("UNSCHEDULED", "O2");
        click("Schedule");
        EngineFixture.waitFor(() -> "ON-TIME".equals(clientStatus("O2")) ? 1 : null);
        assertEquals("ON-TIME", status("O2"));
        assertEquals("C17-01", f.engine.scenario.get("operation", "O2-OP").get("resource"));
        EngineFixture.waitFor(() -> rows(ow.tmpSheet).equals(List.of("O2")) ? 1 : null);
        assertEquals(true, rows(ow.getGanttChart().getSheet("ON-TIME")).contains("O2"));
    }

    @Test
    @Order(5)
    void unscheduleThenUndoAndRedo() throws Exception {
        select("UNSCHEDULED", "O2");
        click("Unschedule");
        EngineFixture.waitFor(() -> "UNSCHEDULED".equals(clientStatus("O2")) ? 1 : null);
        assertEquals(null, f.engine.scenario.get("operation", "O2-OP"));
        click("Undo");
        EngineFixture.waitFor(() -> "ON-TIME".equals(clientStatus("O2")) ? 1 : null);
        click("Redo");
        EngineFixture.waitFor(() -> "UNSCHEDULED".equals(clientStatus("O2")) ? 1 : null);
        assertEquals("UNSCHEDULED", status("O2"));
    }
}

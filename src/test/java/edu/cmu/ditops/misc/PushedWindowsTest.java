/*
 * Tests windows that engine pushes open or drive in the TRANSCOM model: the allocation-preference
 * options window and its round trip through the engine's relaxation records, an options window
 * with an unknown option kind, a Gantt chart frame, and order selection by SelectOrders in the
 * order window. All tests share one fixture. The Order values 1, 2, 3 and 9 make the unknown-kind
 * test run last, although it is written second.
 */
package edu.cmu.ditops.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;

import edu.cmu.ditops.EngineFixture;
import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.objeditor.CalendarFrame;
import edu.cmu.ditops.order.OrderWindow;

import engine.Orders;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Windows the engine's pushes open or drive: the options window, the Gantt chart frames, SelectOrders. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PushedWindowsTest {
    /**
     * Shared by every test. The order window, once pushed, stays open from one test to the next.
     */
    static EngineFixture f;

    @BeforeAll
    static void start() throws Exception {
        f = new EngineFixture();
        f.client("TRANSCOM");
        f.mainWindow();
    }

    @AfterAll
    static void stop() throws Exception {
        f.close();
    }

    /** The order window, pushed once. */
    static OrderWindow orderWindow() {
        // The push happens only when no order window exists yet. Its order list is built from
        // every order record in the engine model.
        if (Stream.of(Window.getWindows()).noneMatch(w -> w instanceof OrderWindow)) {
            f.engine.push("CREATE-MISSION-WINDOW \":all\" (C-5 C-17) " + f.model(s -> Orders.list(f.engine, s.all("order"))));
        }
        return EngineFixture.window(OrderWindow.class);
    }

    static JButton button(DitopsOptionsWindow w, String text) {
        return EngineFixture.find(w, JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
    }

    /**
     * Reads the value field of the engine's relaxation record for the option, as last stored by
     * the client's request.
     */
    static String value(String option) {
        return f.rec("relaxation", option).get("value");
    }

    @Test
    @Order(1)
    void allocationPreferencesOfEveryKindAreSentKeptAndShownAgain() throws Exception {
        EngineFixture.clickMenu(orderWindow().getJMenuBar(), "Allocation Preferences");
        DitopsOptionsWindow w = EngineFixture.window(DitopsOptionsWindow.class);
        assertEquals("Allocation Preferences", w.getTitle());
        // Each widget is the first of its component type: a check box, a text field, a drop-down
        // and a list.
        JCheckBox check = EngineFixture.find(w, JCheckBox.class).get(0);
        JTextField edit = EngineFixture.find(w, JTextField.class).get(0);
        JComboBox<?> drop = EngineFixture.find(w, JComboBox.class).get(0);
        JList<?> list = EngineFixture.find(w, JList.class).get(0);
        // These are the engine's starting values: checked, 24, C-5, and wings W1 and W3.
        assertTrue(check.isSelected());
        assertEquals("24", edit.getText());
        assertEquals("C-5", drop.getSelectedItem());
        assertEquals(List.of("W1", "W3"), list.getSelectedValuesList());
        JButton date = button(w, "1/1/2000");
        SwingUtilities.invokeAndWait(() -> {
            check.setSelected(false);
            edit.setText("12");
            // Index 1 is C-17 in the drop-down and W2 in the list, so only W2 stays selected.
            drop.setSelectedIndex(1);
            list.setSelectedIndex(1);
            date.doClick();
        });
        CalendarFrame calendar = EngineFixture.window(CalendarFrame.class);
        // Picks 48 units after 61344, after which the date button is expected to show 1/3/2000.
        SwingUtilities.invokeAndWait(() -> calendar.updateDateField(TimeManager.getCalendar(61344 + 48)));
        assertEquals("1/3/2000", date.getText());
        EngineFixture.clickMenu(w.getJMenuBar(), "Apply Options");
        // EARLIEST is polled because Apply goes through the engine: 61344 + 48 = 61392.
        EngineFixture.waitFor(() -> "61392".equals(value("EARLIEST")) ? "" : null);
        // The unchecked box is sent as NIL, the drop-down as its index 1, and the list as each
        // wing followed by T when it is selected and NIL when it is not.
        assertEquals(List.of("NIL", "12", "1", "(W1 NIL W2 T W3 NIL)"),
                Stream.of("DELAY", "DELAY-HOURS", "ALTERNATE-MDS", "WINGS").map(PushedWindowsTest::value).toList());
        SwingUtilities.invokeAndWait(button(w, "OK")::doClick);
        assertFalse(w.isDisplayable());

        // Reopening the window reads the kept records back, so every changed value is shown again.
        EngineFixture.clickMenu(orderWindow().getJMenuBar(), "Allocation Preferences");
        DitopsOptionsWindow again = EngineFixture.window(DitopsOptionsWindow.class);
        assertFalse(EngineFixture.find(again, JCheckBox.class).get(0).isSelected());
        assertEquals("12", EngineFixture.find(again, JTextField.class).get(0).getText());
        assertEquals("C-17", EngineFixture.find(again, JComboBox.class).get(0).getSelectedItem());
        assertEquals(List.of("W2"), EngineFixture.find(again, JList.class).get(0).getSelectedValuesList());
        assertEquals("1/3/2000", button(again, "1/3/2000").getText());
        EngineFixture.clickMenu(again.getJMenuBar(), "Close Window");
        assertFalse(again.isDisplayable());
    }

    @Test
    @Order(9)
    void unknownOptionKindBecomesADropDownSentAsIndex() throws Exception {
        // This handler replaces the engine's own handling of the request and captures what Apply
        // sends. It stays registered for the rest of the fixture's life, and this test runs last
        // by its Order of 9.
        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        f.engine.register("java-set-relaxation-options", (en, r) -> sent.add(r.rest));
        // SLIDER is not a known option kind, so the option becomes a drop-down. Its selection is
        // sent as an index, 0 for the first item.
        f.engine.push("CREATE-RELAXATION-OPTION-WINDOW ((\"Mode\" NIL SLIDER))");
        DitopsOptionsWindow w = EngineFixture.window(DitopsOptionsWindow.class);
        assertEquals(1, EngineFixture.find(w, JComboBox.class).size());
        SwingUtilities.invokeAndWait(button(w, "Apply")::doClick);
        // poll returns null if nothing is sent within 10 seconds, which then fails the comparison.
        assertEquals("((0 ))", sent.poll(10, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(button(w, "Cancel")::doClick);
        assertFalse(w.isDisplayable());
    }

    @Test
    @Order(2)
    void ganttChartFrameOpensWithItsCategoriesAndFillsWithOrders() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // System.err is swapped to catch the frame's category printout, and it is restored in
        // finally even when the wait fails.
        System.setErr(new PrintStream(err, true));
        try {
            f.engine.push("SHOW-GANTT-CHART (\":ID\" 7 \":TOTAL\" 2 \":TYPE\" DEMANDS \":CATEGORIES\" (\"Cargo\" 0 \"Pax\" 1))");
            ScheduleFrame sf = EngineFixture.window(ScheduleFrame.class);
            assertEquals("Frame", sf.getTitle());
            EngineFixture.waitFor(() -> err.toString().contains("cats  = Cargo Pax") ? "" : null);
        } finally {
            System.setErr(old);
        }
        ScheduleFrame sf = EngineFixture.window(ScheduleFrame.class);
        // The ID 7 and DEMANDS match the SHOW-GANTT-CHART push, so orders O1 and O3 fill that
        // frame's chart as two diagrams, in the given order.
        f.engine.push("FILL-GANTT-CHART (7 DEMANDS " + f.model(s -> Orders.list(f.engine, List.of(s.get("order", "O1"),
                s.get("order", "O3")))) + ")");
        DjtSheet sheet = EngineFixture.find(sf, DitopsGanttChart.class).get(0).getSheet();
        // Diagrams may be null before the fill arrives, so the null check is part of the polled
        // condition.
        EngineFixture.waitFor(() -> sheet.getDiagrams() != null && sheet.getDiagrams().length == 2 ? "" : null);
        assertEquals(List.of("O1", "O3"), Stream.of(sheet.getDiagrams()).map(DjtDiagram::getName).toList());
        sf.dispose();
    }

    @Test
    @Order(3)
    void selectOrdersSelectsTheNamedOrdersInTheOrderWindow() throws Exception {
        OrderWindow w = orderWindow();
        DjtSheet sheet = EngineFixture.find(w, DitopsGanttChart.class).get(0).getSheet();
        // The order window's chart holds four order diagrams once it is filled, and selection is
        // pushed only after that.
        EngineFixture.waitFor(() -> sheet.getDiagrams() != null && sheet.getDiagrams().length == 4 ? "" : null);
        f.engine.push("SelectOrders (O1 O3)");
        EngineFixture.waitFor(() -> selected(sheet).equals(List.of("O1", "O3")) ? "" : null);
        // The second push replaces the selection rather than adding to it, so only O2 remains.
        f.engine.push("SelectOrders (O2)");
        EngineFixture.waitFor(() -> selected(sheet).equals(List.of("O2")) ? "" : null);
    }

    /** The orders whose bars are selected. */
    static List<String> selected(DjtSheet sheet) {
        // A diagram without an entry counts as unselected. Names come in sheet order, which the
        // expected lists follow.
        return Stream.of(sheet.getDiagrams()).filter(d -> d.getEntry() != null && d.getEntry().isSelected())
                .map(DjtDiagram::getName).toList();
    }
}

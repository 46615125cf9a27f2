/*
 * Drives the object editor as a TRANSCOM client through one shared EngineFixture, checking each
 * result both in the engine's records and in the client's order manager. The tests run in the
 * order of their Order numbers and build on each other. Test 1 makes ORDER-5, so test 3 can check
 * that a cancelled editor leaves no ORDER-6. Test 2 edits O2, which was pushed in from the engine.
 * The static helpers map the dialog's label rows to their editors, wait until the editor has its
 * data, and click DjtButtons on the event thread.
 */
package edu.cmu.ditops.objeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.cmu.ditops.EngineFixture;
import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DjtButton;
import edu.cmu.ditops.misc.DjtLabel;
import edu.cmu.ditops.order.OrderWindow;

import com.dlsc.djt.gantt.DjtDiagram;

import engine.Orders;
import engine.Scenario.Rec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The object editor on the oe channel: Create Order, Edit Order, the check's errors, Cancel. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ObjectEditorTest {
    /**
     * Created once in start and closed in stop, so all tests share one engine, one client and
     * whatever records earlier tests made.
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

    /** The editor rows: label text to its editor component. */
    static Map<String, Component> rows(ObjectEditor.ObjectEditorDialog d) {
        // The first content component holds the rows as alternating children: a JLabel at each
        // even index and its editor right after it.
        Container panel = (Container) d.getContentPane().getComponent(0);
        Map<String, Component> out = new LinkedHashMap<>();
        // The bound i + 1 < count drops an unpaired trailing child, and a repeated label text
        // keeps only its last editor; the LinkedHashMap keeps display order, and test 1 expects 10
        // rows.
        for (int i = 0; i + 1 < panel.getComponentCount(); i += 2) {
            out.put(((JLabel) panel.getComponent(i)).getText(), panel.getComponent(i + 1));
        }
        return out;
    }

    /** The editor once its record and ranges have arrived (the port pull-down is filled). */
    static ObjectEditor.ObjectEditorDialog editor() {
        // Returning null keeps waitFor polling, so this waits for a showing editor dialog and not
        // just for any window of that class.
        return EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ObjectEditor.ObjectEditorDialog && w.isShowing()
                        && ((JComboBox<?>) rows((ObjectEditor.ObjectEditorDialog) w).get("Port of embarkation")).getItemCount() > 0) {
                    return (ObjectEditor.ObjectEditorDialog) w;
                }
            }
            return null;
        });
    }

    static void click(Container c, String label) throws Exception {
        for (DjtButton b : EngineFixture.find(c, DjtButton.class)) {
            if (label.equals(b.getLabel())) {
                // invokeAndWait runs the button's click handling on the event thread and returns
                // only after it, so later checks see its first effects; the event is a single
                // click at (1,1).
                SwingUtilities.invokeAndWait(() -> b.dispatchEvent(
                        new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
                return;
            }
        }
        // Reached only when no DjtButton in c carries exactly this label.
        throw new AssertionError("no button " + label);
    }

    @Test
    @Order(1)
    void createOrderFromMainWindowMakesTheOrder() throws Exception {
        EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Create Order");
        ObjectEditor.ObjectEditorDialog d = editor();
        Map<String, Component> rows = rows(d);
        assertEquals(10, rows.size());
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) rows.get("Description")).setText("Tents");
            ((JComboBox<?>) rows.get("Port of embarkation")).setSelectedItem("KDOV");
            ((JComboBox<?>) rows.get("Port of debarkation")).setSelectedItem("ETAR");
        });
        click(d, "Accept");
        // Polls the engine's records until the new order exists; ORDER-5 is the name the engine
        // gives this first created order.
        Rec o = EngineFixture.waitFor(() -> f.rec("order", "ORDER-5"));
        assertEquals("Tents", o.get("description"));
        assertEquals("KDOV", o.get("poe"));
        assertEquals("ETAR", o.get("pod"));
        // ald was not set in the editor, so 61344 is the default the new order gets; test 3 builds
        // a date 24 below it to fall before Available to load.
        assertEquals("61344", o.get("ald"));
        // Returns null while the dialog is still displayable, so this waits until Accept has
        // disposed the editor.
        EngineFixture.waitFor(() -> d.isDisplayable() ? null : d);
        // The engine record and the client's order manager are updated separately, so the client
        // side is awaited as well.
        edu.cmu.ditops.types.Order made = EngineFixture.waitFor(() -> Global.orderManager.getOrder("ORDER-5"));
        assertEquals("Tents", made.getDescription());
    }

    @Test
    @Order(2)
    void editOrderFromOrderWindowShowsAndUpdatesTheOrder() throws Exception {
        // Opens an order window over all orders in the engine model, which includes O2 with
        // description Resupply and port KCHS.
        f.engine.push("CREATE-MISSION-WINDOW \":all\" (C-5 C-17) " + f.model(s -> Orders.list(f.engine, s.all("order"))));
        OrderWindow w = EngineFixture.window(OrderWindow.class);
        DitopsGanttChart gc = EngineFixture.find(w, DitopsGanttChart.class).get(0);
        // Polls the chart's diagrams until the row named O2 has been drawn, then selects it so
        // that Edit Order opens on that order.
        DjtDiagram row = EngineFixture.waitFor(() -> Stream.of(gc.getSheet().getDiagrams())
                .filter(x -> x.getName().equals("O2")).findFirst().orElse(null));
        SwingUtilities.invokeAndWait(row::select);
        EngineFixture.clickMenu(w.getJMenuBar(), "Edit Order");
        ObjectEditor.ObjectEditorDialog d = editor();
        Map<String, Component> rows = rows(d);
        assertEquals("Resupply", ((JTextField) rows.get("Description")).getText());
        assertEquals("KCHS", ((JComboBox<?>) rows.get("Port of embarkation")).getSelectedItem());
        SwingUtilities.invokeAndWait(() -> ((JTextField) rows.get("Priority")).setText("3"));
        click(d, "Accept");
        // Each ternary returns null until the priority reads "3", first in the engine record and
        // then in the client's order.
        EngineFixture.waitFor(() -> "3".equals(f.rec("order", "O2").get("priority")) ? "" : null);
        EngineFixture.waitFor(() -> "3".equals(Global.orderManager.getOrder("O2").getPriority()) ? "" : null);
    }

    @Test
    @Order(3)
    void checkErrorsShowInTheErrorDialogAndCancelMakesNothing() throws Exception {
        EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Create Order");
        ObjectEditor.ObjectEditorDialog d = editor();
        Map<String, Component> rows = rows(d);
        Calendar before = Calendar.getInstance();
        // 61344 - 24 lies before the 61344 that a new order gets as ald, so the check must report
        // that Required delivery comes before Available to load.
        before.setTime(TimeManager.getDate(61344 - 24));
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) rows.get("Port of debarkation")).setSelectedItem("NOWHERE");
            ((DateTimeEditField) rows.get("Required delivery")).setCalendar(before);
        });
        click(d, "Accept");
        // A failed check opens a separate error dialog and leaves the editor open, as the asserts
        // after Close show.
        ObjectEditor.ErrorMessageDialog err = EngineFixture.window(ObjectEditor.ErrorMessageDialog.class);
        assertEquals("Object Editor Error Dialog", err.getTitle());
        List<String> texts = EngineFixture.find(err, DjtLabel.class).stream().map(DjtLabel::getText).toList();
        // The label texts are passed as the message so that a failure shows what the dialog
        // actually listed.
        assertTrue(texts.contains("Unknown Port of debarkation NOWHERE"), texts.toString());
        assertTrue(texts.contains("Required delivery is before Available to load"), texts.toString());
        click(err, "Close");
        assertFalse(err.isDisplayable());
        assertTrue(d.isShowing());
        click(d, "Cancel");
        assertFalse(d.isDisplayable());
        // ORDER-6 would be the next order after test 1's ORDER-5; Cancel must not create it.
        assertNull(f.rec("order", "ORDER-6"));
    }

    @Test
    @Order(4)
    void replyMessagesGoToTheEditorOfTheirPortAndOthersAreIgnored() {
        // The items are the reply name, two comma-separated numbers and then type-prefixed text
        // items; OE-OTHER is not handled, so pid must not become its first number, 7.
        OEManager.executeOECommand(new Vector<>(List.of("OE-OTHER", "7,9", "5,1", "AIgnored")));
        assertTrue(OEManager.pid != 7);
        // For OE-STATUS the first number of the second item, 1, becomes OEManager.pid, and the
        // A-prefixed text opens an error dialog.
        OEManager.executeOECommand(new Vector<>(List.of("OE-STATUS", "1,9", "5,1", "ASomething wrong,Yignored")));
        ObjectEditor.ErrorMessageDialog err = EngineFixture.window(ObjectEditor.ErrorMessageDialog.class);
        // Only the A-prefixed item becomes a label; the Y-prefixed item that follows it is not
        // shown.
        assertEquals(List.of("Something wrong"), EngineFixture.find(err, DjtLabel.class).stream().map(DjtLabel::getText).toList());
        assertEquals(1, OEManager.pid);
        err.dispose();
    }

    /** An editor whose check is answered before checkEditContents returns, as a quick engine's is. */
    static class QuickAnswerEditor extends ObjectEditor {
        final CountDownLatch answered = new CountDownLatch(1);
        /**
         * The two latches force a fixed order: the answer arrives while the check request is still
         * running, but it is shown only after checkEditContents has returned.
         */
        final CountDownLatch returned = new CountDownLatch(1);

        QuickAnswerEditor(String name) {
            super(name);
        }

        @Override
        public void requestErrorCheck(String params, int numParams) {
            super.requestErrorCheck(params, numParams);
            // Blocks until displayErrorMessage has been entered, so the answer has arrived before
            // the request returns.
            EngineFixture.await(answered);
        }

        @Override
        public void checkEditContents() {
            super.checkEditContents();
            // Releases the display that is waiting in displayErrorMessage.
            returned.countDown();
        }

        @Override
        public void displayErrorMessage() {
            // Counts down before waiting; displayErrorMessage must therefore run on a different
            // thread from requestErrorCheck, or the two awaits would block each other.
            answered.countDown();
            EngineFixture.await(returned);
            super.displayErrorMessage();
        }
    }

    @Test
    @Order(5)
    void aCheckAnsweredBeforeAcceptReturnsStillShowsItsErrors() throws Exception {
        // Opens an editor on O2 directly, with no menu; the editor helper then finds its dialog.
        new QuickAnswerEditor("O2");
        ObjectEditor.ObjectEditorDialog d = editor();
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) rows(d).get("Port of debarkation")).setSelectedItem("NOWHERE"));
        click(d, "Accept");
        ObjectEditor.ErrorMessageDialog err = EngineFixture.window(ObjectEditor.ErrorMessageDialog.class);
        // The other fields still hold O2's own values, so the unknown port must be the only error
        // despite the reordered answer.
        assertEquals(List.of("Unknown Port of debarkation NOWHERE"),
                EngineFixture.find(err, DjtLabel.class).stream().map(DjtLabel::getText).toList());
        click(err, "Close");
        click(d, "Cancel");
    }
}

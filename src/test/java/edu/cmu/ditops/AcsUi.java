package edu.cmu.ditops;

import static edu.cmu.ditops.EngineFixture.find;
import static edu.cmu.ditops.EngineFixture.waitFor;

import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.table.DjtTable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Test helper for the acs jobs: user gestures on frames, dialogs, table rows and diagram rows. */
final class AcsUi {
    private AcsUi() {
    }

    /** The showing frame with this title. */
    static Frame frame(String title) {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Frame && w.isShowing() && title.equals(((Frame) w).getTitle())) {
                    return (Frame) w;
                }
            }
            return null;
        });
    }

    /** Presses a button later on the event thread, as a click would (a modal dialog may follow). */
    static void press(Component in, String text) {
        for (AbstractButton b : find((java.awt.Container) in, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                SwingUtilities.invokeLater(b::doClick);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits for the showing modal dialog with this title, closes it with its button and gives its message. */
    static String closeDialog(String title) {
        Dialog d = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    return (Dialog) w;
                }
            }
            return null;
        });
        JOptionPane pane = find(d, JOptionPane.class).get(0);
        String text = String.valueOf(pane.getMessage());
        press(d, "OK");
        waitFor(() -> d.isShowing() ? null : d);
        return text;
    }

    /** Clicks (count times) on a table row by its name; onSwitch clicks its expand switch. */
    static void clickRow(DjtTable table, String name, int count, boolean onSwitch) throws Exception {
        JTable jt = find(table, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < jt.getRowCount(); r++) {
                if (((com.dlsc.djt.table.DjtTableEntry) jt.getValueAt(r, 0)).getName().trim().equals(name)) {
                    Rectangle c = jt.getCellRect(r, 0, false);
                    int x = onSwitch ? c.x + 2 : c.x + c.width - 2, y = c.y + c.height / 2;
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                        jt.dispatchEvent(new MouseEvent(jt, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                                x, y, count, false, MouseEvent.BUTTON1));
                    }
                    return;
                }
            }
            throw new AssertionError("no row " + name);
        });
    }

    /** Drags a time range [from, to) on the row at index in the sheet's diagram panel. */
    static void drag(DjtSheet sheet, int row, int from, int to) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Component p = sheet.getDiagramPanel();
            int x1 = sheet.getTimeLine().getTimeUnitStart(from) + 1, x2 = sheet.getTimeLine().getTimeUnitStart(to) + 1;
            int y = row * 20 + 10;
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y, 1, false,
                    MouseEvent.BUTTON1));
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x2, y, 0, false,
                    MouseEvent.BUTTON1));
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** Clicks, on the event thread, the menu item (not a menu) with exactly this text. */
    static void item(javax.swing.JMenuBar bar, String text) throws Exception {
        javax.swing.JMenuItem found = null;
        for (int i = 0; i < bar.getMenuCount() && found == null; i++) {
            for (java.awt.Component c : bar.getMenu(i).getMenuComponents()) {
                if (c instanceof javax.swing.JMenuItem && !(c instanceof javax.swing.JMenu)
                        && text.equals(((javax.swing.JMenuItem) c).getText())) {
                    found = (javax.swing.JMenuItem) c;
                }
            }
        }
        if (found == null) {
            throw new AssertionError("no menu item " + text);
        }
        SwingUtilities.invokeAndWait(found::doClick);
    }

    /** The text of the labels in a window, joined. */
    static String labels(Window w) {
        StringBuilder b = new StringBuilder();
        for (JLabel l : find(w, JLabel.class)) {
            b.append(l.getText()).append('\n');
        }
        return b.toString();
    }
}

/*
 * Starts the client with the model "nil", which brings up a ModelChooser, and picking ACS there
 * must open an ACSMenu as the main window. Twice after that, the engine pushes START-UI to show
 * the same chooser again, and each TRANSCOM pick must put a new showing window into
 * Global.ditopsMenu. After that, one Undo click and one direct java-redo request must reach the
 * engine's handlers exactly once each, in that order.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.ModelChooser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ChooseModelTest {
    @Test
    void nilOpensModelChooserAndStartsTheChosenModel() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            f.client("nil");
            ModelChooser chooser = EngineFixture.window(ModelChooser.class);
            choose(chooser, "ACS");
            assertEquals(ACSMenu.class, f.mainWindow().getClass());

            // Each model chosen again builds a new main window; Undo then reaches the engine once.
            for (int i = 0; i < 2; i++) {
                // Kept so the wait below can tell a newly built main window from the one already
                // showing.
                DitopsMenu old = Global.ditopsMenu;
                f.engine.push("START-UI (NIL (\"TRANSCOM\"))");
                // The wait polls the same chooser instance, so this push must make that instance
                // show again.
                EngineFixture.waitFor(() -> chooser.isShowing() ? 1 : null);
                choose(chooser, "TRANSCOM");
                EngineFixture.waitFor(() -> Global.ditopsMenu != old && Global.ditopsMenu.isShowing() ? 1 : null);
            }
            List<String> sent = new CopyOnWriteArrayList<>();
            // The handlers only record each request's token, while the test thread reads the list;
            // a copy-on-write list lets both run without locking.
            f.engine.register("java-undo", (en, r) -> sent.add(r.token));
            f.engine.register("java-redo", (en, r) -> sent.add(r.token));
            f.engine.push("UpdateUndo (\"Schedule\")");
            EngineFixture.waitFor(() -> DitopsMenu.undo.isEnabled() ? 1 : null);
            SwingUtilities.invokeAndWait(DitopsMenu.undo::doClick);
            SwingUtilities.invokeAndWait(() -> CommManager.sendAsynchRequest("java-redo"));
            // Only java-redo is waited for, but the assert then demands exactly one java-undo
            // before it, so a doubled undo request fails the test.
            EngineFixture.waitFor(() -> sent.contains("java-redo") ? 1 : null);
            assertEquals(List.of("java-undo", "java-redo"), sent);
        }
    }

    /**
     * Takes the first JList and the button labelled Start. Selection and click run in one
     * event-thread task, so the model is selected when Start fires. The false argument means the
     * list is not scrolled to the selection.
     */
    static void choose(ModelChooser chooser, String model) throws Exception {
        JList<?> list = EngineFixture.find(chooser.getContentPane(), JList.class).get(0);
        JButton start = EngineFixture.find(chooser.getContentPane(), JButton.class).stream()
                .filter(b -> "Start".equals(b.getText())).findFirst().get();
        SwingUtilities.invokeAndWait(() -> {
            list.setSelectedValue(model, false);
            start.doClick();
        });
    }
}

/*
 * A WINDOW_CLOSING event dispatched to the main window on the event thread must end the client
 * through System.exit with status 0.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MainWindowCloseTest {
    @Test
    void closingTheMainWindowEndsTheClient() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            f.client("TRANSCOM");
            DitopsMenu menu = f.mainWindow();
            SwingUtilities.invokeAndWait(() -> menu.dispatchEvent(new WindowEvent(menu, WindowEvent.WINDOW_CLOSING)));
            assertEquals(0, EngineFixture.awaitExit());
        }
    }
}

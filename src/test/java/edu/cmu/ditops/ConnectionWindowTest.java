/*
 * With no arguments, DitopsUI.main shows a ConnectionWindow. The test types the engine's port and
 * the model TRANSCOM into it, fires its action, and expects a plain DitopsMenu main window.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ConnectionWindowTest {
    @Test
    void startWithoutArgumentsConnectsThroughTheConnectionWindow() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            DitopsUI.main(new String[0]);
            ConnectionWindow w = EngineFixture.window(ConnectionWindow.class);
            List<TextField> fields = EngineFixture.find(w.getContentPane(), TextField.class);
            // Fields are taken by position: index 1 gets the port and index 2 the model, so
            // reordering the window's text fields breaks this test.
            fields.get(1).setText(String.valueOf(f.port));
            fields.get(2).setText("TRANSCOM");
            Button connect = EngineFixture.find(w.getContentPane(), Button.class).get(0);
            // Queued without waiting for the connect to finish; mainWindow() below does the
            // waiting, polling for up to 10 s.
            SwingUtilities.invokeLater(() -> w.actionPerformed(new ActionEvent(connect, ActionEvent.ACTION_PERFORMED, "")));
            assertEquals(DitopsMenu.class, f.mainWindow().getClass());
        }
    }
}

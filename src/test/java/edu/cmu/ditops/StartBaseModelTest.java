/*
 * Starts the TRANSCOM model and expects a DitopsMenu main window. It then waits until the status
 * line reads the engine's start summary followed by " idle".
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import engine.StartHandlers;

import org.junit.jupiter.api.Test;

class StartBaseModelTest {
    @Test
    void baseMainWindowOpensWithEngineStatus() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            f.client("TRANSCOM");
            assertEquals(DitopsMenu.class, f.mainWindow().getClass());
            String status = StartHandlers.summary(f.engine) + " idle";
            EngineFixture.waitFor(() -> status.equals(StatusLine.getDjtProgressBar().getText()) ? status : null);
        }
    }
}

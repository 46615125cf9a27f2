/*
 * Once the TRANSCOM main window shows, an engine push of "exit" must make the client call
 * System.exit with status -1.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EngineExitPushTest {
    @Test
    void anExitPushEndsTheClientWithMinusOne() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            f.client("TRANSCOM");
            f.mainWindow();
            f.engine.push("exit");
            assertEquals(-1, EngineFixture.awaitExit());
        }
    }
}

/*
 * Clicking the first menu item whose text starts with "Exit transcom" must end the client through
 * System.exit with status 0.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ExitTest {
    @Test
    void fileExitEndsTheClientWithZero() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            f.client("TRANSCOM");
            EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Exit transcom");
            assertEquals(0, EngineFixture.awaitExit());
        }
    }
}

package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartAcsModelTest {
    @Test
    void acsMainWindowOpens() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            // Starts the ACS model against the fixture engine and expects the main window to be an
            // ACSMenu.
            f.client("ACS");
            assertEquals(ACSMenu.class, f.mainWindow().getClass());
        }
    }
}

package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartAmcModelTest {
    @Test
    void amcMainWindowOpens() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            // Starts the AMC model against the fixture engine and expects the main window to be a
            // BarrelMenu.
            f.client("AMC");
            assertEquals(BarrelMenu.class, f.mainWindow().getClass());
        }
    }
}

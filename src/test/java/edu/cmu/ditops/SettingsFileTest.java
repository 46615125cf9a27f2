/*
 * Checks the shipped settings file against a running TRANSCOM client. The base window takes its
 * title from the file, and closing an order window writes the order window's column setting back
 * into a copy of the file.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.cmu.ditops.order.OrderWindow;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class SettingsFileTest {
    @Test
    void theShippedSettingsTitleTheBaseWindowAndKeepAnOrderWindowsColumns() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            // The copy goes into the directory named by ditops.bookmark_path, which is read only
            // after the fixture exists, so the client works on the copy and not on the shipped
            // file.
            Path copy = Paths.get(System.getProperty("ditops.bookmark_path"), "Properties");
            Files.copy(Paths.get("settings/Properties"), copy);
            f.client("TRANSCOM");
            assertEquals("TRANSCOM-Menu", f.mainWindow().getTitle());
            EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Orders");
            OrderWindow ow = EngineFixture.window(OrderWindow.class);
            EngineFixture.clickMenu(ow.getJMenuBar(), "Close Window");
            EngineFixture.waitFor(() -> ow.isShowing() ? null : 1);
            assertEquals(1, Files.readAllLines(copy).stream()
                    .filter(l -> l.startsWith("(\"transcom\" \":OWCATS\" (\"POE\" NIL T T")).count());
        }
    }
}

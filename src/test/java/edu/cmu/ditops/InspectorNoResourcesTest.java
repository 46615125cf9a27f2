/*
 * Copies the sample base.scn without its resource lines to a new temp folder and starts the engine
 * on that file. Opening the Resource Inspector must then show a first DjtLabel reading "No
 * Resources Available!".
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.cmu.ditops.misc.DjtLabel;
import edu.cmu.ditops.resource.ResourceHierarchyWindow;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A scenario without resources: the Resource Inspector says so. */
class InspectorNoResourcesTest {
    @Test
    void inspectorWithoutResources() throws Exception {
        List<String> lines = new ArrayList<>();
        for (String l : Files.readAllLines(Paths.get(EngineFixture.SCENARIOS, "base.scn"))) {
            // Only lines that start with "resource " including the space are dropped, so a line
            // whose first word merely begins with resource stays.
            if (!l.startsWith("resource ")) {
                lines.add(l);
            }
        }
        // A fresh temp folder each run. The engine is given this file's path, not a folder, so it
        // does not choose between MODEL.scn and base.scn.
        Path scn = Files.createTempDirectory("scn").resolve("base.scn");
        Files.write(scn, lines);
        try (EngineFixture f = new EngineFixture(scn.toString())) {
            f.client("TRANSCOM");
            EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Resource Inspector");
            ResourceHierarchyWindow w = EngineFixture.window(ResourceHierarchyWindow.class);
            assertEquals("No Resources Available!", EngineFixture.find(w, DjtLabel.class).get(0).getText());
        }
    }
}

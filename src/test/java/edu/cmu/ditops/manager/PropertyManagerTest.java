/*
 * Reads a settings file that holds one transcom line and a blank line, then writes one new setting
 * and checks the file's exact lines.
 */
package edu.cmu.ditops.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.cmu.ditops.Global;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The settings file Properties under ditops.bookmark_path, read at a model's start and rewritten per kept setting. */
class PropertyManagerTest {
    @Test
    void aBlankLineIsSkippedOnReadingAndKeptOnWriting() throws Exception {
        Path dir = Files.createTempDirectory("settings");
        System.setProperty("ditops.bookmark_path", dir.toString());
        Path file = dir.resolve("Properties");
        String name = "(\"transcom\" \":MODEL-NAME\" \"TRANSCOM\")";
        Files.write(file, List.of(name, ""));
        Global.model = "transcom";

        PropertyManager.readProperties();
        assertEquals("TRANSCOM", PropertyManager.getProperty(":MODEL-NAME"));

        PropertyManager.setProperty(":OWCATS", "(\"POE\" NIL T T)");
        // updateProperty writes the named setting. The new line is expected after the blank line,
        // which reading skipped but the rewrite keeps.
        PropertyManager.updateProperty(":OWCATS");
        assertEquals(List.of(name, "", "(\"transcom\" \":OWCATS\" (\"POE\" NIL T T))"), Files.readAllLines(file));
    }
}

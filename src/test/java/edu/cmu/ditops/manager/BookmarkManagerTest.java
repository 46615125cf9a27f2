/*
 * Runs the bookmark manager against a temporary file that holds one transcom bookmark and one amc
 * bookmark, with the model set to transcom.
 */
package edu.cmu.ditops.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.cmu.ditops.Global;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

/** Bookmarks saved under ditops.bookmark_path, read back per model at the next start, and removed. */
class BookmarkManagerTest {
    @Test
    void onlyTheModelsBookmarksAreReadAndRemovingKeepsTheOthers() throws Exception {
        Path dir = Files.createTempDirectory("bookmarks");
        System.setProperty("ditops.bookmark_path", dir.toString());
        Path file = dir.resolve("Bookmarks");
        String amc = "(\"amc\" \"Wings\" false (\"W1\" ))";
        Files.write(file, List.of("(\"transcom\" \"Fleet\" true (\"FLEET\" ))", amc));
        // This is set before addClient, because the menu should take only the lines whose first
        // field matches this model: of the two lines, one item results.
        Global.model = "transcom";

        JMenu menu = new JMenu("Bookmarks");
        BookmarkManager.addClient(menu);
        assertEquals(1, menu.getItemCount());
        assertEquals("Fleet", menu.getItem(0).getText());

        BookmarkManager.removeBookmark("Fleet", 0);
        assertEquals(0, menu.getItemCount());
        // The removal rewrites the file and keeps the amc line, which the menu never showed.
        assertEquals(List.of(amc), Files.readAllLines(file));

        // A name added twice goes with one removal and leaves no gap in the list.
        BookmarkManager.addBookmark("Twice", new String[] {"C5"}, false);
        // The second add repeats the first exactly, so a single removeBookmark call has to clear
        // both copies.
        BookmarkManager.addBookmark("Twice", new String[] {"C5"}, false);
        BookmarkManager.addBookmark("Other", new String[] {"C17"}, false);
        BookmarkManager.removeBookmark("Twice", 0);
        assertEquals(List.of("Other"), List.of(BookmarkManager.getBookmarks()));
    }
}

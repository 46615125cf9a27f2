/*
 * Exercises the base model's mission map window, opened by a java-show-map request for orders O1
 * and O2. Eight tests run in a fixed order and share one fixture and one map, so each test starts
 * from the state the previous one left: the drawing modes, the refueling-track handler replaced in
 * test 3, and the tracks removed in test 7. Helpers read the map's table rows and the mission
 * layer's graphics, click at map coordinates, and press buttons in dialogs found by their label.
 */
package edu.cmu.ditops.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.cmu.ditops.EngineFixture;
import edu.cmu.ditops.manager.CommManager;

import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.proj.Projection;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The mission map of the base model, opened by java-show-map as amc's mission window sends it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MissionMapTest {
    /**
     * Both fields are set once in open and used by every test and static helper. Neither is reset
     * between tests.
     */
    static EngineFixture f;
    static DitopsMapFrame map;

    @BeforeAll
    static void open() throws Exception {
        f = new EngineFixture();
        f.client("TRANSCOM");
        f.mainWindow();
        // The request names the window title, the kind and the orders to show. The frame is then
        // found by class once the request has opened it.
        CommManager.sendAsynchRequest("java-show-map", "Missions :MISSIONS 48 1000 15 (\"O1\" \"O2\" )");
        map = EngineFixture.window(DitopsMapFrame.class);
    }

    @AfterAll
    static void close() throws Exception {
        f.close();
    }

    /**
     * Turns table rows into their names. A table with no rows may report null, which gives an
     * empty list instead.
     */
    static List<String> names(DjtTableEntry[] entries) {
        List<String> out = new ArrayList<>();
        for (DjtTableEntry e : entries == null ? new DjtTableEntry[0] : entries) {
            out.add(e.getName());
        }
        return out;
    }

    /**
     * Collects the mission layer's graphics that are instances of type, subclasses included, in
     * the layer's own order. The layer is read as it stands at the moment of the call.
     */
    static List<OMGraphic> drawn(Class<?> type) {
        List<OMGraphic> out = new ArrayList<>();
        for (int i = 0; i < map.missionLayer.omGraphics.size(); i++) {
            OMGraphic g = map.missionLayer.omGraphics.getOMGraphicAt(i);
            if (type.isInstance(g)) {
                out.add(g);
            }
        }
        return out;
    }

    /**
     * Converts the coordinates with the map's projection at call time, so a later pan or zoom
     * would make the point stale. The click is queued and not awaited, which matters where a click
     * opens a confirmation dialog, as in test 3: the test thread stays free to find and press that
     * dialog, and callers wait for the effect instead.
     */
    static void clickAt(float lat, float lon, int button) throws Exception {
        Point p = map.getMap().getProjection().forward(lat, lon);
        SwingUtilities.invokeLater(() -> map.getMap().dispatchEvent(new MouseEvent(map.getMap(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), button, p.x, p.y, 1, false)));
    }

    /** Presses a button of the showing dialog whose labels include the text. */
    static void answer(String text, String button) {
        // Polls every window until a showing JDialog holds a JLabel with exactly this text. The
        // whole label has to match, not just a prefix.
        JDialog d = EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && EngineFixture.find(w, JLabel.class).stream()
                        .anyMatch(l -> text.equals(l.getText()))) {
                    return (JDialog) w;
                }
            }
            return null;
        });
        // Presses the first button with exactly this text. get() throws NoSuchElementException if
        // the dialog has no such button.
        EngineFixture.find(d, JButton.class).stream().filter(b -> b.getText().equals(button)).findFirst().get().doClick();
    }

    @Test
    @Order(1)
    void showMissionsDrawsRoutesBetweenTheirLocations() {
        assertEquals("Missions", map.getTitle());
        assertEquals(List.of("O1", "O2"), names(map.getMapTable().getMissionTable().getEntries()));
        assertEquals(List.of("Dover AFB", "Lajes Field", "Ramstein AB", "Charleston AFB", "Frankfurt Main"),
                names(map.getMapTable().getLocationTable().getEntries()));
        // O1's second leg runs from Lajes Field to the point 49.44, 7.6, which test 4 later clicks
        // to select O1-LEG2.
        MissionLeg second = (MissionLeg) ((Mission) map.getMissions().get(0)).getMissionLegs().get(1);
        assertEquals("Lajes Field", second.getPOELocation().getName());
        assertEquals(49.44f, second.getPODLocation().getLatitude());
        assertEquals(7.6f, second.getPODLocation().getLongitude());
        // Three leg widgets are drawn by default. The count is checked again later: 3 after Show
        // Legs in test 2, and 2 once O2 is hidden in test 4.
        assertEquals(3, drawn(MapMissionsPlugInLayer.MapMissionLegWidget.class).size());
        assertNotNull(map.dcwLayer);
    }

    @Test
    @Order(2)
    void optionsMenuChoosesWhatIsDrawn() throws Exception {
        // Each menu click changes what the layer draws, and each count is read right after its
        // click.
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Missions");
        assertEquals(2, drawn(MapMissionsPlugInLayer.MapMissionWidget.class).size());
        assertEquals(0, drawn(MapMissionsPlugInLayer.MapMissionLegWidget.class).size());
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Both");
        // Show Both draws the 2 mission widgets of Show Missions plus the 3 legs: 2 + 3 = 5.
        assertEquals(5, drawn(MapMissionsPlugInLayer.MapMissionWidget.class).size()
                + drawn(MapMissionsPlugInLayer.MapMissionLegWidget.class).size());
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Labels");
        // The five labels match the count of the five locations listed in test 1.
        assertEquals(5, drawn(MapMissionsPlugInLayer.MapText.class).size());
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Locations");
        assertEquals(0, drawn(MapMissionsPlugInLayer.MapLocationWidget.class).size());
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Legs");
        assertEquals(3, drawn(MapMissionsPlugInLayer.MapMissionLegWidget.class).size());
    }

    /**
     * Lists the layer's track names, with + marking a serviced track. A null track array, as
     * before any track has been pushed, counts as no tracks.
     */
    static List<String> trackNames() {
        RefuelingTrack[] t = map.missionLayer.tracks;
        List<String> out = new ArrayList<>();
        for (RefuelingTrack x : t == null ? new RefuelingTrack[0] : t) {
            out.add(x.getName() + (x.isServiced() ? "+" : ""));
        }
        return out;
    }

    /**
     * The mission layer's projection, which holds the event thread inside its first projecting of
     * the layer until the engine's push has rebuilt the layer on the push thread.
     */
    static final class PushInTheMiddle extends Projection {
        /**
         * The event thread releases this latch on its first projecting call. The wrapped track
         * handler waits on it before handling the push.
         */
        final CountDownLatch projecting = new CountDownLatch(1);
        /**
         * Any call to isVisible or forwardPath from a thread other than the event thread releases
         * this latch, which happens once the push rebuilds the layer.
         */
        final CountDownLatch pushed = new CountDownLatch(1);

        PushInTheMiddle(Projection p) {
            // Copies the type, centre, scale, width and height of the layer's current projection,
            // so drawing looks the same. Only the two overridden calls behave differently.
            super(p.getType(), p.getCenter().getLatitude(), p.getCenter().getLongitude(), p.getScale(), p.getWidth(), p.getHeight());
        }

        /**
         * On any other thread, this only opens pushed. On the event thread, only the first call
         * holds: it opens projecting and blocks until pushed opens. Later event-thread calls see a
         * zero count and pass straight through.
         */
        void pause() {
            if (!SwingUtilities.isEventDispatchThread()) {
                pushed.countDown();
            } else if (projecting.getCount() > 0) {
                projecting.countDown();
                EngineFixture.await(pushed);
            }
        }

        @Override
        public boolean isVisible(double lat, double lon) {
            // Both projecting entry points pause, so whichever one the layer uses first on the
            // event thread starts the hold.
            pause();
            return super.isVisible(lat, lon);
        }

        @Override
        public int[][] forwardPath(double[] lats, double[] lons) {
            pause();
            return super.forwardPath(lats, lons);
        }
    }

    @Test
    @Order(3)
    void refuelingTracksOfTheMissionsOrAllAndAClickedTrackIsUsed() throws Exception {
        // The engine's tracks are pushed while the event thread projects the layer's graphics.
        PushInTheMiddle p = new PushInTheMiddle(map.missionLayer.projection);
        // Setting the layer's field leaves the map's own projection reference as it was, so
        // clickAt still converts through the map.
        map.missionLayer.projection = p;
        // Keeps the engine's original handler so the wrapper can pass the request on to it.
        engine.Engine.Handler tracks = f.engine.handler("SHOW-REFUELING-TRACKS");
        // The wrapper stays registered for the rest of the class. After the first hold, projecting
        // is at zero, so later track requests, such as the one in test 7, are not delayed.
        f.engine.register("SHOW-REFUELING-TRACKS", (en, r) -> {
            EngineFixture.await(p.projecting);
            tracks.handle(en, r);
        });
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Refueling Tracks");
        // Two tracks appear for the shown missions, then three for all. The counts are polled
        // because the push arrives on another thread.
        EngineFixture.waitFor(() -> trackNames().size() == 2 ? true : null);
        assertEquals(List.of("ATLANTIC-1", "AZORES"), trackNames());
        EngineFixture.clickMenu(map.getJMenuBar(), "Show All Refueling Tracks");
        EngineFixture.waitFor(() -> trackNames().size() == 3 ? true : null);
        // The point 38, -32 is expected on the AZORES track. Clicking it asks whether to use the
        // track, and Yes marks it serviced, which shows as AZORES+.
        clickAt(38f, -32f, InputEvent.BUTTON1_MASK);
        answer("Use track AZORES ?", "Yes");
        EngineFixture.waitFor(() -> trackNames().contains("AZORES+") ? true : null);
        assertEquals(List.of("ATLANTIC-1", "AZORES+", "PACIFIC"), trackNames());
        EngineFixture.clickMenu(map.getJMenuBar(), "Hide Refueling Tracks");
        // Only the layer's flag is checked here, not its track list.
        assertFalse(map.missionLayer.showTracks);
    }

    @Test
    @Order(4)
    void clickingAMissionOrLegSelectsItsRowAndTheEyeHidesIt() throws Exception {
        // With missions drawn, the click at 32.9, -80.04 is expected to select O2's row.
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Missions");
        MissionEntry o2 = (MissionEntry) map.getMapTable().getMissionTable().getEntries()[1];
        clickAt(32.9f, -80.04f, InputEvent.BUTTON1_MASK);
        EngineFixture.waitFor(() -> o2.isSelected() ? true : null);
        DjtTableEntry o1 = map.getMapTable().getMissionTable().getEntries()[0];
        // Opening O1's row is what lets a leg name such as O1-LEG2 show up among the table's
        // selected entries.
        SwingUtilities.invokeAndWait(() -> map.getMapTable().getMissionTable().open(o1));
        // Legs are drawn and the view is moved to Europe before the click on the end point of the
        // second leg from test 1.
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Legs");
        EngineFixture.clickMenu(map.getJMenuBar(), "Europe");
        clickAt(49.44f, 7.6f, InputEvent.BUTTON1_MASK);
        EngineFixture.waitFor(() -> names(map.getMapTable().getMissionTable().getSelectedEntries())
                .contains("O1-LEG2") ? true : null);
        // Column 4 of a mission row is the visibility check box. Hiding O2 leaves 3 − 1 = 2 leg
        // widgets, both of them O1's.
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JCheckBox) o2.getValues()[4]).doClick());
        assertFalse(o2.getMission().isVisible());
        assertEquals(2, drawn(MapMissionsPlugInLayer.MapMissionLegWidget.class).size());
    }

    @Test
    @Order(5)
    void filterShowsOnlyMissionsOfThatType() throws Exception {
        // The rows are read once, so the same entries are checked after each filter: CHANNEL hides
        // O1, and ALL shows both.
        DjtTableEntry[] rows = map.getMapTable().getMissionTable().getEntries();
        EngineFixture.clickMenu(map.getJMenuBar(), "CHANNEL");
        assertFalse(((MissionEntry) rows[0]).isVisible());
        EngineFixture.clickMenu(map.getJMenuBar(), "ALL");
        assertTrue(((MissionEntry) rows[0]).isVisible() && ((MissionEntry) rows[1]).isVisible());
    }

    @Test
    @Order(6)
    void mergeCandidatesQueryAndMergeButton() throws Exception {
        // The click is queued with invokeLater, as in the amc map test, and the dialog is then
        // found by class.
        JButton merge = EngineFixture.find(map.getToolPanel(), JButton.class).stream()
                .filter(b -> b.getText().equals("Merge Candidates")).findFirst().get();
        SwingUtilities.invokeLater(merge::doClick);
        MergeDialog d = EngineFixture.window(MergeDialog.class);
        List<JTextField> fields = EngineFixture.find(d, JTextField.class);
        // Field 1 is the distance in miles, 1000 by default. Field 0, the layover, is left
        // unchanged.
        assertEquals("1000", fields.get(1).getText());
        EngineFixture.find(d, JButton.class).stream().filter(b -> b.getText().equals("Query")).findFirst().get().doClick();
        // The query adds O3 as a third row. The engine's answer is awaited by polling.
        EngineFixture.waitFor(() -> names(map.getMapTable().getMissionTable().getEntries()).size() == 3 ? true : null);
        assertEquals(List.of("O1", "O2", "O3"), names(map.getMapTable().getMissionTable().getEntries()));
        MissionEntry o3 = (MissionEntry) map.getMapTable().getMissionTable().getEntries()[2];
        // Column 5 of a candidate row is its merge button. Merging retitles the map and records O1
        // as O3's merged order in the engine model.
        SwingUtilities.invokeAndWait(() -> ((JButton) o3.getValues()[5]).doClick());
        EngineFixture.waitFor(() -> "Merged O1".equals(map.getTitle()) ? true : null);
        assertEquals("O1", f.rec("order", "O3").get("merged"));
        // O2 starts 470 miles from O1: with 100 miles allowed no candidate is left.
        SwingUtilities.invokeAndWait(() -> {
            fields.get(1).setText("100");
            EngineFixture.find(d, JButton.class).stream().filter(b -> b.getText().equals("Query")).findFirst().get().doClick();
        });
        answer("No merge candidates found!", "OK");
        SwingUtilities.invokeAndWait(() -> EngineFixture.find(d, JButton.class).stream()
                .filter(b -> b.getText().equals("Close")).findFirst().get().doClick());
    }

    @Test
    @Order(7)
    void noTracksFound() throws Exception {
        // Removes every track record from the engine model, so the handler wrapped in test 3 then
        // answers with the no-tracks message.
        f.model(s -> s.recs.removeIf(r -> r.kind.equals("track")));
        EngineFixture.clickMenu(map.getJMenuBar(), "Show All Refueling Tracks");
        answer("No tracks found!", "OK");
    }

    @Test
    @Order(8)
    void mapMenusZoomCenterRegionsProjectionsAndClose() throws Exception {
        float scale = map.getMap().getScale();
        EngineFixture.clickMenu(map.getJMenuBar(), "Zoom In");
        // Zoom In divides the scale by 4 and Zoom Out multiplies it back, each within 1 unit of
        // scale.
        assertEquals(scale / 4, map.getMap().getScale(), 1);
        EngineFixture.clickMenu(map.getJMenuBar(), "Zoom Out");
        assertEquals(scale, map.getMap().getScale(), 1);
        EngineFixture.clickMenu(map.getJMenuBar(), "Europe");
        assertEquals(52f, map.getMap().getCenter().getLatitude(), 0.01);
        EngineFixture.clickMenu(map.getJMenuBar(), "Select new center");
        // In select-centre mode the next click becomes the centre. Because the click is queued,
        // the latitude is polled until it is within 0.5 of 40.
        clickAt(40f, 10f, InputEvent.BUTTON1_MASK);
        EngineFixture.waitFor(() -> Math.abs(map.getMap().getCenter().getLatitude() - 40) < 0.5 ? true : null);
        EngineFixture.clickMenu(map.getJMenuBar(), "Zoom (select)");
        scale = map.getMap().getScale();
        // A press at 100, 50, a drag to 150, 80 and a release there mark a 50 by 30 pixel box.
        // Each event is sent and awaited in order, and zooming to the box has to lower the scale.
        for (int[] ev : new int[][] {{MouseEvent.MOUSE_PRESSED, 100, 50}, {MouseEvent.MOUSE_DRAGGED, 150, 80},
                {MouseEvent.MOUSE_RELEASED, 150, 80}}) {
            SwingUtilities.invokeAndWait(() -> map.getMap().dispatchEvent(new MouseEvent(map.getMap(), ev[0],
                    System.currentTimeMillis(), InputEvent.BUTTON1_MASK, ev[1], ev[2], 1, false)));
        }
        assertTrue(map.getMap().getScale() < scale);
        // Color Regions is only clicked; no result is checked.
        EngineFixture.clickMenu(map.getJMenuBar(), "Color Regions");
        EngineFixture.clickMenu(map.getJMenuBar(), "Mouse highlighting");
        assertTrue(map.getObjectLayer().getHighlighting());
        EngineFixture.clickMenu(map.getJMenuBar(), "Orthographic");
        assertEquals(Projection.ORTHOGRAPHIC, map.getMap().getProjection().getType());
        EngineFixture.clickMenu(map.getJMenuBar(), "Refresh");
        // This is the last test in the order, so nothing uses map after Close hides it.
        EngineFixture.clickMenu(map.getJMenuBar(), "Close");
        assertFalse(map.isShowing());
    }
}

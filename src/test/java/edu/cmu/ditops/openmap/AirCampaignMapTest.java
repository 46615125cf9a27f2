/*
 * Tests the ACS air-campaign map window, with its static map and MapBean shared by all five
 * ordered tests. The window is opened once and zoomed in so that each vertex lands on its own
 * screen spot. Each test's clicks and slider moves leave state for the next one. Mouse events are
 * aimed by projecting a vertex's latitude and longitude through the bean's current projection, so
 * zoom, centre and projection changes move where clicks land. The last test closes the map, which
 * empties the vertex registry.
 */
package edu.cmu.ditops.openmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.cmu.ditops.EngineFixture;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.order.ACSOrderWindow;

import com.bbn.openmap.MapBean;
import com.bbn.openmap.proj.Projection;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The acs air-campaign map, opened from the main window's Views > Show Map. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AirCampaignMapTest {
    static EngineFixture f;
    static ACMap map;
    static MapBean bean;

    @BeforeAll
    static void open() throws Exception {
        f = new EngineFixture();
        f.client("ACS");
        EngineFixture.clickMenu(f.mainWindow().getJMenuBar(), "Show Map");
        map = EngineFixture.window(ACMap.class);
        bean = EngineFixture.find(map.getContentPane(), MapBean.class).get(0);
        // The map opens on the first vertex, zoomed out so far that all vertices overlap.
        for (int i = 0; i < 16; i++) {
            EngineFixture.clickMenu(map.getJMenuBar(), "Zoom In");
        }
    }

    @AfterAll
    static void close() throws Exception {
        f.close();
    }

    static JList list(int i) {
        return EngineFixture.find(map.getContentPane(), JList.class).get(i);
    }

    static List<Object> items(JList l) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < l.getModel().getSize(); i++) {
            out.add(l.getModel().getElementAt(i));
        }
        return out;
    }

    /**
     * Skips n buttons with the same text, because several panels each have a "Show Orders" button;
     * their index follows the order in which find returns them.
     */
    static JButton button(String text, int n) {
        return EngineFixture.find(map.getContentPane(), JButton.class).stream().filter(b -> b.getText().equals(text))
                .skip(n).findFirst().get();
    }

    static JSlider slider(int i) {
        return EngineFixture.find(map.getContentPane(), JSlider.class).get(i);
    }

    /**
     * A null vertex aims at (5,5), a spot away from every vertex that serves as a click on the
     * empty map; dx and dy shift from the projected point.
     */
    static void mouse(int id, String vertex, int dx, int dy, int button) throws Exception {
        Point p = vertex == null ? new Point(5, 5)
                : bean.getProjection().forward(MapVertex.getVertex(vertex).getLocation().getLatitude(),
                        MapVertex.getVertex(vertex).getLocation().getLongitude());
        // The button mask is passed as the event's modifiers, with a click count of 1, and the
        // event is dispatched on the event thread.
        SwingUtilities.invokeAndWait(() -> bean.dispatchEvent(new MouseEvent(bean, id, System.currentTimeMillis(),
                button, p.x + dx, p.y + dy, 1, false)));
    }

    @Test
    @Order(1)
    void showMapDrawsBasesAndDmpisWithASummary() {
        assertEquals("DMPIS", map.getTitle());
        assertEquals(2, MapVertex.getVertex("BASE1").getType() + MapVertex.getVertex("BASE2").getType());
        assertEquals(42.7f, MapVertex.getVertex("M1").getLocation().getLatitude(), 0.001);
        assertEquals(-71.5f, MapVertex.getVertex("M1").getLocation().getLongitude(), 0.001);
        // The summary list reads 3 DMPIs and 2 bases; nothing is struck at time 0, and there are 3
        // strikes in all.
        assertEquals(List.of("3 DMPIs, 2 bases", "0 struck by time 0", "1 without strikes", "3 strikes"), items(list(0)));
    }

    @Test
    @Order(2)
    void timeControlsFollowTheStrikes() throws Exception {
        JSlider time = slider(0);
        // At time 61357 M1's status becomes 1 (struck), while M3 stays at 0 until the next strike
        // time.
        SwingUtilities.invokeAndWait(() -> time.setValue(61357));
        EngineFixture.waitFor(() -> MapVertex.getVertex("M1").getStatus() == 1 ? true : null);
        assertEquals(0f, MapVertex.getVertex("M3").getStatus());
        // Next moves the time to the next strike, which sets M3 but leaves M2 unstruck.
        SwingUtilities.invokeAndWait(button("Next", 0)::doClick);
        EngineFixture.waitFor(() -> MapVertex.getVertex("M3").getStatus() == 1 ? true : null);
        assertEquals(0f, MapVertex.getVertex("M2").getStatus());
        // Prev returns exactly to 61357, and M3 goes back to 0.
        SwingUtilities.invokeAndWait(button("Prev", 0)::doClick);
        assertEquals(61357, time.getValue());
        EngineFixture.waitFor(() -> MapVertex.getVertex("M3").getStatus() == 0 ? true : null);
        SwingUtilities.invokeAndWait(() -> slider(1).setValue(48));
        SwingUtilities.invokeAndWait(button("Play", 0)::doClick);
        // Play advances the time slider until it reaches TimeManager's time horizon, by which
        // point M3 is struck again.
        EngineFixture.waitFor(() -> time.getValue() == TimeManager.getTimeHorizon() ? true : null);
        EngineFixture.waitFor(() -> MapVertex.getVertex("M3").getStatus() == 1 ? true : null);
        SwingUtilities.invokeAndWait(button("Stop", 0)::doClick);
        SwingUtilities.invokeAndWait(() -> slider(2).setValue(3));
    }

    @Test
    @Order(3)
    void clickingABaseShowsItsPanelCapacityStrikesAndOrders() throws Exception {
        // A left click on BASE1 replaces the summary with the base's panel; lists 2 and 3 hold
        // that base's entries in display order.
        mouse(MouseEvent.MOUSE_CLICKED, "BASE1", 0, 0, InputEvent.BUTTON1_MASK);
        assertEquals(List.of("GBU-10", "GBU-12"), items(list(2)));
        assertEquals(List.of("F16-SQN", "F15-SQN"), items(list(3)));
        // A strike edge's vertex array holds the base at index 0 and the DMPI at index 1, as test
        // 4 confirms for STRIKE3 and BASE2.
        assertEquals("M1", MapEdge.getEdge("STRIKE2").getVertex()[1].getName());
        SwingUtilities.invokeAndWait(button("Show Capacity", 0)::doClick);
        // The capacity window is hidden rather than disposed, which leaves only the windows this
        // test needs showing.
        EngineFixture.window(edu.cmu.ditops.resource.ACSCapacityWindow.class).setVisible(false);
        SwingUtilities.invokeAndWait(button("Show Strikes on Map", 0)::doClick);
        // Index 1 is the base panel's Show Orders; the resulting order window is then hidden so
        // that test 4 can count the order windows that are showing.
        SwingUtilities.invokeAndWait(button("Show Orders", 1)::doClick);
        ACSOrderWindow w = EngineFixture.window(ACSOrderWindow.class);
        w.setVisible(false);
    }

    @Test
    @Order(4)
    void clickingADmpiTheEmptyMapRightClickAndABox() throws Exception {
        mouse(MouseEvent.MOUSE_CLICKED, "M3", 0, 0, InputEvent.BUTTON1_MASK);
        // A DMPI's panel has the third Show Orders button, which shows only while that panel is
        // up.
        assertTrue(button("Show Orders", 2).isShowing());
        assertEquals("BASE2", MapEdge.getEdge("STRIKE3").getVertex()[0].getName());
        // A click on empty map returns to the summary panel with list 0.
        mouse(MouseEvent.MOUSE_CLICKED, null, 0, 0, InputEvent.BUTTON1_MASK);
        assertTrue(list(0).isShowing());
        // BUTTON3 makes this a right click, which opens a popup in the window's layered pane with
        // the vertex name as its first item.
        mouse(MouseEvent.MOUSE_CLICKED, "M2", 0, 0, InputEvent.BUTTON3_MASK);
        JPopupMenu popup = EngineFixture.waitFor(() -> EngineFixture.find(map.getLayeredPane(), JPopupMenu.class)
                .stream().filter(Component::isShowing).findFirst().orElse(null));
        assertEquals("M2", ((JMenuItem) popup.getComponent(0)).getText());
        popup.setVisible(false);
        // The box from (43.5, -72) to (42, -70) is projected to screen points and then pressed,
        // dragged and released with button 1.
        Point a = bean.getProjection().forward(43.5f, -72f), b = bean.getProjection().forward(42f, -70f);
        for (int[] ev : new int[][] {{MouseEvent.MOUSE_PRESSED, a.x, a.y}, {MouseEvent.MOUSE_DRAGGED, b.x, b.y},
                {MouseEvent.MOUSE_RELEASED, b.x, b.y}}) {
            SwingUtilities.invokeAndWait(() -> bean.dispatchEvent(new MouseEvent(bean, ev[0],
                    System.currentTimeMillis(), InputEvent.BUTTON1_MASK, ev[1], ev[2], 1, false)));
        }
        // The 5 selected entries match the summary's 3 DMPIs and 2 bases.
        assertEquals(5, items(list(1)).size());
        SwingUtilities.invokeAndWait(button("Show Orders", 0)::doClick);
        // Exactly one order window is showing, because the one from test 3 was hidden.
        EngineFixture.waitFor(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
                .filter(w -> w instanceof ACSOrderWindow && w.isShowing()).count() == 1 ? true : null);
    }

    @Test
    @Order(5)
    void mapMenu() throws Exception {
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Details");
        assertTrue(map.isShowingDetails());
        EngineFixture.clickMenu(map.getJMenuBar(), "Adjust Map Settings");
        assertTrue(slider(0).isShowing());
        float scale = bean.getScale();
        EngineFixture.clickMenu(map.getJMenuBar(), "Zoom In");
        // Zoom In divides the scale by 1.5; the tolerance is scale / 1e5, relative to the scale
        // before the zoom.
        assertEquals(scale / 1.5f, bean.getScale(), scale / 1e5);
        EngineFixture.clickMenu(map.getJMenuBar(), "Zoom Out");
        EngineFixture.clickMenu(map.getJMenuBar(), "Refresh");
        EngineFixture.clickMenu(map.getJMenuBar(), "Mediterranean");
        assertEquals(16.3f, bean.getCenter().getLongitude(), 0.01);
        EngineFixture.clickMenu(map.getJMenuBar(), "CADRG");
        assertEquals(Projection.CADRG, bean.getProjection().getType());
        EngineFixture.clickMenu(map.getJMenuBar(), "Mouse Zoom");
        // With Mouse Zoom on, a click on M2 zooms instead of selecting, so the DMPI panel's button
        // does not show; the second Mouse Zoom turns the mode off again.
        mouse(MouseEvent.MOUSE_CLICKED, "M2", 0, 0, InputEvent.BUTTON1_MASK);
        assertFalse(button("Show Orders", 2).isShowing());
        EngineFixture.clickMenu(map.getJMenuBar(), "Mouse Zoom");
        File out = Files.createTempDirectory("acmap").resolve("map.jpg").toFile();
        // invokeLater is used because the save item opens a file chooser that holds the event
        // thread, so invokeAndWait would not return; the chooser is then found by polling all
        // showing windows.
        SwingUtilities.invokeLater(map.getJMenuBar().getMenu(0).getItem(3)::doClick);
        JFileChooser fc = EngineFixture.waitFor(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
                .filter(java.awt.Window::isShowing).flatMap(w -> EngineFixture.find(w,
                        JFileChooser.class).stream()).findFirst().orElse(null));
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(out);
            fc.approveSelection();
        });
        // Waits until the chooser's save has written bytes to the chosen file.
        EngineFixture.waitFor(() -> out.length() > 0 ? true : null);
        EngineFixture.clickMenu(map.getJMenuBar(), "Close");
        assertFalse(map.isShowing());
        // Closing the map also clears the vertex registry, so M1 can no longer be found.
        assertNull(MapVertex.getVertex("M1"));
    }
}

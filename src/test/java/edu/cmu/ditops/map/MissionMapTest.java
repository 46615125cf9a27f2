package edu.cmu.ditops.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.cmu.ditops.EngineFixture;
import edu.cmu.ditops.manager.CommManager;

import com.bbn.openmap.omGraphics.OMGraphic;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    static EngineFixture f;
    static DitopsMapFrame map;

    @BeforeAll
    static void open() throws Exception {
        f = new EngineFixture();
        f.client("TRANSCOM");
        f.mainWindow();
        CommManager.sendAsynchRequest("java-show-map", "Missions :MISSIONS 48 1000 15 (\"O1\" \"O2\" )");
        map = EngineFixture.window(DitopsMapFrame.class);
    }

    @AfterAll
    static void close() throws Exception {
        f.close();
    }

    static List<String> names(DjtTableEntry[] entries) {
        List<String> out = new ArrayList<>();
        for (DjtTableEntry e : entries == null ? new DjtTableEntry[0] : entries) {
            out.add(e.getName());
        }
        return out;
    }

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

    static void clickAt(float lat, float lon, int button) throws Exception {
        Point p = map.getMap().getProjection().forward(lat, lon);
        SwingUtilities.invokeLater(() -> map.getMap().dispatchEvent(new MouseEvent(map.getMap(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), button, p.x, p.y, 1, false)));
    }

    /** Presses a button of the showing dialog whose labels include the text. */
    static void answer(String text, String button) {
        JDialog d = EngineFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && EngineFixture.find((JDialog) w, JLabel.class).stream()
                        .anyMatch(l -> text.equals(l.getText()))) {
                    return (JDialog) w;
                }
            }
            return null;
        });
        EngineFixture.find(d, JButton.class).stream().filter(b -> b.getText().equals(button)).findFirst().get().doClick();
    }

    @Test
    @Order(1)
    void showMissionsDrawsRoutesBetweenTheirLocations() {
        assertEquals("Missions", map.getTitle());
        assertEquals(List.of("O1", "O2"), names(map.getMapTable().getMissionTable().getEntries()));
        assertEquals(List.of("Dover AFB", "Lajes Field", "Ramstein AB", "Charleston AFB", "Frankfurt Main"),
                names(map.getMapTable().getLocationTable().getEntries()));
        MissionLeg second = (MissionLeg) ((Mission) map.getMissions().get(0)).getMissionLegs().get(1);
        assertEquals("Lajes Field", second.getPOELocation().getName());
        assertEquals(49f, second.getPODLocation().getLatitude());
        assertEquals(8f, second.getPODLocation().getLongitude());
        assertEquals(3, drawn(MapMissionsPlugInLayer.MapMissionLegWidget.class).size());
        assertNotNull(map.dcwLayer);
    }

    @Test
    @Order(2)
    void optionsMenuChoosesWhatIsDrawn() throws Exception {
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Missions");
        assertEquals(2, drawn(MapMissionsPlugInLayer.MapMissionWidget.class).size());
        assertEquals(0, drawn(MapMissionsPlugInLayer.MapMissionLegWidget.class).size());
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Both");
        assertEquals(5, drawn(MapMissionsPlugInLayer.MapMissionWidget.class).size()
                + drawn(MapMissionsPlugInLayer.MapMissionLegWidget.class).size());
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Labels");
        assertEquals(5, drawn(MapMissionsPlugInLayer.MapText.class).size());
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Locations");
        assertEquals(0, drawn(MapMissionsPlugInLayer.MapLocationWidget.class).size());
        EngineFixture.clickMenu(map.getJMenuBar(), "Show Legs");
        assertEquals(3, drawn(MapMissionsPlugInLayer.MapMissionLegWidget.class).size());
    }
}

/*
 * Drives the AMC model's mission map through two ordered tests that share one fixture and one map
 * window. The first test opens the map with a tanker-mission request and checks its drawing. The
 * second reuses that same map to run merge queries with two layover and distance settings.
 */
package edu.cmu.ditops.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.cmu.ditops.EngineFixture;
import edu.cmu.ditops.manager.CommManager;

import java.awt.Color;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The amc mission map: tanker missions and the merge query's layover rule. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AmcMissionMapTest {
    /**
     * Both fields are shared by the tests. map is set by the first test, so the second test
     * depends on the first having run.
     */
    static EngineFixture f;
    static DitopsMapFrame map;

    @BeforeAll
    static void open() throws Exception {
        f = new EngineFixture();
        f.client("AMC");
        f.mainWindow();
    }

    @AfterAll
    static void close() throws Exception {
        f.close();
    }

    @Test
    @Order(1)
    void possibleTankerMissionsAreDrawnInTheTankerColour() {
        CommManager.sendAsynchRequest("java-show-map", "Possible-Tanker-Missions :TANKER 48 1000 15 (\"M1\" )");
        map = EngineFixture.window(DitopsMapFrame.class);
        assertTrue(MissionMapTest.names(map.getMapTable().getMissionTable().getEntries()).containsAll(List.of("M1", "M4")));
        // tankerMissions holds Mission objects. The first leg of the first one is expected to be
        // drawn in Color.blue.
        Mission tanker = (Mission) map.tankerMissions.get(0);
        assertEquals(Color.blue, ((MissionLeg) tanker.getMissionLegs().get(0)).getColor());
    }

    @Test
    @Order(2)
    void mergeQueryFindsCandidatesOnlyWithinTheLayover() throws Exception {
        // The click is queued rather than awaited. The dialog it opens is then looked up by class
        // with window.
        SwingUtilities.invokeLater(() -> EngineFixture.find(map.getToolPanel(), JButton.class).stream()
                .filter(b -> b.getText().equals("Merge Candidates")).findFirst().get().doClick());
        MergeDialog d = EngineFixture.window(MergeDialog.class);
        JButton query = EngineFixture.find(d, JButton.class).stream().filter(b -> b.getText().equals("Query")).findFirst().get();
        List<JTextField> fields = EngineFixture.find(d, JTextField.class);
        // No other mission starts when M1 does, so with no layover there is no candidate.
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText("0");
            query.doClick();
        });
        // answer waits for the dialog with this exact label and presses OK. This has to happen
        // before the next query is sent.
        MissionMapTest.answer("No merge candidates found!", "OK");
        // M2 starts 2 hours later, and Rota is about 1100 miles from Ramstein.
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText("48");
            fields.get(1).setText("1500");
            query.doClick();
        });
        EngineFixture.waitFor(() -> MissionMapTest.names(map.getMapTable().getMissionTable().getEntries()).contains("M2") ? true : null);
        // Row 1 is M2, after M1 in row 0. Column 5 holds the button that the base map test clicks
        // to merge a candidate.
        MissionEntry m2 = (MissionEntry) map.getMapTable().getMissionTable().getEntries()[1];
        assertEquals("M2", m2.getName());
        assertTrue(m2.getValues()[5] instanceof JButton);
    }
}

/*
 * Feeds ProfileParser a profile string for two registered resources, then reads each resource's
 * profile back into a diagram row through addClient.
 */
package edu.cmu.ditops.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.resource.CapacityEntry;
import edu.cmu.ditops.types.Resource;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The capacity profile format as ProfileParser stores it. */
class ProfileParserTest {
    @Test
    void intervalsBecomeUsedSharesWithLatenessAndTheFlagIsOverwritten() {
        // A fresh ResourceManager is put in Global so the parser finds exactly these two
        // resources. C5-02 starts flagged true.
        Global.resourceManager = new ResourceManager();
        Global.resourceManager.addResource(new Resource("C5-01", 10, false));
        Global.resourceManager.addResource(new Resource("C5-02", 10, true));
        new ProfileParser("((\"C5-01\" 10 0 0 0 61344 61360 6 \"ON-TIME\" NIL NIL 61360 61400 10 NIL NIL NIL"
                + " 61400 61420 2 5 (2 1 CHANNEL 3) (3 8 4 9)) (\"C5-02\" 10 0 0 0 61344 62064 10 NIL NIL NIL))");

        DjtDiagram row = new DjtDiagram("C5-01");
        Global.resourceManager.getResourceNoQuery("C5-01").getProfile().addClient(row);
        DjtDiagramEntry[] e = row.getEntries();
        assertEquals(2, e.length);
        CapacityEntry first = (CapacityEntry) e[0], late = (CapacityEntry) e[1];
        // Each given end is one past the entry's last unit: 61360 becomes 61359 and 61420 becomes
        // 61419. The expected shares match (10 − 6)/10 = 40% and (10 − 2)/10 = 80% of the capacity
        // 10, and the middle interval, given 10, yields no entry.
        assertEquals(Arrays.asList(61344, 61359, 40f, "ON-TIME"), Arrays.asList(first.getStartUnit(), first.getEndUnit(),
                first.getCapacity(), first.getStatus()));
        assertEquals(Arrays.asList(61400, 61419, 80f, "LATE", 5), Arrays.asList(late.getStartUnit(), late.getEndUnit(),
                late.getCapacity(), late.getStatus(), late.getLateness()));

        Resource c502 = Global.resourceManager.getResourceNoQuery("C5-02");
        DjtDiagram empty = new DjtDiagram("C5-02");
        c502.getProfile().addClient(empty);
        // getEntries may be null when the profile added no entry, so null counts as zero.
        assertEquals(0, empty.getEntries() == null ? 0 : empty.getEntries().length);
        // After parsing, C5-02 is expected to be non-aggregate, although it was created with true.
        assertFalse(c502.isAggregate());
    }
}

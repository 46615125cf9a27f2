/*
 * Draws a resource's capacity profile as a row of capacity entries and, for a multi-resource,
 * overlays the entries of two child diagrams. The static colors are built once by init when the
 * first diagram is constructed. The resource constructor registers the diagram with the resource,
 * its profile and the TimeManager so it gets their notifications. The details and lateness
 * settings are kept in fields and pushed to each CapacityEntry, and getChildren builds child
 * diagrams lazily and caches them in sons until close clears them.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.scheduling.DjtCapacityEntry;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsDiagram;
import edu.cmu.ditops.listener.LatenessSliderListener;
import edu.cmu.ditops.listener.ResourceListener;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.types.Resource;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class CapacityDiagram extends DitopsDiagram
    implements LatenessSliderListener, ResourceListener {
    /**
     * Child colors by position: index 0 is firstColor and index 1 the "on-time" color; paint picks
     * them with front and 1 - front.
     */
    protected static Color[] childColors = null;
    /**
     * Child diagrams cached by getChildren; null means not built yet, or discarded by close.
     */
    protected CapacityDiagram[] sons = null;
    protected Vector vector;
    protected boolean showLateness;
    protected int lateness;
    protected Resource resource;
    /**
     * Current detail state, applied to every CapacityEntry that reports details or misc parts,
     * including entries added later.
     */
    protected boolean showDetails = false;
    /**
     * Guards init so the shared static colors are built only by the first constructor call of
     * either kind.
     */
    protected static boolean SetupRun = false;
    /**
     * Color passed to paintFront by oldPaint; it starts as firstColor, and getChildren sets
     * secondColor on every child after the first.
     */
    protected Color defaultColor;
    protected static Color firstColor = null;
    protected static Color secondColor = null;
    protected static Color fenceColor = null;

    /**
     * Takes only a name, so resource stays null and no resource, profile or TimeManager
     * registration is made.
     */
    public CapacityDiagram(String name) {
        super(name);

        if (!SetupRun) {
            SetupRun = true;
            init();
        }

        defaultColor = firstColor;
    }

    public CapacityDiagram(Resource resource) {
        super(resource.getName());

        if (!SetupRun) {
            SetupRun = true;
            init();
        }

        // The selection color is set here but hidden until showSelectionColor(true) is called.
        setSelectionColor(DjtSystem.getHighlight());
        showSelectionColor(false);

        if (resource == null) {
            throw new IllegalArgumentException(
                "CapacityDiagram:<init>:resource==null");
        }

        this.resource = resource;
        // Registering with the resource, its profile and the TimeManager lets this diagram receive
        // their updates; a resource without a profile is simply not registered there.
        resource.addResourceListener(this);

        CapacityProfile prof = resource.getProfile();

        if (prof != null) {
            prof.addClient(this);
        }

        TimeManager.addClient(this);
        defaultColor = firstColor;
    }

    /**
     * Public and unguarded, so a direct call rebuilds childColors and the shared colors, though
     * diagrams keep the defaultColor they already hold.
     */
    public static void init() {
        firstColor = new Color(161, 188, 158);
        secondColor = ColorManager.getColor("on-time");
        fenceColor = ColorManager.getColor("fenced");
        childColors = new Color[2];
        childColors[0] = firstColor;
        childColors[1] = secondColor;
    }

    public void showDetails(boolean state) {
        // An unchanged state returns at once, so entries are not walked again.
        if (showDetails == state) {
            return;
        }

        showDetails = state;

        DjtDiagramEntry entrys[] = getEntries();

        if (entrys == null) {
            return;
        }

        for (int j = 0; j < entrys.length; j++) {
            if (entrys[j] instanceof CapacityEntry) {
                CapacityEntry cap_entry = (CapacityEntry) entrys[j];

                if (cap_entry.hasDetails()) {
                    cap_entry.showDetails(state);
                }

                if (cap_entry.hasMisc()) {
                    cap_entry.showMisc(state);
                }
            }
        }
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * Each cached child is detached from its resource's capacity profile, then the resource
     * manager is synched once; clearing sons makes the next getChildren rebuild the children.
     */
    public void close() {
        super.close();

        if (sons != null) {
            for (int i = 0; i < sons.length; i++) {
                Resource r = sons[i].getResource();

                if (r != null) {
                    CapacityProfile prof = r.getProfile();

                    if (prof != null) {
                        prof.removeClient(sons[i]);
                    }
                }
            }

            Global.resourceManager.synch();
        }

        sons = null;
    }

    /**
     * Unlike showDetails there is no early return, and entries added later by setEntries or
     * addEntry do not get this flag.
     */
    public void showLateness(boolean state) {
        showLateness = state;

        DjtDiagramEntry entrys[] = getEntries();

        if (entrys == null) {
            return;
        }

        for (int j = 0; j < entrys.length; j++) {
            if (entrys[j] instanceof CapacityEntry) {
                CapacityEntry cap_entry = (CapacityEntry) entrys[j];
                cap_entry.showLateness(state);
            }
        }
    }

    /**
     * Stores the threshold and passes it to each current CapacityEntry only; later entries are not
     * updated.
     */
    public void setLatenessThreshold(int threshold) {
        lateness = threshold;

        DjtDiagramEntry entrys[] = getEntries();

        if (entrys == null) {
            return;
        }

        for (int j = 0; j < entrys.length; j++) {
            if (entrys[j] instanceof CapacityEntry) {
                CapacityEntry cap_entry = (CapacityEntry) entrys[j];
                cap_entry.setLatenessThreshold(threshold);
            }
        }
    }

    public void setEntries(DjtDiagramEntry[] entries) {
        // A null array is ignored entirely and super.setEntries is not called.
        if (entries == null) {
            return;
        }

        // Each capacity entry is aligned with the current showDetails before the array is handed
        // to the superclass.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] instanceof CapacityEntry) {
                CapacityEntry entry = (CapacityEntry) entries[i];

                if (entry.hasDetails()) {
                    entry.showDetails(showDetails);
                }

                if (entry.hasMisc()) {
                    entry.showMisc(showDetails);
                }
            }
        }

        super.setEntries(entries);
    }

    public void addEntry(DjtDiagramEntry entry) {
        if (entry instanceof CapacityEntry) {
            CapacityEntry cap_entry = (CapacityEntry) entry;

            if (cap_entry.hasDetails()) {
                cap_entry.showDetails(showDetails);
            }

            if (cap_entry.hasMisc()) {
                cap_entry.showMisc(showDetails);
            }
        }

        super.addEntry(entry);
    }

    public void removeEntry(DjtDiagramEntry entry) {
        // When footprints are on, a removed capacity entry leaves a FootprintEntry with its start,
        // end and capacity, added through this class's addEntry.
        super.removeEntry(entry);

        if (Global.showFootprints && (entry instanceof DjtCapacityEntry)) {
            DjtCapacityEntry cEntry = (DjtCapacityEntry) entry;
            addEntry(new FootprintEntry(cEntry.getStartUnit(),
                    cEntry.getEndUnit(), cEntry.getCapacity()));
        }
    }

    public void hideFootprints() {
        DjtDiagramEntry entries[] = getEntries();

        if (entries == null) {
            return;
        }

        for (int j = 0; j < entries.length; j++) {
            if (entries[j] instanceof FootprintEntry) {
                // super.removeEntry skips the footprint step of this class's removeEntry; the loop
                // walks the array taken before any removal.
                super.removeEntry(entries[j]);
            }
        }
    }

    public void hideOpportunities() {
        DjtDiagramEntry entries[] = getEntries();

        if (entries == null) {
            return;
        }

        for (int j = 0; j < entries.length; j++) {
            if (entries[j] instanceof OpportunityEntry) {
                // Same pattern as hideFootprints, removing only OpportunityEntry instances through
                // super.removeEntry.
                super.removeEntry(entries[j]);
            }
        }
    }

    public void unhighlightResource() {
        DjtDiagramEntry entries[] = getEntries();

        if (entries == null) {
            return;
        }

        for (int i = 0; i < entries.length; i++) {
            if (entries[i] instanceof CapacityEntry) {
                CapacityEntry entry = (CapacityEntry) entries[i];
                entry.highlight(false);
            }
        }
    }

    public void highlightResource(int startUnit, int endUnit) {
        // Only the entry found at startUnit is highlighted; endUnit is not read.
        Object rect = getEntry(startUnit);

        if ((rect != null) && (rect instanceof CapacityEntry)) {
            CapacityEntry entry = (CapacityEntry) rect;
            entry.highlight(true);
        }
    }

    public boolean hasChildren() {
        return resource.isAggregate();
    }

    public boolean isMultiResource() {
        return resource.isMultiResource();
    }

    /**
     * Paints only entries overlapping timeUnitStart..timeUnitEnd, starting at
     * getFirstVisibleEntryIndex and stopping at the first entry that starts after the range, so
     * entries are expected in start order.
     */
    public void oldPaint(Graphics g, int x, int y, int w, int h, int timeUnitStart,
        int timeUnitEnd) {
        DjtDiagramEntry entries[] = getEntries();

        if (entries != null) {
            CapacityEntry.clearLast();

            int startindex = getFirstVisibleEntryIndex(timeUnitStart, timeUnitEnd);

            int startX;
            int endX;

            for (int j = startindex; j < entries.length; j++) {
                DjtDiagramEntry entry = entries[j];

                if (entry == null) {
                    continue;
                }

                int entryStartUnit = entry.getStartUnit();
                int entryEndUnit = entry.getEndUnit();

                if (entryStartUnit > timeUnitEnd) {
                    break;
                }

                if (entryEndUnit < timeUnitStart) {
                    continue;
                }

                // Pixels are clamped to 0..w and the width to at least 1; an entry from pixel -20
                // to 5 paints at 0 with width 5, and one ending at pixel -3 paints at 0 with width
                // 1.
                startX = Math.max(getTimeLine().getTimeUnitStart(entryStartUnit),
                        0);
                endX = Math.min(getTimeLine().getTimeUnitEnd(entryEndUnit), w);

                if (entry instanceof CapacityEntry) {
                    CapacityEntry E = (CapacityEntry) entry;
                    E.paintFront(g, startX, y, Math.max(1, endX - startX), h - 1,
                        defaultColor, this);
                }
            }
        }

        paintSelection(g, x, y, w, h, timeUnitStart, timeUnitEnd);
    }

    public void paint(Graphics g, int x, int y, int w, int h, int timeUnitStart,
        int timeUnitEnd) {
        // Bounds are rebuilt on each paint before any entry is drawn.
        entryBounds = new Vector(50);

        // A non-multi resource, or one without children, is painted with its own entries.
        if (!isMultiResource()) {
            oldPaint(g, x, y, w, h, timeUnitStart, timeUnitEnd);

            return;
        }

        // With crewsToFront true child 1 is drawn on top in childColors[1] over child 0 in
        // childColors[0]; when false the roles swap.
        int front = (CapacityWindow.crewsToFront) ? 1 : 0;

        CapacityDiagram[] tList = (CapacityDiagram[]) getChildren();

        int startX;
        int endX;

        if (tList == null) {
            oldPaint(g, x, y, w, h, timeUnitStart, timeUnitEnd);

            return;
        }

        // With one child, that child's oldPaint runs directly instead of its own paint, so its
        // entryBounds is reset here first.
        if (tList.length < 2) {
            tList[0].entryBounds = new Vector(50);
            tList[0].oldPaint(g, x, y, w, h, timeUnitStart, timeUnitEnd);
            paintSelection(g, x, y, w, h, timeUnitStart, timeUnitEnd);

            return;
        }

        // Paint the back child first, then the front child over it.
        DjtDiagramEntry entries[];

        // With two or more children only the first two are drawn, the back one first so the front
        // one paints over it.
        entries = tList[1 - front].getEntries();

        if (entries != null) {
            CapacityEntry.clearLast();

            int startindex = tList[1 - front].getFirstVisibleEntryIndex(timeUnitStart,
                    timeUnitEnd);

            for (int j = startindex; j < entries.length; j++) {
                DjtDiagramEntry entry = entries[j];

                if (entry == null) {
                    continue;
                }

                int entryStartUnit = entry.getStartUnit();
                int entryEndUnit = entry.getEndUnit();

                if (entryStartUnit > timeUnitEnd) {
                    break;
                }

                if (entryEndUnit < timeUnitStart) {
                    continue;
                }

                // Pixel positions come from this diagram's timeline, not the child's.
                startX = Math.max(getTimeLine().getTimeUnitStart(entryStartUnit),
                        0);
                endX = Math.min(getTimeLine().getTimeUnitEnd(entryEndUnit), w);

                if (entry instanceof CapacityEntry) {
                    CapacityEntry E = (CapacityEntry) entry;
                    // paintBack gets no diagram, unlike paintFront below.
                    E.paintBack(g, startX, y, Math.max(1, endX - startX), h - 1,
                        childColors[1 - front]);
                }
            }
        }

        entries = tList[front].getEntries();

        if (entries != null) {
            CapacityEntry.clearLast();

            int startindex = tList[front].getFirstVisibleEntryIndex(timeUnitStart,
                    timeUnitEnd);

            for (int j = startindex; j < entries.length; j++) {
                DjtDiagramEntry entry = entries[j];

                if (entry == null) {
                    continue;
                }

                int entryStartUnit = entry.getStartUnit();
                int entryEndUnit = entry.getEndUnit();

                if (entryStartUnit > timeUnitEnd) {
                    break;
                }

                if (entryEndUnit < timeUnitStart) {
                    continue;
                }

                startX = Math.max(getTimeLine().getTimeUnitStart(entryStartUnit),
                        0);
                endX = Math.min(getTimeLine().getTimeUnitEnd(entryEndUnit), w);

                if (entry instanceof CapacityEntry) {
                    CapacityEntry E = (CapacityEntry) entry;
                    // This parent diagram, not the child, is passed to paintFront.
                    E.paintFront(g, startX, y, Math.max(1, endX - startX), h - 1,
                        childColors[front], this);
                }
            }
        }

        paintSelection(g, x, y, w, h, timeUnitStart, timeUnitEnd);
    }

    public DjtTableEntry[] getChildren() {
        // Sub-resources are fetched only while sons is null; if none are returned sons stays null
        // and the next call tries again.
        if (sons == null) {
            Resource rs[] = Global.resourceManager.getSubResources(resource,
                    false);

            if (rs != null) {
                sons = Global.resourceManager.createCapacityDiagrams(rs);
            }
        }

        if (sons != null) {
            for (int i = 0; i < sons.length; i++) {
                // Each call reapplies the parent's detail state and parent link to every child, so
                // a cached child follows later changes to showDetails.
                sons[i].showDetails(showDetails);
                sons[i].setParent(this);

                if (i > 0) {
                    sons[i].defaultColor = secondColor;
                }
            }
        }

        return sons;
    }
}

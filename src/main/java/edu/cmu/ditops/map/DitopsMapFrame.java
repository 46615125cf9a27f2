/*
 * Shows missions and their locations as a map with a table beneath it, in three groups: plain,
 * tanker and merge. setData is the central update: it stores the groups, points each mission back
 * at this frame, rebuilds the code-to-Location table, computes the lat/lon bounds, gives the
 * mission layer one combined list and gives the table the separate groups. The constructor must
 * create mapTable and the filter menu before its setData call, because setData writes into
 * mapTable. The Options menu changes what the mission layer draws and asks for refueling tracks
 * through CommManager. The Filter menu hides table rows whose reason does not match.
 */
package edu.cmu.ditops.map;

import com.bbn.openmap.gui.OMToolSet;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsFrameInterface;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.MapManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The class provides a map for Ditops-specific information.
 * The map gives graphical views of missions.
 * It also has tables of the same information to give a textual view
 * as well.
 */
public class DitopsMapFrame
extends MapFrame
implements ActionListener, DitopsFrameInterface
{
  /**
   * Used as both the width and the height of the frame, and as the base for sizing the map and the
   * table.
   */
  static final int framewidth = 600;
  static final int tableheight= 300;

  /**
   * The three groups below run in parallel: plain, tanker and merge data, each replaced as a whole
   * by setData.
   */
  Vector missions;
  Vector tankerMissions;
  Vector mergeMissions;

  Vector locations;
  Vector tankerLocations;
  Vector mergeLocations;

  /**
   * Maps each location code to its Location; rebuilt on every setData and seeded with a "????"
   * placeholder.
   */
  Hashtable locationTable;

  /**
   * Set by createObjectLayer; the menu actions and setFilter call it without a null check, so it
   * must exist before they run.
   */
  MapMissionsPlugInLayer missionLayer;

  /**
   * Trimmed, lower-cased filter last passed to setFilter; null until a filter is chosen.
   */
  String filter;

  // Min and max lat and longs of the locations on the map

  float minLat, maxLat, minLon, maxLon;

  // Tables shown below the map.

  MapTable mapTable;

  /**
   * actionPerformed tells these items apart by object identity, so each must keep the instance
   * that was added to the menu.
   */
  JMenuItem
    showMissions, showLegs, showBoth, showLabels, 
    showLocations, showTracks, showAllTracks, hideTracks;

  /**
   * Opened from the MergeCmd branch of actionPerformed, which refreshes its values before showing
   * it.
   */
  MergeDialog mergeDialog;
  public static final String MergeCmd = "Merge Candidates";

  /**
   * The constructor for a map frame. 
   * A Map frame consists of a map across the top on a split pane
   * and a table across the bottom.
   */
  public
  DitopsMapFrame(String title,
                 Vector missions,
                 Vector locations,
                 Vector tankerMissions,
                 Vector tankerLocations,
                 Vector mergeMissions,
                 Vector mergeLocations,
                 String path
                 )
  {

    super(title, path);

    // 600 by 600 pixels.
    setSize(framewidth, framewidth);

    // Set up the missions and locations for later access.
    this.missions = missions;
    this.locations = locations;

    // Create our mapTable, with all the stuff in it, and put it
    // into the bottom component of the split pane in the MapFrame
    // parent class.
    mapTable = new MapTable(this, missions, locations,
                            tankerMissions, tankerLocations,
                            mergeMissions, mergeLocations);

    // The split pane comes from MapFrame; the table fills its lower half.
    getSplitPane().setBottomComponent(mapTable);
    // The map gets 500 by 150 pixels (600 - 100 and 600 - 450).
    map.setSize(framewidth - 100, framewidth - 450);

    // The table asks for the full 600 width and 300 of height.
    mapTable.setPreferredSize(new Dimension(framewidth, tableheight));
    mapTable.setSize(framewidth, tableheight);


    // First, create the filter menu, before setData is called.
    getJMenuBar().add(makeFilterMenu());

    // Then the options menu.
    getJMenuBar().add(makeOptionsMenu());

    // Setup the frame with the data that we were given.
    setData(title, missions, locations,
            tankerMissions, tankerLocations,
            mergeMissions, mergeLocations);

    // Center the frame.
    center();

    // Set up the tool set here...
    OMToolSet toolSet = new OMToolSet();
    toolSet.setupListeners(map);
    getToolPanel().add(toolSet);

    // The frame, not the button, is added as the listener, so clicks reach the frame's
    // actionPerformed.
    QueryAction merge = new QueryAction(this);
    merge.addActionListener(this);
    getToolPanel().add(merge.getFace());

    mergeDialog = new MergeDialog(this);
  }

  /**
   * A button labelled MergeCmd, wrapped in a horizontal Box; the Box, not the button, is what goes
   * into the tool panel.
   */
  static class QueryAction extends JButton
  implements ActionListener {
    protected transient Box face =null;
    private final DitopsMapFrame mapFrame;
  
    public QueryAction(DitopsMapFrame mapFrame) {
      super(MergeCmd);
      this.mapFrame = mapFrame;
      face = Box.createHorizontalBox();
      face.add(this);
    }
    /**
     * Refreshes the merge dialog's values before showing it, so it opens with current data.
     */
    public void actionPerformed(ActionEvent event) {
    
      if (event.getActionCommand() == MergeCmd) {
        mapFrame.mergeDialog.updateValues();
        mapFrame.mergeDialog.show();
      }
    }
    public Container getFace() {
      return face;
    }
  }


  /**
   * Gives the name of the first plain mission, or null when there are none.
   */
  public String
  getFirstMissionName()
  {
    if (missions != null && !missions.isEmpty()) {
      // An empty vector gives no name, the same as a missing one.
      return(((Mission)missions.elementAt(0)).getName());
    }
    else return(null);
  }

  public void closeWindow() {}

  /**
   * Closing the window, or receiving a null event, only hides the frame. Any other event is
   * ignored here.
   */
  public void processWindowEvent(WindowEvent evt)
  {
    if (evt == null)
    { setVisible(false); }
    else if (evt.getID() == WindowEvent.WINDOW_CLOSING)
	{ setVisible(false); }
  }


  public Vector
  getMissions()
  { return(missions); }

  Vector
    getLocations()
    { return(locations); }

  /**
   * Builds the mission layer from the current plain missions and locations. It also keeps the
   * layer in missionLayer so that setData and the menus can reach it.
   */
  protected MapObjectPlugInLayer
    createObjectLayer() 
    { 
      missionLayer = new MapMissionsPlugInLayer(missions, locations, this);
      return(missionLayer);
    }

  public MapMissionsPlugInLayer
    getMissionsLayer() { return(missionLayer); }

  /**
   * Loads a standard map...
   */
  static void
    standardMap(Vector missions, Vector locations)
  {
    // An existing hidden map is reused; the cast assumes it is a DitopsMapFrame.
    DitopsMapFrame hiddenMap = (DitopsMapFrame) MapFrame.getHiddenMap();

    if (hiddenMap == null) {

      MapFrame.MapSpec ms = MapFrame.defaultSpec();

      // A new frame gets only plain missions and locations; the tanker and merge groups are null.
      hiddenMap = new DitopsMapFrame(ms.title, missions, locations,
                                     null, null,
                                     null, null,
                                     MapManager.path);

      // Center and scale from the default spec are applied only to a newly built frame.
      hiddenMap.setupFrame(ms.center, ms.scale);
    }
    else {
      // A reused frame goes through setData, so its title, locationTable, lat and lon bounds and
      // tables are refreshed.
      hiddenMap.setData(MapFrame.defaultSpec().title, missions, locations,
                        null, null,
                        null, null);

      // Gives the layer only the plain lists again, then reprojects it.
      MapMissionsPlugInLayer ml = (MapMissionsPlugInLayer) hiddenMap.getObjectLayer();
      if (ml != null) {
        ml.setData(missions, locations);
        ml.reproject();
      }
    }

    // Runs for both a new and a reused frame.
    hiddenMap.setVisible(true);
  }

  // There is an assumption that the MapTable has been precreated.
  // Should it be null, an exception will be thrown.

  /**
   * Updates the title, missions and locations shown in the map and
   * the tables, and extracts the lat and lon bounds of the locations.
   */
  public void
  setData(String mapTitle,
          Vector missions, Vector locations, 
          Vector tankerMissions, Vector tankerLocations,
          Vector mergeMissions, Vector mergeLocations)
  {
    // Warns when a merge query was active but no merge missions came back. The flag is cleared
    // either way, so the warning appears at most once per query.
    if ( Global.mergeQueryActive && mergeMissions == null) {
      JOptionPane.showMessageDialog(this, "No merge candidates found!");
    }

    Global.mergeQueryActive = false;

    setTitle(mapTitle);

    // The bounds start inverted so that the first location sets both min and max. With no
    // locations at all they stay inverted, for example minLat 90 and maxLat -90.
    minLat = 90;
    maxLat = -90;
    minLon = 180;
    maxLon = -180;

    // Update the missions so they are "aware" of their ditopsMap
    this.missions = missions;
    // Each mission is told about this frame, so it can reach it later.
    if (missions != null) {
      Enumeration e = missions.elements();
      while (e.hasMoreElements()) {
        Mission m = (Mission) e.nextElement();
        m.setDitopsMap(this);
      }
    }
    this.tankerMissions = tankerMissions;
    if (tankerMissions != null) {
      Enumeration e = tankerMissions.elements();
      while (e.hasMoreElements()) {
        Mission m = (Mission) e.nextElement();
        m.setDitopsMap(this);
      }
    }
    this.mergeMissions = mergeMissions;
    if (mergeMissions != null) {
      Enumeration e = mergeMissions.elements();
      while (e.hasMoreElements()) {
        Mission m = (Mission) e.nextElement();
        m.setDitopsMap(this);
      }
    }

    this.locations = locations;
    this.tankerLocations = tankerLocations;
    this.mergeLocations = mergeLocations;

    // Setup location table
    locationTable = new Hashtable();
    // The placeholder is not counted in the bounds. When the same code appears more than once,
    // later puts win: merge beats tanker, and tanker beats plain.
    locationTable.put("????", new Location("UNKNOWN LOCATION", "????", (float)0.0, (float)0.0));
    if (locations != null) {
      Enumeration e = locations.elements();
      while (e.hasMoreElements()) {
        Location l = (Location)e.nextElement();
        locationTable.put(l.getCode(), l);
        // Example: latitudes 40.4 and 21.3 give minLat 21.3 and maxLat 40.4.
        minLat = Math.min(l.getLatitude(), minLat);
        maxLat = Math.max(l.getLatitude(), maxLat);
        minLon = Math.min(l.getLongitude(), minLon);
        maxLon = Math.max(l.getLongitude(), maxLon);
      }
    }

    if (tankerLocations != null) {
      Enumeration e = tankerLocations.elements();
      while (e.hasMoreElements()) {
        Location l = (Location)e.nextElement();
        locationTable.put(l.getCode(), l);
        minLat = Math.min(l.getLatitude(), minLat);
        maxLat = Math.max(l.getLatitude(), maxLat);
        minLon = Math.min(l.getLongitude(), minLon);
        maxLon = Math.max(l.getLongitude(), maxLon);
      }
    }

    if (mergeLocations != null) {
      Enumeration e = mergeLocations.elements();
      while (e.hasMoreElements()) {
        Location l = (Location)e.nextElement();
        locationTable.put(l.getCode(), l);
        minLat = Math.min(l.getLatitude(), minLat);
        maxLat = Math.max(l.getLatitude(), maxLat);
        minLon = Math.min(l.getLongitude(), minLon);
        maxLon = Math.max(l.getLongitude(), maxLon);
      }
    }

    // Update the plug-ins...
    if (missionLayer != null) {

      // The layer gets every group in one list, ordered plain, tanker, merge; null groups are
      // skipped.
      Vector allMissions = new Vector();
      if (missions != null) {
        for (int i = 0; i < missions.size(); i++) {
          allMissions.addElement(missions.elementAt(i));
        }
      }

      if (tankerMissions != null) {
        for (int i = 0; i < tankerMissions.size(); i++) {
          allMissions.addElement(tankerMissions.elementAt(i));
        }
      }

      if (mergeMissions != null) {
        for (int i = 0; i < mergeMissions.size(); i++) {
          allMissions.addElement(mergeMissions.elementAt(i));
        }
      }

      Vector allLocations = new Vector();
      if (locations != null) {
        for (int i = 0; i < locations.size(); i++) {
          allLocations.addElement(locations.elementAt(i));
        }
      }

      if (tankerLocations != null) {
        for (int i = 0; i < tankerLocations.size(); i++) {
          allLocations.addElement(tankerLocations.elementAt(i));
        }
      }

      if (mergeLocations != null) {
        for (int i = 0; i < mergeLocations.size(); i++) {
          allLocations.addElement(mergeLocations.elementAt(i));
        }
      }

      missionLayer.setData(allMissions, allLocations);
    }

    // Update the tables...
    mapTable.setData(missions, locations,
                     tankerMissions, tankerLocations,
                     mergeMissions, mergeLocations);
  }

  /**
   * Gets a location through the locationTable...
   */
  public Location
  getLocation(String code)
  {
    // A known code returns the stored Location. An unknown or null code returns a new "UNKNOWN
    // LOCATION" with code "????" at 0,0, a fresh object on each call.
    if (code != null) {
      if (locationTable.get(code) != null)
        return((Location)locationTable.get(code));
      else
        return new Location("UNKNOWN LOCATION", "????", (float)0.0, (float)0.0);
    }
    else {
      return new Location("UNKNOWN LOCATION", "????", (float)0.0, (float)0.0);
    }
  }

  /////////////////////////////////////////////////////////////////
  //////////////////////// Menu Stuff here ////////////////////////
  /////////////////////////////////////////////////////////////////


  JMenu
    makeOptionsMenu()
  {
    // Each item sends its events to this frame's actionPerformed.
    JMenu options = new JMenu("Options");
    options.add(showMissions = new JMenuItem("Show Missions"));
    options.add(showLegs = new JMenuItem("Show Legs"));
    options.add(showBoth = new JMenuItem("Show Both"));
    options.add(showLocations = new JMenuItem("Show Locations"));
    options.add(showLabels = new JMenuItem("Show Labels"));
    options.add(showTracks = new JMenuItem("Show Refueling Tracks"));
    options.add(showAllTracks = new JMenuItem("Show All Refueling Tracks"));
    options.add(hideTracks = new JMenuItem("Hide Refueling Tracks"));

    showMissions.addActionListener(this);
    showLegs.addActionListener(this);
    showBoth.addActionListener(this);
    showLocations.addActionListener(this);
    showLabels.addActionListener(this);
    showTracks.addActionListener(this);
    showAllTracks.addActionListener(this);
    hideTracks.addActionListener(this);
    return(options);
  }

  public void
  actionPerformed(ActionEvent e)
  {
    // Toggle menu options.
    if (e.getSource() == showMissions) {
      // The two flags choose between whole missions, legs only, or both.
      missionLayer.showObjects(true, false);
    }
    else if (e.getSource() == showLegs) {
      missionLayer.showObjects(false, true);
    }
    else if (e.getSource() == showBoth) {
      missionLayer.showObjects(true, true);
    }
    else if (e.getSource() == showLocations) {
      // Flips the layer's current setting, so each click toggles it.
      missionLayer.showLocations(!missionLayer.isShowingLocations());
    }
    else if (e.getSource() == showLabels) {
      missionLayer.showLabels(!missionLayer.isShowingLabels());
    }
    else if (e.getSource() == showTracks) {
      // Request the refueling tracks of the shown missions.
      String arg = "(";
      if ( missions != null ) {
        for ( int i = 0; i < missions.size(); ++i ) {
          Mission mission = (Mission) missions.elementAt(i);
          arg = arg + "\"" + mission.getName() + "\" ";
        }

        arg = arg + ")";
        CommManager.sendCommand("SHOW-REFUELING-TRACKS", arg);
      }
      else {
        CommManager.sendCommand("SHOW-REFUELING-TRACKS");
      }

      // The layer is switched to showing tracks at once; the track data itself arrives later
      // through setRefuelingTracks.
      missionLayer.showRefuelingTracks(true);
    }
    else if (e.getSource() == hideTracks) {
      missionLayer.showRefuelingTracks(false);
    }
    else if (e.getSource() == showAllTracks) {
      // Sends the command with no argument.
      CommManager.sendCommand("SHOW-REFUELING-TRACKS");
      missionLayer.showRefuelingTracks(true);
    }
    else if ( e.getActionCommand() == MergeCmd ) {
      mergeDialog.updateValues();
      mergeDialog.show();
    }
  }

  JMenu
    makeFilterMenu()
  {
    // Each item passes its action command, by default its label, to setFilter. "ALL" shows every
    // row; "NONE" shows only rows whose reason is "none".
    JMenu filterMenu = new JMenu("Filter");

    JMenuItem all = new JMenuItem("ALL");
    all.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(all);

    JMenuItem none = new JMenuItem("NONE");
    none.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(none);

    filterMenu.addSeparator();

    JMenuItem channel = new JMenuItem("CHANNEL");
    channel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(channel);

    JMenuItem deploy = new JMenuItem("DEPLOY");
    deploy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(deploy);

    JMenuItem exercise = new JMenuItem("EXERCISE");
    exercise.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(exercise);

    JMenuItem jaatt = new JMenuItem("JAATT");
    jaatt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(jaatt);

    JMenuItem local = new JMenuItem("LOCAL");
    local.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(local);

    JMenuItem other = new JMenuItem("OTHER");
    other.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(other);

    JMenuItem redep = new JMenuItem("REDEP");
    redep.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(redep);

    JMenuItem refuel = new JMenuItem("REFUEL");
    refuel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(refuel);

    JMenuItem saam = new JMenuItem("SAAM");
    saam.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(saam);

    JMenuItem training = new JMenuItem("TRAINING");
    training.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      { setFilter(e.getActionCommand()); }
    });
    filterMenu.add(training);
    filterMenu.add(training);

    return(filterMenu);
  }

  public MapTable
    getMapTable()
    {
      return(mapTable);
    }

  /**
   * Sets the filter for the table.
   * Missions whose value in column 3 doesn't match the filter are
   * set invisible, unless the filter is "all".
   */
  public void
  setFilter(String newFilter)
  {
    // newFilter must not be null. Example: " Deploy " is stored as "deploy".
    filter = newFilter.trim().toLowerCase();

    MapTable mt = getMapTable();
    if ( mt != null ) {
      // Only the mission table is filtered; the entries array may be null.
      DjtTableEntry entries[] = mt.getMissionTable().getEntries();

      if (entries != null) {
        for(int i = 0; i < entries.length; i++)
        {
          // Only MissionEntry rows are changed; any other entry keeps its visibility.
          if (entries[i] instanceof MissionEntry) {
            MissionEntry entry = (MissionEntry)entries[i];
            // The fourth value of each mission entry is the reason and must be a String. A null
            // reason hides the entry unless the filter is all.
            String reason = (String)entry.getValues()[3];
            // Example: with the filter "deploy", a reason of " DEPLOY " stays visible, "TRAINING"
            // is hidden, and a null reason is hidden.
            if ( filter.equals("all") || reason != null
                 && (
		    (reason.trim().toLowerCase().equals(filter)
			||
		    filter.equals("all") ) ) ) {
              entry.setVisible(true);
            }
            else {
              entry.setVisible(false);
            }
          }
        }
      }

      // The table is repainted, and then the layer is updated, so the map follows the new filter.
      mt.repaint();
    }

    // The mission layer must already exist.
    getMissionsLayer().update();
  }

  public String
    getFilter()
    {
      return(filter);
    }

  public void
  setRefuelingTracks(RefuelingTrack[] tracks)
  {
    // Passes the tracks straight to the mission layer, which must already exist.
    missionLayer.setRefuelingTracks(tracks);
  }

  public static void
    main(String[] argv) {
      // Opens the standard map with no missions or locations.
      standardMap(null, null);
    }
}

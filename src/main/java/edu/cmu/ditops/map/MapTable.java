/*
 * Swing panel that shows either a mission table or a location table, with a navigation arrow on
 * the west side that swaps between them and a title naming the one in view. Each table has its own
 * vertical scrollbar, and only the visible table and its scrollbar are children of the panel at
 * any time. setData fills both tables from three vectors each, in the order first, more, last; the
 * first group goes in through setEntries and the other two through addEntries. All mission rows
 * share one eye image and one popup menu, both built in the constructor before setData runs.
 */
package edu.cmu.ditops.map;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.util.DjtImageLoader;

import edu.cmu.ditops.misc.DjtLabel;
import edu.cmu.ditops.misc.DjtNavigation;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;

/**
 * A panel with a navigation bar that switches between
 * a mission table and a location table.
 */

class MapTable
  extends JComponent
  implements ActionListener {

  private DjtTable
     missionTable, locationTable;
  private JScrollBar
     missionScrollbar, locationScrollbar;
  private DjtNavigation
     navigation;
  private DjtLabel
     title;
  private DitopsMapFrame mapFrame;
  private Image eye;
  private JMenu menu;

    public static final Font font = new Font("Courier",  Font.PLAIN, 12);
    public static final Font font2 = new Font("Courier",  Font.PLAIN, 12);

public MapTable(DitopsMapFrame mapFrame,
          Vector missions,
          Vector locations,
          Vector moreMissions,
          Vector moreLocations,
          Vector lastMissions,
          Vector lastLocations)  { 

  this.mapFrame = mapFrame;
  // The same image is the header icon of the marker column and is handed to every mission entry.
  eye = DjtImageLoader.load("Images/Eye.GIF", this);

  setPreferredSize(new Dimension(700, 300));
  setLayout(new BorderLayout());
  navigation = new DjtNavigation(DjtNavigation.WEST);
  add("West", navigation);
  navigation.addActionListener(this);

  missionTable = new DjtTable(false);
  // Six mission columns; only the third and fifth get their own alignment.
  DjtCategory[] categories = new DjtCategory[6];
  categories[0] = new DjtCategory("POE");
  categories[1] = new DjtCategory("POD");
  categories[2] = new DjtCategory("Pri.");
  categories[3] = new DjtCategory("Type");
  categories[4] = new DjtCategory("*", eye);
  categories[5] = new DjtCategory("Misc");
  categories[2].setAlignment(3);
  categories[4].setAlignment(8);
  missionTable.setCategories(categories);
  locationTable = new DjtTable(false);
  // Three location columns, with Lat. and Lon. given the same alignment.
  DjtCategory[] categories2 = new DjtCategory[3];
  categories2[0] = new DjtCategory("Code");
  categories2[1] = new DjtCategory("Lat.");
  categories2[2] = new DjtCategory("Lon.");
  categories2[1].setAlignment(3);
  categories2[2].setAlignment(3);
  locationTable.setCategories(categories2);
  // The mission view is shown first; the location table and its scrollbar are built here but added
  // only when the view is switched.
  add("Center", missionTable);
  missionScrollbar = new JScrollBar(Adjustable.VERTICAL);
  locationScrollbar = new JScrollBar(Adjustable.VERTICAL);
  // Binding each table to its own scrollbar keeps a separate scroll position for each view across
  // switches.
  missionTable.setScrollBar(missionScrollbar);
  locationTable.setScrollBar(locationScrollbar);
  add("East", missionScrollbar);
  add("North", title = new DjtLabel("Missions", 8));
  title.setFont(new Font("Helvetica", Font.PLAIN, 18));

  // A single menu is attached to every mission entry in fillMissionTable, and both of its items
  // report to actionPerformed by their label text.
  menu = new JMenu("Mission");
  JMenuItem hide = new JMenuItem("Hide");
  JMenuItem show = new JMenuItem("Show");
  hide.addActionListener(this);
  show.addActionListener(this);
  menu.add(hide);
  menu.add(show);

  // fillMissionTable reads eye and menu, so this call has to come after both are set.
  setData(missions, locations, moreMissions, moreLocations,
      lastMissions, lastLocations);
  }

 public MapTable(DitopsMapFrame mapFrame) { 
    // With all six vectors null, both fill methods skip every group and neither table gets
    // entries.
    this(mapFrame, null, null, null, null, null, null);
 }

/**
 * Callback invoked when button is pressed
 */
public void actionPerformed(ActionEvent e) {
  String command = e.getActionCommand();
  // On "WEST" the location table and its scrollbar replace the mission ones and the arrow turns
  // EAST, so the next press sends "EAST" and the second branch swaps them back.
  if (command.equals("WEST")) {
    remove(missionTable);
    remove(missionScrollbar);
    add("Center", locationTable);
    add("East", locationScrollbar);
    navigation.setDirection(DjtNavigation.EAST);
    title.setText("Locations");
  } else if (command.equals("EAST")) {
    remove(locationTable);
    remove(locationScrollbar);
    add("Center", missionTable);
    add("East", missionScrollbar);
    navigation.setDirection(DjtNavigation.WEST);
    title.setText("Missions");
  }  else if (command.equals("Show")) {
     System.err.println("Showing");
  }  else if (command.equals("Hide")) {
     System.err.println("Hiding");
  }
  // Children were removed and added, so the layout has to run again before the repaint or the new
  // table would not be placed.
  doLayout();
  repaint();
}

public void setData(Vector missions, Vector locations,
          Vector moreMissions, Vector moreLocations,
          Vector lastMissions, Vector lastLocations) {
  // The two tables are filled independently; optimizeWidth runs on each only after all three of
  // its groups are in.
  fillMissionTable(missions, moreMissions, lastMissions);
  fillLocationTable(locations, moreLocations, lastLocations);
  missionTable.optimizeWidth();
  locationTable.optimizeWidth();
}

public DjtTable getMissionTable() {
  return missionTable;
}

public DjtTable getLocationTable() {
  return locationTable;
}


private void fillMissionTable(Vector missions, Vector moreMissions,
         Vector lastMissions) {
  // A null or empty first vector skips setEntries, so the later groups are appended after whatever
  // entries the table already holds.
  if (missions != null && missions.size() > 0) {
  MissionEntry[] entries = new MissionEntry[missions.size()];
  for (int i = 0; i< missions.size(); i++) {
     entries[i] = new MissionEntry((Mission)missions.elementAt(i), eye, mapFrame);
      entries[i].setMenu(menu);
     // Only entries from the first vector get the system highlight as their selection color.
     entries[i].setSelectionColor(DjtSystem.getHighlight());
  }
  missionTable.setEntries(entries);
  }
  if (moreMissions != null && moreMissions.size() > 0) {
  MissionEntry[] entries = new MissionEntry[moreMissions.size()];
  for (int i = 0; i< moreMissions.size(); i++) {
     entries[i] = new MissionEntry((Mission)moreMissions.elementAt(i), eye, mapFrame);
      entries[i].setMenu(menu);
  }
  missionTable.addEntries(entries);
  }
  if (lastMissions != null && lastMissions.size() > 0) {
  MissionEntry[] entries = new MissionEntry[lastMissions.size()];
  for (int i = 0; i< lastMissions.size(); i++) {
     entries[i] = new MissionEntry((Mission)lastMissions.elementAt(i), eye, mapFrame);
      entries[i].setMenu(menu);
  }
  missionTable.addEntries(entries);
  }

}


private void fillLocationTable(Vector locations,
  Vector moreLocations, Vector lastLocations) {
  // Same pattern as the mission fill: the first vector goes through setEntries, the other two are
  // appended, and only the first group gets the highlight selection color.
  if (locations != null && locations.size() > 0) {
  LocationEntry[] entries = new LocationEntry[locations.size()];
  for (int i = 0; i< locations.size(); i++) {
     Location location = (Location)(locations.elementAt(i));
     entries[i] = new LocationEntry(location);
     entries[i].setSelectionColor(DjtSystem.getHighlight());
     int[]
         cellColorPriorities = {1};
  }
  locationTable.setEntries(entries);
  }
  if (moreLocations != null && moreLocations.size() > 0) {
  LocationEntry[] entries = new LocationEntry[moreLocations.size()];
  for (int i = 0; i< moreLocations.size(); i++) {
     Location location = (Location)moreLocations.elementAt(i);
        entries[i] = new LocationEntry(location);
     int[]
         cellColorPriorities = {1};
  }
     locationTable.addEntries(entries);
  }
  if (lastLocations != null && lastLocations.size() > 0) {
  LocationEntry[] entries = new LocationEntry[lastLocations.size()];
  for (int i = 0; i< lastLocations.size(); i++) {
     Location location = (Location)lastLocations.elementAt(i);
        entries[i] = new LocationEntry(location);
     int[]
         cellColorPriorities = {1};
  }
     locationTable.addEntries(entries);
  }
}

}

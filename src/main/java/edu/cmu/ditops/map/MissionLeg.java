package edu.cmu.ditops.map;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.Color;
import java.awt.PopupMenu;

/**
 * A MissionLeg (e.g. MAGENTA1) with color for visualization. A
 * MissionLeg has an ID (simple name) (e.g. MAGENTA1) and consists of
 * several pieces of information as listed in the fields of this
 * class. If a MissionLeg is part of a Mission, it can be retrieved by
 * getMission().
 * 
 */
public class MissionLeg {
  //////////////////////////////////////////////////////////////
  // public data
  //////////////////////////////////////////////////////////////
  // nothing
  
  //////////////////////////////////////////////////////////////
  // protected data
  //////////////////////////////////////////////////////////////
  // nothing

  //////////////////////////////////////////////////////////////
  // private data
  //////////////////////////////////////////////////////////////
  private String name; // Machine readable name, e.g. "MAGENTA1"
  private String prettyName; // a nicer name
  private boolean cargo;

  private String poe;
  private String pod;

  private Color color = Color.red;
  private Color tankerColor = Color.blue;
  /**
   * For positioning legs the constructor brightens this color to (107, 255, 128): each channel is
   * divided by 0.7, and 192 is capped at 255.
   */
  private Color mergeColor = new Color(75, 192, 90);

  private PopupMenu menu;

  private DitopsMapFrame map;
  private Mission mission;

  private String typeString;

  private boolean tankerMissionLeg = false;

  private boolean mergeMissionLeg = false;

  private DjtTableEntry tableEntry;

  //////////////////////////////////////////////////////////////
  // public methods
  //////////////////////////////////////////////////////////////
  public MissionLeg(Mission m, String name, String prettyName, boolean cargo, String poe, String pod) {
    this.mission = m;
    this.name = name;
    this.prettyName = prettyName;
    this.cargo = cargo;

    this.poe = poe;
    this.pod = pod;

    // Non-cargo legs get a yellow base color and the brighter merge color, so they stand apart
    // from cargo legs.
    if(!cargo) {
      setColor(Color.yellow);
      mergeColor = mergeColor.brighter();
      
      typeString = "Positioning Trip";
    } else {
      typeString = "Cargo Carrying Trip";
    }
  }

  public void setTableEntry(DjtTableEntry entry) {
    this.tableEntry = entry;
  }

  /**
   * If you want this MissionLeg to be part of a merged mission, set
   * the mergeMissionLeg to <tt>true</tt>. This will influence the
   * color setting.
   */
  public void setMergeMissionLeg(boolean flag) {
    this.mergeMissionLeg = flag;
  }

  public void setTankerMissionLeg(boolean flag) {
    this.tankerMissionLeg = flag;
  }

  /**
   * Must be set before getPOELocation or getPODLocation, which use map directly.
   */
  public void setDitopsMap(DitopsMapFrame map) {
    this.map = map;
  }

  public String getName() {
    return name;
  }

  public String getPrettyName() {
    return prettyName;
  }

  public boolean isCargoCarrying() {
    return cargo;
  }

  public String getPOE() {
    return poe;
  }

  public String getPOD() {
    return pod;
  }

  /**
   * Get the Location for the POE.
   */
  public Location getPOELocation() {
    return map.getLocation(poe);
  }
  
  /**
   * Get the Location for the POD.
   */
  public Location getPODLocation() {
    return map.getLocation(pod);
  }

  /**
   * Get the color for this MissionLeg. It depends on the flags
   * MergeMissionLeg and TankerMissionLeg which color will be returned.
   */
  public Color getColor() {
    // The merge color wins over the tanker color, and both win over the base color, so setColor
    // shows only when neither flag is set.
    if(mergeMissionLeg)
      return mergeColor;
    if(tankerMissionLeg)
      return tankerColor;
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * Example: Mission: M1 Leg: Magenta (MAGENTA1) Type: Cargo Carrying Trip.
   */
  public String getDocumentation() {
    return new StringBuffer().append("Mission: ")
                                   .append(mission.getName())
				   .append(" Leg: ")
				   .append(prettyName)
				   .append(" (")
				   .append(name)
				   .append(")")
                                   .append(" Type: ")
                                   .append(typeString)
				   .toString();
  }

  public void setMenu(PopupMenu menu) {
    this.menu = menu;
  }

  public PopupMenu getMenu() {
    return menu;
  }

  /**
   * Return the mission that includes this mission leg.
   */
  public Mission getMission() {
    return mission;
  }

  public void leftClick(MapFrame map) {
    if(tableEntry != null) {
      tableEntry.select();
      tableEntry.repaint();
    }
  }
  
  public void middleClick(MapFrame map) {
    // nothing
  }
  
  public void rightClick(MapFrame map) {
    // nothing
  }
}

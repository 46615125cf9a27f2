/*
 * Holds one mission's name, priority, type, POE and POD together with an ordered Vector of
 * MissionLeg objects, and keeps those legs in step with the mission's map frame and its merge and
 * tanker flags. Setting the map or a flag pushes it to every leg already in the vector, and
 * addMissionLeg hands the current values to each new leg. The mission links to a table entry; if
 * the merge flag is already on when setTableEntry runs, that entry is rebuilt with a Merge button.
 * merge() sends the stored merging command once, and a left click selects the linked table entry.
 */
package edu.cmu.ditops.map;

import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.manager.CommManager;

import java.awt.Color;
import java.awt.PopupMenu;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A Mission (e.g. Mission1) which is a series of MissionLegs. Color
 * is used to visualize the mission. A Mission has an ID (simple
 * name) (e.g. Mission 1) and consists of several pieces of
 * information as listed in the fields of this class.
 * 
 */

public class Mission {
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
  private String name;  
  private Color color = Color.yellow;
  private Color mergeColor = Color.blue;

  /**
   * Stays null until the first addMissionLeg, so getMissionLegs can return null.
   */
  private Vector missionLegs;
  private PopupMenu menu;

  private DitopsMapFrame map;

  private String poe;
  private String pod;  
  private String priority;
  private String type;
  
  private boolean tankerMission = false;
  /**
   * When true, legs report their merge color, and an entry linked afterwards shows a Merge button.
   */
  private boolean mergeMission  = false;
  /**
   * The request that merge() sends; null means there is nothing to send.
   */
  private String mergingCommand = null;
  private boolean visible = true;

  /**
   * MissionEntry's constructor links itself here; left clicks select this entry.
   */
  private DjtTableEntry tableEntry;

  //////////////////////////////////////////////////////////////
  // public methods
  //////////////////////////////////////////////////////////////
  public Mission(String name, String prio, String type, String poe, String pod) {
    this.name = name;

    this.priority = prio;
    this.type = type;
    this.poe = poe;
    this.pod = pod;
  }

  public void setTableEntry(DjtTableEntry entry) {
    this.tableEntry = entry;

    // The cast requires the entry to be a MissionEntry while the merge flag is on; its row is
    // rebuilt with a Merge button. Turning the flag on after linking does not rebuild an entry
    // that is already linked.
    if(mergeMission) {
      ((MissionEntry) tableEntry).isMergeCandidate();
    }
  }
  
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setMergingCommand(String cmd) {
    this.mergingCommand = cmd;
  }

  public String getMergingCommand() {
    return mergingCommand;
  }
  
  public void setMergeMission(boolean flag) {
    this.mergeMission = flag;
    
    // Together with addMissionLeg, this keeps the legs in the vector on the mission's current
    // flag.
    if(missionLegs != null) {
      for(Enumeration e = missionLegs.elements(); e.hasMoreElements(); ) {
	MissionLeg tmp = (MissionLeg) e.nextElement();
	
	tmp.setMergeMissionLeg(mergeMission);
      }
    }
  }

  public void setTankerMission(boolean flag) {
    this.tankerMission = flag;
    
    if(missionLegs != null) {
      for(Enumeration e = missionLegs.elements(); e.hasMoreElements(); ) {
	MissionLeg tmp = (MissionLeg) e.nextElement();
	
	tmp.setTankerMissionLeg(tankerMission);
      }
    }
  }

  public boolean isMergeMission() {
    return mergeMission;
  }

  public boolean isTankerMission() {
    return tankerMission;
  }

  public String getPriority() {
    return priority;
  }

  public String getType() {
    return type;
  }

  public void setDitopsMap(DitopsMapFrame map) {
    this.map = map;

    if(missionLegs != null) {
      for(Enumeration e = missionLegs.elements(); e.hasMoreElements(); ) {
	MissionLeg tmp = (MissionLeg) e.nextElement();

	tmp.setDitopsMap(map);
      }
    }
  }

  /**
   * A new leg takes this mission's current map, merge flag and tanker flag.
   */
  public void addMissionLeg(MissionLeg ml) {
    ml.setDitopsMap(map);
    ml.setMergeMissionLeg(mergeMission);
    ml.setTankerMissionLeg(tankerMission);

    if(missionLegs == null) {
      missionLegs = new Vector();
    }
    missionLegs.addElement(ml);
  }

  public void removeMissionLeg(MissionLeg ml) {
    // Removing a leg that is not in the list, or removing before any leg was added, changes
    // nothing.
    if(missionLegs != null) {
      missionLegs.removeElement(ml);
    }
  }

  public Vector getMissionLegs() {
    return missionLegs;
  }

  public boolean hasMissionLegs() {
    // False both before any leg is added and after every leg has been removed.
    if((missionLegs != null)
       && (missionLegs.size() > 0))
      return true;

    return false;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public String getName() {
    return name;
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
    // Needs setDitopsMap first; the map frame looks the location up by the POE name.
    return map.getLocation(poe);
  }
  
  /**
   * Get the Location for the POD.
   */
  public Location getPODLocation() {
    return map.getLocation(pod);
  }

  public String getDocumentation() {
    return "Mission " + getName();
  }

  public void setMenu(PopupMenu menu) {
    this.menu = menu;
  }

  public PopupMenu getMenu() {
    return menu;
  }

  public void merge() {
    // The command is cleared before it is sent, so a second call sends nothing until
    // setMergingCommand stores a new one; this local shadows the field.
    String mergingCommand = getMergingCommand();

    setMergingCommand(null);

    if(mergingCommand != null) {
      CommManager.sendAsynchRequest(mergingCommand);
    }
  }

  public void leftClick(MapFrame map) {
    // Without a linked table entry, a left click does nothing; middle and right clicks never do
    // anything.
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

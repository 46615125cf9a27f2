/*
 * Child table row for one MissionLeg, drawn in blue with the table font and with a light grey
 * background when its mission is a merge mission.
 */
package edu.cmu.ditops.map;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.Color;

class MissionLegEntry extends DjtTableEntry {
  MissionLeg leg;

  public MissionLegEntry(MissionLeg leg) {
    super(leg.getName());

    // Registers itself as the leg's entry, so a left click on the leg selects this row.
    leg.setTableEntry(this);

    // The positions follow MissionEntry's columns: POE and POD, blanks under priority, type and
    // the check box, then the trip note in the Merge column, colored red below.
    String[] values = new String[7];
    
    values[0] = leg.getPOE();
    values[1] = leg.getPOD();
    
    values[2] = "";
    values[3] = "";    
    values[4] = "";

    if(!leg.isCargoCarrying())
      values[5] = "De-/Positioning";
    else
      values[5] = "";

    setValues(values);

    setNameFont(MapTable.font);
    setValueFont(MapTable.font);

    Color[] colors = new Color[6];

    colors[0] = Color.blue;
    colors[1] = Color.blue;    
    colors[2] = Color.blue;
    colors[3] = Color.blue;
    colors[4] = Color.blue;
    colors[5] = Color.red;

    setValueColors(colors);

    setForeground(Color.blue);

    if(leg.getMission().isMergeMission()) {
      setBackground(Color.lightGray, Color.lightGray);
    }
  }
  
  public boolean hasSons() {
    return false;
  }
}

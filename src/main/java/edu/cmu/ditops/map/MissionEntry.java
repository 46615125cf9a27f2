/*
 * Table row for one Mission, showing POE, POD, priority, type, a visibility check box and, for
 * merge candidates, a Merge button. Its children are MissionLegEntry rows built fresh for the
 * mission's legs. The check box toggles the mission's visibility and refreshes the map frame's
 * missions layer. The Merge button clears the whole table and sends the mission's merging command.
 */
package edu.cmu.ditops.map;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * This is a special DjtTableEntry that shows a Mission in a MapTable.
 * 
 */
class MissionEntry extends DjtTableEntry implements ActionListener {
  private DjtTableEntry[] sons = null;
  private Mission mission;

  private boolean visible = true;

  /**
   * Static, so each new entry replaces the image for every entry.
   */
  private static Image eye = null;
  private JCheckBox box;

  private DitopsMapFrame mapFrame;

  private JButton mergeButton;

  public MissionEntry(Mission m, Image eye, DitopsMapFrame mapFrame) {
    super(m.getName());

    this.mapFrame = mapFrame;

    MissionEntry.eye = eye;

    this.mission = m;

    // mission must be set before this call. Linking afterwards lets setTableEntry rebuild the row
    // with a Merge button when the mission is already a merge mission.
    makeValues(false);

    mission.setTableEntry(this);
  }

  private void makeValues(boolean merge) {
    Object[] values = new Object[6];

    values[0] = mission.getPOE();
    values[1] = mission.getPOD();

    values[2] = mission.getPriority();
    values[3] = mission.getType();

    // Each rebuild makes a new, ticked check box and points box at it.
    box = new JCheckBox("", true);
    values[4] = box;

    if(merge) {
      mergeButton = new JButton("Merge");
      mergeButton.addActionListener(this);

      values[5] = mergeButton;
    } else {
      values[5] = "";
    }

    setValues(values);

    if(mission.isMergeMission()) {
      setBackground(Color.lightGray, Color.lightGray);
    }

    box.addActionListener(this);
  }
  
  public void actionPerformed(ActionEvent e) {
    // Only the Merge button's action command is "Merge"; the check box has an empty label, so its
    // actions fall through to the visibility branch.
    if(e.getActionCommand().equals("Merge")) {
      getTable().removeAllEntries();

      mission.merge();

      if(mergeButton != null)
	mergeButton.setEnabled(false);
    } else {
      if(box.isSelected())
	setVisible(true);
      else
	setVisible(false);

      mapFrame.getMissionsLayer().update();
    }
  }

  public void setVisible(boolean visible) {
    this.visible = visible;

    mission.setVisible(visible);

    box.setSelected(visible);
  }

  public boolean isVisible() {
    return visible;
  }

  public Mission getMission() {
    return mission;
  }

  public boolean hasChildren() {
    return mission.hasMissionLegs();
  }

  public DjtTableEntry[] getChildren() {
    Vector missionLegs = mission.getMissionLegs();

    if(missionLegs != null) {
      int numberOfLegs = missionLegs.size();
      
      if(numberOfLegs > 0) {
	MissionLegEntry[] entries = new MissionLegEntry[numberOfLegs];

	// Every call builds new leg entries, and each one registers itself as its leg's table entry,
	// replacing the previous one.
	for(int i = 0; i < numberOfLegs; i++) {
	  entries[i] = 
	    new MissionLegEntry((MissionLeg) (missionLegs.elementAt(i)));
	  entries[i].setParent(this);
	}
	return entries;
      }
    }

    // Null, not an empty array, when the mission has no legs.
    return null;
  }  

  public void isMergeCandidate() {
    makeValues(true);
  }
}

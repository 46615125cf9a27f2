/*
 * Builds an AWT popup menu labelled with a resource name, whose four items all report to this same
 * listener. On "Remove" it sends an asynchronous remove-capacity request for that resource.
 */
package edu.cmu.ditops.resource;

import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.TimeManager;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*********************************************************************
 ResourcePopupMenu is a popup menu for resources.
*********************************************************************/
public class ResourcePopupMenu extends PopupMenu
  implements ActionListener {

// local resource
private String resourceName;

// current time
private int timeToday, timeHorizon;

// constructor
// -----------
public ResourcePopupMenu(String name) {
  super(name);
  // The same name is kept for the request string sent on removal.
  resourceName = name;

  // items
  MenuItem itemINFO = new MenuItem("Information");
  // No action command is set, so each item's label is its action command, and actionPerformed
  // compares against these exact strings.
  MenuItem itemSOURCE = new MenuItem("Select");
  MenuItem itemDESTROY = new MenuItem("Remove");
  MenuItem itemREPAIR = new MenuItem("Restore");

  // add listeners
  itemINFO.addActionListener(this);
  itemSOURCE.addActionListener(this);
  itemDESTROY.addActionListener(this);
  itemREPAIR.addActionListener(this);

  // add items
  add(itemINFO);
  add(itemSOURCE);
  add(itemDESTROY);
  add(itemREPAIR);
}

// action listener (for pop-up menu)
// ---------------------------------
public void actionPerformed(ActionEvent event) {

  // process selection
  String option = event.getActionCommand();
  // The argument is "(start end name)", with the end computed as today plus Integer.MAX_VALUE;
  // with today at 0 this gives "(0 2147483647 name)".
  if (option.equals("Remove")) {

    // send remove-capacity request
    CommManager.sendAsynchRequest("java-remove-capacity", "(" + TimeManager.getTimeToday() + " " + 
                                                              (TimeManager.getTimeToday() + Integer.MAX_VALUE) + " " + resourceName + ")");
    
  } 

}

} // end class ResourcePopupMenu

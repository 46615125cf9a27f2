/*
 * Builds a sheet of alternative scheduling options from a nested list record, turning each option
 * into a tree of OrderDiagrams, and sends an option's scheduling command asynchronously when its
 * row is selected. A ":COMPARISON" sheet then returns its window to the previous sheet. A
 * ":MERGING" sheet gets a slider toolbar and shows only the first table column. Choosing an option
 * on it removes the other options that share a child entry with it, until a "cancel" option ends
 * the session. The static currSheet and merging hold the most recently constructed sheet and its
 * mode, so a new sheet can take the old sheet's toolbar off the window.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.types.Order;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ComparisonSheet extends OrderSheet {

  /**
   * Shared by every sheet and overwritten by each constructor, so it reflects the type of the most
   * recently built sheet, not necessarily of this one.
   */
  public static boolean merging = false;
  public static ComparisonSheet currSheet = null;  
  public Order[] order;
  public BarrelOrderToolBar3 toolbar;
  /**
   * Window that hosts the toolbar and whose last sheet is restored after a selection; only the
   * four-argument constructor assigns it.
   */
  private OrderWindow ow;

  /**
  * sheet for alternatives portrayal
  */
  public ComparisonSheet(String title) {
    // The title doubles as the type, so a title of ":MERGING" or ":COMPARISON" picks the sheet's
    // mode.
    this(title, title);
    currSheet = this;
  }

  /**
  * sheet for alternatives portrayal
  */
  public ComparisonSheet(String title, String type) {
    super(title, type);
    if (ow != null && currSheet != null && currSheet.toolbar != null) {
      ow.removeToolBar(currSheet.toolbar);
    }
    // Only merging sheets get the slider toolbar that removeDuplicates drives; comparison sheets
    // leave toolbar null.
    if (type.equals(":MERGING")) {
      toolbar = new BarrelOrderToolBar3(this);
      if (ow != null) ow.addToolBar(toolbar);
    }
    merging = type.equals(":MERGING");
    if (merging) {
	    DjtTable table = this.getTable();
	    int [] cols = new int [1];
	    cols [0] = 0;
	    table.setColumnsShown(cols);
    }
    currSheet = this;
  }

  /**
  * sheet for alternatives portrayal
  */
  public ComparisonSheet(String title, String type, String comparisonSheetRecord, OrderWindow bow) {
    super(title, type);
    // Runs before ow and toolbar are assigned, so inside it toolbar is still null and merging
    // still holds the previous sheet's value; the column setup below applies this sheet's own
    // type.
    showSchedulingOptions(comparisonSheetRecord);
    ow = bow;
    if (currSheet != null && currSheet.toolbar != null) {
      ow.removeToolBar(currSheet.toolbar);
    }
    if (type.equals(":MERGING")) {
      toolbar = new BarrelOrderToolBar3(this);
      ow.addToolBar(toolbar);
    }
    merging = type.equals(":MERGING");
    if (merging) {
	    DjtTable table = this.getTable();
	    int [] cols = new int [1];
	    cols [0] = 0;
	    table.setColumnsShown(cols);
    }
    currSheet = this;
  }

  /**
   * Dispatches on the inherited tag; an unrecognised tag only logs and sends nothing.
   */
  public void selectEntry(OrderDiagram entry) {
    if (tag.equals(":COMPARISON")) {
      selectComparisonEntry(entry);
    } else if (tag.equals(":MERGING")) {
      selectMergingEntry(entry);
    } else {
      System.err.println("Unknown Comparison Type " + tag  + "!");
    }
  }

  public void selectComparisonEntry(OrderDiagram entry) {
    Order order = entry.getOrder();
    if (order != null) {
      order.setImpact(null);
      String schedulingCommand = order.getSchedulingCommand();
      if (schedulingCommand != null) {
        CommManager.sendAsynchRequest(schedulingCommand);
        // The request is asynchronous, so the sheet switch does not wait for the scheduler's
        // reply.
        ow.restoreLastSheet();
      } else {
        JOptionPane.showMessageDialog(this, "No scheduling command attached!", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  public void selectMergingEntry(OrderDiagram entry) {
    Order order = entry.getOrder();
    if (order != null) {
      order.setImpact(null);
      String schedulingCommand = order.getSchedulingCommand();
      if (schedulingCommand != null) {
        CommManager.sendAsynchRequest(schedulingCommand);
        // A "cancel" option still sends its command, but it ends merging by restoring the previous
        // sheet instead of pruning options.
        if ( entry.getName().trim().toLowerCase().equals("cancel") ) {
          if (ow instanceof BarrelOrderWindow) {
		        ((BarrelOrderWindow)ow).restoreLastSheet();
          } else {
		        ow.restoreLastSheet();
          }
          return;
        }
        removeDuplicates(entry);
      } else {
        JOptionPane.showMessageDialog(this, "No scheduling command attached!", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
    
  /**
   * Removes every top-level diagram sharing a non-link child name with the selected one, the
   * selected diagram included when it has such a child. For example, if the selected option has
   * children A and B, a diagram with children B and C is removed through B.
   */
  public void removeDuplicates(OrderDiagram selected) {
    int layoverSave=0, distanceSave=0, costSave=0;
    // Saves the three slider values, moves layover and distance to their maximum and cost to its
    // minimum, and refreshes the mission view before the scan; the saved values are put back at
    // the end.
    if (toolbar != null) {
      layoverSave = toolbar.layoverSlide.getValue();
      distanceSave = toolbar.distanceSlide.getValue();
      costSave = toolbar.costSlide.getValue();
      toolbar.layoverSlide.setValue(toolbar.layoverSlide.getMaximum());
      toolbar.distanceSlide.setValue(toolbar.distanceSlide.getMaximum());
      toolbar.costSlide.setValue(toolbar.costSlide.getMinimum());
      toolbar.setVisibleMissions();
      toolbar.showMissions();
    }
    DjtTableEntry [] children;
    children = selected.getChildren();
    // A selected option without children is simply removed on its own.
    if (children == null) {
      removeDiagram(selected);
      return;
    }
    Vector childNames = new Vector(children.length); 
    String name=null;
      for (DjtTableEntry child : children) {
	name = child.getName();
	// LINK-MISSION children are left out of the match list, so options that share only a link
	// mission stay on the sheet.
	if (!name.equals("LINK-MISSION"))
	  childNames.addElement(name);
      }
      String items[] = new String[childNames.size()];
      childNames.copyInto(items);
      DjtDiagram[] diagrams = getDiagrams();
      int size = diagrams.length;
      // drop every diagram that shares a child with the selected one
      for (int i=0; i<size; i++) {
	DjtTableEntry [] subchildren = null;
	DjtDiagram d = diagrams[i];
	if (d.hasChildren()) {
	  subchildren = d.getChildren();
	}
	// Diagrams without children never match and are never removed here.
	if (subchildren != null) {
	  boolean hit = false;
	  for (int k=0; k<subchildren.length; k++) {
	    for (int j=0; j<items.length; j++) {
	      if (subchildren[k].getName().equals(items[j])) hit=true;
	    }
	  }
	  if (hit==true) removeDiagram((OrderDiagram)d);
	}
      }
      if (toolbar != null) {
        // Re-reads the diagrams after the removals so updateMissions works on the options that
        // remain.
        diagrams = getDiagrams();
        toolbar.layoverSlide.setValue(layoverSave);
        toolbar.distanceSlide.setValue(distanceSave);
        toolbar.costSlide.setValue(costSave);
        toolbar.updateMissions(diagrams, false);
        toolbar.setVisibleMissions();
        toolbar.showMissions();
      }
  }
    
  /**
   * Parses each top-level list of the record into one option tree; empty trees are dropped, and an
   * IOException stops parsing and returns the trees gathered so far.
   */
  public Vector showOptionsParse(String comparisonSheetRecord) {
    Vector results = new Vector();
    int tok;
    DjtListTokenizer st = new DjtListTokenizer(comparisonSheetRecord);
    do {
      tok = -1;
      try {
         tok = st.nextToken();
      } catch (IOException ex) {
         System.err.println(ex);
         break;
      }
      if (tok != DjtListTokenizer.TT_EOF) {
        Vector result = showOptionsParseSuboption(st.sval);
        if (result.size() > 0) {
          results.addElement(result);
        }
      }
    } while (tok != DjtListTokenizer.TT_EOF);
    return results;
  }
  
  /**
   * Recursive: nested lists become nested Vectors, and any other token hands the tokenizer to the
   * order manager, which reads an Order from the current position; null orders are skipped.
   */
  public Vector showOptionsParseSuboption(String comparisonSheetRecord) {
    Vector results = new Vector();
    int tok;
    try {
      DjtListTokenizer st = new DjtListTokenizer(comparisonSheetRecord);
      tok = st.nextToken();
      while (tok != DjtListTokenizer.TT_EOF) {
        // token type 3 is a nested list
        if (tok == DjtListTokenizer.TT_LIST) {
          Vector result = showOptionsParseSuboption(st.sval);
          if (result.size() > 0) {
            results.addElement(result);
          }
        } else {
          Order order = Global.orderManager.parseOrderfromListComparison(st);
          if (order != null) {
            results.addElement(order);
          }
        }
        tok = st.nextToken();
      }
    } catch (IOException ex) {
      System.err.println(ex);
    }
    return results;
  }

  /**
   * Expects element 0 to be an Order, which becomes the parent; each later element becomes a
   * child, a leaf for an Order or a subtree for a Vector. For example, [O1, O2, [O3, O4]] gives O1
   * with leaf O2 and subtree O3, which holds leaf O4.
   */
  public OrderDiagram showOptionsMakeDiagram(Vector results) {
    OrderDiagram d = new OrderDiagram((Order)(results.elementAt(0)));
    // A "cancel" option is drawn yellow on red, and its entries and values are cleared.
    if ( d.getName().trim().toLowerCase().equals("cancel") ) {
      d.setBackground(Color.red, Color.red);
      d.setForeground(Color.yellow);
      d.setEntries( null );
      d.setValues( (Object[])null );
    }

    // A one-element tree becomes a leaf marked as having no sons.
    if (results.size() != 1) {
      OrderDiagram[] ds = new OrderDiagram[results.size()-1];
      for (int i=0; i<results.size()-1; i++) {
        if (results.elementAt(i+1) instanceof Vector) {
          ds[i] = showOptionsMakeDiagram((Vector)(results.elementAt(i+1)));
        } else {
          ds[i] = new OrderDiagram((Order)(results.elementAt(i+1)));
          ds[i].hasSons(false);
	    if ( ds[i].getName().trim().toLowerCase().equals("cancel") ) {
	      ds[i].setBackground(Color.red, Color.red);
	      ds[i].setForeground(Color.yellow);
	      ds[i].setEntries( null );
	      ds[i].setValues( (Object[])null );
	      ds[i].setParent(d);
	    }
        }
      }
      d.setChildren(ds);
    } else {
      d.hasSons(false);
    }
    return d;
  }

  public OrderDiagram showOptionsMakeDiagram(Order order) {
    OrderDiagram d = new OrderDiagram(order);
    if ( d.getName().trim().toLowerCase().equals("cancel") ) {
      d.setBackground(Color.red, Color.red);
      d.setForeground(Color.yellow);
      d.setEntries( null );
      d.setValues( (Object[])null );
    }
    d.hasSons(false);
    return d;
  }

  /**
   * Replaces the sheet's diagrams with one per parsed option tree, marks the sheet filled and
   * labels the key column "Option".
   */
  public void showSchedulingOptions(String comparisonSheetRecord) {
    OrderDiagram [] ds;
    Vector orderTrees = showOptionsParse(comparisonSheetRecord);

    if (orderTrees == null) return;

    ds = new OrderDiagram[orderTrees.size()];
    for (int i = 0; i < orderTrees.size(); i++) {
      if (orderTrees.elementAt(i) instanceof Vector) {
        ds[i] = showOptionsMakeDiagram((Vector)(orderTrees.elementAt(i)));
      } else {
        ds[i] = showOptionsMakeDiagram((Order)(orderTrees.elementAt(i)));
      }
    }
    if (toolbar != null) toolbar.updateMissions(ds);
    setDiagrams(ds);
    if (merging) {
      DjtTable table = this.getTable();
      int [] cols = new int [1];
      cols [0] = 0;
      table.setColumnsShown(cols);
    }
    filled = true;
    this.getTable().setKeyName("Option");
  }

  /**
   * Only a merging sheet has a toolbar; on any other sheet toolbar is null.
   */
  public void hideToolbar() {
    toolbar.setVisible(false);
  }

}

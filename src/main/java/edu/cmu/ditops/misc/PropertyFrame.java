/*
 * Shows a Properties object as a one-column table in its own window, with each property name as a
 * row label and its value in the "Value" column. The constructor sets up the table and window
 * layout once, and setProperties replaces the rows whenever it is called.
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.common.DitopsFrame;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public final class PropertyFrame extends DitopsFrame {

  private DjtTable        table = new DjtTable();

  public PropertyFrame() {
    super("Properties");
    DjtCategory cats[] = new DjtCategory[1];
    cats[0]            = new DjtCategory("Value",true,false);
    table.setCategories(cats);
    getContentPane().add(table);
    setSize(400,600);
    setLocation(600,20);
    table.optimizeWidth();
  }

  public DjtTable getTable() { return table; }

  /**
   * Keys and values are gathered in two separate passes and paired by position, so row i gets its
   * value from the i-th element of elements(). Every key and value is cast to String, so a
   * non-String entry throws ClassCastException. An empty Properties leaves the current rows
   * unchanged, while null clears them.
   */
  public void setProperties(Properties props) {
    if (props!=null) {
      Vector keys   = new Vector();
      Vector values = new Vector();
      Enumeration enumKeys = props.keys();
      while (enumKeys.hasMoreElements())
        keys.addElement((String) enumKeys.nextElement() );
      Enumeration enumValues = props.elements();
      while (enumValues.hasMoreElements())
        values.addElement((String) enumValues.nextElement() );
      int size = keys.size();
      // With no keys, setEntries is skipped entirely, so rows from an earlier call stay visible.
      if (size>0) {
        DjtTableEntry entries[] = new DjtTableEntry[size];
        for (int i=0; i<size; i++) {
          entries[i] = new DjtTableEntry((String) keys.elementAt(i) );
          entries[i].setValue( (String) values.elementAt(i) );
        }
        table.setEntries(entries);
      }
    } else
      table.setEntries(null);
  }

}

/*
 * Turns a Location into a table row labelled with its name, with its code, latitude and longitude
 * as strings in columns 0 to 2.
 */
package edu.cmu.ditops.map;

import com.dlsc.djt.table.DjtTableEntry;

class LocationEntry extends DjtTableEntry {
  public Location location;

  public LocationEntry(Location location) {
    // Create an entry for the table model
    super(location.getName());

    this.location = location;

    String [] values = new String[3];
    values[0] = location.getCode();
    values[1] = new Float(location.getLatitude()).toString();
    values[2] = new Float(location.getLongitude()).toString();

    setValues(values);
  }
}

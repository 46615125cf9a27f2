/*
 * Named refueling track built point by point from latitude and longitude pairs, with a serviced
 * flag fixed at construction. The points are kept in insertion order as OpenMap LatLonPoint
 * objects and handed out as an array. A left click asks the user to confirm, then sends a
 * SET-REFUELING-TRACK command that names the track.
 */
package edu.cmu.ditops.map;

import com.bbn.openmap.LatLonPoint;

import edu.cmu.ditops.manager.CommManager;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A track is described as a series of points, each defined by a
 * Latittude and a Longitude.
 * 
 */

public class RefuelingTrack {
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
  String name;    // Machine readable name
  Vector points;  // a vector of LatLonPoint Objects

  boolean serviced;
  
  //////////////////////////////////////////////////////////////
  // public methods
  //////////////////////////////////////////////////////////////
  public RefuelingTrack(String name, boolean serviced) {
    this.name = name;
    this.serviced = serviced;

    // Starts with capacity 5; the Vector grows as more points are added.
    points = new Vector(5);
  }

  public void addPoint(float lat, float lon) {
    this.points.addElement(new LatLonPoint(lat, lon));
  }

  public String getName() {
    return this.name;
  }

  public boolean isServiced() {
    return this.serviced;
  }
  
  public LatLonPoint[] getPoints() {
    // Returns null, not an empty array, when no point has been added; otherwise a new array in
    // insertion order, so callers must check for null.
    LatLonPoint[] latLonPointArray = null;    

    int count = points.size();

    if(count > 0) {
      latLonPointArray = new LatLonPoint[count];
      points.copyInto(latLonPointArray);
    }

    return latLonPointArray;
  }
  
  public String getDocumentation() {
    return name;
  }
  
  public void leftClick(MapFrame map) {
    // Modal yes/no dialog over the map frame; closing it without choosing counts the same as No.
    int confirm =
      JOptionPane.showConfirmDialog(map,
				    "Use track " +
				    getName() +
				    " ?",
				    "Confirmation",
				    JOptionPane.YES_NO_OPTION);

    if(confirm == JOptionPane.YES_OPTION) {
      // A track named T1 is sent with the argument ("T1"), a parenthesized list that holds the
      // quoted name.
      CommManager.sendCommand("SET-REFUELING-TRACK",
 			      "(\"" + name +"\")");
    }
  }
  
  public void middleClick(MapFrame map) {
    // nothing
  }
  
  public void rightClick(MapFrame map) {
    // nothing 
  }
}

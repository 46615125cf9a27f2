/*
 * A map point that also carries a display name, a lookup code, an optional popup menu and a
 * drawing colour. The tanker and merge flags replace the colour when it is drawn. The click
 * handlers only log.
 */
package edu.cmu.ditops.map;

import com.bbn.openmap.LatLonPoint;
import com.dlsc.djt.DjtSystem;

import java.awt.Color;
import java.awt.PopupMenu;

/**
 * This class is a sub-class of LatLonPoint from BBN's OpenMap.
 * The class was created, however, to extend the existing
 * capabilities of a location type and add name and code
 * elements.
 */
public class Location extends LatLonPoint
{
  private String name, code;

  private PopupMenu menu;

  /**
   * The default colour comes from the table library's highlight colour; tanker locations are drawn
   * blue and merge locations red.
   */
  private Color color = DjtSystem.getHighlight();
  private Color tankerColor = Color.blue;
  private Color mergeColor = Color.red;

  private boolean tankerLocation = false;
  private boolean mergeLocation = false;

  public
  Location(String name, String code, float lat, float lon)
  {
    super(lat, lon);
    this.name = name;
    this.code = code;
  }

  public void setTankerLocation(boolean tankerLocation) {
    this.tankerLocation = tankerLocation;
  }

  public void setMergeLocation(boolean mergeLocation) {
    this.mergeLocation = mergeLocation;
  }

  public void
  setColor(Color c)
  { color = c; }

  /**
   * Tanker is checked first, so a location flagged as both is drawn blue.
   */
  public Color
  getColor()
  {
    // Tanker and merge locations are drawn in their own colors.
    if (tankerLocation) return(tankerColor);
    if (mergeLocation) return(mergeColor);
    return(color);
  }

  public String
  getName()
  { return(name); }

  public String
  getCode()
  { return(code); }

  /**
   * Example: a location named X gives "Location X".
   */
  public String
  getDocumentation() {
    return(new StringBuffer().append("Location ")
           .append(getName()).toString());
  }

  public void
  setMenu(PopupMenu menu) {
    this.menu = menu;
  }

  public PopupMenu
  getMenu() {
    return menu;
  }

  /**
   * The three click handlers only print the location name to standard error; mapFrame is not used.
   */
  public void
  leftClick(MapFrame mapFrame) {
    System.err.println(new StringBuffer()
                       .append("Left click on location ")
                       .append(getName()).toString());
  }

  public void
  middleClick(MapFrame mapFrame) {
    System.err.println(new StringBuffer()
                       .append("Middle click on location ")
                       .append(getName()).toString());
  }

  public void
  rightClick(MapFrame mapFrame) {
    System.err.println(new StringBuffer()
                       .append("Right click on location ")
                       .append(getName()).toString());
  }
}

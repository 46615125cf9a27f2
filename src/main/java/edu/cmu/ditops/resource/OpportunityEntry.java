package edu.cmu.ditops.resource;

import com.dlsc.djt.gantt.scheduling.DjtCapacityEntry;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This CapacityEntry displays a yellow triangle (pointing left) used as an
 * "opportunity".
 */

public class OpportunityEntry extends DjtCapacityEntry {

  /**
   * Constructor
   */
  public OpportunityEntry(int startTime, int endTime, float capacity) {
    super(startTime, endTime, capacity);
  } // OpportunityEntry(int,int,float)

  /**
   * Draw a yellow triangle pointing left in the center of the target
   * area.
   */
  public void paintContent(Graphics g, int x, int y, int width, int height) {
    // The triangle size is half the smaller side. For example, at x=0 and y=0 with a 40 by 20
    // area, l is 10, the tip is at (15,10) and the back corners are at (25,5) and (25,15).
    int l = Math.min(width, height) / 2;

    if (width <= 0 || height <= 0) {
      return;
    }

    int xArray[] = new int[3];
    int yArray[] = new int[3];

    xArray[0] = x + (width - l) / 2;
    yArray[0] = y + height / 2;
    xArray[1] = xArray[0] + l;
    yArray[1] = yArray[0] - l / 2;
    xArray[2] = xArray[0] + l;
    yArray[2] = yArray[0] + l / 2;

    // Fills in yellow first, then draws the black outline over it.
    g.setColor(new Color(220, 220, 0));
    g.fillPolygon(xArray, yArray, 3);
    g.setColor(Color.black);
    g.drawPolygon(xArray, yArray, 3);
  } // paintContent(Graphics,int,int,int,int)

} // OpportunityEntry class

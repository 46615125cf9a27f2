package edu.cmu.ditops.resource;

import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.scheduling.DjtCapacityEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Capacity entry drawn with diagonal lines to show how full the resource is.
 */

public class FootprintEntry extends DjtCapacityEntry {

  /**
   * Constructor
   */
  public FootprintEntry(int startTime, int endTime, float capacity) {
    super(startTime, endTime, capacity);
    // The footprint is display only and cannot be selected.
    setSelectable(false);
  } // FootprintEntry(int,int,float)

  /**
   * Paint the entry as dark gray diagonal stripes, clipped to a height
   * proportional to the capacity.
   */
  public void paintContent(Graphics g, int x, int y, int width, int height) {
    if (width <= 0 || height <= 0) {
      return;
    }
    // Draw in dark gray stripes.
    g.setColor(Color.darkGray);
    // Calculate the height based on the percentage
    int fillHeight = (int)((capacity / 100) * height);

    // Clip the stripes to the capacity height.
    g.setClip(x, y + height - fillHeight, width, fillHeight);

    // Start one height to the left so the stripes cover the left edge.
    int i = x - height;
    // From left edge to right edge.
    while (i < (x + width)) {
      // Draw a diagonal stripe.
      g.drawLine(i, y, i + height, y + height);
      // Move four pixels to the right.
      i += 4;
    }

    // Resets the clip to the whole panel so later painting is not confined to the band. Without a
    // panel, the band clip stays.
    DjtDiagramPanel p = diagram.getDiagramPanel();
    if (p != null) {
      Dimension size = p.getSize();
      g.setClip(0, 0, size.width, size.height);
    }
  } // paintContent(Graphics,int,int,int,int)

} // FootprintEntry class

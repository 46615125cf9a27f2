/*
 * Generic OpenMap layer that holds a list of graphics, draws it, keeps it projected, and turns
 * mouse events into actions on the graphic nearest the pointer. projectionChanged stores a clone
 * of the map's projection. reproject, endSelectNewCenter and mouseDragged all depend on that
 * stored projection, so before the first projection event they have nothing to convert coordinates
 * with. A click goes first to a pending center selection, then to the nearest MapWidget within 2
 * pixels, and otherwise to the frame's background handler; mouse moves show that widget's mouseDoc
 * in the frame.
 */
package edu.cmu.ditops.map;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.proj.Projection;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

/**
 * MapObjectPlugInLayer is a parent class of MapMissionsPlugInLayer. It's a
 * generic interactive Openmap layer that can respond to mouse clicks
 * and movements.
 */
public class MapObjectPlugInLayer extends Layer
  implements MapMouseListener {

  /**
   * Formats latitude and longitude with at most two decimals, so 40.4406 becomes 40.44 and 40.5
   * stays 40.5.
   */
  static final DecimalFormat lFormat = new DecimalFormat("###.##");
  static final String defaultMouseDoc = "";
  MapFrame mapFrame;
  Projection projection;
  OMGraphic highlighted = null;
  OMGraphic selected;
  boolean highlighting = false;
  boolean selectCenter = false;
  boolean selectRect = false;
  Cursor oldCursor;
  /**
   * Filled by subclasses; paint, reproject and the mouse handlers all read this one list.
   */
  protected OMGraphicList omGraphics = new OMGraphicList();

  public MapObjectPlugInLayer(MapFrame mapFrame) {
    super();
    this.mapFrame = mapFrame;
    mapFrame.setMouseDoc(defaultMouseDoc);
    reset();
    omGraphics.clear();
  }

  

  public void reset() {
    setHighlighting(false);
  }

  /** Get the parent MapFrame container */
  public MapFrame getMapFrame() { 
     return mapFrame;
  }

  /** Whether the graphic under the mouse is highlighted */
  public boolean getHighlighting() {
     return highlighting;
  }

  /** Set whether the graphic under the mouse should be highlighted */
  public void setHighlighting(boolean tf) {
     highlighting = tf;
  }

  Projection getProjection() {
    return projection;
  }


  /**
   * Paints the graphic map components.
   *
   * @param g the Graphics context for drawing.
   */
  public void paint(Graphics g) {
     if (omGraphics != null)
        omGraphics.render(g);
  }

  public MapMouseListener getMapMouseListener() { 
     return this;
  }

  public void reproject() {
     if (projection != null && omGraphics != null)
        omGraphics.project(projection, true);
  }

  public void projectionChanged(ProjectionEvent e) {
    // Keeping a clone means later changes to the map's projection do not change the stored one
    // until the next event arrives.
    projection = e.getProjection().makeClone();
     if (omGraphics != null)
        omGraphics.project(projection, true);
    repaint();
  }

  void setSelectRect(boolean tf) {
     selectRect = tf;
  }

  void selectNewCenter() {
     selectCenter = true;
     mapFrame.setMouseDoc("L: Select new map center");
     MapBean map = mapFrame.getMap();
     // The cursor is saved only when none is already held, so calling this twice does not replace
     // the original cursor with the hand cursor.
     if (oldCursor == null)
        oldCursor = map.getCursor();
     map.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  void endSelectNewCenter(int x, int y) {
     selectCenter = false;
     // Converts the click's pixel position to latitude and longitude with the stored projection,
     // so a projection event must have arrived first.
     LatLonPoint loc = projection.inverse(x,y);
     mapFrame.setCenter(loc);
     mapFrame.setMouseDoc(defaultMouseDoc);
     mapFrame.getMap().setCursor(oldCursor);
     // Cleared so that the next selectNewCenter saves whatever cursor is in use at that time.
     oldCursor = null;
  }

  ///////////////////////////////////////////////////
  //// Mouse handling
  ///////////////////////////////////////////////////

  /**
   * MouseListener interface method
   */
  public String[] getMouseModeServiceList() {
    // The layer takes part only in the mouse mode with this id.
    String[] ret = new String[1];
    ret[0] = new String("Gestures");
    return ret;
  }

  /** Required MouseListener method */
  public boolean mousePressed(MouseEvent e) {
    return false;
  }

  /** Required MouseListener method */
  public boolean mouseReleased(MouseEvent e) {
    return false;
  }

  /** Required MouseListener method */
  public boolean mouseClicked(MouseEvent e) {
    // A pending center pick takes the click before any widget does, and returning true consumes
    // the event.
    if (selectCenter) {
       endSelectNewCenter(e.getX(), e.getY());
       return true;
    }
    // The nearest graphic within 2 pixels of the click, or null if there is none.
    selected = omGraphics.findClosest(e.getX(), e.getY(),
      2f);

    int modifiers = e.getModifiers();
    if (selected != null && selected instanceof MapWidget) {
           ((MapWidget)selected).mouseClick(e);
       return true;
    }
    // A click that hits no widget goes to the frame and is not consumed.
    mapFrame.backgroundMouseClick(e);
    return false;
  }

  /** Required MouseListener method */
  public void mouseEntered(MouseEvent e) {}

  /** Required MouseListener method */
  public void mouseExited(MouseEvent e) {}

  /** Required MouseListener method */
  public boolean mouseMoved(MouseEvent e) {
    // No highlight and no mouse doc update while a center or rectangle selection is under way.
    if (selectCenter || selectRect) return false;

    OMGraphic closest;
    if (highlighting) {
       // selectClosest marks the nearest graphic within 2 pixels, so the repaint draws it in its
       // select color.
       closest = omGraphics.selectClosest(e.getX(), e.getY(),
          2f);
       repaint();
    } else
    closest =
      omGraphics.findClosest(e.getX(), e.getY(),
      2f);
    if (closest != null && closest instanceof MapWidget)  {
      mapFrame.setMouseDoc(((MapWidget)closest).mouseDoc());
    } else { 
      mapFrame.setMouseDoc(defaultMouseDoc);
    }
    highlighted = closest;
    return false;
  }

  /** Required MouseListener method */
  public void mouseMoved() {}

  /** Required MouseListener method */
  public boolean mouseDragged(MouseEvent e) {
    // Shows the pointer's latitude and longitude during a drag; this needs a projection from
    // projectionChanged.
    LatLonPoint loc = projection.inverse(e.getX(), e.getY());
    mapFrame.setMouseDoc(lFormat.format(loc.getLatitude()) +
        ", " + lFormat.format(loc.getLongitude()));
    return false;
  }

}

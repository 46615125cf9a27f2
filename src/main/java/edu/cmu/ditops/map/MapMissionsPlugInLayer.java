/*
 * Draws airport locations, their code labels, mission routes, mission legs and refueling tracks as
 * OpenMap graphics, and turns clicks on them into calls on the objects they were built from. Every
 * setter stores its flag or data and then calls update. update empties the inherited omGraphics
 * list, rebuilds it in makeWidgets, projects it with the last projection the parent layer
 * received, and repaints. Each nested widget class wraps one domain object; the parent layer finds
 * the one nearest the mouse and calls its mouseDoc or mouseClick, and the widget reaches the frame
 * through the layer it was built with. setData discards refueling tracks, so setRefuelingTracks
 * has to be called again after each setData.
 */
package edu.cmu.ditops.map;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.omGraphics.OMCircle;
import com.bbn.openmap.omGraphics.OMLine;
import com.bbn.openmap.omGraphics.OMText;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * MapMissionsPlugInLayer : a GIS layer that shows airport locations and
 * mission routes of the Ditops Airlift application
 */

public class MapMissionsPlugInLayer extends MapObjectPlugInLayer {

  /**
   * Location objects drawn as circles and optionally labelled; makeWidgets reads them only when
   * missions is also non-null.
   */
  Vector locations;
  /**
   * Display switches read by makeWidgets on every rebuild: labels, missions and tracks start
   * hidden, while locations and legs start shown.
   */
  boolean showLabels = false;
  boolean showLocations = true;
  boolean showMissions = false;
  boolean showLegs = true;
  MapFrame mapFrame;
  /**
   * Only non-null after setRefuelingTracks, because setData sets it back to null.
   */
  RefuelingTrack [] tracks;
  boolean showTracks =  false;
  Vector missions;

  /**
   * Constructs a layer showing the given missions and locations.
   */
  public MapMissionsPlugInLayer(Vector missions, Vector locations,
                                MapFrame mapFrame) {
     // The parent constructor calls reset, which turns highlighting off, so highlighting has to be
     // switched back on after super.
     super(mapFrame);
     setHighlighting(true); // highlight the widget under the mouse
     this.mapFrame = mapFrame;
     // At construction the parent has no projection yet, so the reproject inside update does
     // nothing and the graphics are first projected in projectionChanged.
     setData(missions, locations);
  }

  public void setData(Vector missions, Vector locations) {
     this.missions = missions;
     this.locations = locations;
     // Tracks go with a particular mission list, so loading new data drops them until
     // setRefuelingTracks is called again.
     tracks = null;
     update();
  }

  /**
   * Show location labels(true)
   */
  public void showLabels(boolean yes) {
     showLabels = yes;
     update();
  }

  /** Return whether location labels are being displayed */
  public boolean isShowingLabels() {
     return showLabels;
  }

  /** Show locations(true) */
  public void showLocations(boolean yes) {
     showLocations = yes;
     update();
  }

  /** Return whether locations are being displayed */
  public boolean isShowingLocations() {
     return showLocations;
  }


  /**
   * Show or hide missions and mission legs(true).
   */
  public void showObjects(boolean showMissions, boolean showLegs) {
     this.showMissions = showMissions;
     this.showLegs = showLegs;
     update();
  }

  /**
   * Set the refueling tracks to be shown.
   * The refueling tracks should be set again when the list
   * of missions is reloaded.
   */
  public void setRefuelingTracks(RefuelingTrack [] tracks) {
     this.tracks = tracks;
     update();
  }

  /**
   * Show or hide refueling tracks(true).
   */
  public void showRefuelingTracks(boolean show) {
     showTracks = show;
     update();
  }

  ///////////////////////////////////////////////////
  //// Methods to modify graphic representation
  ///////////////////////////////////////////////////


  /** After making a modification, update the display */
  public void update() {
     // Clearing first means each update rebuilds the whole graphic list from the current flags;
     // without it every toggle would add a second copy of each graphic.
     omGraphics.clear();
     makeWidgets();
     // New graphics have no screen coordinates until they are projected; if no projection has
     // arrived yet, this step does nothing.
     reproject();
     repaint();
  }

  /**
   * Build the OpenMap "OMGraphics" for the locations, their labels,
   * the missions, the mission legs and the refueling tracks.
   */
  public void makeWidgets() {

     // Locations, missions and legs are all inside this check, so a null missions vector hides the
     // locations too, while refueling tracks are drawn either way.
     if (missions != null) {

     if (showLocations && locations != null) {
        for (Enumeration e = locations.elements(); e.hasMoreElements(); ) {
           Location location = (Location) e.nextElement();
           omGraphics.addOMGraphic(new MapLocationWidget(this,location));
           // The label is anchored at the location and shifted 10 pixels right, left-justified in
           // the shared Courier font.
           if (showLabels)
              omGraphics.addOMGraphic(new MapText(this, location.getLatitude(),
                 location.getLongitude(), 10, 0, location.getCode(),
                       font, OMText.JUSTIFY_LEFT, Color.black));
        }
     }
     if (showMissions) {
        for (Enumeration e = missions.elements(); e.hasMoreElements(); ) {
           Mission mission = (Mission) e.nextElement();
           // Missions whose isVisible returns false are left out here and also skipped in the legs
           // loop below.
           if (mission.isVisible())
             omGraphics.addOMGraphic(new MapMissionWidget(this,mission));
        }
     }
     if (showLegs) {
        for (Enumeration e = missions.elements(); e.hasMoreElements(); ) {
           Mission mission = (Mission) e.nextElement();
           if (!mission.isVisible())
             continue;
           Vector missionLegs =  mission.getMissionLegs();
           // A mission with a null or empty leg vector adds nothing to the legs.
           if (missionLegs == null || missionLegs.size() == 0)
              continue;
           for (int i = 0; i < missionLegs.size(); i++) {
              MissionLeg leg = (MissionLeg) missionLegs.elementAt(i);
              MapMissionLegWidget w = new  MapMissionLegWidget(this,leg);
              omGraphics.addOMGraphic(w);
           }
        }
     }

     }
     if (showTracks && tracks != null) {
        for (int i = 0; i < tracks.length; i++) {
           LatLonPoint [] points = tracks[i].getPoints();
           if (points == null || points.length == 0)
              continue;
           // A track of n points becomes n-1 great-circle segments; for example, 4 points give
           // segments 0-1, 1-2 and 2-3, each a separate clickable widget tied to the same track.
           if (points.length > 1) {
              for (int j = 0; j < points.length-1; j++)
                 omGraphics.addOMGraphic(
                    new MapRefuelingTrackWidget(this, tracks[i], points[j], points[j+1]));
           } else {
                 // A single-point track becomes a plain blue circle. It is not a MapWidget, so a
                 // click on it goes to the frame's background handler and hovering over it shows
                 // the default mouse doc.
                 OMCircle t  = new OMCircle(points[0].getLatitude(),points[0].getLongitude(), 4, 4);
                  t.setFillColor(Color.blue);
              omGraphics.addOMGraphic(t);
           }
        }
     }


  }

      static final Color yellow = new Color(255, 255,  0);
      static final short lwd = 8;
      /**
       * Font used for the location labels in makeWidgets.
       */
      static final Font font = new java.awt.Font("Courier", Font.PLAIN, 10);

      /**
       * Route line from a mission's POE to its POD, drawn in the mission's color and in red while
       * selected.
       */
      static class MapMissionWidget extends OMLine implements  MapWidget {

         Mission mission;
         private final MapMissionsPlugInLayer layer;

           MapMissionWidget(
              MapMissionsPlugInLayer layer,
              Mission mission) {
              // The great-circle line type makes the route follow the shortest path on the globe
              // rather than a straight line on the screen.
              super( // a great circle line on the map
                 mission.getPOELocation().getLatitude(),
                 mission.getPOELocation().getLongitude(),
                 mission.getPODLocation().getLatitude(),
                 mission.getPODLocation().getLongitude(),
                 OMLine.LINETYPE_GREATCIRCLE);
              this.layer = layer;
              this.mission = mission;
              setLineColor(mission.getColor());
              setSelectColor(Color.red);
           }

           public String mouseDoc() {
              return mission.getDocumentation();
           }

           public void mouseClick(MouseEvent e) {
              int modifiers = e.getModifiers();
              int x = e.getX(); int y = e.getY();
              MapFrame mapFrame = layer.getMapFrame();
              // The left-button test comes first, so a click reporting both left and middle is
              // handled as left only. A left click flips this line's selected state before it is
              // passed on to the mission.
              if ((modifiers & MouseEvent.BUTTON1_MASK) != 0) {
                 // left button
                 if (!selected)
                    select();
                 else
                    deselect();
                 mission.leftClick(mapFrame);
              } else if ((modifiers & MouseEvent.BUTTON2_MASK) != 0) {
                 mission.middleClick(mapFrame);
              }
           }

      }

      /**
       * One segment of a refueling track: green when the track is serviced, blue otherwise, and
       * orange while selected.
       */
      static class MapRefuelingTrackWidget extends OMLine implements  MapWidget {

         RefuelingTrack track;
         private final MapMissionsPlugInLayer layer;

           MapRefuelingTrackWidget(
              MapMissionsPlugInLayer layer,
              RefuelingTrack  track,
              LatLonPoint startPoint,
              LatLonPoint endPoint)
           {
              super( // a great circle line on the map
                 startPoint.getLatitude(),  startPoint.getLongitude(),
                 endPoint.getLatitude(), endPoint.getLongitude(),
                 OMLine.LINETYPE_GREATCIRCLE);
              this.layer = layer;
              this.track = track;
              // The color is chosen only when the widget is built, so a change in isServiced shows
              // only after the next update rebuilds the widgets.
              if (track.isServiced())
                 setLineColor(Color.green);
              else
              setLineColor(Color.blue);
              setSelectColor(Color.orange);

           }

           public String mouseDoc() {
              return track.getDocumentation();
           }

           public void mouseClick(MouseEvent e) {
              int modifiers = e.getModifiers();

              int x = e.getX(); int y = e.getY();
              MapFrame mapFrame = layer.getMapFrame();
              // Same button handling as the mission widget: left toggles selection and then calls
              // leftClick, middle calls middleClick, and other buttons are ignored.
              if ((modifiers & MouseEvent.BUTTON1_MASK) != 0) {
                 // left button
                 if (!selected)
                    select();
                 else
                    deselect();
                 track.leftClick(mapFrame);
              } else if ((modifiers & MouseEvent.BUTTON2_MASK) != 0) {
                 track.middleClick(mapFrame);
              }
             }

      }

      /**
       * Text anchored at a latitude and longitude and shifted by a fixed pixel offset xo, yo, so
       * the gap from the point stays the same at every zoom level.
       */
      static class MapText extends OMText {

        private final MapMissionsPlugInLayer layer;
        /**
         * A text label at a map position, offset in pixels.
         * @param layer the owning layer
         * @param lat float
         * @param lon float
         * @param xo int
         * @param yo int
         * @param t String
         * @param f java.awt.Font
         * @param just int
         * @param lineColor the text color
         */
        MapText(MapMissionsPlugInLayer layer, float lat, float lon, int xo, int yo, String t, java.awt.Font f, int just, Color lineColor) {
          super(lat, lon, xo, yo, t, f, just);
          this.layer = layer;
          setLineColor(lineColor);
          setDeclutterType(3);
        }
      }

      /**
       * One mission leg from its POE to its POD in the leg's own color; unlike the other widgets,
       * it is given no select color here.
       */
      static class MapMissionLegWidget extends OMLine implements  MapWidget {

         MissionLeg missionLeg;
         private final MapMissionsPlugInLayer layer;

         MapMissionLegWidget(
           MapMissionsPlugInLayer layer,
           MissionLeg  missionLeg)
         {
           super( // a great circle line on the map
                 missionLeg.getPOELocation().getLatitude(),
                 missionLeg.getPOELocation().getLongitude(),
                 missionLeg.getPODLocation().getLatitude(),
                 missionLeg.getPODLocation().getLongitude(),
                 OMLine.LINETYPE_GREATCIRCLE);
           this.layer = layer;
           this.missionLeg = missionLeg;
           setLineColor(missionLeg.getColor());


         }

         public String mouseDoc() {
            return missionLeg.getDocumentation();
         }

         public void mouseClick(MouseEvent e) {
            int modifiers = e.getModifiers();

            int x = e.getX(); int y = e.getY();
            MapFrame mapFrame = layer.getMapFrame();
            // Left toggles selection and then calls leftClick on the leg, middle calls
            // middleClick, and other buttons are ignored.
            if ((modifiers & MouseEvent.BUTTON1_MASK) != 0) {
               // left button
               if (!selected)
                  select();
               else
                  deselect();
               missionLeg.leftClick(mapFrame);
            } else if ((modifiers & MouseEvent.BUTTON2_MASK) != 0) {
               missionLeg.middleClick(mapFrame);
            }

         }
      }


      /**
       * A location drawn as an 8 by 8 pixel circle filled with the location's color, and red while
       * selected.
       */
      static class MapLocationWidget extends OMCircle implements  MapWidget {

         Location location;
         private final MapMissionsPlugInLayer layer;

           MapLocationWidget(
              MapMissionsPlugInLayer layer,
              Location l) {
               super(l.getLatitude(), l.getLongitude(), 8, 8);
               this.layer = layer;
               this.location = l;
               setFillColor(l.getColor());
               setSelectColor(Color.red);
           }

           public String mouseDoc() {
              return location.getDocumentation();
           }

           public void mouseClick(MouseEvent e) {
              int modifiers = e.getModifiers();

              int x = e.getX(); int y = e.getY();
              MapFrame mapFrame = layer.getMapFrame();
              // The only widget that also answers the right button, which calls rightClick on the
              // location.
              if ((modifiers & MouseEvent.BUTTON1_MASK) != 0) {
                 // left button
                 if (!selected)
                    select();
                 else
                    deselect();
                 location.leftClick(mapFrame);
              } else if ((modifiers & MouseEvent.BUTTON2_MASK) != 0) {
                 location.middleClick(mapFrame);
              } else if ((modifiers & MouseEvent.BUTTON3_MASK) != 0) {
                           // right button
                 location.rightClick(mapFrame);
              }

           }
      }


}

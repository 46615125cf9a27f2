/*
 * Gantt chart that sets up the timeline of each added sheet from TimeManager's start time, day
 * length, time now and horizon. It also adds two day-labelling schemes, C-Days and D-Days. The
 * Global.model string decides which scheme is shown, or fixes the timeline level instead. The
 * chart registers itself as a change listener on each timeline, but its stateChanged and
 * setTimeNow bodies are empty.
 */
package edu.cmu.ditops.common;

import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.gantt.DjtTimeLineInterface;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.listener.TimeNowListener;
import edu.cmu.ditops.manager.TimeManager;

import java.awt.Color;
import java.awt.Font;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* Ditops gantt chart.
*/
public final class DitopsGanttChart extends DjtGanttChart implements TimeNowListener,
                                                                     ChangeListener {
   private int timeNow;

   public DitopsGanttChart () {
      super ();
   }

   public DitopsGanttChart (boolean useDefault) {
      super (useDefault);
   }

   /**
    * super.addSheet runs first, then the sheet's timeline is configured. Earliest and current time
    * both start at time now, and the latest time is the horizon.
    */
   public void addSheet (DjtSheet sheet) {
      super.addSheet (sheet);
      DjtTimeLine timeLine = sheet.getTimeLine ();

      timeLine.setStartTime (TimeManager.getStartTime ());
      timeLine.setTimeUnitsPerDay (TimeManager.getTimeUnitsPerDay ());
      timeLine.setEarliestTime (TimeManager.getTimeNow ());
      timeLine.setCurrentTime (TimeManager.getTimeNow ());
      timeLine.setLatestTime (TimeManager.getTimeHorizon ());
      timeLine.addTimeLineInterface (new DitopsGanttChart.CDay());
      timeLine.addTimeLineInterface (new DitopsGanttChart.DDay());

      // These are separate ifs, so only a matching model changes the display and any other model
      // keeps the timeline's default. Global.model must be non-null because equals is called on
      // it.
      if (Global.model.equals ("transcom")) {
         timeLine.showInterface ("C-Days");
      }         
      if (Global.model.equals ("jfacc")) {
         timeLine.showInterface ("D-Days");
      }
      if (Global.model.equals ("benchmark")) {
         timeLine.setLevel (6);
      }

      timeLine.addChangeListener (this);
   }

   public void stateChanged (ChangeEvent e) {
   }

   public void setTimeNow (int timenow) {
   }

   /**
    * Labels day n as "C" followed by n, so day 3 gives C3 and day -2 gives C-2. Font and color
    * return null.
    */
   class CDay implements DjtTimeLineInterface {
      public String getTimeLineInterfaceName(){
         return "C-Days";
      }
      public Font getTimeLineFont () {
         return null;
      }
      public Color getDayColor (int days) {
         return null;
      }
      public String getDayLabel (int days) {
         return "C"+days;
      }
   }
   /**
    * Labels a signed day offset: 4 gives D+4, -3 gives D-3 with the minus coming from the number
    * itself, and 0 gives "D Day".
    */
   class DDay implements DjtTimeLineInterface {
      public String getTimeLineInterfaceName () {
         return "D-Days";
      }
      public Font getTimeLineFont () {
         return null;
      }
      public Color getDayColor (int days) {
         return null;
      }
      public String getDayLabel (int days) {
         return days>0 ? "D+"+days : (days<0 ? "D"+days : "D Day");        
      }
   }

}

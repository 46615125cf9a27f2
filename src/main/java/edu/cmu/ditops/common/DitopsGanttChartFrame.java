/*
 * Expandable frame that shows a DitopsGanttChart in its center, with an optional Gantt toolbar at
 * the top. Every constructor ends in setupFrame, and setGanttChart reuses it to swap in a chart.
 * The chart, the toolbar container and the toolbar are kept in protected fields that the getters
 * return.
 */
package edu.cmu.ditops.common;

import com.dlsc.djt.DjtToolBarContainer;
import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtGanttToolBar;

public class DitopsGanttChartFrame extends DitopsExpandableFrame {
   protected DitopsGanttChart gc;
   protected DjtToolBarContainer tbc;
   protected DjtGanttToolBar gtb;

   public DitopsGanttChartFrame (String title, DitopsGanttChart gc, boolean showTB) {
      super (title);
      setupFrame (gc, showTB);
   }

   public DitopsGanttChartFrame (String title, DitopsGanttChart gc) {
      this (title, gc, true);
   }

   public DitopsGanttChartFrame (String title, boolean showTB) {
      this (title, null, showTB);
   }

   public DitopsGanttChartFrame (String title) {
      this (title, null, true);
   }

   public DitopsGanttChartFrame (DitopsGanttChart gc, boolean showTB) {
      this ("Gantt Chart", gc, showTB);
   }

   public DitopsGanttChartFrame (DitopsGanttChart gc) {
      this ("Gantt Chart", gc, true);
   }

   public DitopsGanttChartFrame () {
      this ("Gantt Chart", null, true);
   }

   /**
    * Each call builds a fresh toolbar container and sets it as the top again. When the argument is
    * null, this.gc gets a new chart, but the toolbar is built from the null argument and setCenter
    * is skipped.
    */
   private void setupFrame (DitopsGanttChart gc, boolean showTB) {
      if (gc != null) {
         this.gc = gc;
      } else {
         this.gc = new DitopsGanttChart ();
      }
      tbc = new DjtToolBarContainer ();
      if (showTB) {
         gtb = new DjtGanttToolBar (gc);
         tbc.addToolBar (gtb);
      }
      setTop (tbc);
      if (gc != null) {
         setCenter (gc);
      }
   }

   public void setGanttChart (DitopsGanttChart gc, boolean showTB) {
      setupFrame (gc, showTB);
   }

   public void setGanttChart (DitopsGanttChart gc) {
      setupFrame (gc, true);
   }

   public DjtToolBarContainer getToolBarContainer () {
      return tbc;
   }

   public DjtGanttToolBar getGanttToolBar () {
      return gtb;
   }

   public DitopsGanttChart getGanttChart () {
      return gc;
   }

   /**
    * Delegates to the sheet of the chart currently held in gc.
    */
   public DjtDiagram[] getDiagrams () {
      return gc.getSheet ().getDiagrams ();
   }
}

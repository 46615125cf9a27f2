/*
 * Expandable frame that adds itself to the Global window registry when built. On a null event or a
 * window-closing event it removes itself from the registry, hides, runs the closeWindow hook and
 * then disposes; other window events get no handling here.
 */
package edu.cmu.ditops.common;

import com.dlsc.djt.DjtExpandableFrame;

import edu.cmu.ditops.Global;

import java.awt.event.WindowEvent;

/**
* Ditops Expandable frame.
*/
public class DitopsExpandableFrame extends DjtExpandableFrame implements DitopsFrameInterface {
   public DitopsExpandableFrame () {
      Global.addWindow (this);
   }

   public DitopsExpandableFrame (String title) {
      super (title);
      Global.addWindow (this);
   }

   public void processWindowEvent (WindowEvent event) {
      if (event == null) {
         Global.removeWindow (this);
         setVisible (false);
         closeWindow ();
         dispose ();
         return;
      }
      int id = event.getID ();
      if (id == WindowEvent.WINDOW_CLOSING) {
         Global.removeWindow (this);
         setVisible (false);
         closeWindow ();
         dispose ();
         return;
      }
   }

   /**
    * Cleanup hook that runs after the frame is hidden and before dispose; it is empty here, so
    * subclasses override it.
    */
   public void closeWindow () {}
}

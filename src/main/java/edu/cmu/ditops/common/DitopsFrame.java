/*
 * Top-level frame that registers itself with Global on construction. When it is closing, or is
 * given a null event, it unregisters, hides, calls closeWindow and disposes, in that order.
 */
package edu.cmu.ditops.common;

import com.dlsc.djt.DjtFrame;

import edu.cmu.ditops.Global;

import java.awt.event.WindowEvent;

/**
* Ditops frame.
*/
public class DitopsFrame extends DjtFrame implements DitopsFrameInterface {
   public DitopsFrame () {
      Global.addWindow (this);
   }

   public DitopsFrame (String title) {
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
    * Empty cleanup hook for subclasses, called while the frame is hidden but not yet disposed.
    */
   public void closeWindow () {}
}

package edu.cmu.ditops.common;

import com.dlsc.djt.DjtColorLegend;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DjtColorLegendFrame;

import java.awt.event.WindowEvent;

/**
* Ditops color legend frame.
*/
public class DitopsColorLegendFrame extends DjtColorLegendFrame implements DitopsFrameInterface {
   /**
   * Constructs a color legend frame with a specified title.
   *
   * @param     title the title of the color legend frame
   * @param     c the color legend component to be put into the frame 
   */
   public DitopsColorLegendFrame (String title, DjtColorLegend c) {
      // Registers the frame with Global; processWindowEvent removes it again on close.
      super (title, c);
      Global.addWindow (this);
   }    

   /**
   * Processes the {@link java.awt.event.WindowEvent} for the color legend frame for special cases.
   *
   * @param  event indicates the type of {@link java.awt.event.WindowEvent} received
   * @see    java.awt.event.WindowEvent
   */
   public void processWindowEvent (WindowEvent event) {
      // A null event is handled the same way as a close request.
      if (event == null) {
         Global.removeWindow (this);
         setVisible (false);
         closeWindow ();
         dispose ();
         return;
      }
      int id = event.getID ();
      // Only WINDOW_CLOSING is acted on; other event types are ignored, since
      // super.processWindowEvent is never called.
      if (id == WindowEvent.WINDOW_CLOSING) {
         // Order: unregister, hide, run the closeWindow hook, then dispose, so closeWindow still
         // sees an undisposed frame.
         Global.removeWindow (this);
         setVisible (false);
         closeWindow ();
         dispose ();
         return;
      }
   }

   /**
   * Override this method to handle the event for close the window.
   */
   public void closeWindow () {}
}

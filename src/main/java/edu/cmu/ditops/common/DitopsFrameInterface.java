/*
 * Contract shared by the frames here: window-event handling plus a close hook.
 */
package edu.cmu.ditops.common;

import java.awt.event.WindowEvent;

/**
* Ditops frame interface.
*/
public interface DitopsFrameInterface {
   public void processWindowEvent (WindowEvent event);
   public void closeWindow ();
}

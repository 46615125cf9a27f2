/*
 * Frame owned by a DitopsMenu: closing the window calls the menu's exitModel, then lets the
 * frame's normal close handling run.
 */
package edu.cmu.ditops;

import edu.cmu.ditops.common.DitopsFrame;

import java.awt.event.WindowEvent;

class DitopsMenuFrame extends DitopsFrame {

  protected DitopsMenu menu;

  public DitopsMenuFrame(String name, DitopsMenu menu) {
    super(name);
    this.menu = menu;
    // Kept out of Global.windows, so the global iconify, dispatch, clear and reset passes skip
    // this frame.
    Global.removeWindow(this);
    setDispose(true);
  }

  public void processWindowEvent(WindowEvent event) {
    if (event.getID() == WindowEvent.WINDOW_CLOSING) {
      menu.exitModel();
    }
    super.processWindowEvent(event);
  }

}

// Stand-in for the DJT toolkit class com.dlsc.djt.DjtDialog: a JDialog that can centre itself and dispose or hide on close.
package com.dlsc.djt;

import java.awt.Frame;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class DjtDialog extends JDialog {
    public DjtDialog(Frame owner) {
        this(owner, "", false);
    }

    public DjtDialog(Frame owner, String title) {
        this(owner, title, false);
    }

    public DjtDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setDispose(false);
    }

    /** Centres the dialog over its owner, or on the screen when there is none. */
    public void center() {
        setLocationRelativeTo(getOwner() != null && getOwner().isShowing() ? getOwner() : null);
    }

    /** true: closing the dialog disposes it; false: it is only hidden. */
    public void setDispose(boolean dispose) {
        setDefaultCloseOperation(dispose ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.HIDE_ON_CLOSE);
    }
}

// Stand-in for the DJT toolkit class com.dlsc.djt.DjtExpandableFrame: a DjtFrame whose areas grow with the window.
package com.dlsc.djt;

public class DjtExpandableFrame extends DjtFrame {
    public DjtExpandableFrame() {
        super();
    }

    public DjtExpandableFrame(String title) {
        super(title);
    }
}

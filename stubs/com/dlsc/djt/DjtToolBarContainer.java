// Stand-in for the DJT toolkit class com.dlsc.djt.DjtToolBarContainer: stacks tool bars vertically.
package com.dlsc.djt;

import javax.swing.BoxLayout;

public class DjtToolBarContainer extends DjtComponent {
    public DjtToolBarContainer() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void addToolBar(DjtToolBar bar) {
        bar.setAlignmentX(0f);
        add(bar);
        revalidate();
    }
}

// Stand-in for the DJT toolkit class com.dlsc.djt.DjtToolBarContainer: stacks tool bars vertically.
package com.dlsc.djt;

import java.awt.GridLayout;

public class DjtToolBarContainer extends DjtComponent {
    public DjtToolBarContainer() {
        setLayout(new GridLayout(0, 1));
    }

    public void addToolBar(DjtToolBar bar) {
        add(bar);
        revalidate();
    }
}

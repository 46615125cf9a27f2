// Stand-in for the DJT toolkit class com.dlsc.djt.DjtToolBar: a row of buttons with separators and a help area at the right end.
package com.dlsc.djt;

import java.awt.Component;
import java.awt.Dimension;
import javax.swing.Box;
import javax.swing.BoxLayout;

public class DjtToolBar extends DjtComponent {
    private Component glue;
    private int separatorSpace = 10;

    public DjtToolBar() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(DjtSystem.getBorder());
    }

    /** Adds a component at the right (help) end of the bar; later buttons still go before it. */
    public void addHelp(Component c) {
        if (glue == null || glue.getParent() != this) {
            glue = Box.createHorizontalGlue();
            super.addImpl(glue, null, -1);
        }
        super.addImpl(c, null, -1);
        adjustHeight();
    }

    protected void addImpl(Component c, Object constraints, int index) {
        if (index == -1 && glue != null && glue.getParent() == this) {
            index = getComponentZOrder(glue);
        }
        super.addImpl(c, constraints, index);
    }

    public void addSeparator() {
        add(Box.createRigidArea(new Dimension(separatorSpace, 1)));
    }

    public void setSeparatorSpace(int space) {
        separatorSpace = space;
    }

    /** Recomputes the bar's size after components were added or removed. */
    public void adjustHeight() {
        setPreferredSize(null);
        revalidate();
        repaint();
    }
}

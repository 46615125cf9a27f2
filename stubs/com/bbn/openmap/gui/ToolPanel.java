// Stand-in for OpenMap 4.x com.bbn.openmap.gui.ToolPanel: the tool bar above a map.
package com.bbn.openmap.gui;

import javax.swing.JToolBar;

public class ToolPanel extends JToolBar {
    public ToolPanel() { setFloatable(false); }
}

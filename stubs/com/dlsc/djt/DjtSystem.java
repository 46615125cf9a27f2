// Stand-in for the DJT toolkit class com.dlsc.djt.DjtSystem: global highlight colour and standard borders.
package com.dlsc.djt;

import java.awt.Color;
import javax.swing.border.Border;

public class DjtSystem {
    private static Color highlight = new Color(250, 190, 50);
    private static final Border border = new DjtBorder(true);
    private static final Border altBorder = new DjtBorder(false);

    public static Color getHighlight() {
        return highlight;
    }

    public static void setHighlight(Color color) {
        highlight = color;
    }

    public static Border getBorder() {
        return border;
    }

    public static Border getAltBorder() {
        return altBorder;
    }
}

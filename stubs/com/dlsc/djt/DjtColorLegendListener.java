// Stand-in for the DJT toolkit interface com.dlsc.djt.DjtColorLegendListener: told when the user changes a legend colour.
package com.dlsc.djt;

import java.awt.Color;

public interface DjtColorLegendListener {
    void legendChanged(String category, String tag, Color color);
}

// Stand-in for the DJT toolkit interface com.dlsc.djt.gantt.DjtTimeLineInterface: a named scheme of day labels for a time line.
package com.dlsc.djt.gantt;

import java.awt.Color;
import java.awt.Font;

public interface DjtTimeLineInterface {
    String getTimeLineInterfaceName();

    /** Label font; null for the default. */
    Font getTimeLineFont();

    /** Colour of the label of day i (counted from the earliest time); null for the default. */
    Color getDayColor(int day);

    String getDayLabel(int day);
}

package edu.cmu.ditops.types;

import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.gantt.DjtTimeLineInterface;

import java.awt.Color;
import java.awt.Font;
import java.util.Calendar;

/**
* JulianTimeLineInterface implements the interface DjtTimeLineInterface 
* and displays days as julian days in the timeline.
*
**/

public class JulianTimeLineInterface extends java.lang.Object implements DjtTimeLineInterface {
	private DjtTimeLine tl;
	
	public JulianTimeLineInterface(DjtTimeLine tl) {
		this.tl = tl;
	}

	public String getTimeLineInterfaceName() {
		return "Julian";
	}

	public Font getTimeLineFont() {
		return new Font("SansSerif",Font.PLAIN,10);
	}
	
	public Color getDayColor(int i) {
		return Color.black;
	}
	
	/**
	* Returns the day of the year of the i-th day after the earliest time.
	*/
	public String getDayLabel(int i) {
		// The time is cloned so that add() does not move the timeline's own earliest time.
		Calendar c = (Calendar) tl.getEarliestTime().clone();
		c.add(Calendar.DATE,i);
		// Day of year restarts at 1 after the last day of a year, so labels drop back when the
		// range crosses into a new year.
		return String.valueOf(c.get(Calendar.DAY_OF_YEAR));
	}
}// class JulianTimeLineInterface

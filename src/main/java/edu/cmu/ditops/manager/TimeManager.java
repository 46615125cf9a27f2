package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.listener.LatenessSliderListener;
import edu.cmu.ditops.listener.TimeNowListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
* <code>TimeManager</code> manages time.
*/
public class TimeManager {
	/**
	 * SimpleDateFormat is not thread-safe, so these shared formatters must be used from one thread
	 * at a time.
	 */
	public static SimpleDateFormat DFUniversal = new SimpleDateFormat("M/d HH:mm");
	public static SimpleDateFormat DFLong = new SimpleDateFormat("E d-MMM-yy H:mm");
	public static SimpleDateFormat DFShort = new SimpleDateFormat("dd-MMM-yy");

	private static Calendar					calendar;
	private static Vector 					latenessClients;
	private static Vector 					timeNowClients;
	private static boolean 					showLateness = false;
	private static int 						latenessThreshold = 4;	// Initialise the lateness slider to value 4. (default) 
	private static long 					offset;					// At time unit 0, what is the system date in millis?

	private static long 					millisPerTimeUnit;
	
	public static final int INTERFACE 					= 7;
	public static final int WEEKLY 						= 8;
	public static final int SIXHOURS 					= 9;
	
	/**
	 * Reset all the lateness and time now listeners.
	 */
	public static void reset() {
		// Clients are dropped without being notified, and the threshold goes back to 4 without a
		// server request. The calendar, offset and unit length are left as they are.
		latenessClients = null;
		showLateness    = false;
		timeNowClients  = null;
		latenessThreshold = 4;
	}
	
	/**
	 *	Returns the start time under GMT timeZone as calendar class 
	 *  @return Calendar the start time
	 */	
	public static Calendar getStartTime() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));

		calendar.set(1993, 0, 1, 0, 0, 0);  // Year month date hour min second
		calendar.set(Calendar.MILLISECOND, 0); // else it keeps the milliseconds of now
		return calendar;
	}
	
	/**
	 *	Sets all the formatting and offsets used by the SDF routines. Also initialises
	 *	the TimeZone object.
	 */	
	public static void init() {
		// This changes the JVM-wide default, so every Date, Calendar and formatter created
		// afterwards also uses GMT.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+00"));
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
		DFUniversal.setTimeZone(TimeZone.getTimeZone("GMT+00"));
		DFLong.setTimeZone(TimeZone.getTimeZone("GMT+00"));
		DFShort.setTimeZone(TimeZone.getTimeZone("GMT+00"));

		// A missing or non-numeric property throws NumberFormatException. A value of 0 makes the
		// division below throw ArithmeticException.
		final int unitsPerDay = (new Integer(PropertyManager.getProperty(":TIME-UNITS-PER-DAY")));

		calendar.set(1993, 0, 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0); // as in getStartTime, so units and timelines agree
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		TimeManager.offset = calendar.getTime().getTime(); 		
		// The cast keeps the division in long. For example, 24 units per day gives 3,600,000 ms,
		// one hour per unit. The remainder of an uneven division is dropped.
		millisPerTimeUnit = ((long)86400000) / unitsPerDay;		
	}

	/**
	 *	Returns the date equivalent to a time unit
	 *	@param timeUnit The time unit you want to check
	 *	@return Date The date equivalent to the Time unit
	 */	
	public static Date getDate(long timeUnit) {
		// Unit 0 is the 1993 start time. Negative units give dates before it.
		long millis = offset + (millisPerTimeUnit * timeUnit);
		return new Date(millis);
	}

	
	/**
	 *	Returns the time unit equivalent to the calendar object passed in
	 *	@param cal 
	 *	@return int The time unit the date corresponds to
	 */	
	public static int getTimeUnit(Calendar cal) {
		
		// Integer division truncates, so a time partway through a unit maps to that unit's start;
		// it also truncates toward zero, so times just before the 1993 start map to 0. Dividing by
		// zero here throws ArithmeticException if init() has not run.
		return (int)((cal.getTime().getTime() - offset) / millisPerTimeUnit);
	}
	
	/**
	 *	Returns date in a DateFormat String converted from timeUnit
	 *	@param timeUnit to be converted
	 *	@return String of the converted Date 
	 */	
	public static String getDateString(long timeUnit) {
		return DFLong.format(getDate(timeUnit));
	}

	/**
	 *	Returns an abbreviated date in a DateFormat String converted from timeUnit
	 *	@param timeUnit to be converted
	 *	@return String of the converted date 
	 */	
	public static String getShortDateString(long timeUnit) {
		return DFShort.format(getDate(timeUnit));
	}

	/**
	 *	Returns a Calendar object of the received time unit
	 *	@param timeUnit The timeUnit to check
	 *	@return Calendar Class corresponding to the timeUnit
	 */	
	public static Calendar getCalendar(int timeUnit) {
		Date d = getDate(timeUnit);
		// The calendar is in GMT, so the fields read from it line up with the GMT offset set in
		// init().
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
		c.setTime(d);
		return c;
	}

	/**
	 *	Add LatenessSliderListener clients to the latenessClients record 
	 *	@param client The LatenessSliderListener instance for the client
	 */	
	public static void addClient(LatenessSliderListener client) {
		if (latenessClients == null) {
			latenessClients = new Vector();
		}
		// Duplicates are accepted, and removeClient removes only the first occurrence.
		latenessClients.addElement(client);
	}
	
	/**
	 *	Remove LatenessSliderListener for latenessClients record 
	 *	@param client The LatenessSliderListener instance for the client
	 */	
	public static void removeClient(LatenessSliderListener client) {
		if (latenessClients != null && client != null) {
			if (latenessClients.contains(client)) {
				latenessClients.removeElement(client);
			}
		}
	}
	
	/**
	 *	Return the current latenessThreshold
	 *	@return int The latenessThreshold
	 */	
	public static int getLatenessThreshold() {
		return latenessThreshold;
	}
	
	/**
	 *	Set the latenessThreshold and notify the current instances of the 
	 *	LatenessSliderListener, and send new setting to the server
	 *	@param latenessThreshold the latenes threshold value
	 */	
	public static void setLatenessThreshold(int latenessThreshold) {
		// Listeners are updated before the server request is sent. Null entries are skipped.
		TimeManager.latenessThreshold = latenessThreshold;
		if (latenessClients != null) {
			Enumeration e = latenessClients.elements();
			if (e != null) {
				while (e.hasMoreElements()) {
					Object o = e.nextElement();
					if (o != null) {
						((LatenessSliderListener)o).setLatenessThreshold(TimeManager.latenessThreshold);
					}
				}
			}
		}
		// tell the server
		CommManager.sendAsynchRequest("java-set-critical-lateness",(new Integer(latenessThreshold)).toString());
	}
	
	/**
	 *	set the showLateness boolean status
	 *	@param done boolean status of the showLateness property.
	 */
	public static void showLateness(boolean done) {
		showLateness = done;
		if (latenessClients != null) {
			// Entries are cast and called without a null check, so a null added through addClient
			// throws NullPointerException here.
			Enumeration e = latenessClients.elements();
			while (e.hasMoreElements()) {
				LatenessSliderListener client = (LatenessSliderListener)e.nextElement();
				client.showLateness(showLateness);
			} 
		}
	}

	/**
	 *	return the status of showLateness property
	 *	@return boolean the status of showLateness.
	 */
	public static boolean isShowingLateness() {
		return showLateness;
	}

	/**
	 *	Add TimeNow clients to the timeNowClients record
	 *	@param client The TimeNowListener instance for the client
	 */
	public static void addTimeNowClient(TimeNowListener client) {
		if (timeNowClients == null) {
			timeNowClients = new Vector();
		}
		timeNowClients.addElement(client);
	}

	/**
	 *	Remove a TimeNowListener for the timeNowClients record
	 *	@param client The TimeNowListener instance for the client
	 */
	public static void removeTimeNowClient(TimeNowListener client) {
		if (timeNowClients != null && client != null) {
			if (timeNowClients.contains(client)) {
				timeNowClients.removeElement(client);
			}
		}
	}
	
	/**
	 *	Set the different timenow values for each of the appropriate timeNowClients listeners
	 *	and set the TIME-NOW and TIME-TODAY values in the PropertyManager
	 *	@param timeNow The time now to set
	 *	@see PropertyManager
	 */	
	public static void setTimeNow(int timeNow) {
		// Listeners run before the properties are updated, so a listener that calls getTimeNow()
		// during the callback still sees the old value.
		if (timeNowClients != null) {
			Enumeration e = timeNowClients.elements();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				if (o != null) {
					((TimeNowListener)o).setTimeNow(timeNow);
				}
			}
		}
		// TIME-NOW and TIME-TODAY are always set to the same value.
		PropertyManager.setProperty(":TIME-NOW", new Integer(timeNow).toString());
		PropertyManager.setProperty(":TIME-TODAY", new Integer(timeNow).toString());
		CommManager.sendAsynchRequest("java-set-time-today",(new Integer(timeNow)).toString());
	}
	
	/**
	 * This method returns the current TIME-TODAY
	 * @return 	int		Value of TIME-TODAY
	 */
	public static int getTimeToday() {
		int timeToday = 0;

		try {
			// A missing or unparsable property is logged and read as 0.
			timeToday = new Integer(PropertyManager.getProperty(":TIME-TODAY")).intValue();
		}
		catch (NumberFormatException e) {
			System.err.println(new StringBuffer().append("TimeManager:getTimeToday():").append(e).toString());
		}
		return timeToday;
	}

	/**
	 * This method calculates the current TIME-HORIZON
	 * @return 	int		Value of TIME-HORIZON
	 */
	public static int getTimeHorizon() {
		int timeHorizon = 0;

		try {
			// If TIME-HORIZON cannot be parsed, the result is 0, not TIME-TODAY. If TIME-TODAY is
			// bad, the result is only the horizon length.
			timeHorizon = TimeManager.getTimeToday() + new Integer(PropertyManager.getProperty(":TIME-HORIZON")).intValue();
		}
		catch (NumberFormatException e) {
			System.err.println(new StringBuffer().append("TimeManager:getTimeHorizon():").append(e).toString());
		}
		return timeHorizon;
	}

	/**
	 * This method returns TIME-UNITS-PER-DAY, i.e. the number of units in a day
	 * @return 	int		Value of TIME-UNITS-PER-DAY
	 */
	public static int getTimeUnitsPerDay() {
		int timeUnits = 0;
		try {
			timeUnits = new Integer(PropertyManager.getProperty(":TIME-UNITS-PER-DAY")).intValue();
		}
		catch (NumberFormatException e) {
			System.err.println(new StringBuffer().append("TimeManager:getTimeUnits():").append(e).toString());
		}
		return timeUnits;
	}

	/**
	 * This method returns the current Value for TIME-NOW
	 * @return 	int		Value of TIME-NOW
	 */
	public static int getTimeNow() {	
		int timeNow = 0;
		try {
			timeNow = new Integer(PropertyManager.getProperty(":TIME-NOW")).intValue();
		}
		catch (NumberFormatException e) {
			System.err.println(new StringBuffer().append("TimeManager:getTimeNow():").append(e).toString());
		}
		return timeNow;
	}

	/**
	 * The timeSeparator is the next timeUnit which has the granularity
	 * value of Global.timeGranularity
	 * @param int timeUnit			Starting ot set the timeSeparator
	 * @return int timeSeparator	Next TimeUnit with the Granularity of the Global parameter
	 */
	public static int getTimeSeparator(int timeUnit) {
		Calendar calendar = TimeManager.getCalendar(timeUnit);
		// There is no default branch, so a value not listed leaves the calendar unchanged. The
		// method then returns timeUnit itself.
		switch(Global.timeGranularity) {
			case -1:                                // DAILY
			case 2:                                 // DAILY
			case 6:                                 // DAILY
			case TimeManager.INTERFACE:
				// Calendar is lenient by default, so DATE+1 past the month's end rolls over. For
				// example, 31 December becomes 1 January of the next year.
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + 1, 0, 0, 0);
				break;
			case 0:									// MONTHLY
			case 1:								    // MONTHLY
				// MONTH+1 from December rolls over to January of the next year.
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
				break;
				
			case 3:									// HOURLY
				calendar.set(	calendar.get(Calendar.YEAR), 
								calendar.get(Calendar.MONTH), 
								calendar.get(Calendar.DATE), 
								calendar.get(Calendar.HOUR_OF_DAY) + 1, 
								0, 0);
	   			break;
	   			
			case 4:                                 // MINUTELY
				calendar.set(	calendar.get(Calendar.YEAR), 
								calendar.get(Calendar.MONTH), 
								calendar.get(Calendar.DATE), 
								calendar.get(Calendar.HOUR_OF_DAY), 
								calendar.get(Calendar.MINUTE) + 1,
								0);	
			    break;
			case 5:                                 // SECONDLY
				calendar.set(	calendar.get(Calendar.YEAR), 
								calendar.get(Calendar.MONTH), 
								calendar.get(Calendar.DATE), 
								calendar.get(Calendar.HOUR_OF_DAY), 
								calendar.get(Calendar.MINUTE),
								calendar.get(Calendar.SECOND) + 1);
				break;
			case TimeManager.WEEKLY:
					// step forward a day at a time until the next Sunday
					do {
						// The do-while always moves at least one day, so starting on a Sunday
						// gives the following Sunday. The hour of day is kept, not reset to
						// midnight.
						calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + 1, calendar.get(Calendar.HOUR_OF_DAY), 0, 0);
					} while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
					break;
			case TimeManager.SIXHOURS:
					// Hours are rounded down to a multiple of 6, then 6 is added: 14 becomes 18.
					// Hour 20 gives 24, which the lenient Calendar rolls over to 00:00 the next
					// day.
					calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), (calendar.get(Calendar.HOUR_OF_DAY) / 6 * 6) + 6, 0, 0);				
				break;
		}
		return TimeManager.getTimeUnit(calendar);
	}
	/**
	 * The timeSeparatorBegin is the previous or equally timeUnit which has the granularity
	 * value of Global.timeGranularity
	 * @param int timeUnit			Starting to set the timeSeparator
	 * @return int timeSeparator	Start TimeUnit with the Granularity of the Global parameter
	 */
	public static int getTimeSeparatorBegin(int timeUnit) {
		Calendar calendar = TimeManager.getCalendar(timeUnit);
		switch(Global.timeGranularity) {
			case -1:                                // DAILY
			case 2:                                 // DAILY
			case 6:                                 // DAILY
			case TimeManager.INTERFACE:
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
				break;
			case 0:									// MONTHLY
			case 1:									// MONTHLY
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
				break;
			case 3:									// HOURLY
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), 0, 0);
				break;
			case 4:					              	// MINUTELY
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
				break;
			case 5:             					// SECONDLY
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
				break;
			case TimeManager.WEEKLY:
					// step one day ahead, then back a day at a time until a Sunday
					calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + 1, calendar.get(Calendar.HOUR_OF_DAY), 0, 0);
					do {
						calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) - 1, calendar.get(Calendar.HOUR_OF_DAY), 0, 0);				
					} while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
					break;
			case TimeManager.SIXHOURS:
					calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), (calendar.get(Calendar.HOUR_OF_DAY) / 6 * 6), 0, 0);				
				break;
			// Any granularity not listed falls back to the time horizon, not to timeUnit.
			default:
				System.err.println("Unknown Time Granularity level:"+ Global.timeGranularity);
				calendar = getCalendar(TimeManager.getTimeHorizon());
				break;
		}
		return TimeManager.getTimeUnit(calendar);
	}
}

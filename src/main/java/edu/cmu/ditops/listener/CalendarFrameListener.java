/*
 * Lets a component get and replace the Calendar it uses.
 */
package edu.cmu.ditops.listener;

import java.util.Calendar;

public interface CalendarFrameListener {

    public void setCalendar(Calendar calendar);
    public Calendar getCalendar();
}

/*
 * Receives the current time, given in hours, from the caller.
 */
package edu.cmu.ditops.listener;

public interface TimeNowListener {

    public void setTimeNow(int hours);
}

/*
 * Receives a lateness threshold in hours and whether lateness is shown.
 */
package edu.cmu.ditops.listener;

public interface LatenessSliderListener {

    public void setLatenessThreshold(int hours);
    public void showLateness(boolean show);
}

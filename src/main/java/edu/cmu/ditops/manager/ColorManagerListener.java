/*
 * Receives color changes from a legend and prints the category, tag and new color to standard
 * error.
 */
package edu.cmu.ditops.manager;

import com.dlsc.djt.DjtColorLegendListener;

import java.awt.Color;

class ColorManagerListener implements DjtColorLegendListener
{
    public void legendChanged(String theCategory, String theTag, Color theNewColor)
    {
        System.err.println(theCategory+" "+theTag+" "+theNewColor);

    }
}

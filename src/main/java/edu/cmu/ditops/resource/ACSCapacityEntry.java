package edu.cmu.ditops.resource;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.types.ACSResource;

import java.awt.Color;

public class ACSCapacityEntry extends CapacityEntry
{
    public ACSCapacityEntry (int start, int stop, float percent, int lateness, 
			     String status, String[] cargos, int[] cargoCaps, 
			     String[] cargoKeys, int[] cargoAmounts,
			     ACSResource resource)
    {
	// set the size of the bar ...
	super(start, stop, Math.min(percent, 100f));

	// set entry status, and misc attributes.
	this.lateness = lateness;
	this.status = status;
	this.resource = resource;
	this.cargos = cargos;
	this.cargoCaps = cargoCaps;


	// Capacity is read as a float so the percentage below uses float division. A zero capacity
	// gives Infinity or NaN instead of throwing.
	float capacity = resource.getCapacity();

	// set the detail info
	setupDetails();

	// do cargo amounts here, as percentages of the capacity....
	if (cargoAmounts != null && cargoKeys != null)
	{
	    float[] amountsToUse = new float[cargoAmounts.length];
	    Color[] colorsToUse = new Color[cargoAmounts.length];

	    // cargoKeys is indexed with the same i, so it must be at least as long as cargoAmounts.
	    for (int i=0; i<cargoAmounts.length; i++)
	    {
		// For example, an amount of 30 on a capacity of 120 becomes 25 percent.
		amountsToUse[i] = ((float)cargoAmounts[i] / capacity) * 100f;
		colorsToUse[i] = ColorManager.getColor(cargoKeys[i]);
	    }

	    setMisc(amountsToUse, colorsToUse);
	}

	// set background color based upon lateness or status
	//
	if (TimeManager.isShowingLateness() && TimeManager.getLatenessThreshold() <= lateness)
	  {
	    setBackground(ColorManager.getColor("critically-late") );
	  }
	else
	  {
	    setBackground(ColorManager.getColor(status));
	  }
	if (status.equals("SETUP") && !resource.isAggregate())
	    setupOperation = true;

	// Setup operations are shown in yellow, whatever the lateness or status colour.
	if (setupOperation)
	{
	    setBackground(Color.yellow);
	    super.showDetails(false);
	}


	// highlight if the blink thread is running.
	if (Global.blinkThread.isAlive())
	  {
	    highlight(Global.resourceManager.isHighlighted(resource,start,stop));
	  }
    }

}

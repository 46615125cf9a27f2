/*
 * Draws one time bar of a resource's capacity chart and keeps its colour in step with status,
 * lateness and highlighting. The constructor turns raw cargo and miscellaneous amounts into the
 * superclass's detail percentages and level lines, picks a starting background, and may register
 * the bar with the global blink thread. paintFront calls paintContent, which fills the stacked
 * usage, sets insets.top and draws the miscellaneous level lines. Those lines join the previously
 * painted bar of the same resource through the shared static lastentry. getAnnotation,
 * getStatusMessage and getValue each derive used capacity while leaving out LOCAL, FENCED and
 * MAINTENANCE amounts.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.gantt.scheduling.DjtCapacityEntry;
import com.dlsc.djt.util.DjtOnOffListener;

import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.types.Resource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Colour precedence used by the constructor and by highlight(false): a setup operation is yellow,
 * then a critically late bar, then the status colour.
 */
public  class CapacityEntry extends DjtCapacityEntry implements DjtOnOffListener {

	protected int lateness;

	protected String status = "OK!";
	protected Resource resource;
	protected boolean showLateness = false;
	/**
	 * Threshold read by onOff and showLateness; it starts at the global value and changes through
	 * setLatenessThreshold.
	 */
	protected int criticalLateness = TimeManager.getLatenessThreshold();
	protected boolean onOff = false;
	/**
	 * cargos and cargoCaps are parallel: cargoCaps[i] is the amount for cargo name cargos[i].
	 */
	protected String[] cargos;
	/**
	 * Names of the miscellaneous lines, parallel to the inherited misc values and mColors colours.
	 */
	protected String[] miscs;
	protected int[] cargoCaps;
	protected boolean highlighted = false;
	/**
	 * True only for SETUP status on a non-aggregate resource; it keeps the bar yellow and its
	 * details hidden.
	 */
	protected boolean setupOperation = false;
	/**
	 * Bar painted most recently by paintContent, shared by all instances so a bar can join its
	 * level lines to the previous one.
	 */
	protected static CapacityEntry lastentry = null;

	/**
	 * Sets only the time span and capacity; cargos, miscs and resource stay null.
	 */
	public CapacityEntry(int st, int et, float c) {
		super(st, et, c);
	}

	/**
	 * stat must be non-null because its equals is called, and r is read by setupDetails when
	 * cargoCaps is given and by the SETUP check.
	 */
	public CapacityEntry(int st, int et, float c, int lat, String stat, String[] cargos, int[] cargoCaps, String[] aMiscs, int[] aMiscCaps, Resource r) {
		// cap is at most 100
		super(st, et, Math.min(c, 100.0f));

		lateness = lat;
		status = stat;
		resource = r;

		// for capacity details
		this.cargos = cargos;
		this.cargoCaps = cargoCaps;
		// resource is assigned before this call because setupDetails divides by its capacity.
		setupDetails();
		
		// for capacity miscellaneous lines
		if ((aMiscCaps != null) && (aMiscs != null)) {
			miscs = aMiscs;
			// Converts each whole-number level to float and colours it by its own name; aMiscs
			// must be at least as long as aMiscCaps.
			float miscCapsFloat[] = new float[aMiscCaps.length];
			Color mCols[] = new Color[aMiscCaps.length];
			for (int i = 0; i < aMiscCaps.length; i++) {
				miscCapsFloat[i] = (float)aMiscCaps[i];
				mCols[i] = ColorManager.getColor(aMiscs[i]);
			}
			setMisc(miscCapsFloat, mCols);
		}
		// Lateness at or above the global threshold wins over the status colour, e.g. threshold 5
		// and lat 5 gives critically-late.
		if ((TimeManager.isShowingLateness()) &&
		    (TimeManager.getLatenessThreshold() <= lat)) {
			setBackground(ColorManager.getColor("critically-late"));
		} else {
			setBackground(ColorManager.getColor(stat));
		}
		if (stat.equals("SETUP") && (! r.isAggregate())) {
			setupOperation = true;
		}
		if (setupOperation) {
			setBackground(Color.yellow);
			// Calls the superclass directly because the override below ignores requests for setup
			// operations.
			super.showDetails(false);
		}
		// The resource manager is asked whether this span should blink only while the blink thread
		// is running.
		if (edu.cmu.ditops.Global.blinkThread.isAlive())
			highlight(edu.cmu.ditops.Global.resourceManager.isHighlighted(r, st,
				et));
	}

	/**
	 * Turns each cargo amount into a percentage of the resource capacity, e.g. 25 of a capacity of
	 * 200 becomes 12.5, colouring it by cargo name; it does nothing when cargoCaps is null.
	 */
	public void setupDetails() {
		if (cargoCaps != null) {
			// (1) details
			float detailsPercentage[] = new float[cargoCaps.length]; 
			Color dCols[] = new Color[cargoCaps.length];
			float cap = (float)resource.getCapacity();
			for (int i = 0; i < cargoCaps.length; i++) {
				detailsPercentage[i] = 100 * (cargoCaps[i] / cap);
                dCols[i] = ColorManager.getColor(cargos[i]);
			}
			setDetails(detailsPercentage, dCols);
		}
	}

	/**
	 * Setup bars keep their details hidden whatever is asked.
	 */
	public void showDetails(boolean b) {
		if (! setupOperation) {
			super.showDetails(b);
		}
	}

	/**
	 * Builds the annotation lines: total, one miscellaneous line at index 1, available (capacity
	 * minus all cargo, fenced included), used, start, end and a blank line, then a dash marker and
	 * the cargo lines in reverse order.
	 */
	public String[] getAnnotation() {
	    int ncargos = 0;
		int nMiscs = 0;
		int width = 0;
		int total = 0;
		int used = 0;
		int fenced = 0;
		// Capacity comes from the owning diagram's resource, not from this bar's resource field.
		int cap = ((CapacityDiagram)getDiagram()).getResource().getCapacity();
		if (miscs != null) {
			nMiscs = miscs.length;
			for (int i = 1; i < nMiscs; i++) // skip the first entry
				width = Math.max(width, miscs[i].length());
		}
        if (cargos != null) {
            ncargos = cargos.length;
            for (int i = 0; i < ncargos; i++) {
				 width = Math.max(width, cargos[i].length());
			     total += cargoCaps[i];
				 // don't consider fenced, local, and maintenance for "used"
				 if (cargos[i].equals("LOCAL") || 
				 	 cargos[i].equals("MAINTENANCE") ||
					 cargos[i].equals("FENCED"))
					 fenced += cargoCaps[i];
				 else
					 used += cargoCaps[i];
            }
        }
		// Length is 7 + ncargos + nMiscs; e.g. 2 miscellaneous and 3 cargo names give 12 slots,
		// the dash at 7 and cargos[2], cargos[1], cargos[0] at 8, 9 and 10.
		String result[] = new String[1+6+1+ncargos+nMiscs-1];
		String spaces = "";
		// Names are padded with dots to the longest name plus three so the amounts line up.
		width += 3;
		result[0] = "Total : " + cap;
		// first all miscellaneous carriers
        for (int i = nMiscs-1; i >= 1; i--) { // interpret HUNDRED
			spaces = "";
			if (miscs[i].equals("HUNDRED")) {
				// The fixed "Contr : " label is padded as if its name were 14 characters long.
				for (int j = 14; j < width; j++) {
					spaces += ".";
				}
				result [1] = "Contr : " + spaces + (int)misc[i]; // length: 14
			} else {
				for (int j = miscs[i].length(); j < width; j++){
					spaces += ".";
				}

				result[1] = miscs[i] + spaces + (int)misc[i];
			}
        }
        // remaining ones
		result[2] = "Avail.: " + (cap - total);
		result[3] = "Used  : " + used;
		result[4] = "Start : " + getTimeLine().getString(getStartTime());
		result[5] = "End   : " + getTimeLine().getString(getEndTime());
		result[6] = " ";
		// Marks the slot just before the cargo lines; with one miscellaneous name it replaces the
		// blank line at 6.
		if (nMiscs > 0)
			result[nMiscs-1+6] = "-"; 
		
        // Index nMiscs+ncargos-i+5 puts the last cargo first; MAINTENANCE keeps its slot as an
        // empty string and FENCED is shown under the name LOCAL.
        for (int i = ncargos-1; i >= 0; i--) {
        	if (! cargos[i].equals("MAINTENANCE")) {
	            String tabSpaces = "";
	            for (int j = cargos[i].length(); j < width; j++) {
	                tabSpaces += ".";
	            }
				if (cargos[i].equals("FENCED")) {
				// show fenced capacity as local capacity
            		result[nMiscs-1+ncargos-i-1+1+6] = "LOCAL" + tabSpaces + cargoCaps[i];
				} else {
            		result[nMiscs-1+ncargos-i-1+1+6] = cargos[i] + tabSpaces + cargoCaps[i];
				}
        	} else
        		result[nMiscs-1+ncargos-i-1+1+6] = "";
        }
		return result;
	}

	/**
	 * Switching on hands the bar to the global blink thread; switching off removes it and restores
	 * the normal colour with the constructor's precedence.
	 */
	public void highlight(boolean b) {
		if (b) {
			edu.cmu.ditops.Global.blinkThread.add(this);
		} else {
			edu.cmu.ditops.Global.blinkThread.remove(this);
			// reset the background appropriately
			if (setupOperation) {
				setBackground(Color.yellow);
			} else if ((TimeManager.isShowingLateness()) &&
			    (TimeManager.getLatenessThreshold() <= lateness)) {
				setBackground(ColorManager.getColor("critically-late"));
			} else {
				setBackground(ColorManager.getColor(status));
			}
			repaint();
		}
	}

	// from DjtOnOffListener
	public void onOff(boolean b) {
		// Acts only on a change of state, and a repeated call just clears highlighted; when
		// turning off, lateness must be strictly above the threshold, while showLateness is on, to
		// keep the critically-late colour.
		if (onOff != b) {
			if (b) {
				setBackground(ColorManager.getColor("HIGHLIGHT"));
				highlighted = true;
			}
			else {
				highlighted = false;
				if (showLateness && lateness > criticalLateness) {
					setBackground(ColorManager.getColor("critically-late"));
				} else {
					setBackground(ColorManager.getColor(status));
				}
			}
			repaint();
			onOff = b;
		} else {
			highlighted = false;
		}
	}
	
	// dynamic show lateness toggling
	public void showLateness(boolean b) {
		// Turning on colours the bar by lateness at or above the threshold; otherwise only a bar
		// now in the critically-late colour is reset, so a highlight or setup colour is left
		// alone.
		if (b == true) {
			if (lateness >= criticalLateness) {
				setBackground(ColorManager.getColor("critically-late"));
				repaint();
			} else {
				// == compares Color objects by identity, so this matches only when getColor
				// returns the same instance for the key.
				if (getBackground() == ColorManager.getColor("critically-late")) {
					setBackground(ColorManager.getColor(status));
					repaint();
				}
			}
		} else {
			if (getBackground() == ColorManager.getColor("critically-late")) {
				setBackground(ColorManager.getColor(status));
				repaint();
			}
		}
		showLateness = b;
	}
	
	// dynamic lateness criticalLateness change
	public void setLatenessThreshold(int latThres) {
		// Recolours only while lateness is shown, but the new threshold is stored either way; e.g.
		// lateness 4 turns critically-late when the threshold drops from 6 to 4.
		if (showLateness) {
			if (lateness >= latThres) {
				setBackground(ColorManager.getColor("critically-late"));
				repaint();
			} else {
				if (getBackground() == ColorManager.getColor("critically-late")) {
					setBackground(ColorManager.getColor(status));
					repaint();
				}
			}
		}
		criticalLateness = latThres;
	}



	public int getLateness() {
		return lateness;
	}

	public String getStatus() {
		return status;
	}

	public Resource getResource() {
		return resource;
	}

	/**
	 * Reports used capacity as a percentage whose base is the first HUNDRED level, at least 1, or
	 * else the resource capacity; e.g. used 30 against a HUNDRED level of 40 gives 75.0%.
	 */
	public String getStatusMessage() {
		StringBuffer b = new StringBuffer();

		int cap = resource.getCapacity();
		int used = 0;
		if (miscs != null) {
			for (int i = 0; i < miscs.length; i++)  {
				if (miscs[i].equals("HUNDRED")) {
					cap = Math.max(1, (int)misc[i]); // not 0 (division by 0)
					break;
				}
			}
		}
		if (cargos != null) {
			for (int i = 0; i < cargos.length; i++)  {
				// don't consider fenced, local, and Maintenance for "used"
				if (! (cargos[i].equals("LOCAL") || cargos[i].equals("MAINTENANCE") || cargos[i].equals("FENCED")))
					used += cargoCaps[i];
			}
		}
		b.append("[");
		b.append(TimeManager.getDateString(startUnit));b.append(",");
		b.append(TimeManager.getDateString(endUnit));
		b.append("] on resource "+resource.getName()+". Cap: ");
		b.append((float)used/(float)cap*100);b.append("% Status: "+status);

		return b.toString();
	}

	protected void showUsage() {
		String title = "((" + TimeManager.getTimeSeparatorBegin(startUnit) +
				 " " + TimeManager.getTimeSeparator(endUnit) + " " +
				 resource.getName() + "))";
		new CapacityUsageWindow(title).show();
	}

	// show the usage window when annotations are shown
	public void select() {
		super.select();
		// The usage window opens only while the diagram panel shows annotations.
		if (getDiagramPanel().isShowingAnnotations())
			showUsage();
	}

	/**
	 * Returns the pixel height of the used part; with details shown it sums cargos other than
	 * LOCAL, JAATT, FENCED and MAINTENANCE, e.g. height 50 with details 20, 10 (LOCAL) and 30
	 * gives 10 + 15 = 25.
	 */
	public int getValue(int height) {
		float res = 0.0f;
		if (hasDetails && showDetails) {
			for (int i = 0; i < details.length; i++) {
				if (! (cargos[i].equals("LOCAL") ||
					   cargos[i].equals("JAATT") ||
					   cargos[i].equals("FENCED") ||
				 	   cargos[i].equals("MAINTENANCE"))) {
					res += height * details[i] / 100.0f;
				}
			}
		} else {
			res = height * capacity / 100.0f;
		}
		return (int)res;
	}

	/**
	 * Lets the next painted bar start its level lines without a connector.
	 */
	public static void clearLast() {
		lastentry = null;
	}
	
	/**
	 * Sets every HUNDRED level to h and every ONE-TWENTY level to 1.2 times h, e.g. 50 gives 60;
	 * misc and miscs must be set and parallel.
	 */
	public void setContract(float h) {
		for  (int i = 0; i < misc.length; i++) {
			if (miscs[i].equals("HUNDRED")) {
				misc[i] = h;
			}
			if (miscs[i].equals("ONE-TWENTY")) {
				misc[i] = h*1.2f;
			}
		}
	}


	/**
	 * Raises the first HUNDRED level by one, capped at the resource capacity; without a HUNDRED
	 * entry h stays 0, so any ONE-TWENTY level becomes 0.
	 */
	public void increaseContract() {
		float h = 0;
		for  (int i = 0; i < misc.length; i++) {
			if (miscs[i].equals("HUNDRED")) {
				h = Math.min(misc[i]+1,(float)resource.getCapacity());
				break;
			}
		}
		setContract(h);
	}

	/**
	 * Lowers the first HUNDRED level by one, not below 0, and moves ONE-TWENTY with it.
	 */
	public void decreaseContract() {
		float h = 0;
		for  (int i = 0; i < misc.length; i++) {
			if (miscs[i].equals("HUNDRED")) {
				h = Math.max(misc[i]-1,0);
				break;
			}
		}
		setContract(h);
	}

    /**
     * Fills from the bottom edge up to getValue, so only counted cargo is painted.
     */
    protected void paintBack(Graphics g, int x, int y, int width, int height, Color color) {
        int fillHeight = getValue(height);
        g.setColor(color);
        g.fillRect(x, y + height - fillHeight, width, fillHeight);
    }


    protected void paintFront(Graphics g, int x, int y, int width, int height, Color color, CapacityDiagram d) {
        Shape oldClip = g.getClip();
        
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        paintContent(g, x, y, width, height, color);
        
        if (selected) {
            paintHandles(g, x, y, width, height);
        }
        
        if (label != null) {
            paintLabel(g, x, y, width, height);
        }
        
        // Runs after paintContent because that call sets insets.top to the top of the filled area,
        // which shrinks the registered bounds.
        if ((d != null) && (insets != null)) {
            d.addEntryBounds(this, new Rectangle(x + insets.left, y + insets.top, width - insets.left - insets.right, height - insets.top - insets.bottom));
        }

        // Restores the clip saved at the start so clipping set during painting doesn't carry over.
        g.setClip(oldClip);
    }


	protected void paintContent(Graphics g, int x, int y, int width, int height) {
		paintContent(g,x,y,width,height,ColorManager.getColor("on-time"));
	}

	protected void paintContent(Graphics g, int x, int y, int width, int height, Color onTimeColor) {

		if (width > 0) {

			// Stacks LOCAL, JAATT and FENCED down from the top as a fence band (only when capacity
			// details are shown) and other cargo except MAINTENANCE up from the bottom; e.g.
			// height 100, details 30 (cargo) and 20 (LOCAL) give a top band of 20, a used area of
			// 30 and insets.top 70.
			if (hasDetails && showDetails) {
				float f = 0.0f;
				float flastY = y + height;
				float firstY = y;
				for (int i = 0; i < details.length; i++) {
					f = height * details[i] / 100.0f;
					g.setColor(dColors[i]);
					if (cargos[i].equals("LOCAL") || cargos[i].equals("JAATT") || cargos[i].equals("FENCED")) {
						if (CapacityWindow.showCapacityDetails)
							firstY += f;
					} else {
						// only if not Maintenance
						if (!(cargos[i].equals("MAINTENANCE") || cargos[i].equals("FENCED"))) {
	                     	flastY -= f;
		                }
					}
					
					// Ends as the distance from the top to the top of the used stack.
					insets.top = (int)flastY-y;
				}
				g.setColor(CapacityDiagram.fenceColor); 
				g.fillRect(x, y, width, (int)firstY-y);
				
				g.setColor(onTimeColor); // onTime area
				g.fillRect(x, (int)flastY, width, y + height - (int)flastY);
			} else {
				int resourceFillHeight = (int)(height * capacity / 100.0f);
				g.setColor(getBackground());
				g.fillRect(x, y+height-resourceFillHeight, width, resourceFillHeight);
				// The unfilled part above the bar, used to shrink its hit bounds.
				insets.top = height - resourceFillHeight;
			}

			//capacity miscellaneous lines
			if (miscs != null) {
				float resourceCapacity = resource.getCapacity();
				// Bottom pixel row; each level sits height * value / resource capacity pixels
				// above it, rounded, e.g. 100 pixels, capacity 200 and level 50 give 25.
				int baseY = y + height - 1;
				int baseFillHeight = 0;

				// When the previous painted bar has the same resource, a vertical segment at the
				// left edge joins its level to this one, giving a stepped line; lastentry.misc
				// must be at least as long as misc.
				if (lastentry != null && resource == (lastentry.resource)) {
				    int previous = 0;
					for (int i=0;i<misc.length;i++) {
						if ((CapacityWindow.showHundred || ! miscs[i].equals("HUNDRED")) && (CapacityWindow.showOneTwenty || ! miscs[i].equals("ONE-TWENTY"))){// show 100 with or without more
							int curFillHeight = (int)(height * misc[i] / resourceCapacity + 0.5f); // rounded
							int lastFillHeight = (int)(height * lastentry.misc[i] / resourceCapacity + 0.5f); // rounded
							g.setColor(mColors[i]);
							g.drawLine(x, baseY-curFillHeight, x + width-1, baseY-curFillHeight);
							// connect to the line of the previous entry
							g.drawLine(x, baseY-curFillHeight, x, baseY-lastFillHeight);
						}
					}
				} else {
					for (int i=0;i<misc.length;i++) {
						if ((CapacityWindow.showHundred || ! miscs[i].equals("HUNDRED")) && (CapacityWindow.showOneTwenty || ! miscs[i].equals("ONE-TWENTY"))){// show 100 with or without more
							int curFillHeight = (int)(height * misc[i] / resourceCapacity + 0.5f); // rounded
							g.setColor(mColors[i]);
							g.drawLine(x, baseY-curFillHeight, x + width, baseY-curFillHeight);
						}
					}
				}
			}
	        // Set after any bar wider than zero is painted, so the next bar connects to this one.
	        lastentry = this;
	    }
	}
}

/*
 * Builds a Gantt-chart toolbar that shows one of five control panels (delay, overallocation,
 * bumping, merging, or a general allow panel) and sends each user change to the server as an
 * asynchronous "java-set-relaxation-options" request through CommManager. setSheet picks the panel
 * by selectedIndex, clears the bar, and refills the shared Swing components from the preference
 * vectors that DitopsOptionsWindow.getPref returns for that panel. Every component reports to this
 * toolbar's actionPerformed, which routes by identity through eventHappened. Checkboxes, text
 * fields and combo boxes send preferences through setPref, and the allocate buttons call the order
 * window. Without a companion toolbar, setSelectedIndex must change the index before setSheet will
 * rebuild.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtGanttToolBar;
import com.dlsc.djt.gantt.DjtSheet;

import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DitopsListTokenizer;
import edu.cmu.ditops.misc.DitopsOptionsWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BarrelOrderToolBar2 extends DjtGanttToolBar {
	
	public final static boolean LoadOnce = true;
	/**
	 * Order window whose late, reserves, bump and showMap methods the four allocate buttons call;
	 * with null here those buttons throw NullPointerException.
	 */
	private BarrelOrderWindow ow = null;
	/**
	 * Companion toolbar; when it is non-null, setSheet skips its staleness check and rebuilds on
	 * every call.
	 */
	private BarrelOrderToolBar ot = null;
	
	/**
	 * Values of selectedIndex that choose the panel in setSheet. BOT_DELAY through BOT_MERGE,
	 * minus one, are also the positions of the matching enable flags in the toolbar preference
	 * vector, so BOT_BUMP maps to element 2.
	 */
	public final static int BOT_INVALID = 0;
	public final static int BOT_DELAY = 1;
	public final static int BOT_OVERALLOC = 2;
	public final static int BOT_BUMP = 3;
	public final static int BOT_MERGE = 4;
	public final static int BOT_ALLOW = 5;
	/**
	 * Starting at BOT_INVALID means the first setSheet shows the allow panel unless a constructor
	 * or setSelectedIndex supplies another index.
	 */
	private int selectedIndex = BOT_INVALID;
	
	/**
	 * True until a panel has been built for the current index; setSelectedIndex sets it when the
	 * index changes, and the setSheet methods clear it.
	 */
	private boolean invalidData = true;
	
	private JButton setOptions = null;
	private static final String[] AvailableOptions = {"Delay",
													  "Overallocation",
													  "Bumping",
													  "Merging"};
	
	private JCheckBox enableDelay;
	private JCheckBox enableOveralloc;
	private JCheckBox enableBump;
	private JCheckBox enableMerge;
	private JCheckBox enableDelayOveralloc;
	private JCheckBox enableDelayBump;
	
	private JTextField maxDelay;
	private JLabel maxDelayLabel;
	private JTextField maxOveralloc;
	private JLabel maxOverallocLabel;
	private JCheckBox excludeLocal;
	private JTextField freezePeriod;
	private JLabel freezePeriodLabel;
	private JTextField maxLayover;
	private JLabel maxLayoverLabel;
	private JTextField maxTravelDist;
	private JLabel maxTravelDistLabel;
	private JTextField minReduction;
	private JLabel minReductionLabel;
	
	private JButton allocDelay;
	private JButton allocOveralloc;
	private JButton allocBump;
	private JButton allocMerge;
	
	/**
	 * setSheetAllow swaps in new combo box instances, so these fields must be read each time
	 * rather than kept in a local reference.
	 */
	private JComboBox alternateMDS;
	private JLabel alternateMDSLabel;
	private JComboBox resourceSets;
	private JLabel resourceSetsLabel;
	
	public BarrelOrderToolBar2(DjtGanttChart chart, BarrelOrderWindow ow, boolean runSuper) {
		this(chart, ow, runSuper, null);
	}
	
	/**
	 * Main constructor, which the others call with runSuper false unless it is given. The
	 * components must exist before any setSheet or event call, so initJComponents runs here.
	 */
	public BarrelOrderToolBar2(DjtGanttChart chart, BarrelOrderWindow ow, boolean runSuper, BarrelOrderToolBar ot) {
		super(chart, runSuper);
		this.ow = ow;
		this.ot = ot;
		this.initJComponents();
	}
	
	/**
	 * Sets the index after construction; invalidData is already true, so the first setSheet builds
	 * this index's panel.
	 */
	public BarrelOrderToolBar2(DjtGanttChart chart, BarrelOrderWindow ow, int selectedIndex) {
		this(chart, ow, false, null);
		this.selectedIndex = selectedIndex;
	}
	
	public BarrelOrderToolBar2(DjtGanttChart chart, BarrelOrderWindow ow, BarrelOrderToolBar ot) {
		this(chart, ow, false, ot);
	}
	
	public BarrelOrderToolBar2(DjtGanttChart chart, BarrelOrderWindow ow) {
		this(chart, ow, false, null);
	}
	
	/**
	 * Creates every component once, with this toolbar as its action listener, so later panels only
	 * re-add them and refresh their values. The text defaults (24, 90, 1, 24, 1000, 10) show until
	 * a panel loads values from the preferences. The combo boxes start empty until setSheetAllow
	 * replaces them.
	 */
	public void initJComponents() {
		enableDelay = new JCheckBox("Delay");
		enableDelay.addActionListener(this);
		enableDelayBump = new JCheckBox("Bump & Delay");
		enableDelayBump.addActionListener(this);
		enableDelayOveralloc = new JCheckBox("Overalloc. & Delay");
		enableDelayOveralloc.addActionListener(this);
		maxDelay = new JTextField("24");
		maxDelay.addActionListener(this);
		maxDelayLabel = new JLabel("Max Delay (hours)");
		
		enableOveralloc = new JCheckBox("Overalloc.");
		enableOveralloc.addActionListener(this);
		maxOveralloc = new JTextField("90");
		maxOveralloc.addActionListener(this);
		maxOverallocLabel = new JLabel("Maximum Overalloc. (%)");
		
		enableBump = new JCheckBox("Bump");
		enableBump.addActionListener(this);
		excludeLocal = new JCheckBox("Exclude Local");
		excludeLocal.addActionListener(this);
		freezePeriod = new JTextField("1");
		freezePeriod.addActionListener(this);
		freezePeriodLabel = new JLabel("Freeze Period");
		
		enableMerge = new JCheckBox("Merge");
		enableMerge.addActionListener(this);
		maxLayover = new JTextField("24");
		maxLayover.addActionListener(this);
		maxLayoverLabel = new JLabel("Max. Layover (hours)");
		maxTravelDist = new JTextField("1000");
		maxTravelDist.addActionListener(this);
		maxTravelDistLabel = new JLabel("Max. Travel Distance (miles)");
		minReduction = new JTextField("10");
		minReduction.addActionListener(this);
		minReductionLabel = new JLabel("Min. Reduction (%)");
		
		allocDelay = new JButton("Allocate with Delay");
		allocDelay.addActionListener(this);
		allocOveralloc = new JButton("Allocate with Overallocate");
		allocOveralloc.addActionListener(this);
		allocBump = new JButton("Allocate with Bump");
		allocBump.addActionListener(this);
		allocMerge = new JButton("Allocate with Merge");
		allocMerge.addActionListener(this);
		
		alternateMDS = new JComboBox();
		alternateMDS.addActionListener(this);
		alternateMDSLabel = new JLabel("Alternate MDS");
		
		resourceSets = new JComboBox();
		resourceSets.addActionListener(this);
		resourceSetsLabel = new JLabel("Planned Wing");
	}
	
	/**
	 * Marks the panel stale only on a real change, so repeated calls with the same index do not
	 * force a rebuild.
	 */
	public void setSelectedIndex(int idx) {
		if (this.selectedIndex != idx) {
			invalidData = true;
		}
		this.selectedIndex = idx;
	}
	
	/**
	 * Sends the pair without waiting for a reply. For left DELAY0 and right T the payload is
	 * (("(DELAY0)")(T)).
	 */
	public void setPref(String left, String right) {
		CommManager.sendAsynchRequest("java-set-relaxation-options",
			new StringBuffer("((\"(").append(left).append(")\")(").append(right).append("))").toString());
	}

	/**
	 * Wraps the value in double quotes, so setStringPref("DELAY1", "24") sends
	 * (("(DELAY1)")("24")).
	 */
	public void setStringPref(String left, String right){
		 setPref(left,new StringBuffer("\"").append(right).append("\"").toString());
	}

	/**
	 * Encodes true as T and false as NIL.
	 */
	public void setBooleanPref(String left, boolean right){
		setPref(left,(right) ? "T" : "NIL");
	}

	/**
	 * Item events go to the same dispatch as action events.
	 */
	public void itemStateChanged(ItemEvent e) {
		eventHappened(e.getSource());
	}
	
	/**
	 * The superclass handles its own controls first; eventHappened then ignores any source that is
	 * not one of this toolbar's fields.
	 */
	public void actionPerformed(ActionEvent ae) {
		super.actionPerformed(ae);
		eventHappened(ae.getSource());
 	}
 	
	/**
	 * Compares the source by identity with each field and returns after the first match.
	 * Checkboxes send their current state, text fields send their text when Enter fires an action,
	 * and combo boxes send their selected index as a number. Swing's setSelected and setText fire
	 * no action events, so the setSheet methods can load values without sending them back to the
	 * server.
	 */
	public void eventHappened(Object source) {
		if (source == enableDelay) {
			//Turn delay on and off
			if (enableDelay.isSelected() == true) {
				//Turn it on
				setBooleanPref("DELAY0",true);
			} else {
				//Turn it off
				setBooleanPref("DELAY0", false);
			}
			return;
		} else if (source == enableOveralloc) {
			//Turn Overallocation on and off
			if (enableOveralloc.isSelected() == true) {
				//Turn it on
				setBooleanPref("OVERALLOC0",true);
			} else {
				//Turn it off
				setBooleanPref("OVERALLOC0", false);
			}
			return;
		} else if (source == enableBump) {
			//Turn Bumping on and off
			if (enableBump.isSelected() == true) {
				//Turn it on
				setBooleanPref("BUMP0",true);
			} else {
				//Turn it off
				setBooleanPref("BUMP0", false);
			}
			return;
		} else if (source == enableMerge) {
			//Turn Merging on and off
			if (enableMerge.isSelected() == true) {
				//Turn it on
				setBooleanPref("MERGE0",true);
			} else {
				//Turn it off
				setBooleanPref("MERGE0", false);
			}
			return;
		} else if (source == enableDelayOveralloc) {
			//Turn Delay&Overallocation on and off
			if (enableDelayOveralloc.isSelected() == true) {
				//Turn it on
				setBooleanPref("DELAYOVERALLOC",true);
			} else {
				//Turn it off
				setBooleanPref("DELAYOVERALLOC", false);
			}
			return;
		} else if (source == enableDelayBump) {
			//Turn Delay&Bump on and off
			if (enableDelayBump.isSelected() == true) {
				//Turn it on
				setBooleanPref("DELAYBUMP",true);
			} else {
				//Turn it off
				setBooleanPref("DELAYBUMP", false);
			}
			return;
		} else if (source == maxDelay) {
			//Change Max Delay
		 	setStringPref("DELAY1", maxDelay.getText());
			return;
		} else if (source == maxOveralloc) {
			//Change Max Overallocation
		 	setStringPref("OVERALLOC1", maxOveralloc.getText());
			return;
		} else if (source == excludeLocal) {
			//Turn Exclude-Local on and off
			if (excludeLocal.isSelected() == true) {
				//Turn it on
				setBooleanPref("BUMP1",true);
			} else {
				//Turn it off
				setBooleanPref("BUMP1", false);
			}
			return;
		} else if (source == freezePeriod) {
			//Change Freeze Period
		 	setStringPref("BUMP2", freezePeriod.getText());
			return;
		} else if (source == maxLayover) {
			//Change Max Layover
		 	setStringPref("MERGE1", maxLayover.getText());
			return;
		} else if (source == maxTravelDist) {
			//Change Max Travel Distance
		 	setStringPref("MERGE2", maxTravelDist.getText());
			return;
		} else if (source == minReduction) {
			//Change Reduction
		 	setStringPref("MERGE3", minReduction.getText());
			return;
		} else if (source == allocDelay) {
  			// These four buttons start allocation in the order window instead of sending a
  			// preference.
  			ow.late(":MINIMIZE_TARDINESS");
			return;
		} else if (source == allocOveralloc) {
  			ow.reserves(":LEAST-COMMITTED");
			return;
		} else if (source == allocBump) {
  			ow.bump();
			return;
		} else if (source == allocMerge) {
  			ow.showMap("Merging-Options", ":MERGE");
  			return;
		} else if (source == alternateMDS) {
			// With nothing selected, getSelectedIndex returns -1, and that is sent as it is.
			setPref("ALTERNATE-RESOURCE-TYPES", String.valueOf(alternateMDS.getSelectedIndex()));
			return;
		} else if (source == resourceSets) {
			setPref("SELECTED-RESOURCE-SETS", String.valueOf(resourceSets.getSelectedIndex()));
			return;
		}
	}
	
	public void setSheetAllow(DjtSheet sheet) {
		// Element 0 holds the current values and element 1 the choice lists. In element 0,
		// positions 0 to 3 hold the delay, overallocation, bumping and merging flags, 4 and 5 the
		// delay combinations, and 6 and 7 the selected combo indices as numeric strings; positions
		// 6 and 7 of element 1 hold the option lists.
		Vector allowPrefs[] = DitopsOptionsWindow.getPref(":TOOLBAR");

		this.removeAll();
		invalidData = false;

		// Delay
		enableDelay.setSelected(allowPrefs[0].elementAt(BOT_DELAY - 1).equals("T"));
		this.add(enableDelay);
		
		// Overallocation
		enableOveralloc.setSelected(allowPrefs[0].elementAt(BOT_OVERALLOC - 1).equals("T"));
		this.add(enableOveralloc);
		// BOT_OVERALLOC + 2 is 4, the delay-and-overallocation flag; BOT_BUMP + 2 below is 5, the
		// delay-and-bump flag.
		enableDelayOveralloc.setSelected(allowPrefs[0].elementAt(BOT_OVERALLOC + 2).equals("T"));
		this.add(enableDelayOveralloc);
		
		// Bumping
		enableBump.setSelected(allowPrefs[0].elementAt(BOT_BUMP - 1).equals("T"));
		this.add(enableBump);
		enableDelayBump.setSelected(allowPrefs[0].elementAt(BOT_BUMP + 2).equals("T"));
		this.add(enableDelayBump);
		
		// Merging
		enableMerge.setSelected(allowPrefs[0].elementAt(BOT_MERGE - 1).equals("T"));
		this.add(enableMerge);
		
		// The alternative MDS
		DitopsListTokenizer dlt = new DitopsListTokenizer((String)allowPrefs[1].elementAt(6));
		// The old box loses this listener and a new box is built from the tokenized list. The
		// selection is set before the listener is re-added, so loading the saved index sends no
		// ALTERNATE-RESOURCE-TYPES request. A non-numeric index throws NumberFormatException, and
		// one outside the list throws IllegalArgumentException.
		alternateMDS.removeActionListener(this);
		alternateMDS = new JComboBox(dlt.returnVector());
		alternateMDS.setSelectedIndex(Integer.parseInt((String)allowPrefs[0].elementAt(6)));
		alternateMDS.addActionListener(this);
		this.add(alternateMDSLabel);
		this.add(alternateMDS);
		
		// The possible resourceSets
		dlt = new DitopsListTokenizer((String)allowPrefs[1].elementAt(7));
		// Same replace-then-listen order as above, so loading the index sends no
		// SELECTED-RESOURCE-SETS request.
		resourceSets.removeActionListener(this);
		resourceSets = new JComboBox(dlt.returnVector());
		resourceSets.setSelectedIndex(Integer.parseInt((String)allowPrefs[0].elementAt(7)));
		resourceSets.addActionListener(this);
		this.add(resourceSetsLabel);
		this.add(resourceSets);
		
	}
	
	public void setSheetDelay(DjtSheet sheet) {
		// Element 0 holds the delay, delay-and-overallocation and delay-and-bump flags at 0 to 2
		// and the maximum delay text at 3.
		Vector delayPrefs[] = DitopsOptionsWindow.getPref(":ALLOW-DELAY");
		
		this.removeAll();
		// Delay
		enableDelay.setSelected(delayPrefs[0].elementAt(0).equals("T"));
		this.add(enableDelay);
		
		// Delay & Overalloc.
		enableDelayOveralloc.setSelected(delayPrefs[0].elementAt(1).equals("T"));
		this.add(enableDelayOveralloc);
		
		// Delay & Bump
		enableDelayBump.setSelected(delayPrefs[0].elementAt(2).equals("T"));
		this.add(enableDelayBump);
		
		// The maximum delay set
		maxDelay.setText((String)delayPrefs[0].elementAt(3));
		maxDelay.setColumns(4);
		this.add(maxDelay);
		this.add(maxDelayLabel);
		
		this.add(allocDelay);
		// Cleared only after every component is added, so an exception above leaves the panel
		// stale and the next setSheet tries again.
		invalidData = false;
	}
	
	public void setSheetOverallocate(DjtSheet sheet) {
		// Element 0 holds the overallocation flag, the overallocation-and-delay flag, then the
		// maximum percentage text.
		Vector overallocPrefs[] = DitopsOptionsWindow.getPref(":ALLOW-OVERALLOCATION");
		

		this.removeAll();
		// Overalloc.
		enableOveralloc.setSelected(overallocPrefs[0].elementAt(0).equals("T"));
		this.add(enableOveralloc);
		
		// Overalloc. & Delay
		enableDelayOveralloc.setSelected(overallocPrefs[0].elementAt(1).equals("T"));
		this.add(enableDelayOveralloc);
		
		// The maximum overallocation set
		maxOveralloc.setText((String)overallocPrefs[0].elementAt(2));
		maxOveralloc.setColumns(3);
		this.add(maxOveralloc);
		this.add(maxOverallocLabel);
		
		this.add(allocOveralloc);
		invalidData = false;
	}
	
	public void setSheetBump(DjtSheet sheet) {
		// Element 0 holds the bump flag, the bump-and-delay flag and the exclude-local flag, then
		// the freeze period text.
		Vector bumpPrefs[] = DitopsOptionsWindow.getPref(":ALLOW-BUMPING");

		this.removeAll();
		// Bump
		enableBump.setSelected(bumpPrefs[0].elementAt(0).equals("T"));
		this.add(enableBump);
		
		// Bump & Delay
		enableDelayBump.setSelected(bumpPrefs[0].elementAt(1).equals("T"));
		this.add(enableDelayBump);
		
		// Exclude Local
		excludeLocal.setSelected(bumpPrefs[0].elementAt(2).equals("T"));
		this.add(excludeLocal);
		
		// The freeze period set
		freezePeriod.setText((String)bumpPrefs[0].elementAt(3));
		freezePeriod.setColumns(4);
		this.add(freezePeriod);
		this.add(freezePeriodLabel);
		
		this.add(allocBump);
		invalidData = false;

	}
	
	public void setSheetMerge(DjtSheet sheet) {
		// Element 0 holds the merge flag, then the layover, travel distance and minimum reduction
		// texts at positions 1 to 3.
		Vector mergePrefs[] = DitopsOptionsWindow.getPref(":ALLOW-MISSION-MERGING");
		

		this.removeAll();
		enableMerge.setSelected(mergePrefs[0].elementAt(0).equals("T"));
		this.add(enableMerge);
		
		// The Max Layover Time
		maxLayover.setText((String)mergePrefs[0].elementAt(1));
		maxLayover.setColumns(4);
		this.add(maxLayover);
		this.add(maxLayoverLabel);
		
		// The Max Travel Distance
		maxTravelDist.setText((String)mergePrefs[0].elementAt(2));
		maxTravelDist.setColumns(4);
		this.add(maxTravelDist);
		this.add(maxTravelDistLabel);
		
		// The Min Reduction of Cost
		minReduction.setText((String)mergePrefs[0].elementAt(3));
		minReduction.setColumns(4);
		this.add(minReduction);
		this.add(minReductionLabel);
		
		this.add(allocMerge);
		invalidData = false;

	}
	
	/**
	 * With no companion toolbar, this rebuilds only after setSelectedIndex changed the index or
	 * before the first build, because invalidData starts true. It shows the panel for the selected
	 * index, or the allow panel for any other index.
	 */
	public void setSheet(DjtSheet sheet) {
		// Rebuild only when the data is stale or a companion toolbar is attached
		if (!invalidData && this.ot == null) return;
		// Example: after setSelectedIndex(BOT_BUMP) the data is stale, so the bump panel is built;
		// a second setSheet with no companion toolbar then returns early.
		switch (selectedIndex) {
			case BOT_DELAY:
				setSheetDelay(sheet);
				break;
			case BOT_OVERALLOC:
				setSheetOverallocate(sheet);
				break;
			case BOT_BUMP:
				setSheetBump(sheet);
				break;
			case BOT_MERGE:
				setSheetMerge(sheet);
				break;
			default:
				// Both BOT_INVALID and BOT_ALLOW reach this case.
				setSheetAllow(sheet);
		}
	}
}

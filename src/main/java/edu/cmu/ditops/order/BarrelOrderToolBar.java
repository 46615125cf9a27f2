/*
 * Adds option-comparison buttons to a Gantt tool bar and forwards their clicks to its
 * BarrelOrderWindow. Every tool bar registers itself in a shared static list at construction. A
 * static flag records whether comparison mode is on, and setCompareOptions flips it, relabeling
 * and swapping the buttons on all registered bars at once. The buttons are created on the first
 * setSheet call.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtGanttToolBar;
import com.dlsc.djt.gantt.DjtSheet;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;

/**
 *	This class controls the barrel order planning tool bar.
 */
public class BarrelOrderToolBar extends DjtGanttToolBar {
		// The window containing the sheet
		private BarrelOrderWindow ow = null;
		private DjtSheet sheet = null;
		private boolean setupRun = false;
		private static boolean isComparingOptions = false;
		private JButton setOptions = null;
		private JButton compareOptions = null;
		private JButton selectedCurrent = null;
		private JButton scriptCompareOptions = null;
		/**
		 * Every constructed tool bar stays here until removeCompareListener is called.
		 */
		private static Vector toolBars = new Vector(1);

		/**
		 * All constructors end here, so every instance registers itself.
		 */
		public BarrelOrderToolBar(DjtGanttChart chart, BarrelOrderWindow ow, boolean add_buttons) {
				super(chart, add_buttons);
				this.ow = ow;
				this.addCompareListener();
		}

		public BarrelOrderToolBar(DjtGanttChart chart, boolean add_buttons) {
				this(chart, (BarrelOrderWindow) null, add_buttons);
		}

		public BarrelOrderToolBar(DjtGanttChart chart, BarrelOrderWindow window) {
				this(chart, window, false);
		}

		public BarrelOrderToolBar(DjtGanttChart chart) {
				this(chart, false);
		}

		public BarrelOrderToolBar() {
				this((DjtGanttChart) null, false);
		}

		public void actionPerformed(ActionEvent event) {
		  super.actionPerformed(event);
			Object b = event.getSource();
			// Without a window, only the inherited handling runs.
			if(ow == null)
				return;
	
			if(b == compareOptions) {
				// The same button starts a comparison or, while one is running, restores the
				// previous sheet.
				if(isComparingOptions)
				{
					ow.restoreLastSheet();
				}
				else
				{
					ow.compare();
				}
			}
	
			if(b == scriptCompareOptions)
				ow.scriptCompare();
			
			if(b == selectedCurrent) {
				if(isComparingOptions)
					ow.scheduleSelectedOption();
			}
		}
		
		public void addCompareListener() {
				toolBars.addElement(this);
		}
	
		public void barrelOrderToolBarInit() {
	
			// The label follows the mode at creation, so a bar built during a comparison shows the
			// cancel text.
			if(isComparingOptions)
			 compareOptions = new JButton("Cancel Compare Options");
			else
			 compareOptions = new JButton("Compare Options");
			compareOptions.addActionListener(this);
	
			scriptCompareOptions = new JButton("Run Script");
			scriptCompareOptions.addActionListener(this);

			selectedCurrent = new JButton("Select Current Option");
			selectedCurrent.addActionListener(this);
			setupRun = true;
	
		}
	
		public void removeCompareListener() {
				toolBars.removeElement(this);
		}
	
	/** Switches all registered tool bars into or out of option comparison mode.
		*/
		static public void setCompareOptions(boolean b) {
			// Acts only on a change of mode. Each registered bar must already have its buttons
			// from setSheet, and while comparing it shows Select Current Option instead of Run
			// Script.
			if (b && !isComparingOptions) {
				for (int t =0; t<toolBars.size(); t++) {
					BarrelOrderToolBar tmp= (BarrelOrderToolBar)toolBars.elementAt(t);
					tmp.compareOptions.setText("Cancel Compare Options");
					tmp.add(tmp.selectedCurrent);
					tmp.remove(tmp.scriptCompareOptions);
				}
			} else if (!b && isComparingOptions) {
				for (int t =0; t<toolBars.size(); t++) {
					BarrelOrderToolBar tmp= (BarrelOrderToolBar)toolBars.elementAt(t);
					tmp.compareOptions.setText("Compare Options");
					tmp.remove(tmp.selectedCurrent);
					tmp.add(tmp.scriptCompareOptions);
				}
			}
			isComparingOptions = b;
		}
	
		public void setSheet(DjtSheet sheet) {
			super.setSheet(sheet);

			this.sheet = sheet;
			// setupRun keeps later sheets from rebuilding the buttons, so each listener is
			// attached once.
			if(!setupRun)
			  barrelOrderToolBarInit();
			this.add(compareOptions);
			if(isComparingOptions)
				this.add(selectedCurrent);
			else
				this.add(scriptCompareOptions);
		}
}

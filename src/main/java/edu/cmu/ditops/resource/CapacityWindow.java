/*
 * Builds a frame that charts resource capacity, with one capacity diagram per resource on a single
 * CapacitySheet, a lateness slider in the toolbar, and menus for display, editing, scheduling,
 * compression and grid settings. Menu commands reach actionPerformed, which matches the item text,
 * sets Global.beep and Global.showFootprints, and then either works on the sheet directly or sends
 * CommManager a request built from the selected intervals. Synchronous replies are tokenized to
 * highlight orders and resources or to fill an order window. The display toggles are static, so
 * every open window shares them. closeWindow detaches the diagrams from resources, TimeManager and
 * capacity profiles, then resets the resource manager.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.gantt.DjtTimeLineActivity;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.table.DjtTableListener;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.common.DitopsGanttChartFrame;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.CursorManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DateDialog;
import edu.cmu.ditops.misc.DjtLabel;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.order.OrderSheet;
import edu.cmu.ditops.order.OrderWindow;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Resource;
import edu.cmu.ditops.types.Response;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class CapacityWindow
extends	DitopsGanttChartFrame
implements	ActionListener,
		DjtTableListener
{
	/**
	 * Check boxes created in createMenuBar; actionPerformed reads their state into the matching
	 * static flags below, so they stay null until the menu bar is built.
	 */
	JCheckBoxMenuItem crewsCheckBox = null;
	JCheckBoxMenuItem showDetailsCheckBox = null;
	JCheckBoxMenuItem showHundredCheckBox = null;
	JCheckBoxMenuItem showOneTwentyCheckBox = null;

	/**
	 * Static display switches shared by every CapacityWindow; each new menu bar starts its check
	 * boxes from the current values, so a toggle in one window shows up in windows opened later.
	 */
	public static boolean crewsToFront			= true;
	public static boolean showCapacityDetails	= true;
	public static boolean showHundred			= true;
	public static boolean showOneTwenty			= true;

	// reusable GUI components
	public CapacitySheet sheet;
	/**
	 * Added to the toolbar in the main constructor and removed from TimeManager in closeWindow;
	 * stays null on the no-diagrams path.
	 */
	protected LatenessSlider latenessSlider;

	/*===================================================================*/
	/*	Menu Strings for menu structure				     */
	/* MenuItems which should have the same ActionListener can appear  */
	/* several times in spite a Menu does only appear once   	     */
	/*===================================================================*/
	protected static final String AddResources = "Add Resources...";
	/**
	 * actionPerformed dispatches on a menu item's text, so each of these strings must match the
	 * label given to its JMenuItem exactly.
	 */
	protected static final String ShowCrews    = "Toggle MultiDisplay Order";
	protected static final String ShowDetails  = "Show Locals/Jaats";
	protected static final String ShowHundred  = "Show 100%";
	protected static final String ShowOneTwenty= "Show 120%";
	protected static String SetTime            = "Set Start and End Time";

	protected static final String SelectAll	   = "Select All";
	protected static final String DeselectAll  = "Deselect All";
	protected static final String Print	   = "Print Window";
	protected static final String Refresh	   = "Refresh Window";
	protected static final String Close	   = "CloseWindow";

	protected static final String Highlight              = "Highlight";
	protected static final String Unhighlight            = "Unhighlight";
	protected static final String RemoveCapacity         = "Remove Capacity";
	protected static final String RestoreCapacity        = "Restore Capacity";
	protected static final String OrderWindow            = "Create Order Window";
	protected static final String ShowIntervalUsage      = "Show Interval Usage";
	protected static final String ShowDailyUsage         = "Show Daily Usage";

	protected static final String UnscheduleLate         = "Unschedule Late";
	protected static final String UnscheduleAll          = "Unschedule All";
	protected static final String Schedule               = "Schedule";

	protected static final String CompressionOps         = "Show Compression Opportunities";
	protected static final String HideCompressionOps      = "Hide Compression Opportunities";
	protected static final String Compress               = "Compress";

	protected static final String Profile	   = "Print Resource Profile";

	protected static final String Simulate	         = "Simulate Communication";
	protected static final String RemoveFootprints   = "Remove Footprints";

	/*===================================================================*/
	/*                                                                   */
	/*===================================================================*/

	public static final int RESOURCES = 0;
	/**
	 * Passed as the flags argument of the main constructor; PORTS makes the constructor call
	 * hideDetails once the sheet is built, and RESOURCES leaves details shown.
	 */
	public static final int PORTS = 1;

	/*===================================================================*/
	/*	Constructors							     */
	/*===================================================================*/
	public CapacityWindow(String name, Resource[] resources) {
		// Defaults to RESOURCES, so capacity details stay visible.
		this(name, resources, RESOURCES);

	}

	/**
	 * Builds only the bare frame: no sheet, chart, slider or menu bar is created, and sheet stays
	 * null.
	 */
	public CapacityWindow(String name) {
		super(name);
	}

	/*===================================================================*/
	/*	CapacityWindow(name, resources, flags)                           */
	/*===================================================================*/

	public CapacityWindow(String name, Resource[] resources, int flags)
	{
		// everything here goes in the Frame, so it can be larger.
		super("Capacity Window");
		// The meter calls are paired true/false around creation and around show(), marking the
		// start and end of each phase.
		Global.meter("Creating Capacity Window", true);

		//dynamic sheet

		CapacityDiagram[] diagrams = Global.resourceManager.createCapacityDiagrams(resources);
		// A null result from createCapacityDiagrams leads to a small frame with a label and leaves
		// sheet and latenessSlider null; later steps check sheet for that case.
		if (diagrams != null)
		{
			sheet = new CapacitySheet(name);
			sheet.fillSheet(diagrams);

			setGanttChart(new DitopsGanttChart());
			gc.addSheet(sheet);

			gc.getDiagramPanel().showWeekends(false);
			gc.getDiagramPanel().showVerticalLinesOnTop(true); // drawing latenessRuler under vertical lines.

			// accessing the GanttChart's toolbar.
			getGanttToolBar().add(latenessSlider = new LatenessSlider(this));
			getGanttToolBar().adjustHeight();

			gc.getTable().addTableListener(this);

			// let the Frame find the MenuBar
			setJMenuBar(createMenuBar());

			// Enable component, key, window and action events for the Window
			enableEvents(201L);

			// Setting the size of the plan
			int rowHeight = 30;
			// Height is the value from sheet.optimize times 30 pixels plus 250, capped. In low
			// resolution, a value of 8 gives 8*30+250 = 490; a value of 12 gives 610, which is
			// capped to 500.
			if (Global.lowRes)	{ setSize(600, Math.min(sheet.optimize(1, 20) * rowHeight + 250, 500)); }
			else				{ setSize(800, Math.min(sheet.optimize(1, 30) * rowHeight + 250, 700)); }
			// Fits the table column widths once the frame size has been set.
			gc.getTable().optimizeWidth();

		} else {
			setSize(300, 200);
			DjtLabel noDiagramsLabel = new DjtLabel("NO DIAGRAMS AVAILABLE!");
			getContentPane().add(noDiagramsLabel);
		}

		// Runs after the sheet is built; hideDetails returns at once if sheet is null.
		if (flags == PORTS) hideDetails();

		center();
		// Scrolls to the first entry only when a sheet exists, because gc has no sheet on the
		// no-diagrams path.
		if (sheet != null) gc.getSheet().showFirstEntry();
		Global.meter("Showing Capacity Window (show())",true);
		show();
		Global.meter("Showing Capacity Window (show())",false);

		Global.meter("Creating Capacity Window", false);

	}

	/*===================================================================*/
	/*	getDiagram(name)				                           */
	/*===================================================================*/

	public DjtDiagram getDiagram(String name) { return sheet.getDiagram(name); }

	/*===================================================================*/
	/*	closeWindow()                                                    */
	/*===================================================================*/

	public void closeWindow() {

		// Runs before the sheet check, so the slider is detached even when the constructor took
		// the no-diagrams path.
		TimeManager.removeClient(latenessSlider);

		// remove all CapacityDiagrams and their Resources from their ProcessEvents
		if(sheet != null) {
			DjtDiagram[] diags = sheet.getDiagrams();

			if(diags != null) {
				for (int i = 0; i < diags.length; i++) {

					// Only CapacityDiagrams are registered with a resource, TimeManager and a
					// profile, so any other diagram on the sheet is skipped.
					if(diags[i] instanceof CapacityDiagram) {
						CapacityDiagram diagram = (CapacityDiagram) diags[i];
						Resource resource = diagram.getResource();
						// The resource and its profile can each be null, so each step that needs
						// one is guarded on its own.
						if (resource != null) resource.removeResourceListener(diagram);
						TimeManager.removeClient((CapacityDiagram) diags[i]);

						if (resource != null) {
							CapacityProfile profile = resource.getProfile();
							if (profile != null) {
								profile.removeClient(diags[i]);
							}
						}
					}
				}
			}
		}

		// The resource manager is reset even when sheet is null.
		Global.resourceManager.reset();
	}

	/*===================================================================*/
	/*	ColorModeActionListener					     */
	/*===================================================================*/

	class ColorModeActionListener implements ActionListener {

		/**
		 * Shared by every colour-mode item; the mode name comes from the event rather than from a
		 * stored field.
		 */
		public ColorModeActionListener() {}

		public void actionPerformed(ActionEvent actionEvent) {
			// The action command defaults to the menu item text, which createMenuBar sets to the
			// colour-mode name.
			ColorManager.setColorMode(actionEvent.getActionCommand());

			DjtDiagram[] diagrams = getDiagrams();
			if (diagrams != null) {
				for (int i=0; i < diagrams.length; i++) {
					if (diagrams[i] instanceof CapacityDiagram) {
						CapacityDiagram cdiag = (CapacityDiagram) diagrams[i];
						DjtDiagramEntry[] entries = cdiag.getEntries();
						if (entries != null) {
							for (int j=0; j < entries.length; j++) {
								// Entries are rebuilt before the diagram is repainted so that the
								// repaint uses the details for the new colour mode.
								if (entries[j] instanceof CapacityEntry) {
									((CapacityEntry) entries[j]).setupDetails();
								}
							}
						}
						cdiag.repaint();
					}
				}
			}

		}
	}

	/*===================================================================*/
	/*	createMenuBar()							     */
	/*===================================================================*/

	protected JMenuBar createMenuBar()
	{
		// Builds five menus: Resources, Edit, Schedule, Compression and Misc. Every plain command
		// item reports to this window's actionPerformed; colour-mode items use
		// ColorModeActionListener and grid items use GridAction.
		JMenuBar menubar = new JMenuBar();

        // ResourceMenu

		JMenu ResourcesMenu 	= new JMenu("Resources");
		JMenuItem	addResources 	= new JMenuItem(AddResources);
		JMenu displayModeMenu = new JMenu("Display mode");
		// Each check box starts from its static flag, so a new window reflects toggles made in
		// other windows.
		crewsCheckBox       = new JCheckBoxMenuItem(ShowCrews, crewsToFront);
		showDetailsCheckBox = new JCheckBoxMenuItem(ShowDetails, showCapacityDetails);
		showHundredCheckBox = new JCheckBoxMenuItem(ShowHundred, showHundred);
		showOneTwentyCheckBox = new JCheckBoxMenuItem(ShowOneTwenty, showOneTwenty);
		JMenuItem	setTime 	 = new JMenuItem(SetTime);
		JMenuItem   selectAll 	 = new JMenuItem(SelectAll);
		JMenuItem   deselectAll = new JMenuItem(DeselectAll);
		JMenuItem   print 	 = new JMenuItem(Print);
		JMenuItem   refresh 	 = new JMenuItem(Refresh);
		JMenuItem   close 	 = new JMenuItem(Close);

		// Get the available color modes.
		String colorModes[] = ColorManager.getColorModes();
			// Add all color modes to the Display mode menu.



		if (displayModeMenu != null) {
			// One item per colour mode from ColorManager, each with its own listener instance.
			for (int i = 0; i < colorModes.length; i++) {
				JMenuItem item = new JMenuItem(colorModes[i]);
				displayModeMenu.add(item);
				item.addActionListener(new ColorModeActionListener());

			}
		}

		ResourcesMenu.add(addResources);
		ResourcesMenu.add(displayModeMenu);
		ResourcesMenu.add(crewsCheckBox);
		ResourcesMenu.add(showDetailsCheckBox);
		ResourcesMenu.add(showHundredCheckBox);
		ResourcesMenu.add(showOneTwentyCheckBox);
		ResourcesMenu.add(setTime);
		ResourcesMenu.add(selectAll);
		ResourcesMenu.add(deselectAll);
		ResourcesMenu.add(print);
		ResourcesMenu.addSeparator();
		ResourcesMenu.add(close);

		addResources.addActionListener(this);
		crewsCheckBox.addActionListener(this);
		showDetailsCheckBox.addActionListener(this);
		showHundredCheckBox.addActionListener(this);
		showOneTwentyCheckBox.addActionListener(this);
		setTime.addActionListener(this);
		selectAll.addActionListener(this);
		deselectAll.addActionListener(this);
		print.addActionListener(this);
		close.addActionListener(this);

		menubar.add(ResourcesMenu);

        // Edit menu

		JMenu EditMenu 			 = new JMenu("Edit");
		JMenuItem removeCapacity    	 = new JMenuItem(RemoveCapacity);
		JMenuItem restoreCapacity    	 = new JMenuItem(RestoreCapacity);
		JMenuItem highlight     	 = new JMenuItem(Highlight);
		JMenuItem unhighlight    	 = new JMenuItem(Unhighlight);
		JMenuItem orderWindow    	 = new JMenuItem(OrderWindow);
		JMenuItem intervalUsage	    	 = new JMenuItem(ShowIntervalUsage);
		JMenuItem dailyUsage	    	 = new JMenuItem(ShowDailyUsage);

		EditMenu.add(highlight);
		EditMenu.add(unhighlight);
		EditMenu.addSeparator();
		EditMenu.add(removeCapacity);
		EditMenu.add(restoreCapacity);
		EditMenu.addSeparator();
		EditMenu.add(orderWindow);
		EditMenu.addSeparator();
		EditMenu.add(intervalUsage);
		EditMenu.add(dailyUsage);

		highlight.addActionListener(this);
		unhighlight.addActionListener(this);
		removeCapacity.addActionListener(this);
		restoreCapacity.addActionListener(this);
		orderWindow.addActionListener(this);
		intervalUsage.addActionListener(this);
		dailyUsage.addActionListener(this);

		menubar.add(EditMenu);

        // Schedule Menu

		JMenu ScheduleMenu      = new JMenu("Schedule");
		JMenuItem unschedule_late  = new JMenuItem(UnscheduleLate);
		JMenuItem unschedule_all   = new JMenuItem(UnscheduleAll);
		JMenuItem schedule      = new JMenuItem(Schedule);

		ScheduleMenu.add(unschedule_late);
		ScheduleMenu.add(unschedule_all);
		ScheduleMenu.add(schedule);

		unschedule_late.addActionListener(this);
		unschedule_all.addActionListener(this);
		schedule.addActionListener(this);

		menubar.add(ScheduleMenu);

		// Compression Menu

		JMenu CompressionMenu      = new JMenu("Compression");
		JMenuItem showOpportunities  = new JMenuItem(CompressionOps);
		JMenuItem hideOpportunities  = new JMenuItem(HideCompressionOps);
		JMenuItem compress   = new JMenuItem(Compress);

		CompressionMenu.add(showOpportunities);
		CompressionMenu.add(hideOpportunities);
		CompressionMenu.add(compress);

		showOpportunities.addActionListener(this);
		hideOpportunities.addActionListener(this);
		compress.addActionListener(this);

		menubar.add(CompressionMenu);

		   // Misc menu

		JMenu MiscMenu = new JMenu("Misc");

		JMenuItem footprint	= new JMenuItem(RemoveFootprints);
		footprint.addActionListener(this);
		MiscMenu.add(footprint);

					// Code to create the grid menu.

		// Create the submenu.
		JMenu grid_menu = new JMenu("Grid");

		// Reused for every grid item; each item gets a GridAction that holds its level.
		JMenuItem grid_item = null;

		// Add option off.
		grid_item = new JMenuItem("No Grid");
		// Level -1 is the "No Grid" choice and is passed unchanged to setGridLevel.
		grid_item.addActionListener(new GridAction(-1));
		grid_menu.add(grid_item);
		grid_menu.addSeparator();

		// Add the grid levels of the time line to the menu.
		String[] grid_level_strings = DjtTimeLine.getLevelStrings();
		int nr_grid_levels = grid_level_strings.length;

		// Items get levels 0 to length-1 in the order given by DjtTimeLine.getLevelStrings.
		for (int i=0; i < nr_grid_levels; i++) {
			grid_item = new JMenuItem(grid_level_strings[i]);
			grid_menu.add(grid_item);
			grid_item.addActionListener(new GridAction(i));
		}

		// Add the two additional time grid levels
		grid_item = new JMenuItem("Weekly");
		grid_menu.add(grid_item);
		// Levels 8 and 9 are remapped to grid level 2 in GridAction.actionPerformed.
		grid_item.addActionListener(new GridAction(8));

		grid_item = new JMenuItem("Six Hours");
		grid_menu.add(grid_item);
		grid_item.addActionListener(new GridAction(9));
		
		// Add the grid menu to the Misc menu.
		MiscMenu.add(grid_menu);

		menubar.add(MiscMenu);

		// Use heavyweight popups for all menus except Misc
		ResourcesMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		// A heavyweight popup opens in its own native window, so it can show above native
		// components; the Display mode submenu is set the same way as its parent menu.
		displayModeMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		EditMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		ScheduleMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		CompressionMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		MiscMenu.getPopupMenu().setLightWeightPopupEnabled(true);

		return menubar;
	}

	/*===================================================================*/
	/*	GridAction                             			             */
	/*===================================================================*/

	class GridAction implements ActionListener {

		/**
		 * Keeps track of which grid level the menu item corresponds to.
		 */
		private int level;

		/**
		 * Constructs a new grid action with the grid level corresponding
		 * to the menu item passed.
		 *
		 * @param level the level corresponding to the menu item.
		 */
		public GridAction(int level) {
			// Keeps the grid level for this menu item.
			this.level = level;
		}

		/**
		 * Called by the system whenever the menu item is activated. Informs
		 * the GanttChart to switch to the new grid level.
		 *
		 * @param ae the action generated by the event.
		 */
		public void actionPerformed(ActionEvent ae) {
			// The chosen level is stored globally before any remapping, so Global.timeGranularity
			// keeps 8 or 9 even though the time line receives 2.
			Global.timeGranularity = level;
			int grid_level = level;
			// the weekly and six-hour granularities are drawn with grid level 2
			switch (level) {
			case 8:
				grid_level = 2;
				break;
			case 9:
				grid_level = 2;
				break;
			default:
				break;
			}
			// Acts on the chart's current sheet, reached through the gc field of the enclosing
			// window.
			gc.getSheet().getTimeLine().setGridLevel(grid_level);
		}
	}

	/*===================================================================*/
	/*	EntryPopupMenu		 			             */
	/*===================================================================*/

	static class EntryPopupMenu extends JPopupMenu
			            implements ActionListener {

		/**
		 * The entry and the gantt chart which this popup-menu works with,
		 * and the window whose selected entries are used.
		 */
		private DjtDiagramEntry entry;
		/**
		 * Set through setGanttChart; actionPerformed reads selections from the window's sheet
		 * rather than from this chart.
		 */
		private DjtGanttChart gc;
		/**
		 * Supplies the sheet whose selected entries actionPerformed prints.
		 */
		private final CapacityWindow window;

		/**
		 * The constructor generates the items of this menu.
		 */
		public EntryPopupMenu(CapacityWindow window, String label) {
			// The label is passed to JPopupMenu as its title.
			super(label);
			this.window = window;
			entry = null;

			// create Information, Compress, Unschedule and Reschedule items
			JMenuItem information = new JMenuItem("Information");
			JMenuItem compress    = new JMenuItem("Compress");
			JMenuItem unschedule  = new JMenuItem("Unschedule");
			JMenuItem reschedule  = new JMenuItem("Reschedule");

			// add ActionListeners
			information.addActionListener(this);
			compress.addActionListener(this);
			unschedule.addActionListener(this);
			reschedule.addActionListener(this);

			add(information);
			add(compress);
			addSeparator();
			add(unschedule);
			add(reschedule);
			addSeparator();
		}

		/**
		 * Sets the gantt chart on which the actions upon the entries
		 * shall be performed.
		 */
		public void setGanttChart(DjtGanttChart gc) {
			this.gc = gc;
		}

		/**
		 * This method is called by the system whenever an item in the
		 * menu is selected. It prints all of the currently selected
		 * entries to standard error.
		 */
		public void actionPerformed(ActionEvent ae) {
			// All four items share this handler, so each one prints the same list of (diagram
			// name, start unit, end unit) lines for the selection.
			DjtDiagramEntry[] selectedEntries = window.sheet.getSelectedEntries();

			int s = selectedEntries.length;

			for (int i=0; i < s; i++) {
				System.err.println("("+selectedEntries[i].getDiagram().getName()+","+selectedEntries[i].getStartUnit()+","+selectedEntries[i].getEndUnit()+")");
			}
		}
	}

	/*===================================================================*/
	/*	actionPerformed(e)						     */
	/*===================================================================*/

	public void actionPerformed(ActionEvent e)
	{
		// Repaints first, then clears both Global flags so that only the chosen command can set
		// them again.
		repaint();				// repaint sheet
		boolean asynch = false;

		// The cast requires the source to be a JMenuItem; createMenuBar registers this window only
		// on menu items.
		JMenuItem source = (JMenuItem)(e.getSource());

		Global.beep = false;
		Global.showFootprints = false;
		// Each command is tested with its own if, not else-if, so the item text selects the action
		// by string equality alone.
		String  cmd = source.getText();
		if (cmd != null)
		{
			if (cmd.equals(AddResources))	 { 	new AddResourcesWindow(this, this).show();  asynch = true; }

			// Passing null hands window closing to the frame's own handling.
			if (cmd.equals(Close))		 { processWindowEvent(null); 	asynch = true; }

			if (cmd.equals(ShowCrews))		{	crewsToFront = crewsCheckBox.getState();	repaint(); 	asynch = true;	}
			if (cmd.equals(ShowDetails))	{ 	showCapacityDetails = showDetailsCheckBox.getState();	repaint(); 	asynch = true;	}
			if (cmd.equals(ShowHundred))	{ 	showHundred = showHundredCheckBox.getState();  repaint(); 	asynch = true;	}
			if (cmd.equals(ShowOneTwenty))	{ 	showOneTwenty = showOneTwentyCheckBox.getState();	repaint(); 	asynch = true;	}

			if (cmd.equals(SelectAll))   { 	selectAll();   				asynch = true; }
			if (cmd.equals(DeselectAll)) { 	deselectAll(); 				asynch = true; }
			if (cmd.equals(Print))       { 	print();  	 				asynch = true; }

			if (cmd.equals(Refresh))  	{ needsRefresh(); }

			if (cmd.equals(Highlight))   {	highlight();   asynch = true; }
			if (cmd.equals(Unhighlight)) {  unhighlight(); asynch = true; }

			if (cmd.equals(RemoveCapacity))  			{	Global.showFootprints = false;	removeCapacity();	asynch = true; }
			if (cmd.equals(RestoreCapacity)) 			{	Global.showFootprints = false; 	restoreCapacity(); 	asynch = true; }
			// Unschedule and compress commands turn on footprint display and the beep before
			// sending, and schedule turns on only the beep; the flags are left set after the call.
			if (cmd.equals(UnscheduleLate))  			{	Global.showFootprints = true; Global.beep = true;	unscheduleLate();  	asynch = true; }
			if (cmd.equals(UnscheduleAll))   			{	Global.showFootprints = true; Global.beep = true;	unscheduleAll();   	asynch = true; }
			if (cmd.equals(Schedule))    				{	Global.showFootprints = false; Global.beep = true;	schedule();        	asynch = true; }
			if (cmd.equals(CompressionOps))     		{	Global.showFootprints = false; Global.beep = true;	showOpportunities();  asynch = true; }
			if (cmd.equals(HideCompressionOps))     	{	Global.showFootprints = false; 	hideOpportunities();  asynch = true; }
			if (cmd.equals(Compress))         {	Global.showFootprints = true; Global.beep = true;	compress();	  asynch = true; }
			if (cmd.equals(OrderWindow)) {	createOrderWindow();    asynch = true; }
			if (cmd.equals(ShowIntervalUsage)) {	showUsage(false);  asynch = true; }
			if (cmd.equals(ShowDailyUsage))    {	showUsage(true);   asynch = true; }

			if (cmd.equals(RemoveFootprints)) {	removeFootprints(); }
			if (cmd.equals(Profile)) {	debug("Profile");      asynch = true; }
			if (cmd.equals(Simulate)) {	simulate(); asynch = true; }

			// Shows a two-field date dialog seeded with the time line's current limits; a null
			// result skips the update. The start date becomes both the earliest time and the
			// current time.
			if (cmd.equals(SetTime)) {

				String[] dTimeLabels = { "Start Time", "End Time" };
				DateDialog.initialize(null, "Set Start and End Time", dTimeLabels);

				Calendar[] calendars = new Calendar[2];
				calendars[0] = sheet.getTimeLine().getEarliestTime();
				calendars[1] = sheet.getTimeLine().getLatestTime();
				calendars = DateDialog.showDialog(null, calendars);
				if (calendars != null) {
					sheet.getTimeLine().setEarliestTime(calendars[0]);
					sheet.getTimeLine().setCurrentTime(calendars[0]);
					sheet.getTimeLine().setLatestTime(calendars[1]);
				}
			}
		}

	}

	public void tableEntriesChange(DjtTableEntry[] entries) {}
	public void tableValuesChange(int startRow, int endRow, int col) {}
	public void tableCategoriesChange(DjtCategory[] categories) {}
	public void tableSelectionChange(DjtTableEntry entry, boolean select) {}
	public void tableSizeChange(Dimension newSize) {}
	/**
	 * Only a double-click on a real row acts: it opens a new window listing the sub-resources of
	 * the named resource. That window's constructor already centres and shows it, so it is then
	 * moved 30 pixels right and down from this window's screen position.
	 */
	public void tableMouseEvent(DjtTableEntry entry, MouseEvent e)
	{
		if(entry == null) return;
		if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2) {
			String resName = entry.getName();
			// The lookup can return null, and then no window opens.
			Resource res = Global.resourceManager.getResource(resName, true);
			if (res != null) {
				Resource[] subRes = Global.resourceManager.getSubResources(res);
				CapacityWindow resWin = new CapacityWindow("Resources of "+res.getName(),subRes);
				resWin.setLocation(getLocationOnScreen().x+30, getLocationOnScreen().y+30);
				resWin.show();
			}
		}
	}

	public void tableValid() {}

	/**
	 * Turns off details on each CapacityDiagram; the constructor calls this for the PORTS flag.
	 */
	protected void hideDetails ()
	{
		// Returns when no sheet was built, as on the no-diagrams path of the constructor.
		if(sheet == null) return;
		DjtDiagram[] diags = sheet.getDiagrams();
		if(diags == null) return;

		for(int i = 0; i < diags.length; ++i)
			if(diags[i] instanceof CapacityDiagram)
				((CapacityDiagram) diags[i]).showDetails(false);
	}

	/**
	 * These helpers use sheet without a null check, so they need a window built with diagrams.
	 */
	protected void selectAll()   {	sheet.selectAllDiagrams(); }
	protected void deselectAll() {  sheet.deselectAllDiagrams(); }
	/**
	 * getGraphics returns null when the frame is not displayable, and then nothing is printed.
	 */
	protected void print()       {  Graphics g = getGraphics(); if(g != null) printAll(g); }

	/**
	 * Clears earlier highlights, then asks for the orders in the selected intervals. The first
	 * token of each reply line is taken as an order name and the rest of that line's fields are
	 * skipped. Those orders are highlighted, and their names are sent back to fetch the resource
	 * intervals to highlight.
	 */
	protected void highlight() {
		unhighlight();
		Response response = CommManager.sendRequest("java-get-resource-orders", selectedIntervals());

		Order[] orders = null;
		int i = 0;
		String line;
		Vector names = new Vector();

		// The outer loop keeps waiting until the response is consumed, and the inner loop drains
		// the lines that have arrived.
		while(!response.isConsumed()) {
			while(response.hasMoreElements()) {
				line = response.nextElement();
				if(line != null) {
					DjtListTokenizer tokenizer = new DjtListTokenizer(line);
					int currentToken = -1;
					try {
						currentToken = tokenizer.nextToken();
						if(currentToken != StreamTokenizer.TT_EOF) {
							// Only lines whose first token has a string value add a name; the
							// other fields are skipped either way.
							if(tokenizer.sval != null) {
								String s = tokenizer.sval;
								names.addElement(s);
							}
							// skip the remaining fields of the order entry
							tokenizer.nextToken(); tokenizer.nextToken(); tokenizer.nextToken(); tokenizer.nextToken();
							tokenizer.nextToken(); tokenizer.nextToken(); tokenizer.nextToken(); tokenizer.nextToken(); tokenizer.nextToken();
							tokenizer.nextToken(); tokenizer.nextToken();
						}
					}
					catch(IOException ioe) { System.err.println("CapacityWindow:highlight():"+ioe); }
				}
			}
		}
		// With names A and B the request argument becomes ("A" "B" ), each name quoted and
		// followed by a space.
		int nrOrders = names.size();
		String list ="(";
		if(nrOrders > 0) {
			String orderNames[] = new String[nrOrders];
			for(i = 0; i < nrOrders; ++i) {
				orderNames[i] = (String)names.elementAt(i);
				list = list+"\""+orderNames[i]+"\" ";
			}
			String listString = list+")";

			Global.orderManager.highlight(orderNames);
			response = CommManager.sendRequest("java-get-order-resources", listString);

			String s = null;
			// Only the last line received is kept in s and parsed below.
			while(!response.isConsumed()) {
				while(response.hasMoreElements()) {
					s = response.nextElement();
				}
			}

			// A null or "NIL" reply means there are no resource intervals to highlight.
			if((s != null) && (!s.equals("NIL"))) {
				String name;
				int start, end;

				Vector elements = new Vector();

				// The reply is a list of resource name, start and end triples.
				DjtListTokenizer st = new DjtListTokenizer(s);
				int currentToken = -1;

				// Reads triples until end of input. For a reply like (R1 10 20), resource R1 is
				// highlighted from 10 to 20; numbers are cast from the tokenizer's double value,
				// and unknown resource names are skipped.
				do {
					try {
						currentToken = st.nextToken();
						if(currentToken != StreamTokenizer.TT_EOF) {
							Resource resource = Global.resourceManager.getResource(st.sval, true);
							st.nextToken();
							start = (int)(st.nval);
							st.nextToken();
							end = (int)(st.nval);

							if(resource != null)
								Global.resourceManager.highlight(resource, start, end);
						}
					}
					catch(IOException ioe) {}
				} while((currentToken != StreamTokenizer.TT_EOF));
			}
		}
	}

	/**
	 * Clears highlights on both resources and orders.
	 */
	protected void unhighlight() {
		Global.resourceManager.unhighlight();
		Global.orderManager.unhighlight();
	}

	/**
	 * Each of these sends an asynchronous request built from the current interval selection, in
	 * the form produced by selectedIntervals; schedule sends no argument.
	 */
	protected void removeCapacity() { CommManager.sendAsynchRequest("java-remove-capacity", selectedIntervals());  }
	protected void restoreCapacity() { CommManager.sendAsynchRequest("java-restore-capacity", selectedIntervals());  }
	protected void unscheduleLate() { CommManager.sendAsynchRequest("java-unschedule-late", selectedIntervals());    }
	protected void unscheduleAll()  { CommManager.sendAsynchRequest("java-unschedule-all", selectedIntervals());     }
	protected void schedule()       { CommManager.sendAsynchRequest("java-schedule");    }
	protected void showOpportunities()    { CommManager.sendAsynchRequest("java-show-compression-opportunities", selectedIntervals()); }

	/**
	 * Casts every diagram without an instanceof check, so the sheet must hold only
	 * CapacityDiagrams.
	 */
	protected void hideOpportunities()
	{
	    DjtDiagram[] diagrams = sheet.getDiagrams();
		for (int i=0; i<diagrams.length; i++)
		{
			((CapacityDiagram)diagrams[i]).hideOpportunities();
		}
	}

	/**
	 * Reads the first two tokens as start and end. Tokens 10 and 20 give {10, 20}, with a number
	 * token truncated toward zero. A non-number token is read from its word with Integer.parseInt,
	 * which throws NumberFormatException if the word is not an integer. A null input returns null.
	 */
	private int[] parseIntervalString(String str) {

		if (str == null) return null;
		DjtListTokenizer tk;
		try {
			tk = new DjtListTokenizer(str);
			int[] startEnd = new int[2];
			// token type 4 is a number, anything else is parsed from the word
			if (tk.nextToken() == DjtListTokenizer.TT_NUMBER_ELEMENT)
				startEnd[0] = (new Double (tk.nval)).intValue();
			else
				startEnd[0] = Integer.parseInt(tk.sval);
			if (tk.nextToken() == DjtListTokenizer.TT_NUMBER_ELEMENT)
				startEnd[1] = (new Double (tk.nval)).intValue();
			else
				startEnd[1] = Integer.parseInt(tk.sval);
			return startEnd;
		} catch (IOException e) {
			System.err.println("problem with the ListTokenizer in Capacity Window");
			return null;
		}
	}


	/**
	 * Fetches the orders in the selected intervals, with " update" appended to the request, and
	 * shows them on a "Selection" sheet of the order window. Each selected interval is marked as
	 * an activity on that sheet's time line, and the current time moves to the earliest ALD found.
	 */
	protected void createOrderWindow() {
		String intervals = selectedIntervals();
		Response response = CommManager.sendRequest("java-get-resource-orders", intervals+" update");
		Vector list = new Vector();
		// MAX_VALUE marks that no order was parsed; with ALDs 120 and 95 it ends as 95.
		int earliestALD = java.lang.Integer.MAX_VALUE;

		while(!response.isConsumed()) {
			while(response.hasMoreElements()) {
				String s = response.nextElement();
				StringReader sr = new StringReader(s);
				StreamTokenizer st = new StreamTokenizer(sr);
				Order order = Global.orderManager.parseOrderfromList(st);
				// Lines that do not parse into an order add nothing and do not change the earliest
				// ALD.
				if(order != null) earliestALD = Math.min(earliestALD, order.getALD());
				if(order != null) list.addElement(order);
			}
		}

		int size = list.size();
		// No window opens when the reply held no orders.
		if (size > 0) {
			Order[] selOrders = new Order[size];
			list.copyInto(selOrders);
			OrderWindow win = Global.orderManager.getOrderWindow();
			OrderSheet orderSheet = win.createSheet("Selection",selOrders);
			//setting the time lines in the sheet
			try {
				DjtListTokenizer tk = new DjtListTokenizer(intervals);
				// each interval is a word token (type 3)
				while (tk.nextToken() == DjtListTokenizer.TT_LIST) {
					// Each list token is one interval, converted to a start and end pair for a
					// time-line activity.
					int[] startEnd = parseIntervalString(tk.sval);
					DjtTimeLineActivity line = new DjtTimeLineActivity("",startEnd[0],startEnd[1]);
					orderSheet.getTimeLine().addActivity(line);
				}
			} catch (IOException e) {
				System.err.println("problem with the ListTokenizer in Capacity Window");
			}
			orderSheet.getTimeLine().showActivities(true);
			win.show();
			if(earliestALD != java.lang.Integer.MAX_VALUE) 
				win.getGanttChart().getSheet("Selection").getTimeLine().setCurrentTime(earliestALD);
		}
	}


	/**
	 * Interval mode opens one usage window for all selected intervals. Day mode opens one window
	 * per selected table row, using the days selected on that resource.
	 */
	protected void showUsage(boolean dayWise) {
		if (!dayWise) {
			String intervals = selectedIntervalsWithGranularity();
			// selectedIntervalsWithGranularity returns "()" when nothing is selected, because it
			// only wraps the sheet's buffer in parentheses.
			if (!intervals.toLowerCase().trim().equals("()"))
				new CapacityUsageWindow(intervals).show();
			else
				JOptionPane.showMessageDialog(this,"No time interval on any resource selected!","Error",JOptionPane.ERROR_MESSAGE);
		} else {
			DjtTable table = gc.getTable();
			if (table == null) return;
			DjtTableEntry[] resources = table.getSelectedEntries();
			// Only a null selection array is reported; an empty array simply opens no window.
			if (resources == null) {
				JOptionPane.showMessageDialog(this,"No resource selected!","Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
			for (int i = 0; i < resources.length; ++i) {
				String days = selectedDaysOnResource(resources[i].getName());
				new CapacityUsageWindow(days).show();
			}
		}
	}

	protected void debug(String what) {}
	protected void simulate() {}

	protected void undo()            { CommManager.sendAsynchRequest("java-undo"); }
	protected void redo()            { CommManager.sendAsynchRequest("java-redo"); }
	protected void compress()        { CommManager.sendAsynchRequest("java-compress", selectedIntervals()); }

	/**
	 * Skips diagrams that are not CapacityDiagrams, unlike hideOpportunities.
	 */
	protected void removeFootprints()   {
		DjtDiagram[] diags = sheet.getDiagrams();
		for(int i = 0; i < diags.length; ++i)
			if(diags[i] instanceof CapacityDiagram)
				((CapacityDiagram) diags[i]).hideFootprints();
	}

	protected int[] selectedInterval()		{ return sheet.selectedInterval();			}

	/**
	 * Wraps the sheet's interval text in parentheses to form one list argument: a buffer holding X
	 * becomes "(X)", and an empty buffer becomes "()".
	 */
	protected String selectedIntervals() {
		StringBuffer buf = sheet.selectedIntervals();
		buf.insert(0,'(');
		buf.append(')');
		return buf.toString();
	}

	/**
	 * Same wrapping as selectedIntervals, applied to the sheet's intervals with granularity.
	 */
	protected String selectedIntervalsWithGranularity() {
		StringBuffer buf = sheet.selectedIntervalsWithGranularity();
		buf.insert(0,'(');
		buf.append(')');
		return buf.toString();
	}

	/**
	 * Same wrapping, applied to the names of the selected diagrams.
	 */
	protected String selectedResources() {
		StringBuffer buf = sheet.selectedDiagrams();
		buf.insert(0,'(');
		buf.append(')');
		return buf.toString();
	}

	/**
	 * Returns the sheet's day text for this resource without adding parentheses.
	 */
	protected String selectedDaysOnResource(String resourceName) {
		return sheet.selectedDays(resourceName).toString();
	}

	/*===================================================================*/
	/*	addResources(resources)				     */
	/*===================================================================*/

	public void addResources(Resource[] resources)
	{
		// add resource to display
		if(resources != null)
		{
			// New diagrams go in at index 0, so added resources appear at the top; a null array
			// skips this step and only redoes the layout.
			CapacityDiagram[] diagrams = Global.resourceManager.createCapacityDiagrams(resources);
			sheet.addDiagramsAt(diagrams, 0);
		}

		// fix layout
		invalidate();
		// invalidate followed by validate re-lays out the frame so the added rows get space.
		validate();
	}

	/*===================================================================*/
	/*	updateSheet(sheet, resources)                                    */
	/*===================================================================*/
	public void updateSheet(CapacitySheet sheet, Resource[] resources)
	{
		// Fills the sheet passed in, which hides the field of the same name; needsRefresh passes
		// the chart's current sheet.
		sheet.fillSheet(Global.resourceManager.createCapacityDiagrams(resources));
	}

	/*===================================================================*/
	/*	needsRefresh()                                                   */
	/*===================================================================*/
	public void needsRefresh()
	{
		// Rebuilds the sheet from scratch. Every CapacityDiagram stops listening to its resource;
		// resources whose diagram has no parent are collected; all diagrams are removed; and new
		// diagrams for the collected resources are created through updateSheet when the sheet's
		// tag is set.
		DjtSheet[] sheets = gc.getSheets();

        // currently only one sheet is used, thus:
		if (sheets[0] != null)
		{
			CapacitySheet sheet = (CapacitySheet) sheets[0];
			// Cleared before the diagrams are removed and the sheet is refilled below.
			sheet.filled = false;
			DjtDiagram[] oldDiagrams = sheet.getDiagrams();
			Vector vector = new Vector();
			if(oldDiagrams != null)
			{
				for(int i = 0; i < oldDiagrams.length; i++)
				{	//only parsing the CapacityDiagrams
					if(oldDiagrams[i] instanceof CapacityDiagram)
					{

						CapacityDiagram capacityDiagram = (CapacityDiagram) oldDiagrams[i];
						Resource resource = capacityDiagram.getResource();
						// Done for every old CapacityDiagram, including those not collected, so
						// that removed diagrams no longer get resource updates.
						resource.removeResourceListener((CapacityDiagram)oldDiagrams[i]);
						if((capacityDiagram.getParent() == null))
						{
							vector.add(resource);
						}
					}
				}
			}
			Resource[] newResources = new Resource[vector.size()];
			vector.copyInto(newResources);

			// Switches to the chart's current sheet, which is the one emptied and refilled from
			// here on.
			sheet = (CapacitySheet) gc.getSheet();	//current one
			sheet.removeAllDiagrams();

			// refill the emptied sheet with new diagrams
			CursorManager.wait(this);

			// With a null tag the sheet is left empty after removeAllDiagrams.
			if(sheet.tag != null)
			{
				updateSheet(sheet, newResources);
			}
		} else { System.err.println("Capacity Window: Sheets[0] == null"); }

		// Runs on both branches; in the else branch no wait was started.
		CursorManager.done();
	}

}

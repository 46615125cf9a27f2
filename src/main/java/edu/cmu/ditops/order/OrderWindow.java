/*
 * Shows orders as tabbed Gantt sheets, with an optional lower pane for a temporary sheet. OW_Init
 * builds the chart, toolbar, sheets, shared table categories and menus. After that, every menu
 * item and toolbar button goes through actionPerformed, which matches the item text or action
 * command against the static strings. Each match either changes the sheets locally or sends a
 * request through CommManager, usually carrying the selected orders as a parenthesised list. Order
 * changes come back through updateOrder, which adds diagrams to sheets whose tag matches the
 * order's status and mirrors the order into the temporary sheet. closeWindow detaches every order
 * listener before the window goes away.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtGanttToolBar;
import com.dlsc.djt.gantt.DjtRelation;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLineActivity;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtFilterListener;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.table.DjtTableFilter;
import com.dlsc.djt.table.DjtTableListener;
import com.dlsc.djt.table.DjtTableOptions;
import com.dlsc.djt.util.DjtImageLoader;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.common.DitopsGanttChartFrame;
import edu.cmu.ditops.common.DitopsSheet;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.CursorManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.misc.DateDialog;
import edu.cmu.ditops.misc.DitopsListTokenizer;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.objeditor.ObjectEditor;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Resource;
import edu.cmu.ditops.types.Response;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.MenuElement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The window listens to itself for menu actions, tab changes, table events and filter results.
 * Several table-listener methods near the end have empty bodies and only complete the
 * DjtTableListener interface.
 */
public class OrderWindow extends DitopsGanttChartFrame
		implements ActionListener, ChangeListener, DjtTableListener, DjtFilterListener {
	// implements several listeners for the menu and window/table events
	protected DitopsGanttChart gcTmp;
	/**
	 * Menu texts double as dispatch keys. actionPerformed compares the clicked item's text with
	 * these strings, so changing a string changes both the label shown and the command it
	 * triggers.
	 */
	private static String EditOrder = "Edit Order";
	// Both menu items are active all the time.
	private static String CreateOrder = "Create Order";
	protected static String FilterOrders = "Filter Orders";
	protected static String DeleteOrders = "Delete Orders";
	protected static String SelectAll = "Select All";
	protected static String DeselectAll = "Deselect All";
	protected static String ShowAllChanged = "Show All Changed Orders";
	protected static String ShowTimeChanged = "Show Time Changed Orders";
	protected static String ShowWingChanged = "Show Wing Changed Missions";
	protected static String CommitChanged = "Commit Changed Orders";
	protected static String ClearChanged = "Clear Changed Orders";
	protected static String Highlight = "Highlight";
	protected static String Unhighlight = "Unhighlight";
	protected static String CreateOpWindow = "Create Operation Window";
	protected static String CreateResWindow = "Create Resource Window";
	protected static String MissionDetail = "Open Mission Detail";
	protected static String ShowLinks = "Show links";
	protected static String SetTime = "Set Start and End Time";
	protected static String CloseWindow = "Close Window";
	// All of the strings are used to process the actionevents. Note sometimes
	// the key is the text of the source, sometimes it's the actioncommand.

	protected static String ScheduleMenu = "Schedule";
	/**
	 * ScheduleSelected has the same text as the menu title ScheduleMenu. Only items that have this
	 * window as listener reach actionPerformed, and the Schedule menu itself is given none.
	 */
	protected static String ScheduleSelected = "Schedule";
	protected static String Unschedule = "Unschedule";
	protected static String ScheduleTanker = "Link Tankers";
	protected static String Lock = "Lock";
	protected static String Unlock = "Unlock";
	protected static String ObjectLog = "Scheduling Transcript";
	protected static String WhatIf = "Options";
	protected static String CompareOptions = "Compare Options";
	protected static String CompareOptionsNew = "Allocation Preferences";
	protected static String Reject = "Reject";
	/**
	 * actionPerformed matches undo and redo after lower-casing the command, so "Undo", "UNDO" and
	 * "undo" all trigger them.
	 */
	protected static String Undo = "Undo";
	protected static String Redo = "Redo";
	/**
	 * No menu built here carries this text. actionPerformed still dispatches it when an event
	 * arrives with this string as its action command.
	 */
	private static final String VisualCompareOptions = "New Compare Options";
	protected static String Bump = "Allow Bumping";
	protected static String Late = "Allow Lateness";
	protected static String LateClosest = "Late on closest resource";
	protected static String LateMinimize = "Minimize Tardiness";
	protected static String Reserves = "Overallocate Wing Assets";
	protected static String ReservesClosest = "Overallocate closest resource";
	protected static String ReservesLeastCommitted = "Least Committed Wing";
	protected static String Alternatives = "Use Alternative MDS";
	protected static String NewWindow = "Open Sheet in New Window";
	protected static String SelectedSheet = "Create Sheet from Selections";
	protected static String SplitWindow = "Split Window";
	protected static String UnsplitWindow = "Unsplit Window";
	protected static String RefreshSheets = "Refresh Sheets";
	protected static String RenameSheet = "Rename Active Sheet";
	protected static String PrintSheet = "Print Active Sheet";
	protected static String DeleteSheet = "Delete Sheet";
	/**
	 * Filled in OW_Init from the sheet list. updateSheet checks a sheet's tag against these names
	 * to choose between fetching by tag alone and fetching the sheet's stored order list.
	 */
	protected String[] sheetname; // stores all the available sheet names

	/**
	 * One item per resource type, built in createSchedulingOptionsMenu. actionPerformed loops over
	 * them and calls alternatives with the clicked item's text.
	 */
	protected JMenuItem[] resourceMI; // items in the options menu
	/**
	 * Handed to new operation windows. closeWindow sends it back to the server wrapped in
	 * parentheses.
	 */
	protected String orderTag = ""; // the orderborder manager attribute of the
									// underlying object
	public static Hashtable imageTable = new Hashtable(8);
	public static Image lock;
	/**
	 * Loaded once in OrderWindowSetup. clearTmpSheet and stateChanged put this plain sheet image
	 * back on tabs.
	 */
	public static Image oldSheet;
	public static Image newSheet;
	/**
	 * Sheet in the lower pane, created by createLower. updateOrder mirrors every updated order
	 * into it, and clearTmpSheet empties it before the first update after a user command.
	 */
	protected DjtSheet tmpSheet;
	/**
	 * Saved by showSchedulingOptions before a comparison sheet is shown, so that restoreLastSheet
	 * can return to it.
	 */
	protected DjtSheet lastActiveSheet;
	/**
	 * Set true at the start of every actionPerformed. The next updateOrder clears the temporary
	 * sheet once and resets the flag, so the lower pane collects only orders changed since the
	 * latest command.
	 */
	protected boolean tmpNeedsClear = true;

	/**
	 * The flag is set only after setup has run. OW_Init runs setup before parseCatnames, which
	 * looks category images up in imageTable.
	 */
	protected static boolean SetupRun = false;
	// SetupRun is a static flag, false by default. Every new window checks
	// whether OrderWindowSetup has been run yet. If yes, it isn't run again.

	// a bunch of standard implementation to define the interface. More
	// complicated are in the GanttChartFrame
	protected JSplitPane splitPane;
	/**
	 * Built by createLower but placed in the split pane only by showLower; hideLower takes it out
	 * again.
	 */
	protected DjtComponent lower;
	/**
	 * Created lazily by filterOrders and then reused. stateChanged points it at the table of each
	 * newly shown sheet.
	 */
	protected DjtTableFilter filter;
	/**
	 * Built once in filterOrders. filteringDone hides and disposes it, but the field keeps the
	 * reference.
	 */
	protected DitopsFrame filterDialog;
	/**
	 * Holds the last entries the filter matched, so filteringDone can build a sheet from them when
	 * the user accepts.
	 */
	protected DjtTableEntry[] fResult; // this is the selection foe the filter.

	/**
	 * This options form is attached only to the table of the sheet that was shown when OW_Init
	 * ran.
	 */
	protected DjtTableOptions tableoptions;
	/**
	 * Parsed once in OW_Init and shared by every sheet table set up later, including the temporary
	 * one. updateCategories writes the columns' visible and sortable flags back to the :OWCATS
	 * property.
	 */
	protected DjtCategory[] cats; // similar to columns in excel..

	/**
	 * Holds the chart and the main toolbar. addToolBar inserts extra toolbars at child index 2 of
	 * this panel.
	 */
	protected DjtComponent upper;
	/**
	 * Index of the tab whose title is drawn in red. stateChanged turns it black and colours the
	 * newly selected tab instead.
	 */
	protected int oldIndex;

	// Constructors. All but the first one set up gc, gcTmp and a tmpsheet.
	// The list of sheets and columns is pulled in from property Manager.
	public OrderWindow(String title) {
		// Leaves the window empty. No chart, sheets or menus exist until OW_Init is called.
		super(title);
	}

	/**
	 * The sheet names, category list and resource types arrive as list strings, which OW_Init
	 * tokenizes.
	 */
	public OrderWindow(String title, String ot, String sl, String cl, String rt, Order[] orders) {
		super(title);
		OW_Init(ot, sl, cl, rt, orders);
	}

	public OrderWindow(String title, String ot, String sl, String cl, String rt, String orders) {
		super(title);
		// The order manager turns the order list string into Order objects before initialisation.
		OW_Init(ot, sl, cl, rt, Global.orderManager.parseOrderList(orders));
	}

	public OrderWindow(String ot, String rt, Order[] orders) {
		// The resource types are also stored as :OWRTYPES. Windows later built from properties,
		// including those opened by NewWindow, read them back.
		super(PropertyManager.getProperty(":OWNAME"));
		String sl = PropertyManager.getProperty(":OWSHEETS");
		String cl = PropertyManager.getProperty(":OWCATS");
		PropertyManager.setProperty(":OWRTYPES", rt);
		OW_Init(ot, sl, cl, rt, orders);
	}

	public OrderWindow(String ot, Order[] orders) {
		// Title, sheet list, categories and resource types all come from the property manager;
		// only the tag and the orders are supplied by the caller.
		super(PropertyManager.getProperty(":OWNAME"));
		OW_Init(ot, PropertyManager.getProperty(":OWSHEETS"), PropertyManager.getProperty(":OWCATS"),
				PropertyManager.getProperty(":OWRTYPES"), orders);
	}

	// Sets up the images. Called once so that all windows use the same
	// images. This saves space and time since the internal images do not have
	// to be set up with every new window.
	public void OrderWindowSetup() {
		// Keys are order status words and diagram kinds. A category definition names one of these
		// keys as its image, and parseCatnames looks it up here. UNSCHEDULABLE and UNASSIGNABLE
		// load the same red flag file, and IN-PROCESS and COMPLETE share the black flag.
		imageTable.put("ON-TIME", DjtImageLoader.load("Images/FlagGreen.GIF", this));
		imageTable.put("UNSCHEDULED", DjtImageLoader.load("Images/FlagBlue.GIF", this));
		imageTable.put("UNSCHEDULABLE", DjtImageLoader.load("Images/FlagRed.GIF", this));
		imageTable.put("UNASSIGNABLE", DjtImageLoader.load("Images/FlagRed.GIF", this));
		imageTable.put("LATE", DjtImageLoader.load("Images/FlagYellow.GIF", this));
		imageTable.put("IN-PROCESS", DjtImageLoader.load("Images/FlagBlack.GIF", this));
		imageTable.put("COMPLETE", DjtImageLoader.load("Images/FlagBlack.GIF", this));
		imageTable.put("mission", DjtImageLoader.load("Images/Mission.GIF", this));
		imageTable.put("leg", DjtImageLoader.load("Images/Leg.GIF", this));
		imageTable.put("crew-rest", DjtImageLoader.load("Images/Crew-Rest.GIF", this));
		imageTable.put("crane", DjtImageLoader.load("Images/crane.GIF", this));
		imageTable.put("lock", DjtImageLoader.load("Images/Lock.GIF", this));
		// The two tab icons use the three-argument load, unlike the table images above.
		newSheet = DjtImageLoader.load("Images/NewSheet.gif", this, true);
		oldSheet = DjtImageLoader.load("Images/Sheet.gif", this, true);
	}

	// this is the actual "Constructor" called by (or should be called
	// at least) all the real ones. If a new feature is added, call it here and
	// it will work for all constructors.
	public void OW_Init(String ot, String sl, String cl, String rt, Order[] orders) {
		// Setup runs before anything else touches imageTable. The window is then registered with
		// the order manager, and closeWindow removes it again.
		orderTag = ot;
		if (!SetupRun) { // the image setup is only run once
			OrderWindowSetup();
			SetupRun = true;
		}
		Global.orderManager.addOrderWindow(this);

		upper = new DjtComponent(); // The upper part of the window
		upper.setLayout(new BorderLayout());
		// The chart sits in the top half. The bottom half stays empty until showLower adds the
		// lower pane.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		splitPane.setTopComponent(upper);

		getContentPane().add(splitPane); // adds the splitpane

		gc = new DitopsGanttChart(); // initialize the main gc and add it to the
										// splitpane
		upper.add("Center", gc);
		gtb = new DjtGanttToolBar(gc); // initialize the toolbar. allocated
										// after gc so
										// the
		upper.add("North", gtb); // gc can be passed
		gtb.addActionListener(this);

		Vector vsheets = new DitopsListTokenizer(sl).returnVector(); // changes
																		// the
																		// sl
																		// to
																		// an
																		// array
		sheetname = new String[vsheets.size()]; // of strings for iteration
		vsheets.copyInto(sheetname);

		// Categories are parsed once here and reused for every sheet built below and created
		// later.
		cats = parseCatnames(cl);

		// Each sheet name becomes one OrderSheet tab, in list order. Only the first sheet receives
		// orders here.
		for (int i = 0; i < sheetname.length; i++) { // Iterates across all the
														// sheets available and
														// sets them up

			OrderSheet os = new OrderSheet(sheetname[i]); // create the new
															// ordersheet.
			setupTable(os.getTable(), cats); // sets up the table with specific
												// category list that has
												// images, sortOptions etc. and a
												// listener

			os.getDiagramPanel().showVerticalLines(true);
			os.getTable().optimizeWidth();
			gc.addSheet(os);
		}
		// The sheet list must name at least one sheet, because sheetname[0] is read here. getSheet
		// returns the sheet built in the loop above.
		OrderSheet sheet = getSheet(sheetname[0]); // starting sheet
		// The other sheets stay unloaded until stateChanged shows them and finds them not yet
		// filled, at which point it calls updateSheet.
		fillSheet(sheet, orders); // populate sheets
		gc.showSheet(sheet); // show first sheet
		// The listener is added after showSheet, so showing the first sheet does not reach
		// stateChanged.
		gc.getTabbedPane().addChangeListener(this);
		tableoptions = new DjtTableOptions(gc.getTable()); // adds table
															// options form
		gc.getTable().setOptionsFrame(tableoptions); // and sets up the table

		// This must follow parseCatnames, because the temporary table is set up with cats.
		createLower();

		oldIndex = gc.getTabbedPane().getSelectedIndex(); // set first color to
															// red
		gc.getTabbedPane().setForegroundAt(oldIndex, Color.red);

		// rt, the resource type list, becomes the dynamic items at the end of the Options menu.
		setJMenuBar(createMenuBar(rt));
		setDispose(true);

		// Low-resolution screens get a smaller, centred window; otherwise the window gets a fixed
		// position and size.
		if (Global.lowRes) {
			setSize(700, 500);
			center();
		} else {
			setBounds(50, 50, 900, 650);
		}
		CursorManager.done();
	}

	/*
	 * All the menuitems and toolbar items are keyed off of this function. Each
	 * menuitem or button has a unique string key. That string is "checked"
	 * below and then the corresponding function is performed.
	 */
	public void actionPerformed(ActionEvent e) {

		// Every command resets these two flags first. Scheduling handlers such as bump, late,
		// reserves, alternatives and scheduleSelected turn them back on before sending their
		// request.
		tmpNeedsClear = true;
		Global.beep = false;
		Global.showFootprints = false;
		String command = "";

		Object o = e.getSource();
		// Menu items are matched by their visible text. Any other source, such as a toolbar
		// button, is matched by its action command.
		if (e.getSource() instanceof JMenuItem) {
			command = ((JMenuItem) e.getSource()).getText();
		} else
			command = e.getActionCommand();
		// The checks are not chained with else. Every matching branch runs, so two keys with the
		// same text would both fire for one command.
		if (command.equals(CreateOrder))
			createOrder();
		if (command.equals(EditOrder))
			editOrder();

		if (command.equals(FilterOrders)) {
			filterOrders();
		}
		if (command.equals(SelectAll))
			selectAll();
		if (command.equals(DeselectAll))
			deselectAll();
		if (command.equals(ClearChanged)) {
			Global.orderManager.clearChangedOrders();
		}
		// With nothing selected, the whole changed set is committed and the local list cleared.
		// With a selection, only those orders are sent, and the selected diagrams are taken off
		// the visible sheet.
		if (command.equals(CommitChanged)) {
			String selectedOrders = selectedOrdersNoMessage();
			// selectedOrdersNoMessage yields exactly "()" when the sheet reports no selection.
			if (selectedOrders.equals("()")) {
				CommManager.sendAsynchRequest("java-commit-changed");
				Global.orderManager.clearChangedOrders();
			} else {
				CommManager.sendAsynchRequest("java-commit-changed", (" " + selectedOrders));
				DjtSheet sheet = gc.getSheet();
				if (gc != null) {
					DjtDiagram[] allDiagrams = sheet.getDiagrams();

					if (allDiagrams != null) {

						for (int i = 0; i < allDiagrams.length; i++) {
							if (allDiagrams[i].isSelected())
								// removes the diagram from the current sheet
								sheet.removeDiagram(allDiagrams[i]);
						}
					}
				}
			}
		}
		// Each show-changed variant clears the local changed list first. It then asks the server
		// for one kind of change: :ALL, :TIME-CHANGES or :WING-CHANGES.
		if (command.equals(ShowAllChanged)) {
			Global.orderManager.clearChangedOrders();
			CommManager.sendAsynchRequest("java-show-changed", " :ALL");
		}
		if (command.equals(ShowTimeChanged)) {
			Global.orderManager.clearChangedOrders();
			CommManager.sendAsynchRequest("java-show-changed", " :TIME-CHANGES");
		}
		if (command.equals(ShowWingChanged)) {
			Global.orderManager.clearChangedOrders();
			CommManager.sendAsynchRequest("java-show-changed", " :WING-CHANGES");
		}
		if (command.equals(Highlight))
			highlight();
		if (command.equals(Unhighlight))
			unhighlight();
		if (command.equals(CreateOpWindow))
			createOperationWindow();
		if (command.equals(CreateResWindow))
			createResourceWindow();
		if (command.equals(MissionDetail)) {
			createMissionDetailWindow();
		}
		if (command.equals(ShowLinks))
			showLinks();
		// The dialog opens with the visible sheet's earliest and latest times. A null result
		// leaves the time line unchanged.
		if (command.equals(SetTime)) {
			String[] labels = new String[2];
			labels[0] = "Start Time";
			labels[1] = "End Time";
			DateDialog.initialize(null, "Set Start and End Time", labels);
			Calendar[] values = new Calendar[2];
			values[0] = gc.getSheet().getTimeLine().getEarliestTime();
			values[1] = gc.getSheet().getTimeLine().getLatestTime();
			values = DateDialog.showDialog(null, values);
			if (values != null) {
				// The current time is moved to the new start along with the earliest time.
				gc.getSheet().getTimeLine().setEarliestTime(values[0]);
				gc.getSheet().getTimeLine().setCurrentTime(values[0]);
				gc.getSheet().getTimeLine().setLatestTime(values[1]);
			}
		}
		if (command.equals(CloseWindow))
			processWindowEvent(null);

		// The active sheet's tag becomes both the title and the order tag of the new window. A
		// one-name sheet list is built from it, so a tag Late gives ("Late"). The copy then opens
		// with that single sheet, filled from this sheet's order array.
		if (command.equals(NewWindow)) {
			OrderSheet os = (OrderSheet) gc.getSheet();
			Order[] prevOrd = os.order;
			String nl = "(\"" + os.tag + "\")";
			String cl2 = PropertyManager.getProperty(":OWCATS");
			String rt2 = PropertyManager.getProperty(":OWRTYPES");
			OrderWindow newOrderw = new OrderWindow(os.tag, os.tag, nl, cl2, rt2, prevOrd);

			newOrderw.show();
		}

		if (command.equals(Unschedule))
			unschedule();
		if (command.equals(ScheduleSelected))
			scheduleSelected();
		if (command.equals(ScheduleTanker))
			scheduleTanker();
		if (command.equals(Lock))
			lock();
		if (command.equals(Unlock))
			unlock();
		if (command.equals(ObjectLog))
			objectLog();
		if (command.equals(CompareOptions))
			compare();
		if (command.equals(CompareOptionsNew))
			allocationPref();
		if (command.equals(VisualCompareOptions))
			visualCompareOptions();

		if (command.equals(Bump))
			bump();

		// The two lateness items share one handler and differ only in the option keyword appended
		// to the request.
		if (command.equals(LateClosest))
			late(":CLOSEST_RESOURCE");
		if (command.equals(LateMinimize))
			late(":MINIMIZE_TARDINESS");

		// The two reserve items work the same way, passing :CLOSEST_RESOURCE or :LEAST_COMMITED to
		// reserves.
		if (command.equals(ReservesClosest))
			reserves(":CLOSEST_RESOURCE");
		if (command.equals(ReservesLeastCommitted))
			reserves(":LEAST_COMMITED");
		/* check if the command comes from the dynamically generated */
		/* resource menu items. */
		if (resourceMI != null)
			for (int i = 0; i < resourceMI.length; i++)
				if (command.equals(resourceMI[i].getText()))
					alternatives(command);

		if (command.equals(Reject))
			reject();
		// Compared after lower-casing, so the toolbar and the menu may use any case.
		if (command.toLowerCase().equals("undo"))
			undo();
		if (command.toLowerCase().equals("redo"))
			redo();
		if (command.equals(RefreshSheets))
			needsRefresh();
		if (command.equals(SelectedSheet))
			createOperationSheet();
		// Cancelling the input returns null and changes nothing. Otherwise the tab title, sheet
		// name and tag all take the new name. A renamed sheet's tag is no longer in sheetname, so
		// updateSheet then fetches its stored order list.
		if (command.equals(RenameSheet)) {
			String result = JOptionPane.showInputDialog("New name of Sheet:");
			if (result != null) {
				OrderSheet sl = (OrderSheet) gc.getSheet();
				gc.setSheetTitle(sl.getName(), result);
				sl.setName(result);
				sl.tag = result;
			}
		}
		if (command.equals(PrintSheet))
			printActiveSheet();
		// Removes the visible sheet, if there is one.
		if (command.equals(DeleteSheet)) {
			DjtSheet sl = gc.getSheet();
			if (sl != null) {

				gc.removeSheet(sl);
			}
		}
		// Split shows the lower pane with an emptied temporary sheet; Unsplit takes the pane out
		// again.
		if (command.equals(SplitWindow))
			showLower();
		if (command.equals(UnsplitWindow))
			hideLower();

	}

	/**
	 * Collects the distinct diagram names behind the visible sheet's order entries and quotes each
	 * one, giving for example ("A" "B" ). The Hashtable drops duplicates when several entries
	 * share one diagram, and it does not keep sheet order. An empty result shows an error dialog
	 * but still returns "()".
	 */
	protected String allOrders() {
		Hashtable allDiagrams = new Hashtable();
		StringBuffer result = new StringBuffer();
		DjtDiagramEntry[] allEntries;
		DjtDiagramEntry currentEntry;
		allEntries = gc.getSheet().getEntriesAndSelections();
		result.append("(");
		if (allEntries != null) {

			for (DjtDiagramEntry allEntry : allEntries) {
				currentEntry = allEntry;
				if (currentEntry instanceof OrderEntry)
					allDiagrams.put(currentEntry.getDiagram().getName(), currentEntry.getDiagram());
			}
			Enumeration en = allDiagrams.keys();
			while (en.hasMoreElements())
				result.append("\"" + ((String) en.nextElement()) + "\" ");
		}
		result.append(")");
		if (result.toString().equals("()"))
			JOptionPane.showMessageDialog(this, "No entries in sheet.", "Error", JOptionPane.ERROR_MESSAGE);
		return result.toString();
	}

	/**
	 * command is the resource type text of the clicked Options item. It is sent after the order
	 * list and the :ALTERNATIVES keyword.
	 */
	protected void alternatives(String command) {
		Global.showFootprints = true;
		Global.beep = true;

		String selectedorder = selectedOrders();

		// Comparing the trimmed, lower-cased list with "()" is how the handlers in this class
		// detect an empty selection.
		if (selectedorder != null && !selectedorder.trim().toLowerCase().equals("()")) {
			CommManager.sendAsynchRequest("java-schedule-order",
					selectedorder + " :ALTERNATIVES " + command);
		}
	}

	protected void bump() {
		Global.showFootprints = true;
		Global.beep = true;
		String selectedorder = selectedOrders();

		if (selectedorder != null && !selectedorder.trim().toLowerCase().equals("()")) {
			CommManager.sendAsynchRequest("java-schedule-order", selectedorder + " :BUMP");

		}
	}

	/**
	 * Resets every tab icon to the plain sheet image. Each order diagram in the temporary sheet,
	 * and its entry, is then unregistered from its order before the diagrams are dropped, so those
	 * orders stop updating objects that are no longer shown.
	 */
	protected void clearTmpSheet() {

		int tabCount = gc.getTabbedPane().getTabCount();
		// clear the icons
		for (int i = 0; i < tabCount; i++)
			gc.getTabbedPane().setIconAt(i, new ImageIcon(oldSheet));

		// clear the tmpsheet
		if (tmpSheet != null) {
			DjtDiagram[] diagrams = tmpSheet.getDiagrams();
			OrderDiagram od;
			if (diagrams != null) {
				for (int i = 0; i < diagrams.length; i++) {
					if (diagrams[i] instanceof OrderDiagram) {
						od = (OrderDiagram) diagrams[i];
						Order order = od.getOrder();
						OrderEntry oe = od.getOrderEntry();
						order.removeOrderListener(od);
						order.removeOrderListener(oe);
					}
				}

			}
			// All diagrams are dropped at once, after their listeners are gone.
			tmpSheet.setDiagrams(null);
		}

	}

	/**
	 * Works in a fixed order: save the column settings, unregister from the order manager, detach
	 * every order entry and diagram from its order on each sheet, empty the sheets, and finally
	 * tell the server to drop this window's tag.
	 */
	public void closeWindow() {
		updateCategories();
		Global.orderManager.removeOrderWindow(this);

		if (gc != null) {
			DjtSheet[] allSheets = gc.getSheets();
			if (allSheets != null) {
				for (int i = 0; i < allSheets.length; i++) {
					DjtDiagramEntry[] allEntries = allSheets[i].getEntries();
					if (allEntries != null) {
						for (int j = 0; j < allEntries.length; j++) {
							if (allEntries[j] instanceof OrderEntry) {
								OrderEntry entry = (OrderEntry) allEntries[j];
								Order order = entry.getOrder();
								order.removeOrderListener(entry);
								if (entry.getDiagram() instanceof OrderDiagram)
									order.removeOrderListener((OrderDiagram) (entry.getDiagram()));
								entry.clean();
							}
						}
						// synch runs once for each sheet that had entries, after that sheet's
						// listeners are removed.
						Global.orderManager.synch();
					}
					allSheets[i].removeAllDiagrams();
				}
			}
			// setCompareOptions is static, so switching it off here affects the barrel toolbar
			// class as a whole, not just this window's instance.
			if (gtb instanceof BarrelOrderToolBar) {
				BarrelOrderToolBar.setCompareOptions(false);
			}
		}
		// The tag is wrapped in parentheses without quotes, so a tag X is sent as (X).
		CommManager.sendRequest("java-remove-updated-object", ("(" + orderTag + ")"));
	}

	/**
	 * Sends the selection, leaves the wait cursor on and returns true. With no selection, it
	 * re-enables the menu bar, resets the cursor and returns false.
	 */
	protected boolean compare() {
		Global.showFootprints = false;
		Global.beep = false;
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CursorManager.wait(this);
			CommManager.sendAsynchRequest("java-compare-scheduling-options", selectedOrders);

			return true;
		} else {

			setMenuBarActive(true);
			CursorManager.done();
			return false;
		}

	}

	/**
	 * Follows the same pattern as compare but sends the relaxation options script request.
	 */
	protected boolean scriptCompare() {
		Global.showFootprints = false;
		Global.beep = false;
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CursorManager.wait(this);
			CommManager.sendAsynchRequest("java-run-relaxation-options-script", selectedOrders);

			return true;
		} else {

			setMenuBarActive(true);
			CursorManager.done();
			return false;
		}

	}

	/**
	 * Sends a fixed :OPTIONSWINDOW request without any selected orders.
	 */
	protected void allocationPref() {

		CommManager.sendAsynchRequest("java-get-relaxation-options", ":OPTIONSWINDOW");

	}

	/**
	 * Unlike compare, it changes no flags, cursor or menu state before sending.
	 */
	private final void visualCompareOptions() {
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CommManager.sendAsynchRequest("java-visual-compare-scheduling-options", selectedOrders);
		}
	}

	// set up the menubar and assigns listeners to all menuitems. It's a long
	// process to go through all the menu items, add the listener, set up the
	// hierarchy.
	protected JMenuBar createMenuBar(String types) {
		// Every item gets this window as its ActionListener, because actionPerformed dispatches on
		// the item text. An item added without the listener does nothing when clicked.
		JMenuBar menuBar = new JMenuBar();
		JMenu editMenu = new JMenu("Edit");
		JMenuItem CreateOrderMI = new JMenuItem(CreateOrder);
		JMenuItem EditOrderMI = new JMenuItem(EditOrder);
		JMenuItem FilterOrdersMI = new JMenuItem(FilterOrders);
		JMenuItem SelectAllMI = new JMenuItem(SelectAll);
		JMenuItem DeselectAllMI = new JMenuItem(DeselectAll);
		JMenuItem ShowAllChangedMI = new JMenuItem(ShowAllChanged);
		JMenuItem ShowTimeChangedMI = new JMenuItem(ShowTimeChanged);
		JMenuItem ShowWingChangedMI = new JMenuItem(ShowWingChanged);
		JMenuItem CommitChangedMI = new JMenuItem(CommitChanged);
		JMenuItem ClearChangedMI = new JMenuItem(ClearChanged);
		JMenuItem HighlightMI = new JMenuItem(Highlight);
		JMenuItem UnhighlightMI = new JMenuItem(Unhighlight);
		JMenuItem CreateOpWindowMI = new JMenuItem(CreateOpWindow);
		JMenuItem CreateResWindowMI = new JMenuItem(CreateResWindow);
		JMenuItem MissionDetailMI = new JMenuItem(MissionDetail);
		JMenuItem ShowLinksMI = new JMenuItem(ShowLinks);
		JMenuItem SetTimeMI = new JMenuItem(SetTime);

		JMenuItem CloseWindowMI = new JMenuItem(CloseWindow);

		CreateOrderMI.addActionListener(this);
		EditOrderMI.addActionListener(this);
		FilterOrdersMI.addActionListener(this);
		SelectAllMI.addActionListener(this);
		DeselectAllMI.addActionListener(this);
		ShowAllChangedMI.addActionListener(this);
		ShowTimeChangedMI.addActionListener(this);
		ShowWingChangedMI.addActionListener(this);
		CommitChangedMI.addActionListener(this);
		ClearChangedMI.addActionListener(this);
		HighlightMI.addActionListener(this);
		UnhighlightMI.addActionListener(this);
		CreateOpWindowMI.addActionListener(this);
		CreateResWindowMI.addActionListener(this);
		MissionDetailMI.addActionListener(this);

		ShowLinksMI.addActionListener(this);
		SetTimeMI.addActionListener(this);

		CloseWindowMI.addActionListener(this);

		editMenu.add(CreateOrderMI);
		editMenu.add(EditOrderMI);
		editMenu.add(FilterOrdersMI);
		editMenu.add(SelectAllMI);
		editMenu.add(DeselectAllMI);
		editMenu.addSeparator();
		editMenu.add(ShowAllChangedMI);
		editMenu.add(ShowTimeChangedMI);
		editMenu.add(ShowWingChangedMI);
		editMenu.add(CommitChangedMI);
		editMenu.add(ClearChangedMI);
		editMenu.add(HighlightMI);
		editMenu.add(UnhighlightMI);
		editMenu.addSeparator();
		editMenu.add(CreateOpWindowMI);
		editMenu.add(CreateResWindowMI);
		editMenu.add(MissionDetailMI);
		editMenu.addSeparator();
		editMenu.add(ShowLinksMI);
		editMenu.add(SetTimeMI);
		editMenu.addSeparator();
		editMenu.add(CloseWindowMI);

		menuBar.add(editMenu);

		JMenu schedule = new JMenu(ScheduleMenu);
		JMenuItem ScheduleSelectedMI = new JMenuItem(ScheduleSelected);
		JMenuItem UnscheduleMI = new JMenuItem(Unschedule);
		JMenuItem LockMI = new JMenuItem(Lock);
		JMenuItem UnlockMI = new JMenuItem(Unlock);
		JMenuItem ObjectLogMI = new JMenuItem(ObjectLog);
		JMenuItem Reject_Order = new JMenuItem(Reject);
		JMenuItem undo_order = new JMenuItem(Undo);
		JMenuItem redo_order = new JMenuItem(Redo);

		UnscheduleMI.addActionListener(this);
		ScheduleSelectedMI.addActionListener(this);
		LockMI.addActionListener(this);
		UnlockMI.addActionListener(this);

		ObjectLogMI.addActionListener(this);
		Reject_Order.addActionListener(this);

		undo_order.addActionListener(this);
		redo_order.addActionListener(this);
		schedule.add(ScheduleSelectedMI);

		schedule.add(UnscheduleMI);
		schedule.addSeparator();
		schedule.add(LockMI);
		schedule.add(UnlockMI);

		schedule.addSeparator();
		schedule.add(ObjectLogMI);
		schedule.addSeparator();

		schedule.add(undo_order);
		schedule.add(redo_order);
		schedule.addSeparator();
		schedule.add(Reject_Order);

		menuBar.add(schedule);

		JMenu sheets = new JMenu("Sheets");

		JMenuItem newWindow = new JMenuItem(NewWindow);
		JMenuItem SplitWindowMI = new JMenuItem(SplitWindow);
		JMenuItem UnsplitWindowMI = new JMenuItem(UnsplitWindow);
		JMenuItem RefreshSheetsMI = new JMenuItem(RefreshSheets);
		JMenuItem RenameSheetMI = new JMenuItem(RenameSheet);
		JMenuItem PrintSheetMI = new JMenuItem(PrintSheet);
		JMenuItem DeleteSheetMI = new JMenuItem(DeleteSheet);

		newWindow.addActionListener(this);
		SplitWindowMI.addActionListener(this);
		UnsplitWindowMI.addActionListener(this);
		RefreshSheetsMI.addActionListener(this);
		RenameSheetMI.addActionListener(this);
		PrintSheetMI.addActionListener(this);
		DeleteSheetMI.addActionListener(this);

		sheets.add(newWindow);
		sheets.add(SplitWindowMI);
		sheets.add(UnsplitWindowMI);
		sheets.add(RefreshSheetsMI);
		sheets.add(PrintSheetMI);
		sheets.add(RenameSheetMI);
		sheets.add(DeleteSheetMI);

		menuBar.add(sheets);

		// Heavyweight popups are drawn above any heavyweight components that lie under the open
		// menus.
		sheets.getPopupMenu().setLightWeightPopupEnabled(false);

		schedule.getPopupMenu().setLightWeightPopupEnabled(false);
		editMenu.getPopupMenu().setLightWeightPopupEnabled(false);

		// The Options menu is built last, from the resource type list.
		menuBar.add(createSchedulingOptionsMenu(types));
		return menuBar;
	}

	// adds the settings for the options menu.
	protected JMenu createSchedulingOptionsMenu(String types) {
		// The fixed items come first. One item per resource type token follows, so a list such as
		// (A B) adds the items A and B.
		JMenu whatIf = new JMenu("Options");
		JMenuItem CompareOptionsMI = new JMenuItem(CompareOptions);
		JMenuItem comparenewMI = new JMenuItem(CompareOptionsNew);

		CompareOptionsMI.addActionListener(this);
		comparenewMI.addActionListener(this);

		whatIf.add(CompareOptionsMI);
		whatIf.add(comparenewMI);
		whatIf.addSeparator();

		JMenuItem BumpMI = new JMenuItem(Bump);
		BumpMI.addActionListener(this);
		whatIf.add(BumpMI);
		whatIf.addSeparator();

		JMenuItem LateClosestMI = new JMenuItem(LateClosest);
		JMenuItem LateMinimizeMI = new JMenuItem(LateMinimize);
		LateClosestMI.addActionListener(this);
		LateMinimizeMI.addActionListener(this);
		whatIf.add(LateClosestMI);
		whatIf.add(LateMinimizeMI);

		whatIf.addSeparator();

		JMenuItem ReservesClosestMI = new JMenuItem(ReservesClosest);
		JMenuItem ReservesLeastCommittedMI = new JMenuItem(ReservesLeastCommitted);
		ReservesClosestMI.addActionListener(this);
		ReservesLeastCommittedMI.addActionListener(this);
		whatIf.add(ReservesClosestMI);
		whatIf.add(ReservesLeastCommittedMI);

		whatIf.addSeparator();

		DitopsListTokenizer resourceTypes = new DitopsListTokenizer(types);
		int i = 0;
		Vector tmpV = new Vector();

		while (resourceTypes.hasElements()) {
			tmpV.addElement(new JMenuItem(resourceTypes.sval()));
			i++;
		}

		// resourceMI is replaced on every call, so actionPerformed matches only the items of the
		// latest menu.
		resourceMI = new JMenuItem[tmpV.size()];
		tmpV.copyInto(resourceMI);

		for (int j = 0; j < resourceMI.length; j++) {
			resourceMI[j].addActionListener(this);
			whatIf.add(resourceMI[j]);
		}
		return whatIf;
	}

	/**
	 * More than ten selected names triggers a confirmation. Only the No answer cancels; closing
	 * the dialog returns a different code, so the request goes ahead.
	 */
	protected void createMissionDetailWindow() {
		if (selectedOrdersByName().length > 10) {
			int n = JOptionPane.showConfirmDialog(this, "Warning:  This may take a while.  Continue?", "Confirmation",
					JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.NO_OPTION)
				return;
		}
		String selectedOrders = selectedOrders();
		System.out.println("Length of selected orders = " + selectedOrders.length());
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CommManager.sendAsynchRequest("JAVA-OPEN-MISSION-DETAIL", selectedOrders);
		}
	}

	// Asks the server to create a new order and opens an editor on the
	// returned order.
	protected void createOrder() {
		// The synchronous reply is drained completely and only its last element is kept. NIL, or
		// no element at all, means no order came back.
		Response result = CommManager.sendRequest("java-create-object", ":ORDER");
		String order = null;
		while (!result.isConsumed())
			while (result.hasMoreElements()) {
				order = result.nextElement();
			}
		if (order != null && !order.equals("NIL")) {
			// The first token of the reply is taken as the new order's name, and an editor is
			// opened on it. A read failure is ignored.
			DjtListTokenizer k = new DjtListTokenizer(order);
			try {
				k.nextToken();
			} catch (IOException e) {
			}
			String line = k.sval;
			ObjectEditor oe = new ObjectEditor(line);
		} else
			System.err.println("Error in order return value");

	}

	/**
	 * Fills a sheet named Selection with the selected orders, reusing that sheet if it already
	 * exists.
	 */
	protected void createOperationSheet() {
		Order[] ordlist = getSelectedOrders();
		if (ordlist != null)
			createSheet("Selection", ordlist);
	}

	/**
	 * Opens a new window offset 30 pixels right and down from this one, sharing this window's
	 * order tag.
	 */
	protected void createOperationWindow() {
		Order[] ordlist = getSelectedOrders();
		if (ordlist != null) {
			OrderWindow opw = Global.modelManager.newOrderWindow(orderTag, ordlist);
			opw.setLocation(this.getLocationOnScreen().x + 30, this.getLocationOnScreen().y + 30);
			opw.show();
		}
	}

	/**
	 * The server reply lists groups of a resource name and two numbers. Only the names are used
	 * here. Each name is looked up with the second argument true and stored by name in a
	 * Hashtable, so a resource listed twice appears once.
	 */
	protected void createResourceWindow() {
		String selectedOrders = selectedOrders();
		if (selectedOrders == null | selectedOrders.trim().toLowerCase().equals("()"))
			return;
		Response result = CommManager.sendRequest("java-get-order-resources", selectedOrders);
		String resources = null;
		while (!result.isConsumed())
			while (result.hasMoreElements()) {
				resources = result.nextElement();
			}
		if (resources != null && !resources.equals("NIL")) {
			Hashtable all = new Hashtable();
			DjtListTokenizer tokenizer = new DjtListTokenizer(resources);
			int tokenType = -1;
			do {
				try {
					tokenType = tokenizer.nextToken();
					if (tokenType != DjtListTokenizer.TT_EOF) {
						Resource tmpRes;
						tmpRes = Global.resourceManager.getResource(tokenizer.sval, true);
						if (tmpRes != null)
							all.put(tmpRes.getName(), tmpRes);
						// The two numbers after each name are skipped here; highlight reads them
						// as start and finish.
						tokenizer.nextToken();
						tokenizer.nextToken();
					}
				} catch (IOException e) {
				}
			} while (tokenType != DjtListTokenizer.TT_EOF);
			// A capacity window opens only if at least one resource was found. It gets a time line
			// activity labelled with the selected order list and spanning the merged interval from
			// selectedInterval.
			int len = all.size();
			if (len > 0) {
				Resource[] resources1 = new Resource[len];
				Enumeration e = all.elements();
				int i = 0;
				while (e.hasMoreElements()) {
					if (i < len)
						resources1[i++] = (Resource) e.nextElement();
				}
				CapacityWindow opw = Global.modelManager.newCapacityWindow("Order Resources", resources1);
				int[] interval = selectedInterval();
				DjtTimeLineActivity activity = new DjtTimeLineActivity(selectedOrders(), interval[0], interval[1]);
				opw.sheet.getTimeLine().addActivity(activity);
				opw.sheet.getTimeLine().showActivities(true);
				opw.show();
			}
		}
	}

	/**
	 * Returns null and does nothing when orders is null. A sheet with that name is reused with its
	 * time line activities removed; otherwise a new one is set up with the shared categories. In
	 * both cases the sheet is filled, shown, and the menu bar re-enabled.
	 */
	public OrderSheet createSheet(String name, Order[] orders) {
		OrderSheet newSheet = null;
		if (orders != null) {
			newSheet = (OrderSheet) gc.getSheet(name);
			if (newSheet != null)
				newSheet.getTimeLine().removeAllActivities();
			else {
				newSheet = new OrderSheet(name);
				setupTable(newSheet.getTable(), cats);
				gc.addSheet(newSheet);
			}

			fillSheet(newSheet, orders);
			gc.showSheet(newSheet);
			setMenuBarActive(true);
		}
		return newSheet;
	}

	protected void deselectAll() {
		gc.getSheet().deselectAllDiagrams();
	}

	/**
	 * Opens one editor per selected name; both branches do the same thing. A null array opens
	 * nothing.
	 */
	protected void editOrder() {

		String[] orderName = selectedOrdersByName();
		if (orderName != null) {
			if (orderName.length != 1) {
				for (int i = 0; i < orderName.length; i++) {
					ObjectEditor oe = new ObjectEditor(orderName[i]);
				}
			} else {
				ObjectEditor oe = new ObjectEditor(orderName[0]);

			}
		}
	}

	// Fill the gantt sheet using the order list.
	public void fillSheet(Order[] ordlist) {
		((OrderSheet) gc.getSheet()).fillSheet(ordlist);
		gc.setStatus("Ok!");
	}

	// Fill the named gantt sheet using the order list.
	public void fillSheet(String name, Order[] ordlist) {
		// Unlike createSheet, an absent sheet name is only reported on the error stream and no
		// sheet is created.
		OrderSheet os = (OrderSheet) gc.getSheet(name);
		if (os != null) {
			os.fillSheet(ordlist);
			gc.setStatus("Ok!");
		} else {
			System.err.println("Sheet '" + name + "' not found.\n");
		}
	}

	/**
	 * A null sheet is ignored without any message.
	 */
	public void fillSheet(OrderSheet os, Order[] ordlist) {
		if (os != null) {
			os.fillSheet(ordlist);
			gc.setStatus("Ok!");
		}
	}

	/**
	 * The dialog is closed on both accept and cancel. On accept, only matches that are order
	 * diagrams are collected, and they fill a sheet named Filter. If nothing qualifies, no sheet
	 * is built.
	 */
	public void filteringDone(boolean accept) {
		filterDialog.setVisible(false);
		filterDialog.dispose();
		if (accept && fResult != null) {
			Vector newList = new Vector(10);
			for (int i = 0; i < fResult.length; i++) {
				if (fResult[i] instanceof OrderDiagram)
					newList.addElement(((OrderDiagram) fResult[i]).getOrder());
			}
			if (newList.size() > 0) {
				Order[] newOrders = new Order[newList.size()];
				newList.copyInto(newOrders);
				createSheet("Filter", newOrders);
			}
		}
	}

	/**
	 * Matches are shown live: the table's previous selection is cleared, then each match is
	 * selected and the table repainted.
	 */
	public void filteringResult(DjtTableEntry[] fResult) {
		this.fResult = fResult;
		gc.getSheet().getTable().deselectAll();
		if (this.fResult != null) {
			for (int i = 0; i < this.fResult.length; i++)
				this.fResult[i].select();
		}
		gc.getSheet().getTable().repaint();

	}

	/**
	 * The dialog and filter are built once, bound to the visible sheet's table. Later calls only
	 * show the dialog again.
	 */
	protected void filterOrders() {
		if (filterDialog == null) {
			filterDialog = new DitopsFrame("Filter for " + gc.getSheet().getName());
			filter = new DjtTableFilter(gc.getSheet().getTable());
			filter.addFilterListener(this);
			filterDialog.getContentPane().add(filter);
			filterDialog.setSize(350, 230);
			filterDialog.center();
		}
		filterDialog.show();
	}

	public String getOrderTag() {
		return orderTag;
	}

	/**
	 * Names are gathered from selected order entries and from selected order diagrams. An order
	 * picked both ways therefore adds its name twice. Returns null when nothing is selected;
	 * otherwise the order manager maps the names to orders.
	 */
	protected Order[] getSelectedOrders() {
		DjtDiagramEntry[] de;
		int i, nd;
		Vector ns = new Vector();
		de = gc.getSheet().getSelectedEntries();

		for (i = 0; de != null && i < de.length; i++) {
			if (de[i] instanceof OrderEntry)
				ns.addElement(((OrderEntry) de[i]).getName());
		}
		DjtDiagram[] diagrams = gc.getSheet().getDiagrams();
		if (diagrams != null)
			for (i = 0; i < diagrams.length; i++) {
				if (diagrams[i].isSelected() && (diagrams[i] instanceof OrderDiagram))
					ns.addElement(diagrams[i].getName());
			}
		if ((nd = ns.size()) <= 0)
			return null;
		String[] names = new String[nd];
		for (i = 0; i < nd; i++)

			names[i] = (String) ns.elementAt(i);
		return Global.orderManager.getOrders(names);
	}

	/**
	 * Always returns a sheet. A name not yet present gets a new sheet with the shared categories,
	 * added to the chart.
	 */
	public OrderSheet getSheet(String name) {
		OrderSheet ns;
		ns = (OrderSheet) gc.getSheet(name);
		if (ns == null) {
			ns = new OrderSheet(name);
			setupTable(ns.getTable(), cats);
			gc.addSheet(ns);
		}
		return ns;
	}

	/**
	 * invalidate, validate and repaint together make the frame lay itself out again once the pane
	 * is gone.
	 */
	protected void hideLower() {
		splitPane.remove(lower);
		this.invalidate();
		this.validate();
		this.repaint();
	}

	/**
	 * Clears earlier highlights first. An order counts when its entry or its diagram is selected.
	 * Those orders are highlighted, and then the server's resource triples of name, start and
	 * finish highlight each known resource over that span.
	 */
	protected void highlight() {
		unhighlight();
		DjtDiagramEntry[] de = gc.getSheet().getEntries();
		Vector need = new Vector();
		for (int i = 0; i < de.length; i++)
			if (de[i] instanceof OrderEntry) {
				OrderEntry oe = (OrderEntry) de[i];
				if (de[i].isSelected() || de[i].getDiagram().isSelected())
					need.addElement(oe.getName());
			}
		int len = need.size();
		if (len > 0) {
			String[] orders = new String[len];
			for (int i = 0; i < len; i++)
				orders[i] = (String) need.elementAt(i);
			Global.orderManager.highlight(orders);
			Response result = CommManager.sendRequest("java-get-order-resources", selectedOrders());
			String resources = null;
			while (!result.isConsumed())
				while (result.hasMoreElements()) {
					resources = result.nextElement();
				}
			if (resources != null && !resources.equals("NIL")) {
				Vector all = new Vector();
				DjtListTokenizer tokenizer = new DjtListTokenizer(resources);
				int tokenType = -1;
				do {
					try {
						tokenType = tokenizer.nextToken();
						if (tokenType != DjtListTokenizer.TT_EOF) {
							Resource tmpRes = Global.resourceManager.getResource(tokenizer.sval, true);
							tokenizer.nextToken();
							// nval is a double, so start and finish are truncated to int.
							int start = (int) tokenizer.nval;
							tokenizer.nextToken();
							int finish = (int) tokenizer.nval;
							if (tmpRes != null)
								Global.resourceManager.highlight(tmpRes, start, finish);
						}
					} catch (IOException e) {
					}
				} while (tokenType != DjtListTokenizer.TT_EOF);

			}
		}
	}

	/**
	 * option is :CLOSEST_RESOURCE or :MINIMIZE_TARDINESS, coming from the two lateness menu items.
	 */
	protected void late(String option) {
		Global.showFootprints = true;
		Global.beep = true;
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CommManager.sendAsynchRequest("java-schedule-order", selectedOrders + " :LATE " + option);
		}
	}

	/**
	 * Sent with sendCommand rather than as an asynchronous request. Only the beep flag is set.
	 */
	protected void lock() {
		Global.beep = true;
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CommManager.sendCommand("LOCK-DEMAND", selectedOrders);
		}
	}

	/**
	 * Every sheet is marked unfilled and detached from its orders. Only the visible sheet has its
	 * diagrams removed and is reloaded now; stateChanged reloads the others when they are next
	 * shown, since filled is false.
	 */
	public void needsRefresh() {
		OrderSheet ss;
		DjtSheet[] allSheets = gc.getSheets();
		if (allSheets != null) {
			for (int i = 0; i < allSheets.length; i++) {
				ss = (OrderSheet) allSheets[i];
				ss.filled = false;
				DjtDiagram[] allDiagrams = allSheets[i].getDiagrams();
				OrderDiagram od;
				if (allDiagrams != null) {
					for (int j = 0; j < allDiagrams.length; j++) {
						if (allDiagrams[j] instanceof OrderDiagram) {
							od = (OrderDiagram) allDiagrams[j];
							OrderEntry oe = od.getOrderEntry();
							Order ord = od.getOrder();
							ord.removeOrderListener(od);
							ord.removeOrderListener(oe);
						}
					}

				}
			}
			ss = (OrderSheet) gc.getSheet();
			ss.removeAllDiagrams();
			CursorManager.wait(this);
			if (ss.tag != null)
				updateSheet(ss);
			CursorManager.done();
		}
	}

	/**
	 * The order list is preceded by the :DEMAND keyword.
	 */
	protected void objectLog() {
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CommManager.sendAsynchRequest("java-get-object-log", ":DEMAND " + selectedOrders);
		}
	}

	/**
	 * Reads groups of four tokens: name, image key or nil, visible flag and sortable flag. Any
	 * flag other than nil counts as true, so ("Status" "ON-TIME" T NIL) gives a visible,
	 * unsortable Status column with the ON-TIME image. At most 20 groups fit. The do loop reads
	 * one group before it checks for more.
	 */
	protected DjtCategory[] parseCatnames(String catList) {

		DjtCategory[] categories = new DjtCategory[20];

		DitopsListTokenizer tokenizer = new DitopsListTokenizer(catList);

		int i = 0;
		do {
			String category = tokenizer.sval();
			String image = tokenizer.sval();

			boolean visible = !tokenizer.sval().toLowerCase().equals("nil");
			boolean sortable = !tokenizer.sval().toLowerCase().equals("nil");
			if (image.toLowerCase().equals("nil"))
				categories[i] = new DjtCategory(category, visible, sortable);
			else
				categories[i] = new DjtCategory(category, (Image) imageTable.get(image), visible, sortable);

			i++;
		} while (tokenizer.hasElements());

		// The result is trimmed to the number of groups actually read.
		DjtCategory[] result = new DjtCategory[i];
		for (int k = 0; k < i; k++)
			result[k] = categories[k];
		return result;
	}

	/**
	 * A chosen .jpg or .jpeg suffix is removed to form the base name, so C:\out\plan.jpg becomes
	 * C:\out\plan. Cancelling uses ./output instead. The sheet is printed with the shared
	 * categories, and the server is asked to open the base name plus .html, with backslashes
	 * turned into slashes.
	 */
	public void printActiveSheet() {
		String outfile = "";
		String curPath = "." + File.separator;
		JFileChooser fc = new JFileChooser(curPath);
		fc.setDialogTitle("JPG Output filename");
		int returnVal = fc.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			outfile = fc.getSelectedFile().getPath();
			String curPath1 = fc.getCurrentDirectory().getAbsolutePath();
			if (outfile.endsWith(".jpg"))
				outfile = outfile.substring(0, outfile.length() - 4);
			if (outfile.endsWith(".jpeg"))
				outfile = outfile.substring(0, outfile.length() - 5);
		} else
			outfile = "." + File.separator + "output";

		((OrderSheet) gc.getSheet()).printSheet(cats, outfile);
		CommManager.sendAsynchRequest("JAVA-OPEN-INTERNET-BROWSER",
				" \"" + outfile.replace('\\', '/') + ".html" + "\"");
	}

	/**
	 * For each selected order diagram, the table is collapsed and the diagram at the other end of
	 * each of its entry's relations is moved into the row right below it. When the selected entry
	 * is the relation's target, the source is taken instead.
	 */
	protected void rearrangeLinks() {
		DjtDiagram[] dd = gc.getSheet().getSelectedDiagrams();
		if (dd != null) {
			gc.getSheet().getTable().closeAll();
			int topIndex = dd.length;
			for (int i = 0; i < topIndex; i++) {
				if (dd[i] instanceof OrderDiagram) {
					OrderDiagram od = (OrderDiagram) dd[i];
					OrderEntry oe = od.getOrderEntry();

					Vector relations = oe.getRelations();
					if (relations != null) {
						for (int j = 0; j < relations.size(); j++) {
							// newIndex is recomputed for every relation, so each move targets the
							// row right below the selected diagram.
							int newIndex = od.getIndex() + 1;
							DjtRelation relation = (DjtRelation) relations.elementAt(j);
							DjtDiagramEntry entry = relation.getTarget();
							if (entry != null && (entry == oe)) {
								entry = relation.getSource();
							}

							OrderDiagram odnew = (OrderDiagram) entry.getDiagram();
							int oldIndex = odnew.getIndex();
							gc.getSheet().getTable().moveEntry(oldIndex, newIndex);
							newIndex++;
						}
					}
				}
			}
			gc.getSheet().getTable().repaint();
		}
		gc.setStatus("OK!");

	}

	protected void redo() {
		CommManager.sendAsynchRequest("java-redo");
	}

	/**
	 * Any diagram with a selected entry, or that is itself selected, is removed from the visible
	 * sheet before the server is asked to reject the orders. The break moves on once a diagram is
	 * removed.
	 */
	protected void reject() {
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			if (gc != null) {
				DjtDiagram[] allDiagrams = gc.getSheet().getDiagrams();

				if (allDiagrams != null) {

					for (int i = 0; i < allDiagrams.length; i++) {
						DjtDiagramEntry[] entries = allDiagrams[i].getEntries();
						if (entries != null) {
							for (int j = 0; j < entries.length; j++) {
								if (entries[j].isSelected() || entries[j].getDiagram().isSelected()) {
									gc.getSheet().removeDiagram(allDiagrams[i]);
									break;
								}
							}

						}
					}
				}
			}
			CommManager.sendAsynchRequest("java-reject-orders", selectedOrders);

		}
	}

	protected void reserves(String option) {
		Global.showFootprints = true;
		Global.beep = true;
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CommManager.sendAsynchRequest("java-schedule-order", selectedOrders + " :OVERALLOCATE " + option);
		}
	}

	/**
	 * Leaves the comparison view. In merge mode, the comparison toolbar is removed and the
	 * Combined sheet is shown, created if absent. Otherwise the sheet active before the comparison
	 * returns. The comparison sheet is then removed and the shared current comparison cleared.
	 */
	public void restoreLastSheet() {
		DjtSheet currSheet = gc.getSheet();
		ComparisonSheet sheet = ComparisonSheet.currSheet;
		boolean merge = ComparisonSheet.merging;
		setMenuBarActive(true);
		if (merge) {
			removeToolBar(ComparisonSheet.currSheet.toolbar);
			gc.showSheet(getSheet("Combined"));

		} else
			gc.showSheet(lastActiveSheet);
		gc.removeSheet(currSheet);
		ComparisonSheet.currSheet = null;
	}

	/**
	 * Sends the schedule request with no order list attached.
	 */
	protected void scheduleAll() {
		Global.showFootprints = true;
		Global.beep = true;
		CommManager.sendAsynchRequest("java-schedule");
	}

	protected void scheduleSelected() {
		Global.showFootprints = true;
		Global.beep = true;
		// selectedOrders returns an empty list "()" when no diagram is
		// selected, in which case nothing is sent.
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CommManager.sendAsynchRequest("java-schedule-order", selectedOrders);
		}
	}

	/**
	 * Only the first selected diagram is used, and only on a comparison sheet, where it is passed
	 * to selectEntry.
	 */
	public void scheduleSelectedOption() {
		DitopsSheet sheet = (DitopsSheet) gc.getSheet();
		DjtDiagram[] diags = sheet.getSelectedDiagrams();
		if (diags == null)
			return;
		OrderDiagram diag = (OrderDiagram) diags[0];
		if (diag == null)
			return;
		DjtSheet gsheet = gc.getSheet();
		if (gsheet != null & gsheet instanceof ComparisonSheet) {
			ComparisonSheet os = (ComparisonSheet) gsheet;
			os.selectEntry(diag);
		}
	}

	/**
	 * Sent with sendCommand rather than as an asynchronous request.
	 */
	protected void scheduleTanker() {
		Global.showFootprints = true;
		Global.beep = true;
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CommManager.sendCommand("SCHEDULE-TANKERS", selectedOrders);
		}
	}

	protected void selectAll() {
		gc.getSheet().selectAllDiagrams();
	}

	/**
	 * Merges two spans. For example, (100, 200) from the visible sheet and (50, 150) from the
	 * temporary sheet give (50, 200). A temporary span whose end is 0 is left out of the merge.
	 */
	protected int[] selectedInterval() {
		int[] interval1 = ((DitopsSheet) gc.getSheet()).selectedInterval();
		int[] interval2 = ((DitopsSheet) tmpSheet).selectedInterval();
		if (interval2[1] != 0) {
			interval1[0] = Math.min(interval1[0], interval2[0]);
			interval1[1] = Math.max(interval1[1], interval2[1]);
		}
		return interval1;
	}

	/**
	 * Produces an opening parenthesis, the visible sheet's intervals, a space, the temporary
	 * sheet's intervals and a closing parenthesis.
	 */
	protected String selectedIntervals() {
		StringBuffer i1 = ((DitopsSheet) gc.getSheet()).selectedIntervals();
		i1.insert(0, '(');
		i1.append(' ');
		i1.append(((DitopsSheet) tmpSheet).selectedIntervals().toString());
		i1.append(')');
		return i1.toString();
	}

	protected String selectedOrders() {
		return selectedOrdersNoMessage();

	}

	/**
	 * Wraps the sheet's selected diagram list in parentheses. A null from the sheet becomes "()".
	 */
	protected String selectedOrdersNoMessage() {
		StringBuffer so = ((DitopsSheet) gc.getSheet()).selectedDiagrams();
		if (so != null) {
			so.insert(0, '(');
			so.append(')');
			return so.toString();
		} else
			return new String("()");
	}

	protected String[] selectedOrdersByName() {
		return ((DitopsSheet) gc.getSheet()).selectedDiagramsByName();
	}

	/**
	 * Only the top-level menus are toggled. Their items follow, because a disabled menu cannot
	 * open.
	 */
	public void setMenuBarActive(boolean active) {
		JMenuBar menuBar = getJMenuBar();
		if (menuBar != null) {
			MenuElement[] me = menuBar.getSubElements();
			if (me != null) {
				for (int i = 0; i < me.length; i++)

					if (me[i] instanceof JMenu) {
						JMenuItem mi = (JMenuItem) me[i];
						mi.setEnabled(active);
					}
			}
		}
	}

	/**
	 * Rows are keyed by Order, several rows may be selected at once, and this window receives the
	 * table events.
	 */
	protected void setupTable(DjtTable t, DjtCategory[] c) {
		t.setKeyName("Order");
		t.setExclusive(false);
		t.setCategories(c);
		t.addTableListener(this);
	}

	protected void setupTable(DjtTable t, String cl) {
		setupTable(t, parseCatnames(cl));
	}

	// asks the server to show the activities linked to the selected orders
	protected void showLinks() {
		gc.setStatus("Querying Links...");
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().equals("()")) {
			CommManager.sendCommand("SHOW-LINKED-ACTIVITIES", selectedOrders);
		}
		gc.setStatus("OK!");
	}

	/**
	 * Each key names a diagram on the visible sheet and maps to an array of diagram names it links
	 * to. Every pair found on the sheet gets a red relation from the key's entry to the target's
	 * entry; an order diagram contributes its order entry. The progress bar steps once per key,
	 * with its maximum set to size minus one. Linked diagrams are then moved under their sources
	 * and the bar is reset.
	 */
	public void showLinks(Hashtable table) {
		DjtDiagram diagram;
		DjtRelation relation;
		OrderDiagram od1;
		DjtDiagramEntry oe1;
		Object key;
		DjtDiagramEntry oe2;
		gc.setStatus("Displaying Links...");
		if (table != null) {
			Enumeration keys = table.keys();
			String[] tmp;
			int no = table.size();
			int i = 0;
			JProgressBar pb = gc.getProgressBar();
			pb.setMaximum(no - 1);
			while (keys.hasMoreElements()) {
				pb.setValue(i);
				pb.repaint();
				i++;
				key = keys.nextElement();
				diagram = gc.getSheet().getDiagram((String) key);
				if (diagram != null) {
					tmp = null;
					Object tmpObj = table.get(key);
					if (tmpObj != null)
						tmp = (String[]) tmpObj;

					if (tmp != null) {
						for (int j = 0; j < tmp.length; j++) {
							DjtDiagram toDiagram = gc.getSheet().getDiagram(tmp[j]);
							if (toDiagram != null) {
								if (diagram instanceof OrderDiagram) {
									od1 = (OrderDiagram) diagram;
									oe1 = od1.getOrderEntry();
								} else
									oe1 = diagram.getEntry();
								if (toDiagram instanceof OrderDiagram) {
									od1 = (OrderDiagram) toDiagram;
									oe2 = od1.getOrderEntry();
								} else
									oe2 = toDiagram.getEntry();
								if (oe1 != null && oe2 != null) {
									relation = new DjtRelation(oe1, oe2, 3, 1);
									relation.setColor(Color.red);
									relation.setArrowType(0);
									gc.getSheet().getDiagramPanel().repaint();
								}
							}
						}
					}
				}
			}
			rearrangeLinks();
		}
		gc.getProgressBar().setValue(0);
	}

	/**
	 * Sets up the lower part of the window: a chart with no controls and one temporary sheet.
	 */
	protected void createLower() {
		lower = new DjtComponent();
		lower.setLayout(new BorderLayout());
		// Its controls are removed right after it is added, so the lower pane shows only the
		// temporary sheet.
		gcTmp = new DitopsGanttChart(false);
		lower.add("Center", gcTmp);
		gcTmp.removeControls();
		tmpSheet = new OrderSheet("Temp.");
		gcTmp.addSheet(tmpSheet);
		// Uses the same shared categories as the main sheets, so both tables show the same
		// columns.
		setupTable(tmpSheet.getTable(), cats);
		tmpSheet.getDiagramPanel().showVerticalLines(true);
	}

	/**
	 * The temporary sheet is emptied, with its order listeners detached, every time the pane is
	 * shown. The divider is then placed at the lower chart's preferred height.
	 */
	protected void showLower() {
		DjtDiagram[] diagrams = tmpSheet.getDiagrams();
		if (diagrams != null)
			for (int i = 0; i < diagrams.length; i++)
				if (diagrams[i] instanceof OrderDiagram) {
					OrderDiagram od = (OrderDiagram) diagrams[i];
					od.getOrder().removeOrderListener(od);
					od.getOrder().removeOrderListener(od.getOrderEntry());
				}
		tmpSheet.removeAllDiagrams();
		splitPane.setBottomComponent(lower);
		splitPane.setDividerLocation(gcTmp.getPreferredSize().height);
	}

	/**
	 * Uses the fixed sheet name Comparison and passes name as the order list.
	 */
	public void showSchedulingOptions(String name) {
		showSchedulingOptions("Comparison", name);
	}

	/**
	 * The previous sheet is remembered only when it is not a comparison sheet, so several
	 * comparisons in a row still return to the original. The tag is the name upper-cased behind a
	 * colon, so Comparison gives :COMPARISON. Only column 0 is shown, and the divider is set to
	 * the table's preferred width.
	 */
	public void showSchedulingOptions(String name, String orderList) {
		if (!(gc.getSheet() instanceof ComparisonSheet))
			lastActiveSheet = gc.getSheet();
		String compTag = ":" + name.toUpperCase();
		ComparisonSheet os = new ComparisonSheet(name, compTag, orderList, this);
		String cl2 = PropertyManager.getProperty(":OWCOMPARECATS");
		setupTable(os.getTable(), cl2);
		os.getDiagramPanel().showAnnotations(true);
		gc.addSheet(os);

		int[] nshow = new int[1];
		nshow[0] = 0;
		os.getTable().setColumnsShown(nshow);
		os.getTable().optimizeWidth();
		os.setDividerLocation(os.getTable().getPreferredSize().width);
		gc.showSheet(os);
	}

	/**
	 * The shown sheet is cast to OrderSheet. Its icon goes back to the plain image, the filter
	 * follows it, and a sheet not yet filled is requested from the server.
	 */
	public void stateChanged(ChangeEvent e) {
		if (oldIndex >= 0 && oldIndex < gc.getTabbedPane().getTabCount()) // a removed last tab leaves oldIndex past the end
			gc.getTabbedPane().setForegroundAt(oldIndex, Color.black);
		OrderSheet ss = (OrderSheet) gc.getSheet();
		oldIndex = gc.getTabbedPane().getSelectedIndex();
		if (oldIndex >= 0)
			gc.getTabbedPane().setForegroundAt(oldIndex, Color.red);
		if (ss != null) {
			if (filter != null) {
				filter.setTable(ss.getTable());
				filterDialog.setTitle("Filter for " + ss.getName());
			}
			ss.setIcon(new ImageIcon(oldSheet));
			if (ss instanceof OrderSheet && !ss.filled)
				updateSheet(ss);
		}
	}

	// -----------------------
	// DjtTableListener Part
	// -----------------------

	public void tableCategoriesChange(DjtCategory[] c) {
	}

	public void tableEntriesChange(DjtTableEntry[] e) {
	}

	/**
	 * Other kinds of table entry are ignored. The right button is recognised through BUTTON3_MASK
	 * in the event modifiers.
	 */
	public void tableMouseEvent(DjtTableEntry de, MouseEvent e) {
		int modifiers = e.getModifiers();
		// a double click or right click selects the option on a comparison sheet
		if (e.getID() == MouseEvent.MOUSE_CLICKED && ((e.getClickCount() == 2) || (modifiers & InputEvent.BUTTON3_MASK) != 0) && de != null) {
			DjtSheet sheet = gc.getSheet();

			// will create comparisons only on the comparison sheet

			if (sheet != null && sheet instanceof ComparisonSheet) {
				ComparisonSheet os = (ComparisonSheet) sheet;
				if (de instanceof OrderDiagram)
					os.selectEntry((OrderDiagram) de);

			}
		}
	}

	public void tableSelectionChange(DjtTableEntry e, boolean selected) {
	}

	public void tableSizeChange(Dimension dim) {
	}

	public void tableValid() {
	}

	public void tableValuesChange(int x1, int y1, int y2) {
	}

	protected void undo() {
		CommManager.sendAsynchRequest("java-undo");
	}

	// reset the highlight
	protected void unhighlight() {
		Global.orderManager.unhighlight();
		Global.resourceManager.unhighlight();
	}

	protected void unlock() {
		Global.beep = true;
		String selectedOrders = selectedOrders();
		if (selectedOrders != null && !selectedOrders.trim().toLowerCase().equals("()")) {
			CommManager.sendCommand("UNLOCK-DEMAND", selectedOrders);
		}
	}

	/**
	 * Unlike the other scheduling handlers, this one sends its request even when the selection is
	 * "()".
	 */
	protected void unschedule() {
		Global.showFootprints = true;
		Global.beep = true;
		CommManager.sendAsynchRequest("java-unschedule-order", selectedOrders());
	}

	/**
	 * Rebuilds :OWCATS from the current columns. For each column, four tokens are read from the
	 * stored property and the second is kept as the image key, which assumes the stored groups are
	 * in the same order as cats. A column might give "Status" "ON-TIME" T NIL. A read error stops
	 * the loop, and the text built so far is closed and saved.
	 */
	public void updateCategories() {
		String tcatnames = PropertyManager.getProperty(":OWCATS");
		DjtListTokenizer dlt = new DjtListTokenizer(tcatnames);
		int nn;
		String ncl = "(";
		try {
			for (nn = 0; nn < cats.length; nn++) {

				ncl += "\"" + cats[nn].getName() + "\" ";
				dlt.nextToken();
				dlt.nextToken();
				String image = dlt.sval;
				dlt.nextToken();
				dlt.nextToken();

				if (image.equals("NIL"))
					ncl += "NIL ";
				else
					ncl += "\"" + image + "\" ";

				if (cats[nn].isVisible())
					ncl += "T ";
				else
					ncl += "NIL ";

				if (cats[nn].isSortable())
					ncl += "T ";
				else
					ncl += "NIL ";

			}
		} catch (IOException e) {
		}
		ncl += ")";
		PropertyManager.setProperty(":OWCATS", ncl);
		PropertyManager.updateProperty(":OWCATS");
	}

	/**
	 * The first update after a user command clears the temporary sheet. Each sheet whose tag
	 * equals the order's status, ignoring case, and that lacks the order gets a new draggable
	 * diagram at the top. When that diagram is the sheet's first, the column widths are fitted.
	 */
	public void updateOrder(Order o) {
		if (tmpNeedsClear) {
			clearTmpSheet();
			tmpNeedsClear = false;
		}

		DjtSheet[] allSheets = gc.getSheets();
		String name, newTag;
		OrderDiagram newDiagram;
		if (allSheets != null) {

			name = o.getName();
			newTag = o.getStatus();
			for (int i = 0; i < allSheets.length; i++) {
				OrderSheet os = (OrderSheet) allSheets[i];
				if (!(os.tag.toLowerCase().equals(newTag.toLowerCase())))
					continue;
				if (os.getTable().containsEntry((name)))
					continue;
				OrderDiagram[] od = new OrderDiagram[1];
				od[0] = Global.modelManager.newOrderDiagram(o);
				od[0].setDraggable(true);
				os.addDiagramsAt(od, 0);
				if (os.getDiagrams().length == 1)
					os.getTable().optimizeWidth();

			}
		}
		// The order then replaces any older copy of itself in the temporary sheet, with that
		// copy's listeners detached. The temporary time line follows the visible sheet's current
		// time.
		if (o != null) {

			newDiagram = new OrderDiagram(o);
			if (tmpSheet != null && tmpSheet.getTable().containsEntry(newDiagram.getName())) {
				DjtTableEntry tableEntry = tmpSheet.getTable().getEntry(newDiagram.getName());
				if (tableEntry != null) {
					OrderDiagram oldDiagram = (OrderDiagram) tableEntry;
					tmpSheet.removeDiagram(oldDiagram.getName());
					o.removeOrderListener(oldDiagram);
					o.removeOrderListener(oldDiagram.getOrderEntry());
				}
			}
			if (tmpSheet != null) {
				tmpSheet.addDiagram(newDiagram);
				tmpSheet.getTable().optimizeWidth();
				tmpSheet.getTimeLine().setCurrentTime(gc.getSheet().getTimeLine().getCurrentTime());
			}
		}

	}

	/**
	 * Sheets named in sheetname are fetched by tag alone, with a NIL order list. Other sheets,
	 * such as Selection or Filter, request their stored orders, for example ("A" "B" ). Both paths
	 * set filled at once, before the asynchronous reply arrives, and leave a wait cursor on.
	 */
	public void updateSheet(OrderSheet os) {

		StringBuffer nl = new StringBuffer();
		String name = os.tag;

		gc.setStatus("Filling Sheet '" + name + "'");
		if (sheetname == null)
			System.err.println("error in sheetname variable?");
		for (int i = 0; i < sheetname.length; i++)
			if (name.equals(sheetname[i])) {
				CursorManager.wait(this);
				Global.orderManager.getOrdersByTagAsynch(Global.orderManager.getOrderWindowIndex(this),
						"\"" + name + "\"", "NIL");

				os.filled = true;
				return;
			}
		nl.append("(");
		if (os.order != null)
			for (int i = 0; i < os.order.length; i++) {
				nl.append("\"");
				nl.append(os.order[i].getName());
				nl.append("\"");
				nl.append(" ");
			}
		nl.append(")");
		CursorManager.wait(this);
		Global.orderManager.getOrdersByTagAsynch(Global.orderManager.getOrderWindowIndex(this), "\"" + name + "\"",
				nl.toString());
		os.filled = true;
	}

	/**
	 * Inserted at child index 2 of the upper panel, after the chart and toolbar that OW_Init
	 * added.
	 */
	public void addToolBar(DjtGanttToolBar toolbar) {
		upper.add(toolbar, 2);
		toolbar.setVisible(true);
	}

	/**
	 * Hidden before it is removed, mirroring addToolBar.
	 */
	public void removeToolBar(DjtGanttToolBar toolbar) {
		toolbar.setVisible(false);
		upper.remove(toolbar);
	}

}

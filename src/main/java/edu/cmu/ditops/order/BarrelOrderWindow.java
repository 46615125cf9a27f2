/*
 * Builds and drives a mission window: a Gantt chart with two stacked toolbars, one sheet per name
 * in a sheet list, a lower chart and a menu bar, then loads the given orders into the first sheet.
 * Each menu item and toolbar command reaches actionPerformed, which matches the command text
 * against the string constants below and runs the matching helper. Most helpers send an
 * asynchronous request through CommManager, carrying the selected orders as a parenthesised list,
 * or clear the order manager's record of changed orders. Every event first resets the Global beep
 * and showFootprints flags, and only the branches that need them switch them back on. Each
 * constructor except the name-only one ends in OW_Init and differs only in where the names,
 * sheets, categories and resource types come from.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableOptions;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.CursorManager;
import edu.cmu.ditops.manager.MapManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.misc.DateDialog;
import edu.cmu.ditops.misc.DitopsListTokenizer;
import edu.cmu.ditops.types.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

/**
 * Relies on inherited state that is not declared here, including gc, upper, splitPane, sheetname,
 * cats, resourceMI and orderTag, and on helpers such as fillSheet, getSheet and createLower.
 */
public class BarrelOrderWindow extends OrderWindow {


    /**
     * Second toolbar, created in OW_Init in BOT_ALLOW mode and stacked under the first toolbar.
     */
    protected BarrelOrderToolBar2 btb0;
    // Scripted Compare.
    protected DitopsFrame scriptDialog;
    protected OptionsScriptWindow script;

    // toggles for the toolbars
    private JCheckBoxMenuItem toolBar0 = null;
    private JCheckBoxMenuItem toolBar1 = null;
    private JCheckBoxMenuItem toolBar2 = null;
    private JCheckBoxMenuItem toolBar3 = null;

    // menu constants
    private static String CreateOrder	  	   = "Create Mission";
    /**
     * Each label below is also a command key, because actionPerformed compares a menu item's text
     * to these strings. Renaming a label therefore changes which branch runs, unless the matching
     * comparison changes too.
     */
    private static String EditOrder	  	   = "Edit Mission";
    protected static String FilterOrders	   = "Filter Missions";
    protected static String DeleteOrders	   = "Delete Missions";
    protected static String SelectAll	  	   = "Select All";
    protected static String DeselectAll	  	   = "Deselect All";
    protected static String ShowAllChanged	   = "Show All Changed Missions";
    protected static String ShowTimeChanged	   = "Show Time Changed Missions";
    protected static String ShowWingChanged	   = "Show Wing Changed Missions";
    protected static String CommitChanged	   = "Commit Changed Missions";
    protected static String ClearChanged       = "Clear Changed Missions";
    protected static String Highlight	  	   = "Highlight";
    protected static String Unhighlight	  	   = "Unhighlight";
    protected static String CreateOpWindow	   = "Create Operation Window";
    protected static String CreateResWindow	   = "Create Resource Window";
    protected static String MissionDetail	   = "Open Mission Detail";
    protected static String ShowLinks          = "Show Links";
    protected static String SetTime	  	     = "Set Start and End Time";
    protected static String CloseWindow	       = "Close Window";

    /**
     * Title of the allocation menu that createMenuBar builds.
     */
    protected static String ScheduleMenu	   = "Allocate";
    protected static String Schedule	  	   = "Assign Airlift";
    protected static String ScheduleSelected   = "Assign Selected Missions";
    protected static String Unschedule	  	   = "Cancel Assignment";
    protected static String ScheduleTanker	   = "Link Tankers";
    protected static String Lock	  	   	   = "Lock";
    protected static String Unlock	  	   	   = "Unlock";
    protected static String ObjectLog	  	   = "Allocation Transcript";

    protected static String WhatIf	  	   	   = "Options";
    protected static String CompareOptions	   = "Compare Options";
    protected static String RunScript		   = "Run Script";
    protected static String AllocationPref	   = "Allocation Preferences";
    protected static String ScriptOptions	   = "Define Relaxation Script";
    protected static String Reject	  	   	   = "Reject";
    /**
     * Undo and Redo are matched case-insensitively against "undo" and "redo", not through these
     * constants, so the label text must still lower-case to those words.
     */
    protected static String Undo               = "Undo";
    protected static String Redo               = "Redo";
    /**
     * Dispatched in actionPerformed to visualCompareOptions. No menu item built in this class
     * carries this text.
     */
    private static final String VisualCompareOptions = "New Compare Options";

    /**
     * Added straight to the Options menu in createSchedulingOptionsMenu, without a local variable.
     */
    protected static String Bump	  	   	   = "Allow Bumping";
    protected static String Late	  	   	   = "Allow Lateness";
    protected static String LateClosest     	 = "Late on closest wing";
    protected static String LateMinimize     	 = "Minimize Tardiness";

    protected static String Reserves    	 = "Overallocate Wing Assets";
    protected static String ReservesClosest     	 = "Overallocate closest wing";
    protected static String ReservesLeastCommitted   = "Least Committed Wing";

    protected static String Alternatives	   = "Use Alternative MDS";
    protected static String CompareMergingOptions= "Compare Merging Options";

    protected static String ShowMissions       = "Show Missions";
    protected static String ShowMerge          = "Show Merge Candidates";
    protected static String ShowPossibleTankers= "Show Possible Tanker Missions";


    // call super with window name
    public BarrelOrderWindow(String name)
    {
	// Calls only the superclass constructor. OW_Init, which builds the charts and menus in the
	// other constructors, does not run here.
	super(name);
    }

    // Data: Order[], sheetNames: String[], Create menubar

    public BarrelOrderWindow(String name,String tag,String sheetList,String catList,
		String resourceList, Order[] order)
    {
	super(name);
	// sheetList and catList are tokenized lists. For example, a single sheet is given as ("tag"),
	// as the NewWindow command builds it.
	OW_Init(tag,sheetList,catList,resourceList,order);
    }


    // Data: list of orders, tag

    public BarrelOrderWindow(String name,String tag,String sheetList,
	String catList,String resourceList,String orderList)
    {
	super(name);
	// The order list text is parsed into an Order array by the order manager before
	// initialisation.
	OW_Init(tag,sheetList,catList,resourceList,Global.orderManager.parseOrderList(orderList));
    }


    // Data: Order[], tag, resource list

    public BarrelOrderWindow(String tag,String resourceList,Order[] order)
    {
	// The window name, sheet list and category list come from the shared properties :OWNAME,
	// :OWSHEETS and :OWCATS.
	super(PropertyManager.getProperty(":OWNAME"));
	String sheetList = PropertyManager.getProperty(":OWSHEETS");
	String catList = PropertyManager.getProperty(":OWCATS");
	// Stores the given resource list under :OWRTYPES, where the tag-only constructor and the
	// NewWindow command read it later.
	PropertyManager.setProperty(":OWRTYPES",resourceList);
	OW_Init(tag,sheetList,catList,resourceList,order);
    }


    // Data: Order[], tag

    public BarrelOrderWindow(String tag,Order[] order)
    {
	super(PropertyManager.getProperty(":OWNAME"));
	String sheetList = PropertyManager.getProperty(":OWSHEETS");
	String catList = PropertyManager.getProperty(":OWCATS");
	// Uses whatever resource types were last stored under :OWRTYPES.
	String resourceList = PropertyManager.getProperty(":OWRTYPES");
	OW_Init(tag,sheetList,catList,resourceList,order);
    }


    // build charts, toolbars, sheets and menubar

    public void OW_Init(String tag,String sheetList,
	  String catList,String resourceList,Order[] orders)
    {

	// Tag for this window's orders, assigned before any sheet is built.
	orderTag = tag;

	// OrderWindowSetup runs only while SetupRun is false, and setting the flag makes later
	// initialisations skip it.
	if (!SetupRun) {
	    OrderWindowSetup();
	    SetupRun = true;
	}

	// Registers this window with the order manager.
	Global.orderManager.addOrderWindow(this);

	// setup upper ditopsGanttChart and toolbars

	upper = new DjtComponent();
	upper.setLayout(new BorderLayout());
	// Vertical split with continuous layout. The upper panel is the top half, and createLower
	// supplies the rest.
	splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
	splitPane.setTopComponent(upper);
	getContentPane().add(splitPane);

	gc = new DitopsGanttChart();

	// Replaces the BorderLayout set above. With Y_AXIS, the first toolbar, the second toolbar and
	// the chart stack top to bottom in the order they are added.
	upper.setLayout(new BoxLayout(upper, BoxLayout.Y_AXIS));

	gtb = new BarrelOrderToolBar(gc,this);
	upper.add(gtb);
	// Toolbar events come back through actionPerformed, which reads their action command because
	// they are not menu items.
	gtb.addActionListener(this);

	btb0 = new BarrelOrderToolBar2(gc,this,BarrelOrderToolBar2.BOT_ALLOW);
	btb0.addActionListener(this);
	btb0.setVisible(true);
	upper.add(btb0);

	upper.add(gc);

	// Sheet names in the order they are listed, for example one name "tag" from ("tag").
	Vector names = new DitopsListTokenizer(sheetList).returnVector();


	// sheets

	sheetname = new String[names.size()];
	// The list must name at least one sheet, since sheetname[0] is read below. An empty list would
	// make that read throw.
	names.copyInto(sheetname);
	int activeSheet = -1;
	cats = parseCatnames(catList);
	// Every sheet gets the same category columns, through setupTable, before it is added to the
	// chart.
	for (int a = 0; a < sheetname.length; a++) {
	    OrderSheet tmp = new OrderSheet(sheetname[a]);
	    setupTable(tmp.getTable(),cats);
	    tmp.getDiagramPanel().showVerticalLines(true);
	    tmp.getTable().optimizeWidth();
	    gc.addSheet(tmp);
	}

	// Order sheet
	OrderSheet os = getSheet(sheetname[0]);
	// Only the first sheet receives the orders, and the other sheets start empty.
	fillSheet(os,orders);

	gc.showSheet(os);

	// Listen to tab changes of active sheet

	gc.getTabbedPane().addChangeListener(this);


	// The options frame is bound to the table of the sheet showing at this point, which is the
	// first sheet.
	tableoptions = new DjtTableOptions(gc.getTable());
	gc.getTable().setOptionsFrame(tableoptions);

	// setup lower ditopsGanttChart
	createLower();

	// Records the selected tab index and paints its title red to mark the active sheet.
	oldIndex = gc.getTabbedPane().getSelectedIndex();
	gc.getTabbedPane().setForegroundAt(oldIndex, Color.red);

	// menubar
	setJMenuBar(createMenuBar(resourceList));

	// window frame

	setDispose(true);

	// Low-resolution screens get a centred 700x500 window. Otherwise the window is 900x650 at
	// 50,50.
	if (Global.lowRes) {
	    setSize(700,500);
	    center();
	} else {
	    setBounds(50,50,900,650);
	}

	CursorManager.done();

    }



    // Action Listener (Input from TopMenubar)

    public void actionPerformed(ActionEvent evt)
    {

	// These flags are reset on every event, so only branches that set beep or showFootprints again
	// leave them on for the request they send.
	tmpNeedsClear = true;
	Global.beep = false;
	Global.showFootprints = false;
	String cmd = "";

	Object obj = evt.getSource();

	// get event code

	if (evt.getSource() instanceof JMenuItem)
	    cmd = ((JMenuItem) evt.getSource()).getText();
	else
	    cmd = evt.getActionCommand();

	// action events for this class

	if (cmd.equals(CreateOrder))
	    createOrder();

	// Each branch is a separate if with no else, so a command whose text equals several constants
	// runs every matching branch in order.
	if (cmd.equals(EditOrder))
	    editOrder();

          if (cmd.equals(FilterOrders))
           filterOrders();

          if (cmd.equals(SelectAll))
           selectAll();

          if (cmd.equals(DeselectAll))
           deselectAll();

	if (cmd.equals(ClearChanged)) {
	     Global.orderManager.clearChangedOrders();
	}

	if (cmd.equals(CommitChanged)) {
	    Global.beep = true;

	    // An empty selection compares as "()". In that case every changed order is committed and
	    // the local changed record is cleared. Otherwise only the selected orders are committed,
	    // and their diagrams are removed from the current sheet.
	    String selections = selectedOrdersNoMessage();
	    if ( selections.equals("()") ) {
		CommManager.sendAsynchRequest("java-commit-changed");
		Global.orderManager.clearChangedOrders();
	    } else {
		CommManager.sendAsynchRequest("java-commit-changed", " " + selections);
                DjtSheet sheet = gc.getSheet();
		if (gc != null) {
		    // Walks the array returned by getDiagrams and removes each selected diagram from the
		    // current sheet.
		    DjtDiagram[] diagrams = sheet.getDiagrams();
		    if (diagrams != null) {
			for (int i=0; i < diagrams.length; i++) {
			    if (diagrams[i].isSelected()) {
				sheet.removeDiagram(diagrams[i]);
			    }
			}
		    }
		}
	    }
	}

	// The local changed record is cleared first, and then the server is asked for the changed
	// missions, here with :ALL.
	if (cmd.equals(ShowAllChanged)) {
	    Global.beep = true;
	    Global.orderManager.clearChangedOrders();
	    CommManager.sendAsynchRequest("java-show-changed", " :ALL");
	}

	if (cmd.equals(ShowTimeChanged)) {
	    Global.beep = true;
	    Global.orderManager.clearChangedOrders();
	    CommManager.sendAsynchRequest("java-show-changed", " :TIME-CHANGES");
	}

	if (cmd.equals(ShowWingChanged)) {
	    Global.beep = true;
	    Global.orderManager.clearChangedOrders();
	    CommManager.sendAsynchRequest("java-show-changed", " :WING-CHANGES");
	}

          if (cmd.equals(Highlight)) {
	    highlight();
          }

          if (cmd.equals(Unhighlight)) { 
           unhighlight();
	}

          if (cmd.equals(CreateOpWindow)) {
           createOperationWindow();
 	}

	if (cmd.equals(CreateResWindow)) {
	    Global.beep = true;
	    createResourceWindow();
	}

	if (cmd.equals(MissionDetail)) {
	    createMissionDetailWindow();
	}


	if (cmd.equals(ShowLinks)) {
	    Global.beep = true;
	    showLinks();
	}

          // Seeds the two-field date dialog with the timeline's current earliest and latest times.
          // A null result leaves the timeline unchanged. Otherwise the start, current time and end
          // are moved, with the current time set to the new start.
          if (cmd.equals(SetTime)) {	// OH, all hard coded for now!

	    String names[] = new String[2]; names[0] = "Start Time"; names[1] = "End Time";
	    DateDialog.initialize(null, "Set Start and End Time", names);
	    Calendar dates[] = new Calendar[2];
	    dates[0] = gc.getSheet().getTimeLine().getEarliestTime();
	    dates[1] = gc.getSheet().getTimeLine().getLatestTime();
	    dates = DateDialog.showDialog(null, dates);
	    if (dates != null) {
		gc.getSheet().getTimeLine().setEarliestTime(dates[0]);
		gc.getSheet().getTimeLine().setCurrentTime(dates[0]);
		gc.getSheet().getTimeLine().setLatestTime(dates[1]);
	    }
	}


          if (cmd.equals(CloseWindow)) {
           processWindowEvent(null);
 	}

	// Opens a new window that holds only the current sheet's orders.
	if (cmd.equals(NewWindow)) {
	    OrderSheet os = (OrderSheet)gc.getSheet();
	    Order[] order = os.order;
	    String sheetList = "(\""+os.tag+"\")";
	    String catList = PropertyManager.getProperty(":OWCATS");
	    String rtypes = PropertyManager.getProperty(":OWRTYPES");
	    // The new window is named after the sheet's tag and has one sheet, ("tag"), which receives
	    // that sheet's orders. Categories and resource types come from the shared properties, not
	    // from this window.
	    BarrelOrderWindow window = new BarrelOrderWindow(os.tag,os.tag,sheetList,catList,rtypes,order);
	    window.show();
	}

	// Allocation commands turn beep on before delegating to their helper.
	if (cmd.equals(Unschedule)) {
	    Global.beep = true;
	    unschedule();
	}

	if (cmd.equals(Schedule)) {
	    Global.beep = true;
	    scheduleAll();
	}

	if (cmd.equals(ScheduleSelected)) {
	    Global.beep = true;
	    scheduleSelected();
	}

	if (cmd.equals(ScheduleTanker)) {
	    Global.beep = true;
	    scheduleTanker();
	}

	if (cmd.equals(Lock)) {
	    Global.beep = true;
	    lock();
	}

	if (cmd.equals(Unlock)) {
	    Global.beep = true;
	    unlock();
	}

	if (cmd.equals(ObjectLog)) {
	    Global.beep = true;
	    objectLog();
	}

	if (cmd.equals(CompareOptions)) {
	    Global.beep = true;
	    compare();
	}

	if (cmd.equals(RunScript)) {
	    Global.beep = true;
	    scriptCompare();
	}

	if (cmd.equals(AllocationPref)) {
	    allocationPref();
	}

	if (cmd.equals(ScriptOptions)) {
	    scripting();
	}

	if (cmd.equals(VisualCompareOptions)) {
		visualCompareOptions();
	}


	if (cmd.equals(CompareMergingOptions)) {
	    compareMergingOptions();
	}

	if (cmd.equals(Bump)) {
	   Global.beep = true;
	    bump();
	}

	// Each lateness and overallocation item passes its strategy keyword to late or reserves.
	if (cmd.equals(LateClosest)) {
	    late(":CLOSEST_RESOURCE");
	}

	if (cmd.equals(LateMinimize)) {
	    Global.beep = true;
	    late(":MINIMIZE_TARDINESS");
	}

	if (cmd.equals(ReservesClosest)) {
	   Global.beep = true;
	    reserves(":CLOSEST_RESOURCE");
	}

	if (cmd.equals(ReservesLeastCommitted)) {
	   Global.beep = true;
	    reserves(":LEAST_COMMITED");
	}

	// Resource-type items have no constant. Any command equal to a resource item's label calls
	// alternatives with that label, once per matching item, so duplicate labels in the resource
	// list trigger it more than once.
	if ( resourceMI != null ) {
	    for (int i =0; i < resourceMI.length; i++) {
		if ( cmd.equals( resourceMI[i].getText()) ) {
		    alternatives(cmd);
	   	}
	    }
	}

	if (cmd.equals(Reject)) {
	    reject();
	}

	// The case-insensitive match catches both the Undo menu label and a lower-case "undo" action
	// command.
	if (cmd.toLowerCase().equals("undo")) {
	    undo();
	}

	if (cmd.toLowerCase().equals("redo")) {
	    redo();
	}

	// Each map item sends a map title and a map-type keyword to showMap.
	if (cmd.equals(ShowMissions)) {
	    showMap("Missions", ":MISSIONS");
	}

	if (cmd.equals(ShowMerge)) {
	    showMap("Merging-Options", ":MERGE");
	}

	if (cmd.equals(ShowPossibleTankers)) {
	    showMap("Possible-Tanker-Missions", ":TANKER");
	}

	// OW menu actions

	if (cmd.equals(RefreshSheets)) {
	    Global.beep = true;
	    needsRefresh();
	}

	if (cmd.equals(SelectedSheet)) {
	    createOperationSheet();
	}

	// Cancelling the input dialog returns null and leaves the sheet untouched.
	if (cmd.equals(RenameSheet)) {
	    String newName = JOptionPane.showInputDialog("New name of Sheet:");
	    if (newName != null) {
		OrderSheet sheet = (OrderSheet) gc.getSheet();
		gc.setSheetTitle(sheet.getName(), newName);
		// Change sheet name so sheet can be found with getSheet()
		sheet.setName(newName);
		// changing the title doesn't change the sheet name
		sheet.tag = newName;
	    }
	}

	if (cmd.equals(PrintSheet)) {
	    printActiveSheet();

	}

	// Removes the sheet that is currently shown, if there is one.
	if (cmd.equals(DeleteSheet)) {
	    DjtSheet sheet = gc.getSheet();
	    if (sheet != null) {
		gc.removeSheet(sheet);
	    }
	}

          // Splitting and unsplitting show or hide the lower chart.
          if (cmd.equals(OrderWindow.SplitWindow)) {
           showLower();
          }

          if (cmd.equals(OrderWindow.UnsplitWindow)) {
           hideLower();
          }
    }



    @Override
	protected boolean compare() {
       // Only when the superclass comparison succeeds is compare mode switched on in
       // BarrelOrderToolBar. restoreLastSheet switches it off again.
       if (super.compare()) {
	BarrelOrderToolBar.setCompareOptions(true);
	 return true;
       } else return false;
    }


    @Override
	protected void allocationPref() {
	// Asks the server for the relaxation options, flagged for the options window.
	CommManager.sendAsynchRequest("java-get-relaxation-options", ":OPTIONSWINDOW");
    }


    @Override
	protected void alternatives(String msg) {
	// Sends nothing for a null selection or one that trims and lower-cases to "()". For example,
	// the selection (A B) with resource label T sends "(A B) :ALTERNATIVE-MDS T".
	Global.showFootprints = true;
	Global.beep = true;
	String selections = selectedOrders();
	if ( selections != null ) {
	    if ( !selections.trim().toLowerCase().equals("()") ) {
		CommManager.sendAsynchRequest("java-schedule-order",
					       selections + " :ALTERNATIVE-MDS " + msg);
	    }
	}
    }


    /**
     * Uses the same selection check as alternatives, and sends only the selected orders to request
     * merging options.
     */
    protected void compareMergingOptions() {
	Global.showFootprints = true;
	Global.beep = true;
	String selections = selectedOrders();
	if ( selections != null ) {
	    if ( !selections.trim().toLowerCase().equals("()") ) {
		CommManager.sendAsynchRequest("java-generate-merging-options",
					       selections);
	    }
	}
    }

    // Top-level menubar.

    @Override
	protected JMenuBar createMenuBar(String resourceList) {

	// Every item comes from PropertyManager.getMenuItem with this window passed in, and
	// actionPerformed later matches it by text.
	JMenuBar bar = new JMenuBar();

	JMenu editMenu = new JMenu("Edit");
	JMenuItem mi1 = PropertyManager.getMenuItem(CreateOrder, this);
	JMenuItem mi2 = PropertyManager.getMenuItem(EditOrder, this);
	JMenuItem mi3 = PropertyManager.getMenuItem(FilterOrders, this);
	JMenuItem mi4 = PropertyManager.getMenuItem(SelectAll, this);
	JMenuItem mi5 = PropertyManager.getMenuItem(DeselectAll, this);
	JMenuItem mi6 = PropertyManager.getMenuItem(ShowAllChanged, this);
	JMenuItem mi7 = PropertyManager.getMenuItem(ShowTimeChanged, this);
	JMenuItem mi8 = PropertyManager.getMenuItem(ShowWingChanged, this);
	JMenuItem mi9 = PropertyManager.getMenuItem(CommitChanged, this);
	JMenuItem miA = PropertyManager.getMenuItem(ClearChanged, this);
	JMenuItem mi13 = PropertyManager.getMenuItem(CreateResWindow, this);
	JMenuItem mi14 = PropertyManager.getMenuItem(MissionDetail, this);
	JMenuItem mi15 = PropertyManager.getMenuItem(ShowLinks, this);
	JMenuItem mi16 = PropertyManager.getMenuItem(SetTime, this);
	JMenuItem mi17 = PropertyManager.getMenuItem(CloseWindow, this);

	editMenu.add(mi1);	editMenu.add(mi2);	editMenu.add(mi14);	editMenu.add(mi3);
	editMenu.add(mi4);	editMenu.add(mi5);
	editMenu.addSeparator();
	editMenu.add(mi6);	editMenu.add(mi7);	editMenu.add(mi8);
	editMenu.add(mi9);	editMenu.add(miA);
	editMenu.addSeparator();
	editMenu.add(mi13);
	editMenu.add(mi15);
	editMenu.add(mi16);	editMenu.addSeparator();
	editMenu.add(mi17);	bar.add(editMenu);

	JMenu scheduleMenu = new JMenu(ScheduleMenu);
	JMenuItem mi50 = PropertyManager.getMenuItem(Schedule, this);
	JMenuItem mis50 = PropertyManager.getMenuItem(ScheduleSelected, this);
	JMenuItem mi51 = PropertyManager.getMenuItem(Unschedule, this);
	JMenuItem mi52 = PropertyManager.getMenuItem(ScheduleTanker, this);
	JMenuItem mi53 = PropertyManager.getMenuItem(Lock, this);
	JMenuItem mi54 = PropertyManager.getMenuItem(Unlock, this);
	JMenuItem mi55 = PropertyManager.getMenuItem(ObjectLog, this);
	JMenuItem mi56 = PropertyManager.getMenuItem(Reject, this);
	JMenuItem mi57 = PropertyManager.getMenuItem(Undo, this);
	JMenuItem mi58 = PropertyManager.getMenuItem(Redo, this);

	scheduleMenu.add(mi50);   scheduleMenu.add(mis50);   scheduleMenu.add(mi51);   scheduleMenu.add(mi52);
	// Link Tankers is shown in the menu but disabled.
	mi52.setEnabled(false);
	scheduleMenu.addSeparator();
	scheduleMenu.add(mi53);   scheduleMenu.add(mi54);
	scheduleMenu.addSeparator();
	scheduleMenu.add(mi55);  scheduleMenu.addSeparator();
	scheduleMenu.add(mi57); scheduleMenu.add(mi58); scheduleMenu.addSeparator(); scheduleMenu.add(mi56);
	bar.add(scheduleMenu);

	// Map menu

	JMenu mapMenu = new JMenu("Map");
	JMenuItem mi70 = PropertyManager.getMenuItem(ShowMissions, this);
	JMenuItem mi71 = PropertyManager.getMenuItem(ShowMerge, this);
	JMenuItem mi72 = PropertyManager.getMenuItem(ShowPossibleTankers, this);
	// Only the Show Missions item is placed in the Map menu.
	mapMenu.add(mi70);	bar.add(mapMenu);

	// Sheets menu

	JMenu sheetsMenu = new JMenu("Sheets");
	JMenuItem mi60 = PropertyManager.getMenuItem(NewWindow, this);
	JMenuItem mi61 = PropertyManager.getMenuItem(SelectedSheet, this);
	JMenuItem mi62 = PropertyManager.getMenuItem(SplitWindow, this);
	JMenuItem mi63 = PropertyManager.getMenuItem(UnsplitWindow, this);
	JMenuItem mi64 = PropertyManager.getMenuItem(RefreshSheets, this);
	JMenuItem mi65 = PropertyManager.getMenuItem(RenameSheet, this);
	JMenuItem mi66 = PropertyManager.getMenuItem(PrintSheet, this);
	JMenuItem mi67 = PropertyManager.getMenuItem(DeleteSheet, this);

	sheetsMenu.add(mi60);   sheetsMenu.add(mi61);   sheetsMenu.add(mi62);
	sheetsMenu.add(mi63);   sheetsMenu.add(mi64);
	sheetsMenu.add(mi66);
	sheetsMenu.add(mi65);  sheetsMenu.add(mi67);
	bar.add(sheetsMenu);
	// Heavyweight popups can draw above any heavyweight AWT components in the window, where
	// Swing's lightweight popups could be hidden.
	sheetsMenu.getPopupMenu().setLightWeightPopupEnabled(false);
	scheduleMenu.getPopupMenu().setLightWeightPopupEnabled(false);
	editMenu.getPopupMenu().setLightWeightPopupEnabled(false);
	mapMenu.getPopupMenu().setLightWeightPopupEnabled(false);

	// The options menu is built last. Building it also refills resourceMI, which actionPerformed
	// scans.
	JMenu menu = createSchedulingOptionsMenu(resourceList);
	bar.add( menu );

	return bar;
    }



    // Top-level menu: scheduling options menu

    protected JMenu createSchedulingOptionsMenu(String resourceList) {

	// The title is a literal string, not the WhatIf constant.
	JMenu whatIf = new JMenu("Options");


	JMenuItem mi101 = PropertyManager.getMenuItem(CompareOptions, this);
       JMenuItem mi110 = PropertyManager.getMenuItem(RunScript, this);
       JMenuItem mi102 = PropertyManager.getMenuItem(AllocationPref, this);
       JMenuItem mi103 = PropertyManager.getMenuItem(ScriptOptions, this);
       JMenuItem mi107 = PropertyManager.getMenuItem(LateClosest, this);
       JMenuItem mi10Y = PropertyManager.getMenuItem(LateMinimize, this);
       JMenuItem mi108 = PropertyManager.getMenuItem(ReservesClosest, this);
       JMenuItem mi109 = PropertyManager.getMenuItem(ReservesLeastCommitted, this);
       JMenuItem mi10X = PropertyManager.getMenuItem(CompareMergingOptions, this);

	whatIf.add(mi101);
	whatIf.add(mi110);
	whatIf.addSeparator();
	whatIf.add(mi102);
	whatIf.add(mi103);
	whatIf.addSeparator();
        whatIf.add(PropertyManager.getMenuItem(Bump, this));
	whatIf.addSeparator();

	whatIf.add(mi107); whatIf.add(mi10Y);  
	// overallocate page
	whatIf.addSeparator();
	whatIf.add(mi108); whatIf.add(mi109);
	whatIf.addSeparator();
	whatIf.add(mi10X);
	whatIf.addSeparator();

	// one menu item per resource type

	int count=0; // for shortcut management: not used here
	// Each token of the resource list becomes a plain menu item labelled with that token.
	DitopsListTokenizer tok = new DitopsListTokenizer(resourceList);

	Vector v = new Vector();

	while (tok.hasElements()) {
	    v.addElement(new JMenuItem(tok.sval()));
	    count++;
	}

	// resourceMI is replaced on each call. An empty resource list yields a zero-length array, so
	// no items are added and the scan in actionPerformed matches nothing.
	resourceMI = new JMenuItem[v.size()];
	v.copyInto(resourceMI);

	for (int i =0; i < resourceMI.length; i++) {
	    // These items do not come from PropertyManager, so this window is registered as their
	    // listener here.
	    resourceMI[i].addActionListener(this);
	    whatIf.add( resourceMI[i] );
	}
	return whatIf;
    }


    protected void createMissionDetailWindow() {
	// More than 10 selected missions triggers a confirmation. Only a No answer stops the action.
	// Closing the dialog returns CLOSED_OPTION, not NO_OPTION, so it proceeds.
	if (selectedOrdersByName().length > 10) {
	    // error Warning
	    if (JOptionPane.showConfirmDialog(this,"Warning:  This may take a while.  Continue?",
				    "Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
		return;
	    } // else create window
	}
	// The detail request is sent only when the selection is non-null and not "()" after trimming
	// and lower-casing.
	String selectedMissions = selectedOrders();
	if ((selectedMissions != null) && (!selectedMissions.trim().toLowerCase().equals("()"))) {
	    CommManager.sendAsynchRequest("JAVA-OPEN-MISSION-DETAIL", selectedMissions);
	}

    }


    // Print Current Sheet to HTML and open it in a browser

    public void printActiveSheet()
    {
	// The chooser starts in the current directory. Its title says JPG, but the chosen name is used
	// only as a base path.
	String dName = "." + File.separator;
	javax.swing.JFileChooser fileChooser = new JFileChooser(dName);
	fileChooser.setDialogTitle("JPG Output filename");
	String file;
	if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
	    file = fileChooser.getSelectedFile().getPath();
	    String dir = fileChooser.getCurrentDirectory().getAbsolutePath();

	    // A trailing .jpg or .jpeg is stripped, so plan.jpeg becomes plan. Cancelling the chooser
	    // uses ./output instead.
	    if (file.endsWith(".jpg")) {
		file = file.substring(0, file.length() - 4);
	    }
	    if (file.endsWith(".jpeg")) {
		file = file.substring(0, file.length() - 5);
	    }

	} else {
		file = "." + File.separator + "output";
	}
	// Print Routine

	OrderSheet os = (OrderSheet)gc.getSheet();

	// printSheet receives the category columns and the base path without any extension.
	os.printSheet(cats,file);

	// Open Browser
	CommManager.sendAsynchRequest("JAVA-OPEN-INTERNET-BROWSER", " \"" + file.replace('\\', '/') + ".html\"");

    }


    /**
     * Acts only when a comparison sheet is showing. It restores the previous sheet through the
     * superclass and then switches compare mode off in the toolbar.
     */
    public void restoreLastSheet()
    {

	DjtSheet sheet = gc.getSheet();
	if ((sheet != null) && (sheet instanceof ComparisonSheet)) {
	    ComparisonSheet os = (ComparisonSheet) sheet;
	    boolean merge = ComparisonSheet.merging;

	    super.restoreLastSheet();
	    BarrelOrderToolBar.setCompareOptions(false);
	}

    }


    @Override
	protected void setupTable(DjtTable table, DjtCategory[] cats)
    {
	// Every sheet table is keyed "Mission", allows dragging, is set non-exclusive and reports
	// table events to this window.
	table.setKeyName("Mission");
	table.setDraggingEnabled(true);
	table.setExclusive(false);

	table.setCategories(cats);
      	table.addTableListener(this);
    }


    /**
     * Checks for exactly "()", without the trimming and lower-casing used elsewhere. With layover
     * 2, distance 500, cost reduction 10 and selection (A B), Show Missions sends "Missions
     * :MISSIONS 2 500 10 (A B)".
     */
    protected void showMap(String menuItem, String mapType) {
	String selections = selectedOrders();
	if ( selections != null ) {
	    if ( !selections.equals("()") ) {
	       // layover time, distance and cost reduction settings of the map
	       String counts = new Integer(MapManager.layoverTime).toString() + " " +
		new Integer(MapManager.distance).toString() + " " +
		new Integer(MapManager.costReduction).toString();

		CommManager.sendAsynchRequest("java-show-map",
					       menuItem + " " +
					      mapType + " " + counts + " " + selections);
	    }
	}
    }

        /**
         * Sends the selected orders for a visual comparison of scheduling options, and skips a
         * null or empty "()" selection.
         */
        private final void visualCompareOptions() {
                String selections = selectedOrders();
                if (selections != null) {
                        if ( !selections.trim().toLowerCase().equals("()") )
                                CommManager.sendAsynchRequest("java-visual-compare-scheduling-options", selections);
                }
        }


    /**
     * Requests the relaxation sequence from the server with no arguments. It is called from the
     * Define Relaxation Script item.
     */
    public void scripting() {
		CommManager.sendAsynchRequest("java-get-relaxation-sequence");
    }

}

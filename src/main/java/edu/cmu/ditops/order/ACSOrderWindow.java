/*
 * Shows a set of orders in a Gantt chart with one tabbed sheet per order status, and turns menu
 * and toolbar commands into scheduler requests sent through CommManager. The constructor builds
 * the sheets from properties and fills the fallback sheet. After that, actionPerformed dispatches
 * each command on its label. updateOrder moves an incoming order between the status sheets and
 * refreshes the temporary sheet. Resource and link replies are parsed here and shown in a capacity
 * window or as red relations on the current sheet.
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
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.table.DjtTableOptions;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.misc.DitopsListTokenizer;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.objeditor.TableEditor;
import edu.cmu.ditops.resource.ACSCapacityWindow;
import edu.cmu.ditops.types.ACSOrder;
import edu.cmu.ditops.types.ACSResource;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Response;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;

/**
 * Fields such as gc, gtb, sheetname, cats, tmpSheet, tmpNeedsClear and resourceMI, and helpers
 * such as selectedOrders, fillSheet and createLower, all come from OrderWindow.
 */
public class ACSOrderWindow extends OrderWindow {

    /**
     * actionPerformed compares the clicked item's text with these strings, so each label must stay
     * equal to the text of the menu item built from it, or the command stops firing.
     */
    protected static final String EditOrder = "Edit Weaponeering Solution";
    protected static final String FilterOrders = "Filter Orders";
    protected static final String DeleteOrders = "Delete Orders";
    protected static final String SelectAll = "Select All";
    protected static final String DeselectAll = "Deselect All";
    protected static final String Highlight = "Highlight";
    protected static final String Unhighlight = "Unhighlight";
    protected static final String CreateOpWindow = "Create Operation Window";
    protected static final String CreateResWindow = "Create Resource Window";
    protected static final String ShowLinks = "Show links";
    protected static final String CloseWindow = "Close Window";

    protected static final String ScheduleMenu = "Schedule";
    protected static final String ScheduleSelected = "Schedule Selected";
    protected static final String Unschedule = "Unschedule";
    protected static final String ScheduleTanker = "Link Tankers";
    protected static final String Lock = "Lock";
    protected static final String Unlock = "Unlock";
    protected static final String ObjectLog = "Scheduling Transcript";
    protected static final String WhatIf = "Options";
    protected static final String CompareOptions = "Relax Due Date";
    protected static final String CompareOptionsNew = "New Compare Options";
    protected static final String Reject = "Reject";
    protected static final String Undo = "Undo";
    protected static final String Redo = "Redo";
    protected static final String Shift = "Shift Mission";
    protected static final String Bump = "Allow Bumping";
    protected static final String Late = "Allow Lateness";
    protected static final String LateClosest = "Late on closest resource";
    protected static final String LateMinimize = "Minimize Tardiness";
    protected static final String Reserves = "Overallocate Wing Assets";
    protected static final String ReservesClosest = "Overallocate closest resource";
    protected static final String ReservesLeastCommitted = "Least Committed Wing";
    protected static final String Alternatives = "Use Alternative MDS";

    protected static final String ShowMissions = "Show Missions";

    protected static final String ShowMerge = "Show Merge Candidates";
    protected static final String ShowPossibleTankers = "Show Possible Tanker Missions";

    protected static final String NewWindow = "Open Sheet in New Window";
    protected static final String SplitWindow = "Split Window";
    protected static final String UnsplitWindow = "Unsplit Window";
    protected static final String RefreshSheets = "Refresh Sheets";
    protected static final String DeleteSheet = "Delete Sheet";

    /**
     * The cast needs an array whose runtime type is ACSOrder[]; a plain Order[] holding ACSOrder
     * elements still throws ClassCastException.
     */
    public ACSOrderWindow(String name, Order[] os) {
	super(PropertyManager.getProperty(":OWNAME"));
	OW_Init(name, PropertyManager.getProperty(":OWSHEETS"), PropertyManager.getProperty(":OWCATS"), (ACSOrder[])os);
    }


    public void OW_Init(String orderTag, String sheetnames,String catnames, ACSOrder[] os) {

	this.orderTag = orderTag;
	// The flag makes OrderWindowSetup run only while SetupRun is still false.
	if (!SetupRun) {
	    OrderWindowSetup();
	    SetupRun = true;
	}

	Global.orderManager.addOrderWindow(this);

	DjtComponent content = new DjtComponent();
	content.setLayout(new BorderLayout());
	// The Gantt content sits in the top half of a vertical split, and createLower builds the lower
	// half that Split Window shows.
	splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
	splitPane.setTopComponent(content);

	// put the splitPane in the main window
	getContentPane().add(splitPane);

	// add the gantt chart to the window
	gc = new DitopsGanttChart();
	content.add("Center", gc);

	// add the toolbar
	gtb = new DjtGanttToolBar(gc);
	content.add("North", gtb);

	// hook onto gtb
	gtb.addActionListener(this);

	// parse sheet and category names
	Vector v = (new DitopsListTokenizer(sheetnames)).returnVector();
	// The sheet names list from :OWSHEETS becomes an array, and one OrderSheet is created for each
	// entry in it.
	sheetname = new String[v.size()];
	v.copyInto(sheetname);
	cats = parseCatnames(catnames);

	// define sheets we want to be in there
	for (int i=0; i<sheetname.length; i++) {

	    OrderSheet sheet = new OrderSheet(sheetname[i]);
	    setupTable(sheet.getTable(), cats);

	    // more initializations
	    sheet.getDiagramPanel().showVerticalLines(true);
	    sheet.getTimeLine().setLevel(3);
	    sheet.getTable().addTableListener(this);
	    sheet.getTable().optimizeWidth();

	    // register this sheet
	    gc.addSheet(sheet);
	}

	// fill the "All" sheet with orders
	OrderSheet sheet = (OrderSheet)gc.getSheet("All");
	if (sheet == null) {
	    sheet = new OrderSheet(orderTag, Global.orderManager.getTagForPrettyName(orderTag));
	    setupTable(sheet.getTable(), cats);
	    gc.addSheet(sheet);
	}

	fillSheet(sheet, os);
	gc.showSheet(sheet);

	// listen to changes in the displayed sheet
	gc.getTabbedPane().addChangeListener(this);

	// create a Table options object
	tableoptions = new DjtTableOptions(gc.getTable());
	gc.getTable().setOptionsFrame(tableoptions);

	// the lower part that Split Window shows
	createLower();

	// set the initially hilited sheet name to red
	oldIndex = gc.getTabbedPane().getSelectedIndex();
	gc.getTabbedPane().setForegroundAt(oldIndex, Color.red);

	setJMenuBar(createMenuBar());
	setDispose(true);

	gc.getTimeLine().setLevel(3);

	this.setBounds(50,50,900,650);

    }


    public void actionPerformed(ActionEvent e) {

	// These are reset on every command, so the next updateOrder clears the temporary sheet first.
	// Only handlers such as relax turn beeping and footprints back on.
	tmpNeedsClear = true;
	Global.beep = false;
	Global.showFootprints = false;

	String str;
	// Menu items are matched by their visible text and toolbar buttons by their action command, so
	// both routes share the same comparisons below.
	if (e.getSource() instanceof JMenuItem) {
	    JMenuItem jmi = (JMenuItem)e.getSource();
	    str = jmi.getText();
	} else {
	    str = e.getActionCommand();
	}

	if (str.equals(EditOrder)) {
	    // show TableEditor
	    new TableEditor(selectedOrders());

	} else if (str.equals(FilterOrders)) {
	    filterOrders();

	} else if (str.equals(SelectAll)) {
	    selectAll();

	} else if (str.equals(DeselectAll)) {
	    deselectAll();

	} else if (str.equals(Highlight)) {
	    highlight();

	} else if (str.equals(Unhighlight)) {
	    unhighlight();

	} else if (str.equals(CreateOpWindow)) {
	    createOperationWindow();

	} else if (str.equals(CreateResWindow)) {
	    createResourceWindow();

	} else if (str.equals(ShowLinks)) {
	    showLinks();

	    // TODO: delete order
	} else if (str.equals(CloseWindow)) {
	    processWindowEvent(null);

	} else if (str.equals(NewWindow)) {
	    // Opens a second window over the orders held by the sheet currently shown, using that
	    // sheet's tag as the order tag.
	    OrderSheet sheet = (OrderSheet)gc.getSheet();
	    ACSOrder[] orders = (ACSOrder[])sheet.order;
	    String title = "(" + sheet.tag + ")";
	    String catnames = PropertyManager.getProperty(":OWCATS");
	    new ACSOrderWindow(sheet.tag, orders).show();

	} else if (str.equals(Unschedule)) {
	    unschedule();
	    
	} else if (str.equals(ScheduleSelected)) {
	    scheduleSelected();

	} else if (str.equals(ScheduleTanker)) {
	    scheduleTanker();

	} else if (str.equals(Lock)) {
	    lock();

	} else if (str.equals(Unlock)) {
	    unlock();

	} else if (str.equals(ObjectLog)) {
	    objectLog();

	} else if (str.equals(CompareOptions)) {
	    relax();

	} else if (str.equals(CompareOptionsNew)) {
	    allocationPref();

	} else if (str.equals(Bump)) {
	    bump();

	} else if (str.equals(LateClosest)) {
	    late(":CLOSEST_RESOURCE");

	} else if (str.equals(LateMinimize)) {
	    late(":MINIMIZE_TARDINESS");

	} else if (str.equals(ReservesClosest)) {
	    reserves(":CLOSEST_RESOURCE");

	} else if (str.equals(ReservesLeastCommitted)) {
	    reserves(":LEAST_COMMITED");

	} else if (str.equals(Reject)) {
	    reject();

	} else if (str.equals(Shift)) {
	    shiftMission();

	} else if (str.toLowerCase().equals("undo")) {
	    undo();

	} else if (str.toLowerCase().equals("redo")) {
	    redo();

	    // manual refresh
	} else if (str.equals(RefreshSheets)) {
	    needsRefresh();

	} else if (str.equals(DeleteSheet)) {
	    DjtSheet ds = gc.getSheet();
	    if (ds != null)
		gc.removeSheet(ds);

	} else if (str.equals(SplitWindow)) {
	    showLower();
	} else if (str.equals(UnsplitWindow)) {
	    hideLower();
	}

	// The alternative-MDS items are checked after the if/else chain and are not part of it. A
	// label that also equals one of the constants above would run both handlers.
	if (resourceMI != null) {
	    for (int i = 0; i < resourceMI.length; i++) {

		if (str.equals(resourceMI[i].getText()))
		    alternatives(str);
	    }
	}
    }

    /**
     * Builds three menus: Edit, Schedule and Sheets. Schedule holds an Options submenu, which
     * contains Allow Bumping and the Lateness, Overallocation and Alternative MDS submenus. Every
     * item reports back to this window's actionPerformed.
     */
    protected JMenuBar createMenuBar() {
	JMenuBar menubar = new JMenuBar();

	JMenu menu1 = new JMenu("Edit");
	JMenuItem jmi11 = PropertyManager.getMenuItem(EditOrder, this);
	JMenuItem jmi12 = PropertyManager.getMenuItem(FilterOrders, this);
	JMenuItem jmi12b = PropertyManager.getMenuItem(SelectAll, this);
	JMenuItem jmi12c = PropertyManager.getMenuItem(DeselectAll, this);
	JMenuItem jmi13 = PropertyManager.getMenuItem(Highlight, this);
	JMenuItem jmi14 = PropertyManager.getMenuItem(Unhighlight, this);
	JMenuItem jmi15 = PropertyManager.getMenuItem(CreateOpWindow, this);
	JMenuItem jmi16 = PropertyManager.getMenuItem(CreateResWindow, this);
	JMenuItem jmi18 = PropertyManager.getMenuItem(ShowLinks, this);
	JMenuItem jmi17 = PropertyManager.getMenuItem(CloseWindow, this);
	menu1.add(jmi11);
	menu1.add(jmi12);
	menu1.add(jmi12b);
	menu1.add(jmi12c);
	menu1.addSeparator();
	menu1.add(jmi16);
	menu1.addSeparator();
	menu1.add(jmi18);
	menu1.addSeparator();
	menu1.add(jmi17);
	menubar.add(menu1);

	JMenu menu0 = new JMenu(ScheduleMenu);
	JMenuItem jmi0a = PropertyManager.getMenuItem(ScheduleSelected, this);
	JMenuItem jmi0b = PropertyManager.getMenuItem(Unschedule, this);
	JMenuItem jmi0c = PropertyManager.getMenuItem(ScheduleTanker, this);
	JMenuItem jmi0f1 = PropertyManager.getMenuItem(CompareOptions, this);
	JMenuItem jmi0b1 = PropertyManager.getMenuItem(Shift, this);
	
	JMenu jmi0j = new JMenu(WhatIf, true);
	menu0.add(jmi0a);
	menu0.add(jmi0b);
	menu0.addSeparator();
	menu0.add(jmi0f1);
	menu0.add(jmi0b1);
	menu0.add(jmi0j);
	menubar.add(menu0);

	JMenuItem jmi2a = PropertyManager.getMenuItem(Bump, this);
	JMenu jmi2b = new JMenu(Late);
	JMenu jmi2c = new JMenu(Reserves);
	JMenu jmi2e = new JMenu(Alternatives);
	JMenuItem jmi2b1 = PropertyManager.getMenuItem(LateClosest, this);
	JMenuItem jmi2b2 = PropertyManager.getMenuItem(LateMinimize, this);
	jmi2b.add(jmi2b1);
	jmi2b.add(jmi2b2);
	JMenuItem jmi2c1 = PropertyManager.getMenuItem(ReservesClosest, this);
	JMenuItem jmi2c2 = PropertyManager.getMenuItem(ReservesLeastCommitted, this);
	jmi2c.add(jmi2c1);
	jmi2c.add(jmi2c2);

	jmi0j.add(jmi2a);
	jmi0j.add(jmi2b);
	jmi0j.add(jmi2c);
	jmi0j.add(jmi2e);

	jmi2e.addActionListener(this);

	JMenu menu2 = new JMenu("Sheets");
	JMenuItem jmi21 = PropertyManager.getMenuItem(NewWindow, this);
	JMenuItem jmi22 = PropertyManager.getMenuItem(SplitWindow, this);
	JMenuItem jmi23 = PropertyManager.getMenuItem(UnsplitWindow, this);
	JMenuItem jmi23b = PropertyManager.getMenuItem(RefreshSheets, this);
	JMenuItem jmi24 = PropertyManager.getMenuItem(DeleteSheet, this);
	menu2.add(jmi21);
	menu2.add(jmi22);
	menu2.add(jmi23);
	menu2.add(jmi23b);
	menu2.add(jmi24);
	menubar.add(menu2);

	// Heavyweight popups keep the menus from being drawn behind heavyweight components in the
	// window.
	menu2.getPopupMenu().setLightWeightPopupEnabled(false);
	menu0.getPopupMenu().setLightWeightPopupEnabled(false);
	jmi0j.getPopupMenu().setLightWeightPopupEnabled(false);
	menu1.getPopupMenu().setLightWeightPopupEnabled(false);

	return menubar;
    }

    /**
     * The order id is ignored, and every window gets the same menu bar.
     */
    protected JMenuBar createMenuBar(String orderId) {
	return createMenuBar();
    }

    /**
     * Asks the scheduler for the resources used by the selected orders and opens a capacity window
     * on them. The response is drained until it is consumed, and only its last element is kept as
     * the reply.
     */
    protected void createResourceWindow() {
	Response response = CommManager.sendRequest("java-get-order-resources", selectedOrders());

    String result = null;
    while (!response.isConsumed()) {
	    while (response.hasMoreElements()) {
		    result = response.nextElement();
	    }
	}

    // A missing reply or the literal "NIL" means no resources, and no window is opened.
    if (result == null || result.equals("NIL"))
	    return;

    DjtListTokenizer tok;

    // Keyed by resource name, so a resource listed more than once in the reply appears only once
    // in the capacity window.
    Hashtable names = new Hashtable();

    tok = new DjtListTokenizer(result);

    try {

	    // The reply is read as triples, each holding a resource name and then two numbers, as the
	    // capacity windows read the same reply when they highlight.
	    int ttype = tok.nextToken();
	    while (ttype != StreamTokenizer.TT_EOF) {

		    ACSResource res =
			(ACSResource)Global.resourceManager.getResource(tok.sval, true);

		    names.put(res.getName(), res);

		    tok.nextToken();
		    int earliestAvail = (int)tok.nval;
		    tok.nextToken();
		    int latestAvail = (int)tok.nval;
		    ttype = tok.nextToken();
		}
	} catch (IOException e) {
	    System.err.println(e);
	}

    ACSResource[] res = null;
    int s;
    // With zero resources no capacity window is created. The array order follows Hashtable
    // enumeration, which is not the order of the reply.
    if ((s = names.size()) > 0) {

	    res = new ACSResource[s];
	    Enumeration en = names.elements();
	    int i = 0;
	    // The i < s guard keeps the copy inside the array even if the table yields more elements
	    // than its size.
	    while (en.hasMoreElements())
		if (i < s)
		    res[i++] = (ACSResource)en.nextElement();

	    ACSCapacityWindow cw = (ACSCapacityWindow)Global.modelManager.newCapacityWindow(selectedOrders(), res);
	    int[] interval = selectedInterval();
	    // Marks the span returned by selectedInterval on the new window's timeline; interval[0] is
	    // the start and interval[1] the end.
	    DjtTimeLineActivity act = new DjtTimeLineActivity(selectedOrders(),
							      interval[0],
							      interval[1]);
	    cw.sheet.getTimeLine().addActivity(act);
	    cw.sheet.getTimeLine().showActivities(true);
	    cw.show();
	}
    }

    protected void relax() {

	// Set after actionPerformed has cleared them, so the replies to this request beep and show
	// footprints.
	Global.showFootprints = true;
	Global.beep = true;
	String selected = selectedOrders();
	// An empty selection comes back as "()" (or null), and in that case nothing is sent.
	if (selected == null || selected.trim().toLowerCase().equals("()"))
	    return;

	CommManager.sendAsynchRequest("java-relax-due-date", selected);

    }

    /**
     * Applies the same table setup to every sheet, including the fallback sheet. Each table uses
     * "DMPI Demands" as its key column and the shared categories, and reports to this window.
     */
    protected void setupTable(DjtTable tab, DjtCategory[] cats) {

	// do some initializations
	tab.setKeyName("DMPI Demands");
	tab.setExclusive(false);
	tab.setCategories(cats);
	tab.addTableListener(this);

    }

    /**
     * Places the order on the sheet whose tag equals its status, ignoring case, and removes it
     * from every other sheet except "all". For example, an order whose status changes to
     * "Scheduled" is added at the top of a "scheduled" sheet and dropped from an "unscheduled"
     * sheet.
     */
    public void updateOrder(ACSOrder order) {

	// reset tmpSheet if necessary
	if (tmpNeedsClear) {
	    clearTmpSheet();
	    tmpNeedsClear = false;
	}

	// get sheets
	DjtSheet[] sheets = gc.getSheets();

	if (sheets != null) {

	    String orderName = order.getName();
	    String orderState = order.getStatus();

	    for (int i=0; i<sheets.length; i++) {

		OrderSheet sheet = (OrderSheet)sheets[i];
		String sheetStatus = sheet.tag.toLowerCase();

		if (sheetStatus.equals(orderState.toLowerCase())) {
		    // The containsEntry check keeps a repeated update from adding a second row for the
		    // same order name.
		    if (!sheet.getTable().containsEntry(orderName)) {
			ACSOrderDiagram newOrder[] = new ACSOrderDiagram[1];
			newOrder[0] = new ACSOrderDiagram(order);

			sheet.addDiagramsAt(newOrder,0);
			// Column widths are fitted only when the sheet has just gained its first diagram, and
			// are left alone afterwards.
			if (sheet.getDiagrams().length==1)
			    sheet.getTable().optimizeWidth();
		    }
		} else if (!sheetStatus.equals("all") &&
			   !sheetStatus.equals(orderState.toLowerCase())) {

		    if (sheet.getTable().containsEntry(orderName)) {
			sheet.removeDiagram(orderName);
		    }

		}
	    }
	}

	// handle temporary sheet
	if (order != null) {

	    ACSOrderDiagram newOrder = new ACSOrderDiagram(order);


	    // remove order if it was previously there
	    if (tmpSheet!=null && tmpSheet.getTable().containsEntry(newOrder.getName())) {
		DjtTableEntry rem =
		    tmpSheet.getTable().getEntry(newOrder.getName());
		if (rem!=null) {
		    ACSOrderDiagram theOrder =
			(ACSOrderDiagram)rem;
		    tmpSheet.removeDiagram(theOrder.getName());
		    // Detaching the old diagram and its order entry stops them from receiving further
		    // changes from the order after they leave the sheet.
		    order.removeOrderListener(theOrder);
		    order.removeOrderListener(theOrder.getOrderEntry());
		}
	    }

	    // put order in there
	    if (tmpSheet!=null) {
		tmpSheet.addDiagram(newOrder);
		tmpSheet.getTable().optimizeWidth();
		// Keeps the temporary sheet's current-time marker aligned with the sheet on display.
		tmpSheet.getTimeLine().setCurrentTime(gc.getSheet().getTimeLine().getCurrentTime());
	    }
	}
    }

    /**
     * Sends the selected orders to the scheduler as a command. The status text is set back to
     * "OK!" as soon as the command returns.
     */
    protected void showLinks() {

	gc.setStatus("Querying Links...");
	CommManager.sendCommand("SHOW-LINKED-ACTIVITIES", selectedOrders());
	gc.setStatus("OK!");

    }

    /**
     * links maps a diagram name to a String[] of names to link it to. Only pairs where both names
     * are on the current sheet get a red relation. For example, {"A": ["B","C"]} with no C on the
     * sheet yields a single relation from A to B.
     */
    public void showLinks(Hashtable links) {

	gc.setStatus("Displaying Links...");

	if (links != null) {

	    Enumeration keys = links.keys();

	    int i = 0;
	    int size = links.size();

	    JProgressBar p = gc.getProgressBar();
	    // The bar runs from 0 to size-1, and the value advances once per key. With an empty table
	    // the loop never runs.
	    p.setMaximum(size-1);

	    while (keys.hasMoreElements()) {

		p.setValue(i++);
		p.repaint();

		Object tmpatom = keys.nextElement();

		DjtDiagram fromnode = gc.getSheet().getDiagram((String)tmpatom);

		if (fromnode==null)
		    continue;

		Object thelinks = links.get(tmpatom);

		if (thelinks==null)
		    continue;

		String[] nnodes = (String [])thelinks;

		for (int j=0; j<nnodes.length; j++) {

		    DjtDiagram tonode = gc.getSheet().
			getDiagram(nnodes[j]);
		    if (tonode==null)
			continue;

		    // link the order entries of order diagrams, the plain entries otherwise
		    DjtDiagramEntry from;
		    // Order diagrams are linked through their order entry and other diagrams through their
		    // plain entry. If either end has no entry, the pair is skipped.
		    if (fromnode instanceof ACSOrderDiagram)
			from = ((ACSOrderDiagram)fromnode).getOrderEntry();
		    else
			from = fromnode.getEntry();

		    DjtDiagramEntry to;
		    if (tonode instanceof ACSOrderDiagram)
			to = ((ACSOrderDiagram)tonode).getOrderEntry();
		    else
			to = tonode.getEntry();

		    if (from==null || to==null)
			continue;

		    DjtRelation dr =
			new DjtRelation(from,
					to,1,1);
		    dr.setColor(Color.red);
		    dr.setArrowType(0);
		    gc.getSheet().getDiagramPanel().repaint();

		}

	    }
	    // Runs once after all relations are created, and is skipped when links is null. The
	    // progress bar is reset in both cases.
	    rearrangeLinks();
	}
	gc.getProgressBar().setValue(0);
    }

    protected void shiftMission() {
	// Only the first selected order is shifted, and nothing happens when there is no selection.
	String[] selected = selectedOrdersByName();
	if (selected != null && selected[0] != null)
	    ACSShiftingWindow.makeNewWindow("Shift Mission",selected[0]);
    }
}

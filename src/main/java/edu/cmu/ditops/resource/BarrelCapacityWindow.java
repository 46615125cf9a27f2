/*
 * Builds and drives a capacity window that charts barrel resources as diagrams in a gantt chart,
 * with menus and toolbar buttons that send scheduling, merging and contract commands to a back-end
 * engine through CommManager. The constructor asks the resource manager for one diagram per
 * resource, loads them into a CapacitySheet, then sets up the toolbar, table columns, menubar and
 * window size before showing it. Menu items, toolbar buttons and check boxes all route to
 * actionPerformed, which picks a branch by comparing the item text with the label constants.
 * highlight makes a chain of request/response round trips to find the orders and resources linked
 * to the selected intervals. closeWindow detaches the diagrams from the listeners and clients they
 * were registered with.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSelectionEntry;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DateDialog;
import edu.cmu.ditops.misc.DjtLabel;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.order.BarrelOrderToolBar;
import edu.cmu.ditops.types.Resource;
import edu.cmu.ditops.types.Response;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * This specialization of the CapacityWindow shows Barrel resource Diagrams.
 */

public final class BarrelCapacityWindow extends CapacityWindow {

  /**
   * Command text that opens an AddResourcesWindow when it reaches actionPerformed as a menu item's
   * text or an action command.
   */
  protected static final String AddResources = "Add Resources...";

  /**
   * These labels double as command keys: actionPerformed compares the clicked item's text with
   * them, so renaming a label also changes which branch that item triggers.
   */
  protected static final String ShowDetails = "Show Fence";
  protected static final String ShowHundred = "Show 100%";
  protected static final String ShowOneTwenty = "Show 120%";

  protected static String SetTime = "Set Start and End Time";
  protected static final String SelectAll = "Select All";
  protected static final String DeselectAll = "Deselect All";
  protected static final String Print = "Print Window";
  protected static final String Refresh = "Refresh Sheets";
  protected static final String Close = "Close Window";
  protected static final String Highlight = "Highlight";
  protected static final String Unhighlight = "Unhighlight";
  protected static final String RemoveCapacity = "Remove Capacity";
  protected static final String RestoreCapacity = "Restore Capacity";
  protected static final String OrderWindow = "Create Mission Window";
  protected static final String ShowIntervalUsage = "Show Interval Usage";
  protected static final String ShowDailyUsage = "Show Daily Usage";
  protected static final String UnscheduleLate = "Unschedule Late";
  protected static final String UnscheduleAll = "Unschedule All";
  protected static final String Schedule = "Assign Airlift";
  protected static final String CompareOptionsNew = "Allocation Preferences";
  protected static final String AutoMerge = "Automatic Merging";
  protected static final String MergeOptions = "Compare Merging Options";
  protected static final String CompressionOps = "Show Compression Opportunities";
  protected static final String HideCompressionOps = "Hide Compression Opportunities";
  protected static final String Compress = "Compress";
  protected static final String Profile = "Print Resource Profile";
  protected static final String Simulate = "Simulate Communication";
  protected static final String RemoveFootprints = "Remove Footprints";

  /**
   * Window type codes; PORTS skips the "#" table column and calls hideDetails, and any other value
   * gets the resource layout.
   */
  public static final int RESOURCES = 0;
  public static final int PORTS = 1;

	/**
	 * Toolbar buttons that raise or lower the contract level of the capacity entries inside the
	 * current selections.
	 */
	protected JButton increaseContractButton;
	protected JButton decreaseContractButton;


/**
 * Creates the window and sets up sheets, gantt, menubar and show it.
 */

  public BarrelCapacityWindow(String title, Resource[] resources) {
    // Defaults to the RESOURCES layout.
    this(title, resources, RESOURCES);
  }

  /**
   * Builds the full window when the resource manager returns diagrams, and otherwise shows only a
   * small placeholder label; the window is centred and shown in both cases.
   */
  public BarrelCapacityWindow(String title, Resource[] resources, int type) {
    super("Capacity Window");
    Global.meter("Creating Capacity Window", true);

    // The cast assumes the resource manager returns a BarrelCapacityDiagram array for these
    // resources.
    BarrelCapacityDiagram[] diagrams = (BarrelCapacityDiagram[])Global.resourceManager.createCapacityDiagrams(resources);

    if (diagrams != null) {

// Create a sheet to put in the gantt

      sheet = new CapacitySheet(title);
      // The sheet must hold its diagrams before it is added to the gantt chart and before optimize
      // is used for sizing below.
      sheet.fillSheet(diagrams);

// Set up gantt chart

      setGanttChart(new DitopsGanttChart());
      gc.addSheet(sheet);

			// Each button calls straight into increaseContract or decreaseContract, not through
			// actionPerformed.
			increaseContractButton = new JButton("+");
  	  increaseContractButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {increaseContract();}
  	  });

  		decreaseContractButton = new JButton("-");
    	decreaseContractButton.addActionListener(new ActionListener() {
      	public void actionPerformed(ActionEvent e) {decreaseContract();}
    	});

    	getGanttToolBar().add(new JLabel("Modify Contract Level"));
    	getGanttToolBar().add(increaseContractButton);
    	getGanttToolBar().add(decreaseContractButton);

      // Toolbar actions arrive at actionPerformed with no JMenuItem source, so they are matched by
      // action command instead.
      getGanttToolBar().addActionListener(this);

// Format chart and table

      gc.getDiagramPanel().showWeekends(false);
      gc.getDiagramPanel().showVerticalLinesOnTop(true);
      gc.getTable().addTableListener(this);
      	
      // Only non-PORTS windows get the single "#" category column, with alignment code 3.
      if (type != PORTS) {
          DjtCategory[] categories = {new DjtCategory("#")};
          categories[0].setAlignment(3);
          gc.getTable().setCategories(categories);
      }
	
// Create menubar and set size

      setJMenuBar(createMenuBar());

// enableEvents must be called when Windows/Menubar are used!

      enableEvents(201L);

      int maxSheets = 30;
      int scale = 80;

      // Height is 250 plus 80 per unit returned by sheet.optimize, capped by resolution; for
      // example a result of 2 gives 410 pixels, while 4 gives 570 and is cut to 500 on low-res
      // screens or kept on others, whose cap is 700.
      if (Global.lowRes) setSize(600,Math.min(250+sheet.optimize(1,20)*scale,500));
      else setSize(800,Math.min(250+sheet.optimize(1,30)*scale,700));

      // Column widths are fitted after the frame size is known.
      gc.getTable().optimizeWidth();

    	
    } else {
    
      // Placeholder branch: no gantt chart is created, so gc and sheet are not set up here and the
      // later sheet check skips scrolling.
      setSize(300,200);
      getContentPane().add(new DjtLabel("NO DIAGRAMS AVAILABLE!"));
    }

    // Runs after sizing, so a PORTS window is laid out first and then has its details hidden.
    if (type == PORTS) {hideDetails();}
    
    center();
    // Scrolls the chart to the first entry only when a sheet was built.
    if (sheet != null) gc.getSheet().showFirstEntry();

// Let it rip

    Global.meter("Showing Capacity Window (show())", true);
    // The meter calls come in start/stop pairs around show() and around the whole constructor.
    show();
    Global.meter("Showing Capacity Window (show())", false);
    Global.meter("Creating Capacity Window", false);
  }





	/**
	 * Unregisters every BarrelCapacityDiagram from its resource's listeners, from TimeManager and
	 * from its resource's capacity profile, so closed diagrams stop getting updates; it returns
	 * early when the sheet has no diagrams.
	 */
	public void closeWindow() {
		int ii;

    TimeManager.removeClient(latenessSlider);

    if (gc != null) {
  		DjtDiagram[] diagrams = sheet.getDiagrams();
  		if (diagrams == null) return;
	
  		for (ii=0; ii<diagrams.length; ++ii) {
    		if (diagrams[ii] instanceof BarrelCapacityDiagram) {
					BarrelCapacityDiagram cd = (BarrelCapacityDiagram)diagrams[ii];
      		Resource resource = cd.getResource();
      		resource.removeResourceListener(cd);
	    		TimeManager.removeClient((BarrelCapacityDiagram)diagrams[ii]);
      		if (resource != null) {
        		CapacityProfile profile = resource.getProfile();
        		if (profile != null) {profile.removeClient(diagrams[ii]);}
      		}
    		}
  		}
    }
	}





  /**
   * Handles a click on a display mode: it sets the global colour mode named by the item, then
   * rebuilds every capacity entry's details and repaints each barrel diagram so the new mode shows
   * at once.
   */
  class ColorModeActionListener implements ActionListener {
    public ColorModeActionListener() {}
    public void actionPerformed(ActionEvent e) {

      ColorManager.setColorMode(e.getActionCommand());

      DjtDiagram[] diagrams = getDiagrams();

      int ii;

      if (diagrams != null) {
        for (ii=0; ii<diagrams.length; ++ii) {
          if (diagrams[ii] instanceof BarrelCapacityDiagram) {
            BarrelCapacityDiagram cd = (BarrelCapacityDiagram)diagrams[ii];

            DjtDiagramEntry[] entries = cd.getEntries();
            if (entries != null) {
              int jj;
              for (jj=0; jj<entries.length; ++jj) {
                if (entries[jj] instanceof CapacityEntry) {
                  CapacityEntry ce = (CapacityEntry)entries[jj];
                  // Entries keep details derived from the colour mode, so they must be rebuilt and
                  // not just repainted.
                  ce.setupDetails();
                }
              }
            }
            // Repaints once per diagram, after all of its entries are updated.
            cd.repaint();
          }
        }
      }
    }
  }





/**
 * Build up the MenuBar
 */

  protected JMenuBar createMenuBar() {

  	int ii;
    JMenu m;
    JMenu subMenu;
    JMenu displayMenu;
    JMenu miscMenu;
    JMenu editMenu;

		// Builds the Resources, Edit, Allocate and Misc menus; items made with
		// PropertyManager.getMenuItem are handed this window as listener, so their clicks reach
		// actionPerformed.
		JMenuBar bar = new JMenuBar();
		JMenuItem item;

		JMenuItem multiDisplay;
		JMenuItem setTime;
		JMenuItem selectAll;
		JMenuItem deselectAll;
		JMenuItem print;
		JMenuItem refresh;
		JMenuItem close;
		JMenuItem orderWindow;
		JMenuItem showIntervalUsage;
		JMenuItem showDailyUsage;
		JMenuItem schedule;
		JMenuItem compareOptions;
		JMenuItem merge;
		JMenuItem mergeOptions;

		// Menus

		m = new JMenu("Resources");
		displayMenu = new JMenu("Display mode");
		bar.add(m);
		editMenu = new JMenu("Edit");
		bar.add(editMenu);
		subMenu = new JMenu("Allocate");
		bar.add(subMenu);
		miscMenu = new JMenu("Misc");
		bar.add(miscMenu);

		// Resources

		multiDisplay = PropertyManager.getMenuItem("Toggle MultiDisplay Order", this);

		// Check boxes start from the static CapacityWindow flags, so a new window shows the fence
		// and percentage lines as last set in any window.
		showDetailsCheckBox = new JCheckBoxMenuItem(ShowDetails, CapacityWindow.showCapacityDetails);
		showHundredCheckBox = new JCheckBoxMenuItem(ShowHundred, CapacityWindow.showHundred);
		showOneTwentyCheckBox = new JCheckBoxMenuItem(ShowOneTwenty, CapacityWindow.showOneTwenty);

		setTime = PropertyManager .getMenuItem(SetTime, this);
		selectAll = PropertyManager.getMenuItem(SelectAll, this);
		deselectAll = PropertyManager.getMenuItem(DeselectAll, this);
		print = PropertyManager.getMenuItem(Print, this);
		refresh = PropertyManager.getMenuItem(Refresh, this);
		close = PropertyManager.getMenuItem(Close, this);

		//display mode item

		String[] modes = ColorManager.getColorModes();
		// One item per colour mode, each with its own ColorModeActionListener; these clicks do not
		// go through actionPerformed.
		if (displayMenu != null) {
			for  (ii=0; ii<modes.length; ++ii) {
				item = new JMenuItem(modes[ii]);
				displayMenu.add(item);
				item.addActionListener(new BarrelCapacityWindow.ColorModeActionListener());
			}
		}
		m.add(displayMenu);
		m.add(multiDisplay);
		m.add(showDetailsCheckBox);
		m.add(showHundredCheckBox);
		m.add(showOneTwentyCheckBox);
		m.add(setTime);
		m.add(selectAll);
		m.add(deselectAll);
		m.add(print);
		m.add(refresh);
		m.addSeparator();
		m.add(close);

		// The check boxes are made directly, not via PropertyManager, so they need to be
		// registered with this window explicitly.
		showDetailsCheckBox.addActionListener(this);
		showHundredCheckBox.addActionListener(this);
		showOneTwentyCheckBox.addActionListener(this);

		//Edit

		orderWindow = PropertyManager.getMenuItem(OrderWindow, this);
		showIntervalUsage = PropertyManager.getMenuItem(ShowIntervalUsage, this);
		showDailyUsage = PropertyManager.getMenuItem(ShowDailyUsage, this);

		editMenu.add(orderWindow);
		editMenu.addSeparator();
		editMenu.add(showIntervalUsage);
		editMenu.add(showDailyUsage);

		// Allocate

		schedule = PropertyManager.getMenuItem(Schedule, this);
		merge = PropertyManager.getMenuItem(AutoMerge, this);
		mergeOptions = PropertyManager.getMenuItem(MergeOptions, this);
		compareOptions = PropertyManager.getMenuItem(CompareOptionsNew, this);

		subMenu.add(schedule);
		subMenu.add(merge);
		subMenu.add(mergeOptions);
		subMenu.add(compareOptions);

		//Misc

		JMenu gridMenu = new JMenu("Grid");

		// "No Grid" passes -1; the level items pass their index in DjtTimeLine's level strings.
		item = new JMenuItem("No Grid");
		item.addActionListener(new CapacityWindow.GridAction(-1));
		gridMenu.add(item);
		gridMenu.addSeparator();
		String[] levels = DjtTimeLine.getLevelStrings();
		int numLevel = levels.length;
		for (ii=0; ii<numLevel; ++ii) {
			item = new JMenuItem(levels[ii]);
			gridMenu.add(item);
			item.addActionListener(new CapacityWindow.GridAction(ii));
		}
		// Weekly and Six Hours pass the fixed codes 8 and 9, whatever the number of level strings.
		item = new JMenuItem("Weekly");
		gridMenu.add(item);
		item.addActionListener(new CapacityWindow.GridAction(8));
		item = new JMenuItem("Six Hours");
		gridMenu.add(item);
		item.addActionListener(new CapacityWindow.GridAction(9));

		miscMenu.add(gridMenu);

		// Most popups are set heavyweight; the Misc menu keeps a lightweight popup.
		m.getPopupMenu().setLightWeightPopupEnabled(false);
		displayMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		editMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		subMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		miscMenu.getPopupMenu().setLightWeightPopupEnabled(true);

		return bar;
	}






  /**
    This method is called whenever an action event occurs: i.e. a menuItem is
    selected. The action is done on the thread calling the method.
  */

  public void actionPerformed(ActionEvent e) {

	  // Resets the beep and footprint flags on every action, so only the commands that set them
	  // again below leave them on.
	  repaint();

    String item;
    boolean itemFound = false;

    Global.beep = false;
    Global.showFootprints = false;

	  // Menu clicks are matched by visible text; toolbar and button events fall back to the action
	  // command.
	  if (e.getSource() instanceof JMenuItem) {
      item = ((JMenuItem)e.getSource()).getText();
    } else {
      item = e.getActionCommand();
    }
			
		// Each check below is a separate if, not an else chain, so a string that matched more than
		// one constant would run every matching branch.
		if (item != null) {
			if (item.equals(AddResources)) {
				AddResourcesWindow addWindow = new AddResourcesWindow(this, this);
				addWindow.show();
			}
			// processWindowEvent is called with a null event here.
			if (item.equals(Close)) {processWindowEvent(null);}
      itemFound = true;
      // Flips the draw order of multi-display diagrams and repaints to show it.
      if (item.equals("Toggle MultiDisplay Order")) {
        crewsToFront = !crewsToFront;
        repaint();
      }

      // The static flag follows the check box state, so the change affects every capacity window
      // as it repaints.
      if (item.equals(ShowDetails)) {
        CapacityWindow.showCapacityDetails = showDetailsCheckBox.getState();
        repaint();
      }
			if (item.equals(ShowHundred)) {
				CapacityWindow.showHundred = showHundredCheckBox.getState();
				repaint();
			}
			if (item.equals(ShowOneTwenty)) {
				CapacityWindow.showOneTwenty = showOneTwentyCheckBox.getState();
				repaint();
			}

			if (item.equals(SelectAll)) {selectAll();}
			if (item.equals(DeselectAll)) {deselectAll();}
			if (item.equals(Print)) {print();}
			if (item.equals(Refresh)) {needsRefresh();}
			if (item.equals(Highlight)) {highlight();}
			if (item.equals(Unhighlight)) {unhighlight();}
      // Commands that change the schedule set the global beep and footprint flags before running;
      // the flags stay set until the next action resets them.
      if (item.equals(RemoveCapacity)) {Global.showFootprints = false; removeCapacity();}
      if (item.equals(RestoreCapacity)) {Global.showFootprints = false; restoreCapacity();}
      if (item.equals(UnscheduleLate)) {
        Global.showFootprints = true;
        Global.beep = true;
        unscheduleLate();
      }
      if (item.equals(UnscheduleAll)) {
        Global.showFootprints = true;
        Global.beep = true;
        unscheduleAll();
      }
      if(item.equals(Schedule)){
        Global.showFootprints = false;
        Global.beep = true;
        schedule();
      }
			// Asks the engine for relaxation options without waiting; the options window is opened
			// from that reply.
			if (item.equals(CompareOptionsNew)) {
				CommManager.sendAsynchRequest("java-get-relaxation-options", ":OPTIONSWINDOW");
			}
      if (item.equals(AutoMerge)) {
        Global.showFootprints = true;
        Global.beep = true;
        autoMerge();
      }
      if (item.equals(MergeOptions)) {
        Global.showFootprints = true;
        Global.beep = true;
        mergeOptions();
      }
			if (item.equals(CompressionOps)) {
        Global.showFootprints = false;
        Global.beep = true;
        showOpportunities();
      }
			if (item.equals(HideCompressionOps)) {
        Global.showFootprints = false;
        hideOpportunities();
      }
			if (item.equals(Compress)) {
        Global.showFootprints = true;
        Global.beep = true;
        compress();
      }
      if (item.equals(OrderWindow)) {createOrderWindow();}
      if (item.equals(ShowIntervalUsage)) {showUsage(false);}
      if (item.equals(ShowDailyUsage)) {showUsage(true);}
      if (item.equals(RemoveFootprints)) {removeFootprints();}
			if (item.equals(Profile)) {debug("Profile");}
			if (item.equals(Simulate)) {simulate();}
			// Undo and redo are matched without regard to case, unlike the other commands.
			if (item.toLowerCase().equals("undo")) {undo();}
			if (item.toLowerCase().equals("redo")) {redo();}
      // Opens a date dialog seeded with the timeline's earliest and latest times and applies the
      // result.
      if (item.equals(SetTime)) {
        String[] labels = {"Start Time","End Time"};
	      DateDialog.initialize(null,"Set Start and End Time",labels);

        Calendar[] calendars = new Calendar[2];
        calendars[0] = sheet.getTimeLine().getEarliestTime();
        calendars[1] = sheet.getTimeLine().getLatestTime();

        // A null result means the dialog was cancelled, and the timeline is left unchanged.
        calendars =  DateDialog.showDialog(null, calendars);

        // The current time is moved to the new start so it stays inside the new range.
        if (calendars != null) {
				  sheet.getTimeLine().setEarliestTime(calendars[0]);
          sheet.getTimeLine().setCurrentTime(calendars[0]);
				  sheet.getTimeLine().setLatestTime(calendars[1]);
        }
      }
    }
  }










  /**
   * Double-clicking a table row looks up the resource named by that row and opens a new window
   * listing its sub-resources; single clicks and names with no matching resource do nothing.
   */
  public void tableMouseEvent(DjtTableEntry e, MouseEvent me) {
    if (e != null) {
      if (me.getID() == me.MOUSE_CLICKED) {
        if (me.getClickCount() == 2) {
          String name = e.getName();  // Should be the name for barrels
          Resource ancestor = Global.resourceManager.getResource(name, true);
          if (ancestor != null) {
						Resource[] aircraft = Global.resourceManager.getSubResources(ancestor);
						BarrelCapacityWindow cw = new BarrelCapacityWindow("Resources of "+ancestor.getName(), aircraft);
            // Offsets the child window 30 pixels right and down from this one so both stay
            // visible.
            cw.setLocation(getLocationOnScreen().x+30,getLocationOnScreen().y+30);
            cw.show();
          }
        }
      }
    }
  }








  /**
  Write the selected resource names out on the comm channel, the scheme engine
  will highlight the associated orders in the order Manager window. This
  method uncommits the resources to clear any previous highlights, it then
  highlights the requested resources. This disconnect is necessary since for
  example if a resource (say a crew) is overscheduled and needs several missions
  to resolve its overscheduling problem then the principle resource (the crew)
  will not show an "error" but secondary resources (the missions) will be
  colored to show problems. so if we only show errors on the principle focus
  resource (target) then other related missions can not be seen/cancelled or
  delayed. So this has the effect of lighting up all "linked" missions.
  */

  protected void highlight() {

    // Clears old highlights first so only the orders linked to the current selection end up lit.
    unhighlight();

// The first time we get orders to be highlighted

    Response response = CommManager.sendRequest("java-get-resource-orders", selectedIntervals());

    int start = -1;
    int finish = -1;

    Vector orderVector = new Vector();

    // Drains every element of the response; the inner loop reads what has arrived, and the outer
    // loop repeats until the response is consumed.
    while (!response.isConsumed()) {
      while (response.hasMoreElements()) {
        String s = response.nextElement();
        DjtListTokenizer st;

        if (s != null) {
          st = new DjtListTokenizer(s);
          try {
            int token = st.nextToken();
            if (token != DjtListTokenizer.TT_EOF) {
              // Only the first token of each element, the order name, is kept; the following
              // nextToken calls read and drop the rest of the fields.
              if (st.sval != null) orderVector.addElement(st.sval);
              st.nextToken(); // mode
              st.nextToken(); // start year
              st.nextToken(); // finish year
              st.nextToken(); // start month
              st.nextToken(); // finish month
              st.nextToken(); // start day
              st.nextToken(); // finish day
              st.nextToken(); // start seconds
              st.nextToken(); // finish seconds
              st.nextToken(); // resource quantity
              st.nextToken(); // order quantity
            }
          } catch (IOException e) {
            System.err.println("CapacityWindow:highlight():"+e);
          }
        }
      }
    }

// Ok, we have a vector of order names, time to highlight them

    int size = orderVector.size();
    // Builds a list of quoted order names, for example ("A" "B" ), to send back to the engine.
    String subCommand = "(";

    // With no orders found, nothing is highlighted and the second request is never sent.
    if (size > 0) {

    String[] orderNames = new String[size];
    for (int ii=0; ii<size; ++ii) {
      orderNames[ii] = (String)orderVector.elementAt(ii);
      subCommand = subCommand+"\""+orderNames[ii]+"\" ";
    }
    subCommand = subCommand+")";

// orderNames are highlighted in OrderManager here!

    Global.orderManager.highlight(orderNames);

// Next we have to do the "timing problem" described above where wee need to
// find (if any) related resources that have problems and highlight those too.

    response = CommManager.sendRequest("java-get-order-resources", subCommand);

    // Only the last element of the response is kept as data for parsing.
    String data = null;
    DjtListTokenizer st;

    while (!response.isConsumed()) {
      while (response.hasMoreElements()) {
        data = response.nextElement();
      }
    }

    // "NIL" means the engine found no related resources.
    if (data != null && !data.equals("NIL")) {

// Parse the response from scheme

      Vector vec = new Vector();
      st = new DjtListTokenizer(data);
      int token = -1;

      do {
        try {
          // Each record is a resource name followed by start and finish seconds, which are read
          // from nval and truncated to int.
          token = st.nextToken();
          if (token != DjtListTokenizer.TT_EOF) {
            Resource resource = Global.resourceManager.getResource(st.sval, true);
            st.nextToken(); // startSeconds
            start = (int)st.nval;
            st.nextToken(); // finishSeconds
            finish = (int)st.nval;
            if (resource != null) {
              Global.resourceManager.highlight(resource, start, finish);
              // For each resource that exists, its parents are fetched with a further blocking
              // request, and data is replaced by that reply.
              response = CommManager.sendRequest("java-get-resource-parents",
                "\""+resource.getName()+"\"");

              while (!response.isConsumed()) {
                while (response.hasMoreElements()) {data = response.nextElement();}
              }

              // An error reply skips parent highlighting for that resource but the outer loop goes
              // on.
              if (!response.isError()) {
                DjtListTokenizer st2 = new DjtListTokenizer(data);
                // separate token so the outer loop keeps reading resources
                int parentToken;

                do {
                  parentToken = st2.nextToken();
                  if (parentToken != DjtListTokenizer.TT_EOF) {
                    Resource parent = Global.resourceManager.getResource(st2.sval, true);
                    st2.nextToken(); // startSeconds
                    st2.nextToken(); // finishSeconds
                    if (parent != null) {
                      // Parents are highlighted over the child's start and finish; the parent's
                      // own seconds are read and dropped.
                      System.err.println("Highlighting: "+parent.getName()+" "+start+" "+finish);
                      Global.resourceManager.highlight(parent, start, finish);
                    }
                  }
                } while (parentToken != DjtListTokenizer.TT_EOF);
              }
            }
          }
        } catch (IOException e) {
        }
      } while (token != DjtListTokenizer.TT_EOF);
    }
  }
  }








  /**
  This method is very similar to highlight above, except it calls the
  merge function instead
  */

  protected void autoMerge() {
    // Sends the selected intervals to the engine for automatic merging as a one-way command.
    CommManager.sendCommand("AUTOMATIC-MERGING", selectedIntervals());
  }

  /**
   * Turns on compare options in the order toolbar before asking the engine for interactive merging
   * of the selected intervals.
   */
  protected void mergeOptions() {
    BarrelOrderToolBar.setCompareOptions(true);
    CommManager.sendCommand("INTERACTIVE-MERGING", selectedIntervals());
  }


		/**
		 * For each selected selection entry, raises the contract level of every entry on that
		 * diagram that lies wholly inside the selection, then tells the engine about the same
		 * intervals; it does nothing when there are no selections.
		 */
		protected void increaseContract(){
			int ii,jj;
    	DjtDiagramEntry[] selections = sheet.getSelections();
    	if (selections == null) return;	//no active selections

    	for (ii=0; ii<selections.length; ++ii) {
      	if (selections[ii].isSelected()) {
        	if (selections[ii] instanceof DjtSelectionEntry) {
          	DjtSelectionEntry se = (DjtSelectionEntry)selections[ii];
						int start = se.getStartUnit();
						int end = se.getEndUnit();
          	DjtDiagramEntry[] entries = se.getDiagram().getEntries();
          	// Containment test: with a selection from 10 to 20, an entry from 12 to 18 is changed,
          	// but one from 8 to 15 or from 15 to 25 is not.
          	for (jj=0; jj<entries.length; jj++) {
							DjtDiagramEntry curEntry = entries[jj];
							//by belief, search all that entries, which are start after the selection range start to end of the selection range
							if ((curEntry.getStartUnit() >= start) && (curEntry.getEndUnit() <= end)) {
								CapacityEntry ce = (CapacityEntry)curEntry;
								ce.increaseContract();							
							}
          	}
        	}
      	}
    	}
    	// The local entries are updated before the asynchronous request, so the display changes
    	// without waiting for the engine.
    	sheet.invalidate();
    	CommManager.sendAsynchRequest("java-increase-contract-level", selectedIntervals());
		}

		/**
		 * Same walk as increaseContract, lowering the contract level of entries wholly inside each
		 * selection and then sending the reduce request.
		 */
		protected void decreaseContract(){
			int ii,jj;
    	DjtDiagramEntry[] selections = sheet.getSelections();
    	if (selections == null) return;	//no active selections
    	for (ii=0; ii<selections.length; ++ii) {
      	if (selections[ii].isSelected()) {
        	if (selections[ii] instanceof DjtSelectionEntry) {
          	DjtSelectionEntry se = (DjtSelectionEntry)selections[ii];
						int start = se.getStartUnit();
						int end = se.getEndUnit();
          	DjtDiagramEntry[] entries = se.getDiagram().getEntries();
          	for (jj=0; jj<entries.length; jj++) {
							DjtDiagramEntry curEntry = entries[jj];
							//by belief, search all that entries, which are start after the selection range start to end of the selection range
							if ((curEntry.getStartUnit() >= start) && (curEntry.getEndUnit() <= end)) {
								CapacityEntry ce = (CapacityEntry)curEntry;
								ce.decreaseContract();							
							}
          	}
        	}
      	}
    	}
    	// Repaints the sheet to show the lowered levels before the engine replies.
    	sheet.repaint();
    	CommManager.sendAsynchRequest("java-reduce-contract-level", selectedIntervals());
		}

}

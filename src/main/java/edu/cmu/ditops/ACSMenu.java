/*
 * Builds the scheduler's main window: a File/Edit/Scheduling/Views menu bar whose items report
 * back to this window, and a card-layout center panel that shows a title image above a status
 * line. actionPerformed wraps each event in a MyAction and queues it on the Swing event thread.
 * MyAction reads the item's label and dispatches by comparing it against the label constants here
 * and those inherited, either calling local methods or sending text commands through CommManager.
 * The constructor and the dispatcher both read and set shared flags and references on Global.
 */
package edu.cmu.ditops;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.util.DjtImageLoader;

import edu.cmu.ditops.manager.BookmarkManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.misc.DjtIcon;
import edu.cmu.ditops.resource.ACSResourceHierarchyWindow;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ACSMenu extends DitopsMenu {
  /**
   * Menu labels that double as command keys. MyAction compares item text to these with ==, so a
   * branch only matches when the item's text is the same String object as the constant, not merely
   * equal text.
   */
  protected static final String ClearLoadResources = "Clear & Load Resources";
  protected static final String ClearLoadTargets   = "Clear & Load Targets";
  protected static final String LoadResources      = "Supplement Resources";
  protected static final String LoadTargets        = "Supplement Targets";
  protected static final String LoadTutorial       = "Load Tutorial";
  protected static final String Exit               = "Exit";
  /**
   * "Exit Java" also starts with "Exit", which is why the dispatcher tests the two labels with
   * extra prefix checks.
   */
  protected static final String ExitJava           = "Exit Java";
  protected static final String ColorLegend        = "Colors";
  protected static final String Properties         = "Properties";
  protected static final String Schedule           = "Schedule";
  protected static final String UnscheduleAll      = "Unschedule";
  protected static final String Preferences        = "Preferences";
  protected static final String SchedulingParms    = "Scheduling Parameters";
  protected static final String SurgeMode          = "Surge Mode";
  protected static final String CapacityAdjust     = "Capacity Adjustment";
  protected static final String Experimentation    = "Experimentation";
  protected static final String ShowResourceHierarchy = "Resource Inspector";
  protected static final String ShowOrders         = "Show Missions";
  protected static final String Map                = "Show Map";
  
  public ACSMenu() {
    super("Air Campaign Scheduler");
    // Publishes this window through Global and calls Global.clearModel before Global.model is read
    // below to build the exit label.
    Global.ditopsMenu = this;
    Global.clearModel();
    setDispose(true);
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");

    JMenuItem clearLoadResourcesMI = 
      PropertyManager.getMenuItem(ClearLoadResources, this);
    JMenuItem clearLoadTargetsMI = 
      PropertyManager.getMenuItem(ClearLoadTargets, this);
    JMenuItem loadResourcesMI = 
      PropertyManager.getMenuItem(LoadResources, this);
    JMenuItem loadTargetsMI = 
      PropertyManager.getMenuItem(LoadTargets, this);
    JMenuItem loadTutorialMI =
      PropertyManager.getMenuItem(LoadTutorial, this);
    // The label is "Exit " plus the upper-cased model name; for a model "acs" the item reads "Exit
    // ACS". Because the text varies, the dispatcher matches it with startsWith(Exit) rather than
    // ==.
    JMenuItem exitMI =
      PropertyManager.getMenuItem(
      Exit + " " + Global.model.toUpperCase(), this);
    JMenuItem exitJavaMI =
      PropertyManager.getMenuItem(ExitJava, this);
    fileMenu.add(loadTutorialMI);
    fileMenu.addSeparator();
    fileMenu.add(clearLoadResourcesMI);
    fileMenu.add(clearLoadTargetsMI);
    fileMenu.addSeparator();
    fileMenu.add(loadResourcesMI);
    fileMenu.add(loadTargetsMI);
    fileMenu.addSeparator();
    fileMenu.add(exitMI);
    fileMenu.add(exitJavaMI);

    JMenu editMenu = new JMenu("Edit");
    JMenu preferencesMenu = new JMenu(Preferences);

    PropertyManager.getMenuItem(Strategies, this);
    JMenuItem colorLegendMI = 
      PropertyManager.getMenuItem(ColorLegend, this);
    JMenuItem propertiesMI = 
      PropertyManager.getMenuItem(Properties, this);
    preferencesMenu.add(colorLegendMI);
    preferencesMenu.add(propertiesMI);
    
    JMenu debugMenu = new JMenu("Debug");
    preferencesMenu.add(debugMenu);
    JMenu logfileMenu = new JMenu("Log File");
    debugMenu.add(logfileMenu);
    // These two items are built directly rather than through PropertyManager. The dispatcher
    // matches their plain texts "On" and "Off" with equals to switch CommManager logging.
    JMenuItem logOn = new JMenuItem("On");
    JMenuItem logOff = new JMenuItem("Off");
    logfileMenu.add(logOn);
    logfileMenu.add(logOff);
    logOn.addActionListener(this);
    logOff.addActionListener(this);

    // The dispatcher has a branch for "Memory" that takes no action.
    JMenuItem memoryMI =
      PropertyManager.getMenuItem("Memory", this);
    debugMenu.add(memoryMI);

    //  Get the current look and feels
    UIManager.LookAndFeelInfo[] lookAndFeelArray = UIManager.getInstalledLookAndFeels();
    // Adds one entry per installed look and feel. Each entry gets its own listener carrying the
    // class name and this window, so these clicks bypass actionPerformed.
    if (lookAndFeelArray != null) {
      JMenu lookAndFeelMenu = new JMenu("L&F");
      JMenuItem[] lookAndFeelMI = new JMenuItem[lookAndFeelArray.length];
	  for (int j = 0; j < lookAndFeelArray.length; j++) {
        lookAndFeelMI[j] = new JMenuItem(lookAndFeelArray[j].getName());
        lookAndFeelMI[j].addActionListener(
          new LookAndFeelActionListener(
          lookAndFeelArray[j].getClassName(), this));
        lookAndFeelMenu.add(lookAndFeelMI[j]);
	  }
      preferencesMenu.add(lookAndFeelMenu);
	}

	  editMenu.add(preferencesMenu);
	  
    JMenu scheduleMenu = new JMenu("Scheduling");

    JMenuItem scheduleMI =
      PropertyManager.getMenuItem(Schedule, this);
    JMenuItem unscheduleAllMI =
      PropertyManager.getMenuItem(UnscheduleAll, this);
    scheduleMenu.add(scheduleMI);
    scheduleMenu.add(unscheduleAllMI);
    
    JMenu preferencesMenu2 = new JMenu(Preferences);
    scheduleMenu.add(preferencesMenu2);

    JMenuItem schedulingParmsMI =
      PropertyManager.getMenuItem(SchedulingParms, this);
    PropertyManager.getMenuItem(SurgeMode, this);
    JMenuItem capacityAdjustMI =
      PropertyManager.getMenuItem(CapacityAdjust, this);
    JMenuItem experimentationMI =
      PropertyManager.getMenuItem(Experimentation, this);
    
    preferencesMenu2.add(schedulingParmsMI);
    preferencesMenu2.add(capacityAdjustMI);
    preferencesMenu2.add(experimentationMI);
    
    JMenu viewsMenu = new JMenu("Views");
    
    JMenuItem showResourceHierarchyMI = 
      PropertyManager.getMenuItem(ShowResourceHierarchy, this);
    JMenuItem showOrdersMI =
      PropertyManager.getMenuItem(ShowOrders, this);
    JMenuItem showMapMI =
      PropertyManager.getMenuItem(Map, this);
   
    viewsMenu.add(showResourceHierarchyMI);
    viewsMenu.add(showOrdersMI);
    viewsMenu.add(showMapMI);
    // bookmarkMenu is an inherited field; passing true builds it as a tear-off menu. It is handed
    // to BookmarkManager at the end of the constructor.
    bookmarkMenu = new JMenu(Bookmarks, true);
    viewsMenu.add(bookmarkMenu);
    
    menuBar.add(fileMenu);
    menuBar.add(editMenu);
    menuBar.add(scheduleMenu);
    menuBar.add(viewsMenu);
    this.setJMenuBar(menuBar);

	// The center panel uses a CardLayout. The title card is registered under "TITLE", and the
	// dispatcher switches back to it when an event comes from resourceFileDialog.
	mainPanel = new DjtComponent();
	mainPanel.setBorder(null);
	cardLayout = new CardLayout();
	mainPanel.setLayout(cardLayout);
    Image image = DjtImageLoader.load("Images/ACSTitle.GIF", this);
	DjtIcon imageIcon = new DjtIcon(image);
	imageIcon.setBorder(null);
	imageIcon.setBackground(Color.white);
	StatusLine statusLine = new StatusLine();
	DjtComponent cp = new DjtComponent();
	cp.setBorder(null);
	cp.setLayout(new BorderLayout());
	cp.add("Center", imageIcon);
	cp.add("South", statusLine);
    mainPanel.add(cp, "TITLE");
    setCenter(mainPanel);
          
    BookmarkManager.addClient(bookmarkMenu);
    setBounds(1, 1, 340, 340);
	// Assigns the inherited textArea field inside the expression, then places the text area in a
	// scroll pane along the bottom.
	setBottom(new JScrollPane(textArea = new MyTextArea(this)));
  }


  /**
   * Carries one event to the Swing event thread, where run decides what the event means.
   */
  class MyAction implements Runnable {
    ActionEvent actionEvent;
    public MyAction (ActionEvent actionEvent) {
      this.actionEvent = actionEvent;
    }
    public void run() {
      // Resets both flags on every action, so only the branches that set them to true leave them
      // on.
      Global.beep = false;
      Global.showFootprints = false;
      String actionCommand = "";
      // For menu items the visible label is the command. For example, clicking "Exit ACS"
      // dispatches on that exact text, not on any action command set on the item.
      if (actionEvent.getSource() instanceof JMenuItem) {
        JMenuItem menuItem = 
          (JMenuItem)actionEvent.getSource();
        actionCommand = menuItem.getText();
      } else actionCommand = actionEvent.getActionCommand();
      if (actionEvent.getSource() == resourceFileDialog)
        cardLayout.show(mainPanel, "TITLE");
      // The first chain covers logging, loading, views and plain exit. A second chain below always
      // runs afterward, so an action that matches nothing here can still be handled there.
      if (actionCommand.equals("Show Missions II")) {
        showMissionsNew();
      } else if (actionCommand.equals("On")) {
        CommManager.createLog(true);
        addInfo("Log file: ON");
      } else if (actionCommand.equals("Off")) {
        CommManager.createLog(false);
        addInfo("Log file: OFF");
      } else if (actionCommand.equals("Memory")) {
        // nothing to do for this item
      } else if (actionCommand == LoadScenario)
        loadScenarioFile();
      else if (actionCommand == ShowResourceHierarchy) {
        showResourceHierarchy();
        addInfo("Showing Resource Hierarchy");
      } else if (actionCommand == AddResources) {
        addResources();
        addInfo("Adding Resources");
      } else if (actionCommand == AddOrders) {
        addOrders();
        addInfo("Adding Orders");
      } else if (actionCommand == ShowOrders) {
        showOrders();
        addInfo("Showing Missions");
      } else if (actionCommand == ClearLoadResources) {
        CommManager.sendCommand("SHOW-FILES", "(:CLEAR-RESOURCES)");
      } else if (actionCommand == ClearLoadTargets) {
        CommManager.sendCommand("SHOW-FILES", "(:CLEAR-ORDERS)");
      } else if (actionCommand == LoadResources) {
        CommManager.sendCommand("SHOW-FILES", "(:RESOURCES)");
      } else if (actionCommand == LoadTargets) {
        CommManager.sendCommand("SHOW-FILES", "(:ORDERS)");
      }  else if (actionCommand == LoadSchedule) {
        Global.beep = true;
        loadScheduleFile();
      } else if (actionCommand == SaveSchedule) {
        Global.beep = true;
        saveScheduleFile();
      } else if (actionCommand.startsWith(Exit) && !actionCommand.startsWith(ExitJava)) {
        CommManager.disconnect();
      }
      // The second chain covers exit-and-quit, undo and redo, scheduling commands, the parameter
      // dialogs and views. Its last branch is the order-item lookup.
      if (actionCommand.startsWith(ExitJava)) {
        CommManager.disconnectAndExit();
      } else if (actionCommand.startsWith("Undo:")) {
        Global.beep = true;
        Global.showFootprints = false;
        undo();
      } else if (actionCommand.startsWith("Redo:")) {
        Global.beep = true;
        Global.showFootprints = true;
        redo();
      } else if (actionCommand == Schedule) {
        Global.beep = true;
        Global.showFootprints = false;
        schedule();
        addInfo("Schedule", Color.red);
      } else if (actionCommand == ScheduleTankers) {
        Global.beep = true;
        Global.showFootprints = false;
        CommManager.sendCommand("SCHEDULE-TANKERS");
        addInfo("Assigning Tankers", Color.red);
      } else if (actionCommand == UnscheduleLate) {
        Global.beep = true;
        Global.showFootprints = true;
        unscheduleLate();
        addInfo("Unscheduling late", Color.red);
      } else if (actionCommand == UnscheduleAll) {
        Global.beep = true;
        Global.showFootprints = false;
        unscheduleAll();
        addInfo("Unscheduling all", Color.red);
      } else if (actionCommand == Compress) {
        Global.beep = true;
        Global.showFootprints = true;
        compress();
        addInfo("Compressing", Color.red);
      } else if (actionCommand == SchedulingParms)
        CommManager.sendAsynchRequest("java-get-relaxation-options :SCHEDULE");
      else if (actionCommand == CapacityAdjust)
        CommManager.sendAsynchRequest("java-get-relaxation-options :BREAKDOWN");
      else if (actionCommand == Experimentation)
        CommManager.sendAsynchRequest("java-get-relaxation-options :EXPERIMENT");
      else if (actionCommand == SurgeMode)
        CommManager.sendAsynchRequest("java-get-relaxation-options :SURGE");
      else if (actionCommand == Strategies)
        showStrategies();
      else if (actionCommand == ColorLegend)
        showColorLegend();
      else if (actionCommand == Properties)
        PropertyManager.showProperties();
      else if (actionCommand == Map) {
        // Requests a map update from the other end of the connection. The trailing argument is
        // passed through unchanged.
        CommManager.sendAsynchRequest("java-update-map DMPIS 0");
      } else if (orderMI != null) {
        for (int i = 0; i < orderMI.length; i++) 
          if (actionCommand.trim().equals(orderMI[i].getText(). trim())) {
            showOrders(actionCommand);
		  }
	  }
  	}
  }

  /**
   * invokeLater queues the work to run after the current event finishes. repaint is therefore
   * requested before the action itself has run.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    SwingUtilities.invokeLater(new MyAction(actionEvent));
    repaint();
  }
  
  /**
   * Empty here; the dispatcher still calls it for the LoadScenario label.
   */
  protected void loadScenarioFile() {
  }
  
  protected void loadOrderFile() {
  }
  /**
   * Wraps the file name in double quotes before sending, so orders.txt goes out as "orders.txt"
   * after the command name.
   */
  protected void loadOrderFile(String orderFile) {
    CommManager.sendAsynchRequest("java-set-order-file",
      "\"" + orderFile + "\"");
  }
  
  /**
   * Empty here; reached through the LoadSchedule branch after beep is set.
   */
  protected void loadScheduleFile() {
  }

  protected void saveScheduleFile() {
  }

  /**
   * Each call creates and shows a fresh inspector window; earlier windows are not reused.
   */
  public void showResourceHierarchy() {
    ACSResourceHierarchyWindow s = new ACSResourceHierarchyWindow("Resource Inspector");
    s.show();
  }
}

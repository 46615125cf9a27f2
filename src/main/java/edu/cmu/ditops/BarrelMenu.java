/*
 * Builds the main menu window of the Barrel client and turns each menu choice into either an
 * action on the shared Global model or a request sent through CommManager. The constructor
 * assembles the File, Edit, Allocate, Views and Camps menus. It also builds a card-layout panel
 * holding the title screen, a look-and-feel submenu and a scrolled text area at the bottom, and
 * registers this object as listener on the items. Every action event is deferred through
 * SwingUtilities.invokeLater to a MyAction, whose run method picks its handlers by the item's
 * label text. Handlers share state through Global fields such as beep and showFootprints and
 * through the order, resource and model managers.
 */
package edu.cmu.ditops;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.util.DjtImageLoader;

import edu.cmu.ditops.io.DjtFileDialog;
import edu.cmu.ditops.manager.BookmarkManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.manager.ResourceManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DateDialog;
import edu.cmu.ditops.misc.DitopsOptionsWindow;
import edu.cmu.ditops.misc.DjtIcon;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Resource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Each label constant is handed to PropertyManager.getMenuItem to build an item and is also
 * compared with the clicked item's label in MyAction.run, so the two uses must stay in step when a
 * string changes.
 */
public class BarrelMenu extends DitopsMenu {
    protected static final String LoadResources              = "Load Resources";
    protected static final String LoadOrders                 = "Load Missions";
    protected static final String LoadDataCacheResources     = "Load Resources from Data Cache";
    protected static final String LoadDataCacheDemands       = "Load Missions from Data Cache";
    protected static final String CommitToDataCache          = "Commit to Data Cache";
    protected static final String Exit                       = "Exit";
    protected static final String ExitJava                   = "Exit Java";
    protected static final String LoadTutorial               = "Load Tutorial";
    protected static final String IconifyWindows             = "Iconify Windows";
    protected static final String DeIconifyWindows           = "Deiconify Windows";
    protected static final String Scheduling                 = "Allocate";
    protected static final String Schedule                   = "Assign Airlift";
    protected static final String AllocationPref           = "Allocation Preferences";
    protected static final String ScheduleTankers            = "Link Tankers";
    protected static final String ShowResourceHierarchy      = "Resource Inspector";
    protected static final String Bookmarks                  = "Bookmarks";
    protected static final String ShowCapacityWindow         = "Entire Fleet";
    protected static final String ShowOrders                 = "Missions";
    /**
     * The text equals the one showPorts tests for, so this Views item reaches the
     * scheduled-airports branch of showPorts.
     */
    protected static final String SchedAirports              = "Airports";
    protected static final String Map                        = "Map";
    protected static final String AddOrders                  = "Create Missions";
    protected static final String EditOrders                 = "Edit Mission";
    protected static final String Strategies                 = "Strategies";
    protected static final String ColorLegend                = "Colors";
    protected static final String Properties                 = "Properties";
    protected static final String CurrentTime                = "Set Current Time";
    protected static final String Camps                      =  "Camps";
    protected static final String CommitmentMatrix           =  "Open Commitment Matrix";
    protected static final String LoadFromCDB                =  "Load Missions from CDB";
    protected static final String LoadNewMissionsFromCDB     =  "Load New/Changed Missions from CDB";
    protected static final String LoadTestFromCDB            =  "Test Load Missions from CDB";


    /**
     * MyAction.run compares an event's source with these dialogs to recognise a finished file
     * selection; a field left null never equals a real event source.
     */
    protected DjtFileDialog scenarioFileDialog      = null;
    protected DjtFileDialog resourceFileDialog      = null;
    protected DjtFileDialog orderFileDialog         = null;
    protected DjtFileDialog loadScheduleFileDialog  = null;
    protected DjtFileDialog saveScheduleFileDialog  = null;

    public BarrelMenu() {
        super("Barrel Menu");
        // Registers this instance globally and clears the model before any menu is built, so the
        // window starts with no loaded data.
        Global.ditopsMenu = this;
        Global.clearModel();

        setDispose(true);
        JMenuBar menubar = new JMenuBar();

        // File Menu
        JMenu fileMenu = new JMenu("File");
        JMenuItem loadResourcesMI = PropertyManager.getMenuItem(LoadResources, this);
        JMenuItem loadOrdersMI = PropertyManager.getMenuItem(LoadOrders, this);
        JMenuItem loadDataCacheResourcesMI =PropertyManager.getMenuItem(LoadDataCacheResources, this);
        JMenuItem loadDataCacheDemandsMI = PropertyManager.getMenuItem(LoadDataCacheDemands, this);
        JMenuItem commitToDataCacheMI = PropertyManager.getMenuItem(CommitToDataCache, this);
        JMenuItem separator = null;
        JMenuItem iconifyWindowsMI = 
            PropertyManager.getMenuItem(IconifyWindows, this);
        JMenuItem deIconifyWindowsMI = 
            PropertyManager.getMenuItem(DeIconifyWindows, this);
        // This item is built with the one-argument getMenuItem, so the listener is attached
        // separately on the next line.
        JMenuItem tutorialMI = PropertyManager.getMenuItem(LoadTutorial);
        tutorialMI.addActionListener(this);
        // The label carries the model name, e.g. model FOO gives "Exit FOO", which is why
        // MyAction.run matches it with startsWith rather than equality.
        JMenuItem exitMI = PropertyManager.getMenuItem(Exit+" "+Global.model, this);
        JMenuItem javaExitMI = PropertyManager.getMenuItem(ExitJava, this);

        fileMenu.add(loadResourcesMI);
        fileMenu.add(loadOrdersMI);
        fileMenu.addSeparator();
        fileMenu.add(tutorialMI);
        fileMenu.addSeparator();
        fileMenu.add(loadDataCacheResourcesMI);
        fileMenu.add(loadDataCacheDemandsMI);
        fileMenu.add(commitToDataCacheMI);
        fileMenu.addSeparator();
        fileMenu.add(iconifyWindowsMI);
        fileMenu.add(deIconifyWindowsMI);
        fileMenu.addSeparator();
        fileMenu.add(exitMI);
        fileMenu.add(javaExitMI);


        // Allocate menu
        JMenu allocateMenu = new JMenu(Scheduling);
        JMenuItem scheduleMI = 
            PropertyManager.getMenuItem(Schedule, this);
        JMenuItem scheduleTankersMI = 
            PropertyManager.getMenuItem(ScheduleTankers, this);

        JMenuItem allocationPrefMI = 
            PropertyManager.getMenuItem(AllocationPref, this);

        allocateMenu.add(scheduleMI);
        allocateMenu.add(scheduleTankersMI);
        allocateMenu.add(allocationPrefMI);
        // Allocate menu (end)

        // Views Menu
        JMenu viewsMenu = new JMenu("Views");
        JMenuItem showOrdersMI = 
            PropertyManager.getMenuItem(ShowOrders, this);
        JMenuItem schedAirportsMI = 
            PropertyManager.getMenuItem(SchedAirports, this);
        JMenuItem showResourceHierarchyMI =
            PropertyManager.getMenuItem(ShowResourceHierarchy, this);
        viewsMenu.add(showOrdersMI);
        viewsMenu.add(schedAirportsMI);
        viewsMenu.addSeparator();
        viewsMenu.add(showResourceHierarchyMI);

        // Bookmark menu
        JMenu bookmarksMenu = new JMenu(Bookmarks, true);
        viewsMenu.add(bookmarksMenu);
        BookmarkManager.addClient(bookmarksMenu); 

        // Views Menu (end)

        // Edit Menu
        JMenu editMenu = new JMenu("Edit");
        // undo and redo are inherited items; they start disabled, and MyAction.run recognises them
        // by the prefixes "Undo:" and "Redo:" rather than by a constant.
        undo.setEnabled(false);
        redo.setEnabled(false);

        JMenuItem addOrdersMI = 
            PropertyManager.getMenuItem(AddOrders, this);
        JMenuItem currentTimeMI = 
            PropertyManager.getMenuItem(CurrentTime, this);
        editMenu.add(undo);
        editMenu.add(redo);
        editMenu.add(addOrdersMI);
        editMenu.add(currentTimeMI);
        replaceMenuListener(undo, this);
        replaceMenuListener(redo, this);
        // Preferences
        JMenu preferencesMenu = new JMenu("Preferences");
        JMenuItem strategiesMI = 
            PropertyManager.getMenuItem(Strategies, this);
        JMenuItem colorLegendMI = 
            PropertyManager.getMenuItem(ColorLegend, this);
        JMenuItem propertiesMI = 
            PropertyManager.getMenuItem(Properties, this);



        preferencesMenu.add(colorLegendMI);
        preferencesMenu.add(propertiesMI);
        editMenu.add(preferencesMenu);
        // Edit Menu (end)

        menubar.add(fileMenu);
        menubar.add(editMenu);
        menubar.add(allocateMenu);
        menubar.add(viewsMenu);

        setJMenuBar(menubar);

        //
        // DEBUG MENU 
        JMenu debugMI = new JMenu("Debug");
        // The Debug submenu is nested under Preferences, not on the menu bar; its On, Off and
        // Memory items are plain JMenuItems whose text MyAction.run matches with equals.
        preferencesMenu.add(debugMI);

        JMenu logFileMI = new JMenu("Log File");
        debugMI.add(logFileMI);

        JMenuItem on = new JMenuItem("On");
        JMenuItem off = new JMenuItem("Off");
        logFileMI.add(on);
        logFileMI.add(off);
        on.addActionListener(this);
        off.addActionListener(this);


        JMenuItem memory = new JMenuItem("Memory");
        debugMI.add(memory);
        memory.addActionListener(this);

        //
        // END DEBUG MENU



        // Camps menu
        JMenu campsMenu = new JMenu(Camps);
        JMenuItem commitmentMatMI =
            PropertyManager.getMenuItem(CommitmentMatrix, this);
        JMenuItem fileMissionsFromCDBMI =
            PropertyManager.getMenuItem(LoadFromCDB, this);
        JMenuItem newMissionsFromCDBMI = 
            PropertyManager.getMenuItem(LoadNewMissionsFromCDB, this);
        JMenuItem testFromCDBMI =
            PropertyManager.getMenuItem(LoadTestFromCDB, this);

        campsMenu.add(commitmentMatMI);
        campsMenu.addSeparator();
        campsMenu.add(fileMissionsFromCDBMI);
        campsMenu.add(newMissionsFromCDBMI);
        campsMenu.addSeparator();
        campsMenu.add(testFromCDBMI);
        menubar.add(campsMenu);
        // Camps menu (end)

        //
        // Main component
        mainPanel            =  new DjtComponent();
        mainPanel.setBorder(null);
        cardLayout           = new CardLayout();
        mainPanel.setLayout(cardLayout);

        // Title screen 
        Image image = DjtImageLoader.load("Images/BarrelTitle.GIF",this);
        DjtIcon titleLabel =  new DjtIcon(image);


        titleLabel.setBorder(null);
        titleLabel.setBackground(Color.white);
        StatusLine statusLine = new StatusLine();
        DjtComponent titlePanel =  new DjtComponent();
        titlePanel.setBorder(null);
        titlePanel.setLayout(new BorderLayout());
        titlePanel.add("Center", titleLabel);
        titlePanel.add("South",  statusLine);
        mainPanel.add(titlePanel, "TITLE");
        // Main component
        setCenter(mainPanel);

        // Places the window near the screen's top-left corner at 340 by 340 pixels.
        setBounds(1, 1, 340, 340);
 
        // LookAndFeel
        UIManager.LookAndFeelInfo[] lookAndFeels = 
            UIManager.getInstalledLookAndFeels();
        // Each installed look and feel gets one item whose listener holds that look and feel's
        // class name; the resulting submenu is added under Preferences.
        if (lookAndFeels != null) {
            JMenu lookAndFeelsMenu = new JMenu("L&F");
            JMenuItem[] lookAndFeelsMI = new JMenuItem[lookAndFeels.length];

            int i = 0;
            for (i = 0 ; i < lookAndFeels.length ; i++) {
                lookAndFeelsMI[i] = new JMenuItem(lookAndFeels[i].getName());
                lookAndFeelsMI[i].addActionListener
                    (new DitopsMenu.LookAndFeelActionListener
                     (lookAndFeels[i].getClassName(), this));
                lookAndFeelsMenu.add(lookAndFeelsMI[i]);
            }

            preferencesMenu.add(lookAndFeelsMenu);
        }
        // END LookAndFeel

        //
        // Set textarea 
        textArea = new DitopsMenu.MyTextArea(this);
        JScrollPane ansp = new JScrollPane(textArea);  

        setBottom(ansp);

    }

    // JTextArea with a fixed preferred size.
    static class MyTextArea extends JTextArea {
        private final BarrelMenu owner;
        public MyTextArea(BarrelMenu owner) {
            this.owner = owner;
            setBackground(Color.white);
        }
        public  Dimension getPreferredSize() {
            return new Dimension(300, 150);
        }
    }

    /**
     * Setting a look and feel only changes UI defaults, so this listener also walks this menu and
     * each window in Global.windows with updateComponentTreeUI to restyle components that already
     * exist.
     */
    class LookAndFeelActionListener implements ActionListener {
        String className;
        DitopsMenu menu;
        public LookAndFeelActionListener(String className, DitopsMenu menu) {
            this.className = className;
            this.menu = menu;
        }
        public void actionPerformed(ActionEvent evt) {
            // Any exception, such as an unknown class name or a failed cast of a window entry, is
            // printed to standard error and ends the update at that point.
            try {
                UIManager.setLookAndFeel(className);
                SwingUtilities.updateComponentTreeUI(menu);
                if (Global.windows != null) {
                    for (int i = 0; i < Global.windows.size(); i++) {
                        SwingUtilities.
                            updateComponentTreeUI((Window) 
                                                  Global.windows.elementAt(i));
                    }
                }
            } catch (Exception e) {
                System.err.println(e);
            }
        }
    }



    /**
     * Handling is queued with invokeLater, so the work runs in a later pass of the event-dispatch
     * thread after this listener returns; repaint is requested right away.
     */
    public void actionPerformed(ActionEvent event) {
        SwingUtilities.invokeLater(new MyAction(event));
        repaint();
    }

    /**
     * Carries one event to run, the single dispatcher for every item and dialog that reports to
     * this window.
     */
    class MyAction implements Runnable {
        ActionEvent event;
        public MyAction(ActionEvent event) {
            this.event = event;
        }
        public  void run() {
            // Both flags are cleared at the start of every action; only the Undo, Redo, Assign
            // Airlift and Link Tankers branches set beep again, and only Redo sets showFootprints
            // to true.
            Global.beep = false;
            Global.showFootprints = false;
            boolean found = false;
            String label = "";
            // Menu items are identified by their visible text; for any other source, such as a
            // file dialog, the action command is used instead, and the file branches send it on as
            // the chosen file.
            if (event.getSource() instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem) event.getSource();
                label = mi.getText();
            }
            else {
                label = event.getActionCommand();
            }


            // All branches below are separate ifs, not else-ifs, so one label can trigger several
            // of them; this block runs for any event from a file dialog and always returns to the
            // title card, but sends a request only when the ID is FILE_SELECTED.
            if ((event.getSource() == resourceFileDialog) ||
                (event.getSource() == orderFileDialog)    ||
                (event.getSource() == loadScheduleFileDialog) ||
                (event.getSource() == saveScheduleFileDialog) ||
                (event.getSource() == scenarioFileDialog)) {
                found = true;
                cardLayout.show(mainPanel, "TITLE");

                if (event.getSource() == resourceFileDialog)
                    if (event.getID() == DjtFileDialog.FILE_SELECTED) {
                        // The label is wrapped in double quotes, e.g. data/res.txt becomes
                        // "data/res.txt", so the request gets it as one quoted string; loading
                        // resources then resets the model.
                        CommManager.sendAsynchRequest("java-set-resource-file",
                                                      "\""+label+"\"");
                        Global.resetModel();
                        addInfo("Resource file loaded: "+label);
                }
                if (event.getSource() == orderFileDialog)
                    if (event.getID() == DjtFileDialog.FILE_SELECTED) {
                        CommManager.sendAsynchRequest
                            ("java-set-order-file", "\""+label+"\"");

                        Global.orderManager.invalidateOrderWindows();
                        addInfo("Mission file loaded: "+label);
                        
                    }
                // Schedule load and save follow the same pattern: the quoted file name goes out as
                // an asynchronous request and a line is written to the info area.
                if (event.getSource() == loadScheduleFileDialog) {
                    if (event.getID() == DjtFileDialog.FILE_SELECTED) {
                        CommManager.
                            sendAsynchRequest("java-load-schedule-file",
                                              "\""+label+"\"");
                        addInfo("Schedule file loaded: "+label);
                    }
                }
                if (event.getSource() == saveScheduleFileDialog) {
                    if (event.getID() == DjtFileDialog.FILE_SELECTED) {
                        CommManager.
                            sendAsynchRequest("java-save-schedule-file",
                                              "\""+label+"\"");
                        addInfo("Schedule file saved: "+label);
                    }
                }
            }

            if (label.equals("Show Missions II")) {
                showMissionsNew();
            }
	    // The On and Off items switch CommManager's log file and report the new state in the info
	    // area.
	    if (label.equals("On")) {
                CommManager.createLog(true);
                addInfo("Log file: ON");
	    }
	    if (label.equals("Off")) {
                CommManager.createLog(false);
                addInfo("Log file: OFF");
            }
	    if (label.equals("Memory")) {
            }
            // Sends the names of all orders as one parenthesised list for selection.
            if (label.equals("Test Visage Commands")) {
                found = true;
                Order[] orders = 
                    Global.orderManager.getAllOrders(false);
                // Names are appended each followed by a space, e.g. orders A and B give "(A B )";
                // with no orders the result is "()" and nothing is sent.
                String names = "(";
                for (int i = 0; i < orders.length; i++) {
                    names = names + orders[i].getName() + " ";
                }
                names = names + ")";
                if (!names.equals("()")) {
                    CommManager.sendAsynchRequest("java-select-orders",
                                                  names);
                }
            }

            if (label == DeIconifyWindows) {
                Global.normalizeAllWindows();
            }

            if (label == IconifyWindows) {
                Global.iconifyAllWindows();
            }

            if (label == ShowResourceHierarchy) {
                found = true;
                showResourceHierarchy();
                addInfo("Showing Resource Hierarchy");
            }

	    if (label == AddOrders) {
                found = true;
		addOrders();
                addInfo("Adding Orders");
	    }		                           
	    if (label == CurrentTime) {
                addInfo("Setting Current Time");

                // A one-button date dialog is prefilled with the current time; the new time is
                // read back from calendars[0], not from the return value, and is applied only when
                // showDialog returns non-null.
                String[] buttonLabels; 
                Calendar calendars[] = new Calendar[1];

                buttonLabels = new String[1];
                buttonLabels[0] = CurrentTime;

                DateDialog.initialize(null, CurrentTime, buttonLabels);

                calendars[0] = TimeManager.getCalendar(TimeManager.
                                                           getTimeNow());
                if (DateDialog.showDialog(null, calendars) != null)
                    TimeManager.setTimeNow(TimeManager.getTimeUnit(calendars[0]));
                
            }

            if (label == ShowOrders) {
                found = true;
		showOrders();
		addInfo("Showing Missions");
            }

	    // Clears the model and then asks for the resource file list with SHOW-FILES; the mission
	    // load below sends SHOW-FILES without clearing the model.
	    if (label == LoadResources) {
                Global.clearModel();
                CommManager.sendCommand("SHOW-FILES", "(:RESOURCES)");
                found = true;

            }

            if (label == LoadOrders) {
                CommManager.sendCommand("SHOW-FILES", 
                                        "(:ORDERS :BASELINES :DCACHE)");
                found = true;
            } 

			
	    // "Exit Java" also starts with "Exit", so that item is left to the branch below.
	    if (label.startsWith(Exit) && !label.startsWith(ExitJava)) {
        		CommManager.disconnect();
                found = true;
	    } 
    	    if (label.startsWith(ExitJava)) {
        		CommManager.disconnectAndExit();
                found = true;
	    } 
            // Undo and redo are matched by prefix because their text can carry more after the
            // colon; Undo turns footprints off and Redo turns them on, and both re-enable the
            // beep.
            if (label.startsWith("Undo:")) {
                Global.beep = true;
                Global.showFootprints = false;
                undo();
                found = true;
            } 
            if (label.startsWith("Redo:")) {
                Global.beep = true;
                Global.showFootprints = true;
                redo();

                found = true;
            } 

            // Assign Airlift calls the local schedule method, while Link Tankers sends
            // SCHEDULE-TANKERS directly; both report in red in the info area.
            if (label == Schedule) {
                Global.beep = true;
                Global.showFootprints = false;
                schedule();
                addInfo("Schedule", Color.red);

                found = true;
            } 
            if (label == ScheduleTankers) {
                Global.beep = true;
                Global.showFootprints = false;
                CommManager.sendCommand("SCHEDULE-TANKERS");
                addInfo("Assigning Tankers", Color.red);
                found = true;
            } 
            // Asks for the relaxation options with the :OPTIONSWINDOW argument.
            if (label == AllocationPref) {
		CommManager.sendAsynchRequest("java-get-relaxation-options", 
			":OPTIONSWINDOW");
                found = true;
            } 
            if (label == Strategies) {
                showStrategies();
                found = true;
            }
            if (label == ColorLegend) {
                showColorLegend();
                found = true;
            }
            if (label == Properties) {
                PropertyManager.showProperties();
                found = true;
            }


            if (label == Map) {
                showMap();
                found = true;
            } 

            if (label == Airports) {
		showPorts(Airports);
                addInfo("Showing Airports");
                found = true;
            } 

            if (label == Seaports) {

                showPorts(Seaports);

                addInfo("Showing Seeports");
                found = true;
            } 

            // Passes the literal "Airports", which equals SchedAirports, so showPorts takes its
            // scheduled-airports branch.
            if (label == SchedAirports) {
		showPorts("Airports");
                addInfo("Showing used Airports");
                found = true;
            } 

            if (label == SchedSeaports) {
		showPorts(SchedSeaports);
                addInfo("Showing used seeports");
                found = true;
            } 

            // Loading resources from the data cache clears the whole model first; loading demands
            // only invalidates the order windows, and committing touches neither.
            if (label == LoadDataCacheResources) {
                Global.clearModel();
                loadCacheResources();
                addInfo("Loaded Data Cache Resources");
                found = true;
            } 

            if (label == LoadDataCacheDemands) {
                Global.orderManager.invalidateOrderWindows();

                loadCacheDemands();
                found = true;
            } 

            if (label == CommitToDataCache) {
                commitToDataCache();
                addInfo("Commited to Data Cache");
                found = true;
            } 
            // Each dynamic order item whose trimmed text equals the trimmed label calls showOrders
            // with the untrimmed label, so " X " still matches an item "X".
            if (orderMI != null) {
                for (int i = 0; i < orderMI.length; i++) {
                    if (label.trim().equals(orderMI[i].getText().trim())) {
			showOrders(label);
                        found = true;
                    }
                }
            } 

	    // Loading the tutorial clears the model first, like the other full loads.
	    if (label == LoadTutorial) {
		Global.clearModel();	
		loadTutorial();
		addInfo("Loaded Tutorial");
		found = true;
	    }

            // START CAMPS 
            if (label == CommitmentMatrix) {
                CommManager.sendAsynchRequest("JAVA-OPEN-COMMITMENT-MATRIX");

                found = true;
	    }
            // The full CDB load clears the model before its request; the new/changed load below
            // sends its request without clearing it.
            if (label == LoadFromCDB) {
                Global.clearModel();
                CommManager.sendAsynchRequest("java-load-from-cdb");
                found = true;
            } 
            if (label == LoadNewMissionsFromCDB) {
                CommManager.sendAsynchRequest("java-load-new-missions-from-cdb");
                found = true;
            } 
            if (label == LoadTestFromCDB) {
                Global.clearModel();
                // Does not load right away: opens an options window with editable defaults for
                // start time, duration, wings, MDS types and extract file name, tied to the
                // "java-load-from-cdb" request.
                DitopsOptionsWindow.makeNewWindow("Mission Time", 
  		    "((\"Start Time(ss mm hh dd yy tz)\" \"0 0 0 1 1 2000 0\" EDIT) "+
		    "(\"Duration\" \"30\" EDIT) "+
                    "(\"WINGS\" \"100ARW 305AMW 349AMW 19ARG 60AMW 437AW 164AW 62AW\" EDIT) " +
                    "(\"MDS Types\" \"KC135 KC010 C130 C141 C017 C005\" EDIT) " +
  		    "(\"CDB Extract Filename\" \"cdbextract\" EDIT))", 
  		    "java-load-from-cdb");
                found = true;
            } 
        }
    }


    /**
     * Only a type equal to SchedAirports gets data, namely the SCHEDULED_AIRPORTS ports and the
     * title "Scheduled Airports"; any other type opens a window with null ports and an empty
     * title.
     */
    protected void showPorts(String type) {
        Resource[] ports = null;
        String title = "";
        if (type.equals(SchedAirports)) {
            ports = Global.resourceManager.getPorts(ResourceManager.SCHEDULED_AIRPORTS);
            title = "Scheduled Airports";
        }

        // The model manager builds the capacity window in PORTS mode, and it is shown at once.
        Global.modelManager.
            newCapacityWindow(title, ports, CapacityWindow.PORTS).show();
    }



}

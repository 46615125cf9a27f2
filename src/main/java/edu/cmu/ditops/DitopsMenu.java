/*
 * Builds the application's main menu window and routes menu choices to the backend model, mostly
 * as named requests or commands sent through CommManager. Menu items and file dialogs report to
 * this frame's actionPerformed, which hands the event to a MyAction run later on the Swing event
 * thread. MyAction picks its branches from the item's text or, for a file dialog, from the chosen
 * file name carried in the action command. The centre of the window is a card panel that starts on
 * a title card, swaps in file dialogs built on first use, and returns to the title card once a
 * dialog reports back. The text area, card panel and undo/redo items are static, so addInfo,
 * showFiles, setUndoName and setRedoName work without a reference to the window once it has been
 * constructed.
 */
package edu.cmu.ditops;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.util.DjtImageLoader;

import edu.cmu.ditops.common.DitopsExpandableFrame;
import edu.cmu.ditops.io.DjtFileDialog;
import edu.cmu.ditops.manager.BookmarkManager;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.CursorManager;
import edu.cmu.ditops.manager.ModelManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.manager.ResourceManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DateDialog;
import edu.cmu.ditops.misc.DitopsOptionsWindow;
import edu.cmu.ditops.misc.DjtIcon;
import edu.cmu.ditops.objeditor.ObjectEditor;
import edu.cmu.ditops.prefs.PreferencesWindow;
import edu.cmu.ditops.resource.AddResourcesWindow;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.resource.ResourceHierarchyWindow;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Resource;
import edu.cmu.ditops.types.Response;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This is the main Window with all menus.
 */


public class DitopsMenu extends DitopsExpandableFrame implements ActionListener {
    /**
     * Each file dialog stays null until its load or save method first runs; that method builds it,
     * adds it as a card of mainPanel and reuses it afterwards. MyAction compares event sources
     * against these fields to tell a file choice from a menu choice.
     */
    protected DjtFileDialog scenarioFileDialog = null;
    protected DjtFileDialog resourceFileDialog = null;
    protected DjtFileDialog orderFileDialog = null;
    protected DjtFileDialog loadScheduleFileDialog = null;
    protected DjtFileDialog saveScheduleFileDialog = null;

    /* these are the item names */
    protected static String LoadScenario = "Load Scenario";
    protected static String LoadResources = "Load Resources";
    protected static String LoadOrders = "Load Orders";
    protected static String LoadSchedule = "Load Schedule";
    protected static String SaveSchedule = "Save Schedule";
    protected static String LoadPlan = "Load MP missions";
    protected static String LoadDataCacheResources = "Load Resources from Data Cache";
    protected static String LoadDataCacheDemands = "Load Missions from Data Cache";
    protected static String CommitToDataCache = "Commit to Data Cache";
    protected static String Exit = "Exit";
    protected static String ExitJava = "Exit Java";
    protected static String LoadTutorial = "Load Tutorial";
    protected static String IconifyWindows = "Iconify Windows";
    protected static String DeIconifyWindows = "Deiconify Windows";
    protected static String Scheduling = "Scheduling";
    protected static String Schedule = "Schedule";
    protected static String ScheduleTankers = "Link Tankers";
    protected static String UnscheduleLate = "Unschedule Late Operations";
    protected static String UnscheduleAll = "Unschedule All Operations";
    protected static String Compress = "Compress Schedule";
    protected static String ShowResourceHierarchy = "Resource Inspector";
    protected static String Bookmarks = "Bookmarks";
    protected static String ShowCapacityWindow = "Entire Fleet";
    protected static String ShowOrders = "Orders";
    protected static String Airports = "All Airports";
    protected static String Seaports = "All Seaports";
    protected static String SchedAirports = "Airports";
    protected static String SchedSeaports = "Seaports";
    protected static String Map = "Map";
    protected static String AddResources = "Add Resources";
    protected static String AddOrders = "Create Order";
    protected static String EditOrders = "Edit Order";
    protected static String Strategies = "Strategies";
    protected static String ColorLegend = "Colors";
    protected static String Properties = "Properties";
    protected static String CurrentTime = "Set Current Time";
    /**
     * Undo and redo are static items, so they exist before any menu is built and outlive each
     * DitopsMenu; setUndoName and setRedoName change their text and enabled state.
     */
    protected static JMenuItem undo = new JMenuItem("Nothing to undo");
    protected static JMenuItem redo = new JMenuItem("Nothing to redo");
    protected static String Camps = "Camps";
    protected static String CommitmentMatrix = "Open Commitment Matrix";
    protected static String LoadFromCDB = "Load Missions from CDB";
    protected static String LoadNewMissionsFromCDB = "Load New/Changed Missions from CDB";
    protected static String LoadTestFromCDB = "Test Load Missions from CDB";

    /**
     * Order items that MyAction matches by trimmed text, sending the label to showOrders as the
     * ontology; while this is null that loop is skipped.
     */
    protected JMenuItem[] orderMI;
    protected JMenu bookmarkMenu;
    protected Hashtable bookmarkTable;
    /**
     * Static so that showFiles and addInfo can reach the card panel, its layout and the log area
     * without a window reference; each new DitopsMenu replaces them, and before the first one they
     * are null.
     */
    protected static DjtComponent mainPanel;
    protected static CardLayout cardLayout;
    protected static JTextArea textArea;

    /**
     * Constructor for the DitopsMenu object
     *
     * @param title  the window title
     */
    public DitopsMenu(String title) {
        super(title);
    }

    /**
     * Constructs the window, including all the menus.
     */
    public DitopsMenu() {
        // The title is the :MODEL-NAME property with "-Menu" appended. The frame registers itself
        // as Global.ditopsMenu and clears the model before any menu is built.
        super(PropertyManager.getProperty(":MODEL-NAME") + "-Menu");
        Global.ditopsMenu = this;
        Global.clearModel();
        setDispose(true); // if closed with window action, we dispose
        boolean amc = false;
        if (Global.model.equals("amc")) {
            amc = true;
        }
        JMenuBar menuBar;
        JMenu fileMenu, schedulingMenu, resourcesMenu, viewsMenu, editMenu, preferencesMenu;
        JMenuItem loadScenarioItem, loadResourcesItem, loadOrdersItem, iconifyItem, deIconifyItem, exitModelItem, exitJavaItem;
        JMenuItem loadScheduleItem, saveScheduleItem, loadPlanItem, loadDataCacheResourcesItem, loadDataCacheDemandsItem, commitToDataCacheItem;
        JMenuItem scheduleItem, unscheduleLateItem, unscheduleAllItem, compressItem, scheduleTankerItem;
        JMenuItem strategiesItem, colorLegendItem, propertiesItem;
        JMenuItem ordersViewItem, airportsItem, mapItem, schedAirportsItem, schedSeaportsItem, resourceHierarchyItem, currentTimeItem;
        JMenuItem addResourcesItem, addOrdersItem;

        menuBar = new JMenuBar();

        /////////////////
        // File Menu
        /////////////////

        fileMenu = new JMenu("File");
        loadScenarioItem = new JMenuItem(LoadScenario);
        loadResourcesItem = new JMenuItem(LoadResources);
        loadOrdersItem = new JMenuItem(LoadOrders);
        loadScheduleItem = new JMenuItem(LoadSchedule);
        saveScheduleItem = new JMenuItem(SaveSchedule);
        loadPlanItem = new JMenuItem(LoadPlan);
        loadDataCacheResourcesItem = new JMenuItem(LoadDataCacheResources);
        loadDataCacheDemandsItem = new JMenuItem(LoadDataCacheDemands);
        commitToDataCacheItem = new JMenuItem(CommitToDataCache);
        iconifyItem = new JMenuItem(IconifyWindows);
        deIconifyItem = new JMenuItem(DeIconifyWindows);
        // The exit item's text joins Exit, a space and the model name into a new String, so
        // MyAction matches it by prefix rather than against the Exit field.
        exitModelItem = new JMenuItem(Exit + " " + Global.model);
        exitJavaItem = new JMenuItem(ExitJava);

        fileMenu.add(loadScenarioItem);
        fileMenu.add(loadResourcesItem);
        fileMenu.add(loadOrdersItem);
        fileMenu.add(loadScheduleItem);
        fileMenu.add(saveScheduleItem);
        fileMenu.addSeparator();
        fileMenu.add(loadPlanItem);
        fileMenu.addSeparator();
        fileMenu.add(loadDataCacheResourcesItem);
        fileMenu.add(loadDataCacheDemandsItem);
        fileMenu.add(commitToDataCacheItem);
        fileMenu.addSeparator();
        fileMenu.add(iconifyItem);
        fileMenu.add(deIconifyItem);
        fileMenu.addSeparator();
        fileMenu.add(exitModelItem);
        fileMenu.add(exitJavaItem);
        // Every item here reports to this frame, whose handler tells items apart only by their
        // text, so two items with the same label would run the same branch.
        loadScenarioItem.addActionListener(this);
        loadResourcesItem.addActionListener(this);
        loadOrdersItem.addActionListener(this);
        loadScheduleItem.addActionListener(this);
        saveScheduleItem.addActionListener(this);
        loadPlanItem.addActionListener(this);
        loadDataCacheResourcesItem.addActionListener(this);
        loadDataCacheDemandsItem.addActionListener(this);
        commitToDataCacheItem.addActionListener(this);
        iconifyItem.addActionListener(this);
        deIconifyItem.addActionListener(this);
        exitModelItem.addActionListener(this);
        exitJavaItem.addActionListener(this);

        //////////////////////
        // Scheduling Menu
        //////////////////////

        schedulingMenu = new JMenu(Scheduling);
        scheduleItem = new JMenuItem(Schedule);
        scheduleTankerItem = new JMenuItem(ScheduleTankers);
        unscheduleLateItem = new JMenuItem(UnscheduleLate);
        unscheduleAllItem = new JMenuItem(UnscheduleAll);
        compressItem = new JMenuItem(Compress);
        schedulingMenu.add(scheduleItem);
        schedulingMenu.add(unscheduleLateItem);
        schedulingMenu.add(unscheduleAllItem);
        schedulingMenu.add(compressItem);
        scheduleItem.addActionListener(this);
        unscheduleLateItem.addActionListener(this);
        unscheduleAllItem.addActionListener(this);
        compressItem.addActionListener(this);

        /////////////////////
        // Resources Menu
        /////////////////////

        resourcesMenu = new JMenu("Resources");
        resourceHierarchyItem = new JMenuItem(ShowResourceHierarchy);
        resourceHierarchyItem.addActionListener(this);
        // The bookmark submenu is created empty and is handed to BookmarkManager as a client later
        // in this constructor, after the card panel is set up.
        bookmarkMenu = new JMenu(Bookmarks, true);
        resourcesMenu.add(resourceHierarchyItem);
        resourcesMenu.add(bookmarkMenu);

        /////////////////
        // Views Menu
        /////////////////

        viewsMenu = new JMenu("Views");
        ordersViewItem = new JMenuItem(ShowOrders);
        airportsItem = new JMenuItem(Airports);
        mapItem = new JMenuItem(Map);
        schedAirportsItem = new JMenuItem(SchedAirports);
        schedSeaportsItem = new JMenuItem(SchedSeaports);
        viewsMenu.add(resourcesMenu);
        viewsMenu.add(ordersViewItem);
        viewsMenu.add(schedAirportsItem);
        viewsMenu.add(schedSeaportsItem);
        ordersViewItem.addActionListener(this);
        airportsItem.addActionListener(this);
        mapItem.addActionListener(this);
        schedAirportsItem.addActionListener(this);
        schedSeaportsItem.addActionListener(this);

        /////////////////
        // Edit Menu
        /////////////////

        editMenu = new JMenu("Edit");
        // Both start disabled with their "Nothing to ..." text; only setUndoName and setRedoName
        // enable them.
        undo.setEnabled(false);
        redo.setEnabled(false);
        addResourcesItem = new JMenuItem(AddResources);
        addOrdersItem = new JMenuItem(AddOrders);
        editMenu.add(undo);
        editMenu.add(redo);
        editMenu.addSeparator();
        editMenu.add(addResourcesItem);
        editMenu.add(addOrdersItem);
        currentTimeItem = new JMenuItem(CurrentTime);
        editMenu.add(currentTimeItem);
        currentTimeItem.addActionListener(this);
        // The static items may still carry the listener of an earlier DitopsMenu;
        // replaceMenuListener drops that listener before adding this one, so a choice is handled
        // once, by the current window.
        replaceMenuListener(undo, this);
        replaceMenuListener(redo, this);
        addResourcesItem.addActionListener(this);
        addOrdersItem.addActionListener(this);

        ////////////////////////////
        // Preferences Menu
        ////////////////////////////

        preferencesMenu = new JMenu("Preferences");
        strategiesItem = new JMenuItem(Strategies);
        colorLegendItem = new JMenuItem(ColorLegend);
        propertiesItem = new JMenuItem(Properties);
        JMenuItem visageTestItem = new JMenuItem("Test Visage Commands");
        preferencesMenu.add(strategiesItem);
        preferencesMenu.add(colorLegendItem);
        preferencesMenu.add(propertiesItem);
        strategiesItem.addActionListener(this);
        colorLegendItem.addActionListener(this);
        propertiesItem.addActionListener(this);
        // Preferences sits inside the Edit menu rather than on the menu bar; the Debug and
        // Look&Feel submenus are appended to it further down.
        editMenu.add(preferencesMenu);

        ///////////////////
        // build menu
        ///////////////////

        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(schedulingMenu);
        menuBar.add(viewsMenu);
        this.setJMenuBar(menuBar);

        // Add Debug Menu to Preferences
        JMenu debugMenu = new JMenu("Debug");
        JMenu lfMenu = new JMenu("Log File");
        // MyAction matches these two items by their exact texts "On" and "Off", switching
        // CommManager's log file on or off.
        JMenuItem log1 = new JMenuItem("On");
        JMenuItem log2 = new JMenuItem("Off");
        preferencesMenu.add(debugMenu);
        debugMenu.add(lfMenu);
        lfMenu.add(log1);
        lfMenu.add(log2);
        log1.addActionListener(this);
        log2.addActionListener(this);

        // testing
        JMenuItem mi = new JMenuItem("Memory");
        // MyAction matches this item by its text and starts a MemThread.
        debugMenu.add(mi);
        mi.addActionListener(this);


        ////////////
        // set up card layout (for main panel, etc.)
        ////////////

        mainPanel = new DjtComponent();
        // mainPanel switches between named cards: TITLE is added here, and the file dialog cards
        // and the Files card are added on demand.
        mainPanel.setBorder(null);
        cardLayout = new CardLayout();
        mainPanel.setLayout(cardLayout);
        Image image = DjtImageLoader.load("Images/Titel.GIF", this);
        DjtIcon ti = new DjtIcon(image);
        ti.setBorder(null);
        ti.setBackground(Color.white);
        StatusLine l = new StatusLine();
        DjtComponent p2 = new DjtComponent();
        p2.setBorder(null);
        p2.setLayout(new BorderLayout());
        p2.add("Center", ti);
        p2.add("South", l);
        // The title card shows the loaded image above a StatusLine; any event from a file dialog
        // switches the panel back to this card.
        mainPanel.add(p2, "TITLE");
        this.setCenter(mainPanel);

        // Registered only once the bookmark menu is already part of the menu tree.
        BookmarkManager.addClient(bookmarkMenu);

        this.setBounds(1, 1, 340, 340);

        // now add a bunch of look and feel application options
        UIManager.LookAndFeelInfo[] lfs = UIManager.getInstalledLookAndFeels();
        // Each installed look and feel gets an item labelled with its display name. Its own
        // LookAndFeelActionListener holds the class name, so these choices never reach MyAction's
        // label checks.
        if (lfs != null) {
            JMenu itemLF = new JMenu("Look&Feel");
            JMenuItem[] lfItems = new JMenuItem[lfs.length];
            for (int i = 0; i < lfs.length; i++) {
                lfItems[i] = new JMenuItem(lfs[i].getName());
                lfItems[i].addActionListener(new LookAndFeelActionListener(lfs[i].getClassName(), this));
                itemLF.add(lfItems[i]);
            }
            preferencesMenu.add(itemLF);
        }
        // The static textArea is assigned here, inside the scroll pane placed at the bottom; until
        // this runs, addInfo has nowhere to write and does nothing.
        setBottom(new JScrollPane(textArea = new MyTextArea(this)));
    }


    /**
     * Log area that addInfo writes to, with a white background and a preferred size always
     * reported as 300 by 150.
     */
    static class MyTextArea extends JTextArea {
        private DitopsMenu _menu;

        public MyTextArea(DitopsMenu menu) {
            super();
            _menu = menu;
            setBackground(
                    Color.white);
        }

        public Dimension getPreferredSize() {
            return new Dimension(300, 150);
        }
    }

    /**
     * Appends the message in the area's current foreground colour.
     */
    public static void addInfo(String msg) {
        addInfo(msg, null);
    }

    /**
     * Removes each listener on the item that is a DitopsMenu, whichever window it belongs to, and
     * then adds the given menu; listeners of other types stay attached. Calling it twice with the
     * same menu still leaves exactly one DitopsMenu listener.
     */
    protected static void replaceMenuListener(JMenuItem item, DitopsMenu menu) {
        ActionListener[] ls = item.getActionListeners();
        for (int i = 0; i < ls.length; i++) {
            if (ls[i] instanceof DitopsMenu) {
                item.removeActionListener(ls[i]);
            }
        }
        item.addActionListener(menu);
    }

    /**
     * Does nothing while textArea is null. When a colour is given, the whole area's foreground is
     * switched to it for the append and then set back to the previous colour; with a null colour
     * the foreground is left alone. A newline follows each message.
     */
    public static void addInfo(String msg, Color color) {
        Color oldColor = null;
        if (color != null && textArea != null) {
            oldColor = textArea.getForeground();
            textArea.setForeground(color);
        }
        if (textArea != null) {
            textArea.append(msg + "\n");
        }
        if (oldColor != null) {
            textArea.setForeground(oldColor);
        }
    }

    /**
     * Listener for one Look&Feel item, holding the look-and-feel class name fixed when the menu
     * was built.
     */
    class LookAndFeelActionListener implements ActionListener {
        String className;
        DitopsMenu menu;

        public LookAndFeelActionListener(String className, DitopsMenu menu) {
            this.className = className;
            this.menu = menu;
        }

        /**
         * Installs the class by name, then refreshes this menu's component tree and that of each
         * window in Global.windows, whose elements are cast to Window. Any exception is printed to
         * standard error, and the remaining windows are not refreshed.
         */
        public void actionPerformed(ActionEvent ev) {
            try {
                UIManager.setLookAndFeel(className);
                SwingUtilities.updateComponentTreeUI(menu);
                if (Global.windows != null) {
                    for (int i = 0; i < Global.windows.size(); i++) {
                        SwingUtilities.updateComponentTreeUI((Window) Global.windows.elementAt(i));
                    }
                }
            } catch (Exception e) {
                System.err.println(e);
            }
        }
    }


    /**
     * Hides the window and disconnects when it is being closed.
     *
     * @param e  the window event
     */
    public void processWindowEvent(WindowEvent e) {
        // Only WINDOW_CLOSING is acted on; this method does not pass other window event ids on, so
        // they get no handling here.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.setVisible(false);
            CommManager.disconnect();
        }
    }

    /**
     * A null name leaves the item untouched, and an empty name disables it with "Nothing to undo".
     * Any other name, say "Move", gives the enabled text "Undo: Move", and MyAction matches the
     * "Undo:" prefix to send java-undo.
     */
    public static void setUndoName(String undoName) {
        if (undoName != null) {
            if (undoName.equals("")) {
                undo.setText("Nothing to undo");
                undo.setEnabled(false);
            } else {
                undo.setText("Undo: " + undoName);
                undo.setEnabled(true);
            }
        }
    }

    /**
     * Same rules as setUndoName for the redo item: a name such as "Move" shows the enabled "Redo:
     * Move", which MyAction routes to java-redo.
     */
    public static void setRedoName(String redoName) {
        if (redoName != null) {
            if (redoName.equals("")) {
                redo.setText("Nothing to redo");
                redo.setEnabled(false);
            } else {
                redo.setText("Redo: " + redoName);
                redo.setEnabled(true);
            }
        }
    }

    /**
     * Handles actions like: open up order window, load scenario, etc,
     *
     * @param ev  the action event from a menu item or file dialog
     */
    public void actionPerformed(ActionEvent ev) {
        // The event is wrapped in a MyAction and queued with invokeLater, so it is handled on the
        // event dispatch thread after this listener returns; the repaint is requested before that
        // handling has run.
        SwingUtilities.invokeLater(new MyAction(ev));
        repaint();
    }

    /**
     * Handles one queued action event. The label is the item text for a JMenuItem source and the
     * action command otherwise, which for a file dialog is the chosen file name. The checks below
     * are separate ifs, not an else chain, so every branch whose test matches runs.
     */
    class MyAction implements Runnable {
        ActionEvent _ev;

        public MyAction(ActionEvent ev) {
            _ev = ev;
        }

        public void run() {
            boolean handled = false;

            // Both flags are cleared at the start of every action; the branches that need a beep
            // or footprints set them again before calling out.
            Global.beep = false;
            Global.showFootprints = false;

            boolean amc = false;
            if (Global.model.equals("amc")) {
                amc = true;
            }


            // this block handles the case of a choice from a file dialog
            String label = "";
            if (_ev.getSource() instanceof JMenuItem) {
                label = ((JMenuItem) _ev.getSource()).getText();
            } else {
                label = _ev.getActionCommand();
            }
            // file dialogs report a chosen file with event id FILE_SELECTED
            if (_ev.getSource() == resourceFileDialog ||
                    _ev.getSource() == orderFileDialog ||
                    _ev.getSource() == loadScheduleFileDialog ||
                    _ev.getSource() == saveScheduleFileDialog ||
                    _ev.getSource() == scenarioFileDialog) {
                // Any event from one of the file dialogs returns to the title card, including
                // events whose id is not FILE_SELECTED.
                cardLayout.show(mainPanel, "TITLE");
                if (_ev.getSource() == resourceFileDialog && (_ev.getID() == DjtFileDialog.FILE_SELECTED)) {
                    // The chosen path is sent wrapped in double quotes; for example a selection of
                    // plan.res is sent as "plan.res" with the quotes included.
                    CommManager.sendAsynchRequest("java-set-resource-file", "\"" + label + "\"");
                    // Loading resources resets the model, as a scenario load does below; order and
                    // schedule file loads keep it.
                    Global.resetModel();
                    addInfo("Resource file loaded: " + label);
                }
                if (_ev.getSource() == orderFileDialog && (_ev.getID() == DjtFileDialog.FILE_SELECTED)) {
                    CommManager.sendAsynchRequest("java-set-order-file", "\"" + label + "\"");
                    Global.orderManager.invalidateOrderWindows(); // close existing order windows
                    if (!amc) {
                        addInfo("Order file loaded: " + label);
                    } else {
                        addInfo("Mission file loaded: " + label);
                    }
                }
                if (_ev.getSource() == loadScheduleFileDialog && (_ev.getID() == DjtFileDialog.FILE_SELECTED)) {
                    CommManager.sendAsynchRequest("java-load-schedule-file", "\"" + label + "\"");
                    addInfo("Schedule file loaded: " + label);
                }
                if (_ev.getSource() == saveScheduleFileDialog && (_ev.getID() == DjtFileDialog.FILE_SELECTED)) {
                    CommManager.sendAsynchRequest("java-save-schedule-file", "\"" + label + "\"");
                    addInfo("Schedule file saved: " + label);
                }
                if (_ev.getSource() == scenarioFileDialog && (_ev.getID() == DjtFileDialog.FILE_SELECTED)) {
                    CommManager.sendAsynchRequest("java-set-scenario-file", "\"" + label + "\"");
                    Global.resetModel();
                    addInfo("Scenario file loaded: " + label);
                }
                handled = true;
            }

            if (label.equals("Show Missions II")) {
                showMissionsNew();
            }

            // These match the Debug > Log File items by exact text, so any other item labelled On
            // or Off would toggle the log as well.
            if (label.equals("On")) {
                CommManager.createLog(true);
                addInfo("Log file: ON");
            }
            if (label.equals("Off")) {
                CommManager.createLog(false);
                addInfo("Log file: OFF");
            }
            if (label.equals("Memory")) {
                new MemThread();
            }
            if (label.equals("Test Visage Commands")) {
                handled = true;
                // Builds a space-separated list of all order names in parentheses: orders A and B
                // give "(A B )". With no orders the string stays "()" and nothing is sent.
                Order[] orders = Global.orderManager.getAllOrders(false);
                String selectorStr = "(";
                for (int i = 0; i < orders.length; i++) {
                    selectorStr = selectorStr + orders[i].getName() + " ";
                }
                selectorStr = selectorStr + ")";
                if (!selectorStr.equals("()")) {
                    CommManager.sendAsynchRequest("java-select-orders", selectorStr);
                }
            }

            // These comparisons use ==, so a branch fires only when the label is the same String
            // object as the static field, not merely the same text.
            if (label == IconifyWindows) {
                Global.iconifyAllWindows();
            }
            if (label == DeIconifyWindows) {
                Global.normalizeAllWindows();
            }
            if (label == LoadScenario) {
                loadScenarioFile();
                handled = true;
            }
            if (label == ShowResourceHierarchy) {
                showResourceHierarchy();
                handled = true;
                addInfo("Showing Resource Hierarchy");
            }
            if (label == AddResources) {
                addResources();
                addInfo("Adding Resources");
                handled = true;
            }
            if (label == AddOrders) {
                addOrders();
                addInfo("Adding Orders");
                handled = true;
            }
            if (label == CurrentTime) {
                addInfo("Setting Current Time");
                // DateDialog is set up with one labelled field and shown with the current time. A
                // null result leaves the current time unchanged; otherwise the time is set first
                // from the shown value and then from newTimes[0], so the chosen value is the one
                // that remains.
                String [] iLabels = new String[1];
                iLabels[0] = "Current Time";
                DateDialog.initialize(null, "Set Current Time", iLabels);
                Calendar[] times = new Calendar[1];
                times[0] = TimeManager.getCalendar(TimeManager.getTimeNow());
                Calendar[] newTimes = DateDialog.showDialog(null, times);
                if (newTimes != null) {
                    TimeManager.setTimeNow(TimeManager.getTimeUnit(times[0]));
                    TimeManager.setTimeNow(TimeManager.getTimeUnit(newTimes[0]));
                }
                handled = true;
            }
            if (label == ShowOrders) {
                showOrders();
                if (amc) {
                    addInfo("Showing Missions");
                } else {
                    addInfo("Showing Orders");
                }
                handled = true;
            }
            if (label == LoadResources) {
                // These two only send SHOW-FILES for the given kinds to the backend; this menu's
                // own resource and order file dialogs are not opened here.
                CommManager.sendCommand("SHOW-FILES", "(:RESOURCES)");
                handled = true;
            }
            if (label == LoadOrders) {
                CommManager.sendCommand("SHOW-FILES", "(:ORDERS :BASELINES :DCACHE)");
                handled = true;
            }

            if (label == LoadSchedule) {
                // The beep flag is raised as the dialog opens; the file itself is sent later, when
                // the dialog's FILE_SELECTED event comes back through this same run method.
                Global.beep = true;
                loadScheduleFile();
                handled = true;
            }
            if (label == SaveSchedule) {
                Global.beep = true;
                saveScheduleFile();
                handled = true;
            }
            // The "Exit <model>" item is matched by prefix. "Exit Java" also starts with "Exit",
            // so it is left to the disconnectAndExit branch below.
            if (label.startsWith(Exit) && !label.startsWith(ExitJava)) {
                CommManager.disconnect();
                handled = true;
            }
            // Exit Java disconnects and exits through CommManager, whereas the model's Exit item
            // above only disconnects.
            if (label.startsWith(ExitJava)) {
                CommManager.disconnectAndExit();
                handled = true;
            }
            // Matches the text set by setUndoName; a disabled "Nothing to undo" item fires no
            // event.
            if (label.startsWith("Undo:")) {
                Global.beep = true;
                Global.showFootprints = false;
                undo();
                handled = true;
            }
            if (label.startsWith("Redo:")) {
                Global.beep = true;
                // Redo, unschedule-late and compress raise showFootprints; undo, schedule and
                // unschedule-all leave it false.
                Global.showFootprints = true;
                redo();
                handled = true;
            }
            if (label == Schedule) {
                Global.beep = true;
                Global.showFootprints = false;
                schedule();
                // The red log line is added as soon as the schedule call returns.
                addInfo("Schedule", Color.red);
                handled = true;
            }
            if (label == ScheduleTankers) {
                Global.beep = true;
                Global.showFootprints = false;
                CommManager.sendCommand("SCHEDULE-TANKERS");
                addInfo("Assigning Tankers", Color.red);
                handled = true;
            }
            if (label == UnscheduleLate) {
                Global.beep = true;
                Global.showFootprints = true;
                unscheduleLate();
                addInfo("Unscheduling late", Color.red);
                handled = true;
            }
            if (label == UnscheduleAll) {
                Global.beep = true;
                Global.showFootprints = false;
                unscheduleAll();
                addInfo("Unscheduling all", Color.red);
                handled = true;
            }
            if (label == Compress) {
                Global.beep = true;
                Global.showFootprints = true;
                compress();
                addInfo("Compressing", Color.red);
                handled = true;
            }
            if (label == Strategies) {
                showStrategies();
                handled = true;
            }
            if (label == ColorLegend) {
                showColorLegend();
                handled = true;
            }
            if (label == Properties) {
                PropertyManager.showProperties();
                handled = true;
            }
            if (label == Map) {
                showMap();
                handled = true;
            }
            if (label == Airports) {
                // The static names are passed through as the port kind; showPorts maps each one to
                // a resource manager query and a window title.
                showPorts(Airports);
                addInfo("Showing Airports");
                handled = true;
            }
            if (label == Seaports) {
                showPorts(Seaports);
                addInfo("Showing Seeports");
                handled = true;
            }
            if (label == SchedAirports) {
                showPorts(SchedAirports);
                addInfo("Showing used Airports");
                handled = true;
            }
            if (label == SchedSeaports) {
                showPorts(SchedSeaports);
                addInfo("Showing used seeports");
                handled = true;
            }
            if (label == LoadPlan) {
                loadPlan();
                handled = true;
            }
            if (label == LoadDataCacheResources) {
                loadCacheResources();
                addInfo("Loaded Data Cache Resources");
                handled = true;
            }
            if (label == LoadDataCacheDemands) {
                Global.orderManager.invalidateOrderWindows(); // close existing order windows
                loadCacheDemands();
                handled = true;
            }
            if (label == CommitToDataCache) {
                commitToDataCache();
                addInfo("Commited to Data Cache");
                handled = true;
            }

            if (orderMI != null) {
                for (int i = 0; i < orderMI.length; i++) {
                    // Texts are compared after trimming, so a label " Ports " matches an item
                    // whose text is "Ports".
                    if (label.trim().equals(orderMI[i].getText().trim())) {
                        showOrders(label);
                        handled = true;
                    }
                }
            }

            if (label == LoadTutorial) {
                loadTutorial();
                addInfo("Loaded Tutorial");
                handled = true;
            }
            if (label == CommitmentMatrix) {
                CommManager.sendAsynchRequest("JAVA-OPEN-COMMITMENT-MATRIX");
                handled = true;
            }
            if (label == LoadFromCDB) {
                CommManager.sendAsynchRequest("java-load-from-cdb");
                handled = true;
            }
            if (label == LoadNewMissionsFromCDB) {
                CommManager.sendAsynchRequest("java-load-new-missions-from-cdb");
                handled = true;
            }

            if (label == LoadTestFromCDB) {
                // Opens an options window whose fields are given as parenthesised label, starting
                // value and EDIT triples, together with the java-load-from-cdb request name.
                DitopsOptionsWindow.makeNewWindow("Mission Time", "((\"Start Time(ss mm hh dd yy tz)\" \"0 0 0 1 8 1999 0\" EDIT) " +
                        "(\"Duration\" \"30\" EDIT) " +
                        "(\"WINGS\" \"100ARW 305AMW 349AMW 19ARG 60AMW 437AW 164AW 62AW\" EDIT) " +
                        "(\"MDS Types\" \"KC135 KC010 C130 C141 C017 C005\" EDIT))", "java-load-from-cdb");
                handled = true;
            }

        }
    }

    /**
     * Shows the wait cursor on this window and then sends LOAD-TUTORIAL; nothing here restores the
     * cursor.
     */
    public void loadTutorial() {
        CursorManager.wait(this);
        CommManager.sendCommand("LOAD-TUTORIAL");
    }

    public static void showFiles(String type, String path) {
        // Each call adds a new FileDisplay card under the name Files, giving it the panel and
        // layout, and shows that card.
        mainPanel.add(new FileDisplay(type, path, mainPanel, cardLayout), "Files");
        cardLayout.show(mainPanel, "Files");
    }

    /**
     * Hides this window, resets the shared model and brings up the model chooser; unlike the Exit
     * item's branch, it does not disconnect.
     */
    public void exitModel() {
        setVisible(false);
        Global.resetModel();
        ModelManager.showModelChooser();
    }

    public void showResourceHierarchy() {
        new ResourceHierarchyWindow(ShowResourceHierarchy).show();
    }

    public void addResources() {
        new AddResourcesWindow(this).show();
    }

    public void addOrders() {
        String val = null;
        // Requests a new :ORDER object and waits by spinning on the response until it reports
        // consumed, draining elements as they arrive. Only the last element is kept: elements "x"
        // then "y" leave val as "y". With no element, val stays null and no editor opens. Reached
        // from MyAction, this loop runs on the event dispatch thread, so no other Swing events are
        // processed until the response is consumed.
        Response r = CommManager.sendRequest("java-create-object", ":ORDER");
        for (; ; )
            if (r.isConsumed())
                break;
            else
                while (r.hasMoreElements()) {
                    val = r.nextElement();
                }
        if (val != null)
            new ObjectEditor(val);
    }

    public void showOrders() {
        // Sets the wait cursor and asks for the order window for all orders with ":all"; the
        // overload below sends the given ontology instead and leaves the cursor alone.
        CursorManager.wait(this);
        CommManager.sendAsynchRequest("java-show-order-window", ":all");
    }

    public void showOrders(String ontology) {
        CommManager.sendAsynchRequest("java-show-order-window", ontology);
    }

    public void showMissionsNew() {
        CommManager.sendCommand("SHOW-DEMANDS");
    }

    protected void loadPlan() {
        CommManager.sendAsynchRequest("java-load-plan");
    }

    protected void loadCacheResources() {
        CommManager.sendAsynchRequest("java-load-cache-resources");
    }

    protected void loadCacheDemands() {
        CommManager.sendAsynchRequest("java-load-cache-demands");
    }

    protected void commitToDataCache() {
        CommManager.sendAsynchRequest("java-commit-to-cache");
    }

    protected void showMap() {
        CommManager.sendAsynchRequest("java-show-map");
    }

    protected void loadScenarioFile() {
        // Built once: the path and suffix properties are read on the first call only, so later
        // property changes do not reach an existing dialog. Its events come back to this frame,
        // where the action command is taken as the chosen file name.
        if (scenarioFileDialog == null) {
            String scenarioFilePath = PropertyManager.getProperty(":SCENARIO-FILE-PATH");
            String scenarioFileSuffix = PropertyManager.getProperty(":SCENARIO-FILE-SUFFIX");
            scenarioFileDialog =
                    new DjtFileDialog("Load Scenario File", scenarioFilePath, new Filter(scenarioFileSuffix), true);
            scenarioFileDialog.addActionListener(this);
            mainPanel.add(scenarioFileDialog, "LOAD_SCENARIO");
        }
        cardLayout.show(mainPanel, "LOAD_SCENARIO");
    }

    protected void loadResourceFile() {
        if (resourceFileDialog == null) {
            String resourceFilePath = PropertyManager.getProperty(":RESOURCE-FILE-PATH");
            String resourceFileSuffix = PropertyManager.getProperty(":RESOURCE-FILE-SUFFIX");
            resourceFileDialog =
                    new DjtFileDialog("Load Resource File", resourceFilePath, new Filter(resourceFileSuffix), true);
            resourceFileDialog.addActionListener(this);
            mainPanel.add(resourceFileDialog, "LOAD_RESOURCES");
        }
        cardLayout.show(mainPanel, "LOAD_RESOURCES");
    }

    protected void loadResourceFile(String fileName) {
        // Sends the name without any dialog, quoted as in MyAction's file branch: data.res goes
        // out as "data.res" with the quotes.
        CommManager.sendAsynchRequest("java-set-resource-file", "\"" + fileName + "\"");
    }

    protected void loadOrderFile() {
        if (orderFileDialog == null) {
            String orderFilePath = PropertyManager.getProperty(":ORDER-FILE-PATH");
            String orderFileSuffix = PropertyManager.getProperty(":ORDER-FILE-SUFFIX");
            orderFileDialog =
                    new DjtFileDialog(Global.model.equals("transcom") ? "Load Order File" : "Load Mission File", orderFilePath, new Filter(orderFileSuffix), true);
            orderFileDialog.addActionListener(this);
            mainPanel.add(orderFileDialog, "LOAD_ORDERS");
        }
        cardLayout.show(mainPanel, "LOAD_ORDERS");
    }

    protected void loadOrderFile(String fileName) {
        CommManager.sendAsynchRequest("java-set-order-file", "\"" + fileName + "\"");
    }

    protected void loadScheduleFile() {
        if (loadScheduleFileDialog == null) {
            String scheduleFilePath = PropertyManager.getProperty(":SCHEDULE-FILE-PATH");
            String scheduleFileSuffix = PropertyManager.getProperty(":SCHEDULE-FILE-SUFFIX");
            // Built with a null filter, unlike the save dialog below, which filters on the
            // schedule suffix.
            loadScheduleFileDialog = new DjtFileDialog("Load Schedule", scheduleFilePath, null, true);
            loadScheduleFileDialog.addActionListener(this);
            mainPanel.add(loadScheduleFileDialog, "LOAD_SCHEDULE");
        }
        cardLayout.show(mainPanel, "LOAD_SCHEDULE");
    }

    protected void saveScheduleFile() {
        if (saveScheduleFileDialog == null) {
            String scheduleFilePath = PropertyManager.getProperty(":SCHEDULE-FILE-PATH");
            String scheduleFileSuffix = PropertyManager.getProperty(":SCHEDULE-FILE-SUFFIX");
            saveScheduleFileDialog = new DjtFileDialog("Save Schedule", scheduleFilePath, new Filter(scheduleFileSuffix), true);
            saveScheduleFileDialog.addActionListener(this);
            mainPanel.add(saveScheduleFileDialog, "SAVE_SCHEDULE");
        }
        cardLayout.show(mainPanel, "SAVE_SCHEDULE");
    }

    protected void undo() {
        CommManager.sendAsynchRequest("java-undo");
    }

    protected void redo() {
        CommManager.sendAsynchRequest("java-redo");
    }

    protected void schedule() {
        // Shows the wait cursor before sending java-schedule; of the scheduling commands here,
        // only this one sets it.
        CursorManager.wait(this);
        CommManager.sendAsynchRequest("java-schedule");
    }

    protected void unscheduleLate() {
        CommManager.sendAsynchRequest("java-global-unschedule-late");
    }

    protected void unscheduleAll() {
        CommManager.sendAsynchRequest("java-global-unschedule-all");
    }

    protected void showCompressionOpportunities() {
        CommManager.sendAsynchRequest("java-show-compression-opportunities");
    }

    protected void compress() {
        CommManager.sendAsynchRequest("java-compress");
    }

    /**
     * Ignores its argument and returns at once.
     */
    public void showChanged(boolean isShowChanges) {
        return;
    }

    protected void showStrategies() {
        new PreferencesWindow().show();
    }

    protected void showColorLegend() {
        (ColorManager.createColorLegend()).show(200, 200, 260, 360);
    }


    /**
     * Shows a capacity window for the given kind of ports.
     *
     * @param type  one of Airports, Seaports, SchedAirports, SchedSeaports
     */
    protected void showPorts(String type) {
        // Airports ("All Airports") queries AIRPORTS and Seaports queries SEAPORTS. SchedAirports,
        // whose item text is "Airports", queries SCHEDULED_AIRPORTS under the title "Scheduled
        // Airports", and SchedSeaports queries SCHEDULED_SEAPORTS. A type that matches none of
        // these still opens a window, with ports null and an empty title.
        Resource[] ports = null;
        String title = "";

        if (type.equals(Airports)) {
            ports = Global.resourceManager.getPorts(ResourceManager.AIRPORTS);
            title = "Airports";
        }
        if (type.equals(Seaports)) {
            ports = Global.resourceManager.getPorts(ResourceManager.SEAPORTS);
            title = "Seaports";
        }
        if (type.equals(SchedAirports)) {
            ports = Global.resourceManager.getPorts(ResourceManager.SCHEDULED_AIRPORTS);
            title = "Scheduled Airports";
        }
        if (type.equals(SchedSeaports)) {
            ports = Global.resourceManager.getPorts(ResourceManager.SCHEDULED_SEAPORTS);
            title = "Scheduled Seaports";
        }
        CapacityWindow win = new CapacityWindow(title, ports, CapacityWindow.PORTS);
        win.show();
    }

}

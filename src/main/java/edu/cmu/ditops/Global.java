/*
 * Process-wide static state shared by the UI: connection defaults, display flags, the
 * model-specific managers and menu, and the registry of open frames. setModel builds the managers
 * that resetModel and diag later use, so it has to run first. The windows vector is kept up by
 * addWindow and removeWindow. The iconify, dispatch, clear and reset passes all walk that vector.
 */
package edu.cmu.ditops;

import com.dlsc.djt.util.DjtOnOffThread;

import edu.cmu.ditops.common.DitopsFrameInterface;
import edu.cmu.ditops.manager.ACSModelManager;
import edu.cmu.ditops.manager.ACSOrderManager;
import edu.cmu.ditops.manager.ACSResourceManager;
import edu.cmu.ditops.manager.BarrelModelManager;
import edu.cmu.ditops.manager.BarrelOrderManager;
import edu.cmu.ditops.manager.BarrelResourceManager;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.GanttChartManager;
import edu.cmu.ditops.manager.ModelManager;
import edu.cmu.ditops.manager.OrderManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.manager.ResourceManager;
import edu.cmu.ditops.manager.ResourceTypeManager;
import edu.cmu.ditops.manager.TimeManager;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Global {
    public  final static boolean java2 = true;
    public  final static boolean debug = false;

    private static long startTime,endTime;
    private static Hashtable times = new Hashtable(10);

    public static void meter(String text, boolean stop) {
    }

    public  static boolean beep = false;
    public  static boolean mergeQueryActive = false;
    public  static boolean lowRes = false;
    public  static String host = "localhost";
    public  static int port = 1026;
    public  static String model = "NIL";
    public  static int timeGranularity = 2;
    public  static int timeZone = 6;
    public  static DjtOnOffThread blinkThread = new DjtOnOffThread(500);
    public  static boolean showFootprints = false;

    public  static ModelManager modelManager = null;
    public  static OrderManager orderManager = null;
    public  static ResourceManager resourceManager = null;
    public  static DitopsMenu ditopsMenu = null;

    /**
     * Frames registered through addWindow. iconifiedWindows holds only the frames that
     * iconifyAllWindows minimized, so normalizeAllWindows restores just those.
     */
    public  static Vector windows = new Vector();
    public  static Vector iconifiedWindows = new Vector();

    public static void addWindow(Frame frame) {
    if (windows != null) {
	windows.addElement(frame);
    }
    }

    public static void removeWindow(Frame frame) {
    if (windows != null) {
	windows.removeElement(frame);
    }
    }

    public static void sendEventToAllWindows(WindowEvent event) {
	// Vector.toArray gives a snapshot, so a window that changes the registry while handling the
	// event does not disturb the loop.
	Object[] ws = windows.toArray();
	for (int i = 0; i < ws.length; i++) {
	    ((Window) ws[i]).dispatchEvent(event);
	}
    }

    public static void iconifyAllWindows() {
	Frame f;
	for (int i = 0; i < windows.size(); i++) {
	    f = ((Frame) windows.elementAt(i));
	    System.err.println("State of FRAME " + f 
			       + "\nVISIBLE " + f.isVisible() 
			       + "\n SHOWING  " + f.isShowing() + "\n\n");
	    // Only visible frames are iconified and remembered, so hidden ones stay hidden when
	    // normalizeAllWindows runs.
	    if (f.isVisible()== true) {
		f.setState(Frame.ICONIFIED);
		iconifiedWindows.addElement(f);
	    }
	}
    }

    public static void normalizeAllWindows() {
	Frame f;
	for (int i = 0; i < iconifiedWindows.size(); i++) {
	    f = ((Frame) iconifiedWindows.elementAt(i));
	    System.err.println("State of FRAME " + f 
			       + "\nVISIBLE " + f.isVisible() 
			       + "\n SHOWING  " + f.isShowing() + "\n\n");
	    f.setState(Frame.NORMAL);
	    // setVisible follows the state change so a restored frame is shown as well as
	    // de-iconified.
	    f.setVisible(true);
	}
	// Emptied so that a second normalize pass does nothing and the next iconify pass starts fresh.
	iconifiedWindows.removeAllElements();
    }

    public static void clearModel() {
	// close every registered window except the menu
	Frame[] frames = new Frame[windows.size()];
	// The loop runs on this copy with n fixed beforehand, so changes to windows during the calls
	// do not shift indices. Every non-menu frame must implement DitopsFrameInterface or the cast
	// throws ClassCastException.
	windows.copyInto(frames);
	int n = windows.size();
	for (int i = 0; i < n; i++) 
	    if((frames[i] != null) &!(frames[i] instanceof DitopsMenu)) ((DitopsFrameInterface) frames[i]).processWindowEvent(null);
    }


    public static void resetModel() {
	Enumeration en;
	Window w;

	// Every registered window is hidden and disposed, and then the registry is replaced with a new
	// empty vector.
	for (en = windows.elements(); en.hasMoreElements(); ) {// destroy any windows
	    w = (Window) en.nextElement();
	    if (w != null) {
		w.setVisible(false);
		w.dispose();
	    }
	}
	windows = new Vector();
	// The managers reset only after the windows are gone. resourceManager and orderManager are
	// instance fields, so setModel must have assigned them beforehand.
	GanttChartManager.reset();
	resourceManager.reset();
	orderManager.reset();
	ResourceTypeManager.reset();
	CommManager.reset();
	TimeManager.reset();
	ColorManager.reset();
    }

    /**
     * Prints the runtime class of each model-dependent singleton, or null, to stderr.
     */
    public static void diag() {
	if (modelManager == null)
	    System.err.println("    ModelManager: null");
	else
	    System.err.println("    ModelManager: " + modelManager.getClass().getName());
	if (ditopsMenu == null)
	    System.err.println("     DitopsMenu: null");
	else
	    System.err.println("     DitopsMenu: " + ditopsMenu.getClass().getName());
	if (orderManager == null)
	    System.err.println("   OrderManager: null");
	else
	    System.err.println("   OrderManager: " + orderManager.getClass().getName());
	if (resourceManager == null)
	    System.err.println("ResourceManager: null");
	else
	    System.err.println("ResourceManager: " + resourceManager.getClass().getName());
    }

    /**
     * Stores the name and reloads properties, then builds managers by exact match. "amc" gives the
     * Barrel classes, "acs" gives the ACS classes, and any other name gives the base classes.
     * "nil" sets only modelManager and leaves the menu, order and resource managers as they were.
     */
    public static void setModel(String m) {
    model = m;
    PropertyManager.readProperties();
    if (m.equals("nil"))
	modelManager = new ModelManager();
    else if (m.equals("amc")) {
	modelManager = new BarrelModelManager();
	ditopsMenu = new BarrelMenu();
	orderManager = new BarrelOrderManager();
	resourceManager = new BarrelResourceManager();
    } else if (m.equals("acs")) {
	modelManager = new ACSModelManager();
	ditopsMenu = new ACSMenu();
	orderManager = new ACSOrderManager();
	resourceManager = new ACSResourceManager();
    } else {
	modelManager = new ModelManager();
	ditopsMenu = new DitopsMenu();
	orderManager = new OrderManager();
	resourceManager = new ResourceManager();
    }
    }
}

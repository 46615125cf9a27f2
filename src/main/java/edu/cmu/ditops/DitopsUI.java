/*
 * Starts the client by setting the look and feel, the highlight colour and a default bookmark
 * path, then either connects straight to the scheduling engine or opens a ConnectionWindow to ask
 * for connection details. With exactly three arguments, main parses host, port and model and uses
 * the connecting constructor. Any other argument count uses the no-argument constructor, which
 * hands this instance to the ConnectionWindow.
 */
package edu.cmu.ditops;

import com.dlsc.djt.DjtSystem;

import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtFactory;
import edu.cmu.ditops.misc.IntroWindow;

import java.awt.Color;
import java.util.Properties;

import javax.swing.UIManager;

public class DitopsUI {
  private String host;
  private int port;
  private IntroWindow intro;

  public DitopsUI(String host, int port, String model) {
    DjtFactory.showIcons = false;
    DjtSystem.setHighlight( new Color(250, 190, 50) );
    try {
        UIManager.setLookAndFeel
           (UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) { }
    // When the property is unset it is filled with user.home, so later code can rely on
    // ditops.bookmark_path being present.
    if (System.getProperty("ditops.bookmark_path") == null) {
        System.err.println("$DITOPS_BOOKMARK_PATH not defined, using default path (user.home)!" + System.getProperty("user.home"));
        Properties properties = System.getProperties();
        properties.put ("ditops.bookmark_path", properties.getProperty ("user.home"));
        System.setProperties(properties);
    }

    this.start(host,port,model);
    this.host = host;
    this.port = port;
  }

    public DitopsUI() {
	DjtFactory.showIcons = false;
	DjtSystem.setHighlight( new Color(250, 190, 50) );
	try {
	    UIManager.setLookAndFeel
		(UIManager.getSystemLookAndFeelClassName());
	} catch (Exception e) { }
	if (System.getProperty("ditops.bookmark_path") == null) {
	    System.err.println("$DITOPS_BOOKMARK_PATH not defined, using default path (user.home)!");
	    Properties properties = System.getProperties();
	    properties.put ("ditops.bookmark_path", properties.getProperty ("user.home"));
	    System.setProperties(properties);
	}

	this.start();
    }

    public void start () {
	new ConnectionWindow(this);
    }

    public void start(String h, int p, String model) {
	// The name is lower-cased and trimmed before Global.setModel matches on it, so " ACS " selects
	// the same managers as "acs".
	Global.setModel(model.toLowerCase().trim());

	// A failed connection ends the process with status -1; there is no retry.
	if ( CommManager.connect(h,p,model) == false ) {
	    System.err.println("ERROR: Could not establish connection to scheduling engine!");
	    System.exit(-1);
	}
    }

    public static void main (String[] args) {
	if (args.length == 3){

	    if (args[0] != null && args[1] != null){
		String host = args[0];
		// A non-numeric port makes the Integer constructor throw NumberFormatException before any
		// window opens.
		int port = new Integer(args[1]).intValue();
		String model = args[2];
		new DitopsUI(host,port,model);
	    } else {

		new DitopsUI();
	    }	
	} else {

	    new DitopsUI();
		}
    }
};

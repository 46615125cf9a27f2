/*
 * Holds one application-wide Properties table behind static methods, plus a PropertyFrame that
 * displays it. init must run first: it loads defaults from a list-syntax string, hands the table
 * to the frame, initializes TimeManager, then overlays per-model values from the Properties file
 * in the directory named by the ditops.bookmark_path system property. updateProperty persists one
 * key by rewriting that file.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.misc.PropertyFrame;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

//***********************************************************************
// The PropertyManager controls operations of general Properties.
//***********************************************************************
public final class PropertyManager {
	private static Properties properties = new Properties();
	private static PropertyFrame pf = new PropertyFrame();

	// ----------------------------------------------------------------
	// Specify the default properties
	// ----------------------------------------------------------------
	public static void init(String _defaultProperties) {
		try {
			DjtListTokenizer defaults = new DjtListTokenizer(_defaultProperties);
			int t = -1;
			// token codes: -1 end of input, 4 number
			while ((t = defaults.nextToken()) != DjtListTokenizer.TT_EOF) {
				String key = defaults.sval;
				t = defaults.nextToken();
				String value;
				if (t == DjtListTokenizer.TT_NUMBER_ELEMENT)
					value = (new Integer((int) defaults.nval)).toString();
				else
					value = defaults.sval;
				if (key != null && value != null) {
					properties.put(key, value);
				}
			}
		} catch (IOException ioe) {
			System.err.println("PropertyManager:init():" + ioe);
		}

		pf.setProperties(properties);
		TimeManager.init();
		// The file is read last so its values for the current model override the defaults.
		readProperties();
	}

	// ----------------------------------------------------------------
	// Get the specified property. If not find, give it a warning
	// ----------------------------------------------------------------
	public static String getProperty(String key) {
		String retstr = "Properties not initialized!";
		if (properties != null)
			retstr = properties.getProperty(key, "Unknown property: " + key);
		return retstr;
	}

	// ----------------------------------------------------------------
	public static JMenuItem getMenuItem(String key, ActionListener behaviour) {
		// The key serves both as menu label and as the lookup for an accelerator spec; a missing
		// or non-string value leaves the item without one.
		String actionKey = properties.getProperty(key);
		JMenuItem menuItem = new JMenuItem(key);
		if (behaviour != null) // allow application to hook up a listener
			menuItem.addActionListener(behaviour);
		if (actionKey != null)
			menuItem.setAccelerator(KeyStroke.getKeyStroke(actionKey));
		return menuItem;
	}

	// ----------------------------------------------------------------
	public static JMenuItem getMenuItem(String key) {
		return getMenuItem(key, null); // user must hook up a listener
	}

	// ----------------------------------------------------------------
	// Set prop key with value
	// ----------------------------------------------------------------
	public static void setProperty(String key, String value) {
		properties.put(key, value);
	}

	// ----------------------------------------------------------------
	// Set prop key with vector values
	// ----------------------------------------------------------------
	public static void setPropertyVector(String key, String values) {
		// Only string tokens are kept; the Vector stored here is invisible to getProperty and must
		// be read with getProperties().get.
		DjtListTokenizer set = new DjtListTokenizer(values);
		Vector v = new Vector();
		int t = -1;
		// token codes: -1 end of input, 5 word
		do {
			try {
				t = set.nextToken();
				if (t == DjtListTokenizer.TT_STRING_ELEMENT)
					v.addElement(set.sval);
			} catch (IOException ioe) {
			}
		} while (t != DjtListTokenizer.TT_EOF);
		properties.put(key, v);
	}

	// ----------------------------------------------------------------
	// Pops up a customizer for the user to see and change properties
	// ----------------------------------------------------------------
	public static void showProperties() {
		pf.show();
		pf.getTable().optimizeWidth();
		pf.getTable().sort(0);
	}

	// ----------------------------------------------------------------
	// Return the properties
	// ----------------------------------------------------------------
	public static Properties getProperties() {
		return properties;
	}

	// ----------------------------------------------------------------
	// Read properties
	// ----------------------------------------------------------------
	public static void readProperties() {
		BufferedReader inFile = null;
		try {
			// If ditops.bookmark_path is unset, string concatenation starts the path with the text
			// null.
			inFile = new BufferedReader(new FileReader(System
					.getProperty("ditops.bookmark_path")
					+ "/Properties"));
			try {
				String aLine = "";
				while (aLine != null) {
					aLine = inFile.readLine();
					if (aLine != null) {
						// Each line holds model name, property name and value; it applies only
						// when the model, trimmed and lower-cased, equals Global.model.
						DjtListTokenizer in = new DjtListTokenizer(aLine);
						in.nextToken();
						String readModel = in.sval;
						in.nextToken();
						String readProp = in.sval;
						in.nextToken();
						String readValue = in.sval;
						if (readModel != null && readValue != null
								&& (readModel.trim().toLowerCase()).equals(Global.model)) {
							setProperty(readProp, readValue);
						}
					}
				}
			} catch (IOException ioe) {
				System.err.println(ioe);
			}
		} catch (FileNotFoundException fnf) {
			System.err.println("Properties file not found!");
		} finally {
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	// ----------------------------------------------------------------
	// Write the current value of a property to the properties file
	// ----------------------------------------------------------------
	public static void updateProperty(String propertyLabel) {
		BufferedReader inFile = null;
		String aLine = "";
		
		try {
			// If the Properties file is missing, nothing is written and nothing is printed,
			// because the reader opens before the writer.
			inFile = new BufferedReader(new FileReader(System
					.getProperty("ditops.bookmark_path")
					+ "/Properties"));
			FileWriter outFile = null;
			try {
				// Writing goes to PropertiesTmp first, so a failure midway leaves the old
				// Properties file unchanged.
				outFile = new FileWriter(System
						.getProperty("ditops.bookmark_path")
						+ "/PropertiesTmp", false);

				while (aLine != null) {
					aLine = inFile.readLine(); // Read
					if (aLine != null) {
						DjtListTokenizer in = new DjtListTokenizer(aLine);
						in.nextToken();
						String readModel = in.sval; // Read model name
						in.nextToken();
						String readProp = in.sval; // Read property name
						in.nextToken();
						String readValue = in.sval; // Read value
						// Every line for this model and property is dropped, so duplicates
						// collapse into the single line appended below; all other lines are copied
						// unchanged.
						if (readModel == null || !((readModel.trim().toLowerCase()).equals(Global.model) && readProp
								.equals(propertyLabel))) {
							outFile.write(aLine + "\n");
							outFile.flush();
						}
					}
				}

				// The value is written unquoted and without a trailing newline, which the next
				// rewrite adds when copying the line; a key with no string value writes the
				// "Unknown property" text.
				outFile.write("(\"" + Global.model + "\" \"" + propertyLabel
						+ "\" " + getProperty(propertyLabel) + ")");
				outFile.flush();
				outFile.close();
				inFile.close();

				String dirName = System.getProperty("ditops.bookmark_path");
				File propertiesFile = new File(dirName + "/Properties");
				File tmpFile = new File(dirName + "/PropertiesTmp");

				// Rename "PropertiesTmp" to "Properties", replacing it; a failure is reported below:
				Files.move(tmpFile.toPath(), propertiesFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

			} catch (IOException ioe) {
				System.err.println(ioe);
			} finally {
				if (outFile != null) {
					try {
						outFile.close();
					} catch (IOException ioe) {
					}
				}
			}

		} catch (FileNotFoundException fnf) {
		} finally {
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

}

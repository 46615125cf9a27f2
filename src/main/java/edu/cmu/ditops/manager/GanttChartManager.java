package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.misc.ScheduleFrame;

import java.awt.Toolkit;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The GanttChartManager manages the gantt chart frames.
 * It creates new gantt chart frames and fills them with the given data.
 *
 */

public class GanttChartManager {

    public GanttChartManager() {
    }

    /**
     * Frames are kept by their :ID so fillGanttChart can find them later. Showing a second chart
     * with the same ID replaces the earlier entry.
     */
    private static Hashtable hashtable = new Hashtable();
    // Set by parseCategories for the chart being shown.
    private static String categories[];
    private static boolean disabled[];

    public static void reset() {
	// This only drops the references to the frames. Frames already shown are not closed here.
	hashtable = new Hashtable();
    }

    /**
    * Show gantt chart frame with the specified data.
    * @param cmd list with the :ID, :TOTAL, :CATEGORIES and :TYPE entries
    */
    public static void showGanttChart(String cmd) {
	// Any keyword missing from cmd keeps these defaults, so a chart without :ID is stored under 0.
	int total = 0;
	categories = null;
	disabled = null;
	int type = 0;
	int id = 0;
        try {
	    DjtListTokenizer st = new DjtListTokenizer(cmd);
            int token = -1;
	    // cmd is read as keyword/value pairs. Keywords other than the four below are skipped, but
	    // their value token is then read as a keyword.
	    while((token = st.nextToken()) != DjtListTokenizer.TT_EOF) {
                String kw = st.sval;
		if(kw.equals(":ID")) {
		    st.nextToken();
		    id = (int)st.nval;
		}
		if(kw.equals(":TOTAL")) {
		    st.nextToken();
		    total = (int)st.nval;
		}
		if(kw.equals(":CATEGORIES")) {
		    st.nextToken();
		    parseCategories(st.sval);
		}
		if(kw.equals(":TYPE")) {
		    st.nextToken();
		    // Any type other than DEMANDS, including a misspelling, gives type 1.
		    if(st.sval.equals("DEMANDS")) {
			type = 0;
		    } else {
			type = 1;
		    }
		}
	    } 
	    ScheduleFrame sf = new ScheduleFrame("Frame", type, total, categories, disabled);
	    hashtable.put(new Integer(id), sf);
	    sf.show();
	    Toolkit.getDefaultToolkit().sync();
	}
        catch(IOException e) {
	    System.err.println("GanttChartManager:createGanttChart():"+e);
        }
    }

    /**
    * Parse the Categories(List).
    * @param categoryList A string of the categories in list format with a 0 or 1 flag for each category.
    */
    private static void parseCategories(String categoryList) {
	try {
            Vector tempCats = new Vector(); // temporary vector object holds the category names
            Vector tempDis = new Vector();
	    DjtListTokenizer st = new DjtListTokenizer(categoryList);
            int token = -1;
	    // The list is read in pairs: a category name, then its numeric flag.
	    while((token = st.nextToken()) != DjtListTokenizer.TT_EOF) {
		System.err.println("Category="+st.sval);
		tempCats.addElement(st.sval);
		st.nextToken();
		tempDis.addElement(new Integer((int)st.nval));
	    }
	    // Type conversion
	    String names[] = new String[tempCats.size()];
	    tempCats.copyInto(names);
	    boolean disabledFlags[] = new boolean[ tempDis.size() ];
	    for(int ii = 0; ii < tempDis.size(); ii++) {
		// Only 0 gives false; any other number, such as 2 or -1, counts as true.
		if(((Integer)tempDis.elementAt(ii)).intValue() == 0) {
		    disabledFlags[ii] = false;
		} else {
		    disabledFlags[ii] = true;
		}
	    }
	    categories = names;
	    disabled = disabledFlags;
	}
        catch(IOException e) {
	    System.err.println("DjtGanttChartManager:parseCategories():"+e);
        }
    }

    /**
    * Fill the gantt chart frame with the specified ID with the given data.
    * @param cmd FILL-GANTT-CHART
    */
    public static void fillGanttChart(String cmd) {
	try {
	    DjtListTokenizer st = new DjtListTokenizer(cmd);
            // The tokens are positional: frame ID, data type, then the data list.
            st.nextToken();
            int id = (int)st.nval;
	    st.nextToken();
            String type = st.sval;
	    st.nextToken();
            String param = st.sval;
	    Object o = hashtable.get(new Integer(id));
	    if(o != null) {
		ScheduleFrame sf = (ScheduleFrame)o;
		parseParameters(sf, type, param);
	    } else System.err.println("Couldn't find frame....");
        }
        catch(IOException e) {
	    System.err.println("GanttChartManager:fillGanttChart():"+e);
        }

    }

    /**
     * Only DEMANDS data is handled; other types are ignored without a message.
     */
    private static void parseParameters(ScheduleFrame sf, String type, String param) {
	if(type.equals("DEMANDS")) {
	    sf.addOrders(Global.orderManager.parseOrderList(param));
	}
    }

}

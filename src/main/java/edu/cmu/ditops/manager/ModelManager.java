/*
 * Turns incoming text commands into calls on the order, resource, property, time, map and window
 * managers, and opens dialogs and windows. parseCommand gets the command name plus a
 * DjtListTokenizer placed just after it, and each branch reads its own arguments with nextToken
 * before dispatching. Nested list arguments are read by making a new DjtListTokenizer over the
 * element's sval. The static model fields are filled by init, which the START-UI command calls,
 * and are then read by showModelChooser. A few factory methods build capacity windows, order
 * windows and order diagrams.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.DitopsMenu;
import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DitopsOptionsWindow;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.misc.ModelChooser;
import edu.cmu.ditops.order.OptionsScriptWindow;
import edu.cmu.ditops.order.OrderDiagram;
import edu.cmu.ditops.order.OrderLogWindow;
import edu.cmu.ditops.order.OrderWindow;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Resource;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ModelManager {
    /**
     * Lower-cased first element of the init argument; null before init runs or when that element
     * is "nil".
     */
    private static String   model = null;
    /**
     * Stays null until init parses a non-empty model list, and while it is null showModelChooser
     * only logs an error. An empty list later leaves the old array in place.
     */
    private static String[] availableModels = null;
    /**
     * Built lazily on the first call to showModelChooser and then reused, so a later init does not
     * change the model or list the chooser was built with.
     */
    private static ModelChooser mc          = null;

    /**
     * The argument is a list: the first element is the current model name and the second is a
     * nested list of model names. An IOException is only logged, so the fields may be left partly
     * updated.
     */
    public static void init(String args) { // model name followed by the list of available models
      try {
        DjtListTokenizer st = new DjtListTokenizer(args);
        st.nextToken();
        model = st.sval.trim().toLowerCase();
        // The name was lower-cased just above, so "NIL" in any case also clears the model.
        if( model.equals("nil") ) model = null;

        st.nextToken();
        String avModels = st.sval;
        Vector vmodels = new Vector();
        DjtListTokenizer models = new DjtListTokenizer(avModels);
        int type = -1;
        // Every token up to TT_EOF is taken as a model name, in the order it appears.
        do {
          type = models.nextToken();
          if( type != StreamTokenizer.TT_EOF ) {
            vmodels.addElement(models.sval);
          }
        } while( type != StreamTokenizer.TT_EOF );
        int size = vmodels.size();
        if( size > 0 ) {
          availableModels = new String[size];
          for( int i = 0; i < size; i++ ) {
            availableModels[i] = (String) vmodels.elementAt(i);
          }
        }
      }
      catch( java.io.IOException err ) {
        System.err.println( "ModelManager:init():" + err );
      }
    }

    public static void showModelChooser() {
      if( mc == null ) {
        if( availableModels != null ) {
          mc = new ModelChooser(model,availableModels);
          mc.show();
        }
        else {
          System.err.println("No models available!");
        }
      }
      else mc.show();
    }

    /**
     * Reads the ":MODEL-NAME" property, not the model field set by init.
     */
    public static String getModel() {
      return PropertyManager.getProperty(":MODEL-NAME");
    }

    /**
     * Always returns false here; the method is public and not final, unlike parseCommand.
     */
    public boolean parseModelCommand(String cmd, DjtListTokenizer st) {
      return false;
    }



    /**
     * Returns true when cmd matches a known branch and its handler finishes. Returns false for
     * unknown commands and after any IOException from the tokenizers. Each branch reads its
     * arguments in a fixed order, so they must arrive in exactly that order.
     */
    public final boolean parseCommand(String cmd, DjtListTokenizer st) {
        try {
            if (cmd.equals("StatusChange")) {
                st.nextToken();
                CommManager.statusChange(st.sval);
                return true;
            } else if (cmd.equals("UpdateResource")) {
                st.nextToken();
                // The single argument is a list whose first element is the resource list, and rl
                // walks that inner list.
                DjtListTokenizer br = new DjtListTokenizer(st.sval);
                br.nextToken(); // resource list
                DjtListTokenizer rl = new DjtListTokenizer(br.sval);
                int token;
                do {
                    token = rl.nextToken();
                    if (token != StreamTokenizer.TT_EOF) {
                        String name = rl.sval;
                        // Four numeric fields follow the resource name in a fixed order, and they
                        // must be consumed before the repeated groups.
                        rl.nextToken();

                        int statusID = (int) rl.nval;

                        rl.nextToken();
                        int field2 = (int) rl.nval;

                        rl.nextToken();
                        int field3 = (int) rl.nval;

                        rl.nextToken();
                        int ride = (int) rl.nval;

                        int statusTime = -1;
                        // Each remaining group of six elements (work, split flag, pickup flag,
                        // location, los list, lor list) produces one updateResource call. The
                        // groups run until the end of rl.
                        while (rl.nextToken() != StreamTokenizer.TT_EOF) {
                            int workExisting = (int) rl.nval;

                            rl.nextToken();
                            int nMayWorkBeSplit = (int) rl.nval;

                            rl.nextToken();
                            int nMustPickupInBlock = (int) rl.nval;

                            String location;
                            int token2 = rl.nextToken();
                            // The location may be a word or a number. A number is truncated to an
                            // int and turned into text, so 12.0 becomes "12".
                            if (token2 == DjtListTokenizer.TT_STRING_ELEMENT) { // word token
                                location = rl.sval;
                            } else {
                                location = new Integer((int) rl.nval).toString();
                            }

                            rl.nextToken();
                            String losList = rl.sval;
                            String[] losArr = null;
                            int[] losNumArr = null;
                            // A null or "NIL" list leaves both arrays null. Otherwise the list
                            // holds pairs of type and count.
                            if (losList != null && !losList.equals("NIL")) {
                                Vector types = new Vector();
                                Vector numbers = new Vector();
                                DjtListTokenizer los = new DjtListTokenizer(losList);
                                int tokenType = -1;

                                do {
                                    tokenType = los.nextToken();
                                    if (tokenType != StreamTokenizer.TT_EOF) {
                                        // A numeric type below 11 is used as an index into
                                        // ProfileParser.CargoTypeID, so 3 becomes CargoTypeID[3].
                                        // Any other token keeps its sval.
                                        if( tokenType == DjtListTokenizer.TT_NUMBER_ELEMENT && los.nval < 11.0 ) { // number token
                                          types.addElement(ProfileParser.CargoTypeID[(int)los.nval]);
                                        }
                                        else {
                                          types.addElement(los.sval);
                                        }
                                        // The second token of each pair is the count, truncated to
                                        // an int.
                                        los.nextToken();
                                        numbers.addElement(new Integer((int) los.nval));
                                    }
                                } while (tokenType != StreamTokenizer.TT_EOF);
                                // The two vectors are copied into parallel arrays, so losArr[i]
                                // and losNumArr[i] describe the same pair.
                                int size = types.size();
                                losArr = new String[size];
                                losNumArr = new int[size];
                                for (int cnt = 0; cnt < size; cnt++) {
                                    losArr[cnt] = (String) types.elementAt(cnt);
                                    losNumArr[cnt] = ((Integer) numbers.elementAt(cnt)).intValue();
                                }
                            }

                            rl.nextToken();
                            String lorList = rl.sval;
                            String lorArr[] = null;
                            int lorNumArr[] = null;
                            if (lorList != null && !lorList.equals("NIL")) {
                                Vector types = new Vector();
                                Vector numbers = new Vector();
                                DjtListTokenizer lor = new DjtListTokenizer(lorList);
                                int tokenType = -1;
                                do {
                                    tokenType = lor.nextToken();
                                    if (tokenType != StreamTokenizer.TT_EOF) {
                                        // Same pair format as the los list, but numeric types
                                        // below 7 are looked up in ProfileParser.MiscTypeID.
                                        if( tokenType == DjtListTokenizer.TT_NUMBER_ELEMENT && lor.nval < 7.0 ) { // number token
                                          types.addElement(ProfileParser.MiscTypeID[(int)lor.nval]);
                                        }
                                        else {
                                          types.addElement(lor.sval);
                                        }
                                        lor.nextToken();
                                        numbers.addElement(new Integer((int) lor.nval));

                                    }
                                } while (tokenType != StreamTokenizer.TT_EOF);
                                int size = types.size();
                                lorArr = new String[size];
                                lorNumArr = new int[size];
                                for (int cnt = 0; cnt < size; cnt++) {
                                    lorArr[cnt] = (String) types.elementAt(cnt);
                                    lorNumArr[cnt] = ((Integer) numbers.elementAt(cnt)).intValue();
                                }
                            }
                            // The argument order differs from the parse order: nMustPickupInBlock
                            // is passed before workExisting and nMayWorkBeSplit.
                            Global.resourceManager.updateResource(
                                name, nMustPickupInBlock, workExisting, nMayWorkBeSplit, location,
                                losArr, losNumArr, lorArr, lorNumArr);
                        }
                    }
                } while (token != StreamTokenizer.TT_EOF);
                return true;
            } else if (cmd.equals("UpdateOrder")) {

                st.nextToken();
                // The order record is one list of positional fields. Numbers are read from nval
                // and text from sval, so each nextToken call must line up with the sender's field
                // order.
                DjtListTokenizer mt = new DjtListTokenizer(st.sval);
                mt.nextToken();
                String id = mt.sval;
                mt.nextToken();

                int active = (int) mt.nval;
                mt.nextToken();

                int type = (int) mt.nval;
                mt.nextToken();

                int priority = (int) mt.nval;
                mt.nextToken();

                int status = (int) mt.nval;
                mt.nextToken();

                int cabinNum = (int) mt.nval;
                mt.nextToken();

                int pax = (int) mt.nval;
                mt.nextToken();

                int numCargoTypes = (int) mt.nval;
                mt.nextToken();
                String cargoTypes = mt.sval;
                mt.nextToken();
                String cargo = mt.sval;
                mt.nextToken();
                String miscType = mt.sval;
                mt.nextToken();
                String misc = mt.sval;
                mt.nextToken();
                String serial = mt.sval;
                mt.nextToken();
                String bit = mt.sval;
                mt.nextToken();
                String rateStr = mt.sval;
                mt.nextToken();
                
                // The order is locked unless this field, trimmed, is exactly "NIL"; the check is
                // case-sensitive.
                boolean locked = !(mt.sval.trim()).equals("NIL");
                
                mt.nextToken();
                String posStart = mt.sval;
                mt.nextToken();
                String timeStart = mt.sval;
                mt.nextToken();
                String posFinish = mt.sval;
                mt.nextToken();
                // depNum is the last field read; any elements after it are ignored.
                int depNum = (int)mt.nval;

                Global.orderManager.updateOrder(
                    id, active, type, priority, status, cabinNum, pax, numCargoTypes,
                    cargoTypes, cargo, miscType, misc, serial, bit, rateStr,
                    locked,
                    posStart, timeStart, posFinish, depNum);
                return true;
            } else if (cmd.equals("ShowChanges")) {
                st.nextToken();
                Global.orderManager.showChangedOrders(st.sval);
                return true;
            } else if (cmd.equals("OrderComparison")) {
                st.nextToken();
                String id = st.sval;
                // A first argument that starts with '(' is a whole list of orders and is passed on
                // as is. Otherwise it is a single id, and the next argument is read as well.
                if (id.charAt(0) == '(') { // List of orders
                    Global.orderManager.showSchedulingOptions(st.sval);
                    return true;
                } else { // Only one order id
                    st.nextToken();
                    Global.orderManager.showSchedulingOptions(id, st.sval);
                    return true;
                }
            } else if( cmd.equals("OrderComparisonList") ) {
                System.err.println("Disabled!");
                return true;
            } else if (cmd.equals("ObjectLog")) {
                st.nextToken();
                // Only ":demand" logs (compared case-insensitively) open a window. Other kinds are
                // accepted and ignored, and the command still returns true.
                if (st.sval.trim().toLowerCase().equals(":demand")) {
                    st.nextToken();
                    // Log for orders
                    OrderLogWindow mo = new OrderLogWindow(st.sval);
                    mo.show();
                }
                return true;
            } else if (cmd.equals("ShowMap")) {
                // The tokenizer itself is passed on, so MapManager reads the rest of the
                // arguments.
                MapManager.showMap(st);
                return true;
            } else if (cmd.equals("START-UI")) {
                st.nextToken();
                // Parsing the model list comes before showing the chooser, because the chooser is
                // built from the fields init sets. Once a chooser exists, it is only shown again.
                init(st.sval);
                showModelChooser();
                return true;
            } else if (cmd.equals("STOP-UI")) {
                System.out.println("Closing Interface");
                CommManager.closeInterface();
                return true;
            } else if (cmd.equals("IconifyWindows")) {
                Global.iconifyAllWindows();
                return true;
            } else if (cmd.equals("NormalizeWindows")) {
                Global.normalizeAllWindows();
                return true;
            } else if (cmd.equals("Progress")) {
                st.nextToken();
                // The list order is item, current, min, max, and CommManager.progress takes min
                // and max before current.
                DjtListTokenizer progress = new DjtListTokenizer(st.sval);
                progress.nextToken();
                String item = progress.sval;
                progress.nextToken();
                double current = progress.nval;
                progress.nextToken();
                double min = progress.nval;
                progress.nextToken();
                double max = progress.nval;
                CommManager.progress(item, min, max, current);
                return true;
            } else if (cmd.equals("UpdateUndo")) { // (cmd . name)
                st.nextToken();
                // "()" means there is no undo entry, and the menu label is left unchanged.
                if( !"()".equals(st.sval) ) {
                  DjtListTokenizer go = new DjtListTokenizer(st.sval);
                  go.nextToken();
                  String name = go.sval;
                  Global.ditopsMenu.setUndoName(name);
                }
                return true;
            } else if (cmd.equals("UpdateRedo")) { // (cmd . name)
                st.nextToken();
                if( !"()".equals(st.sval) ) {
                  DjtListTokenizer go = new DjtListTokenizer(st.sval);
                  go.nextToken();
                  String name = go.sval;
                  Global.ditopsMenu.setRedoName(name);
                }
                return true;
            } else if (cmd.equals("AddObject")) { // (cmd . ":resource name")
                st.nextToken();
                DjtListTokenizer go = new DjtListTokenizer(st.sval);
                go.nextToken();
                String name = go.sval;
                // Only the first element of the list, the resource name, is added.
                ResourceManager.arw.add(name);
                return true;
            } else if (cmd.equals("AddResource")) { // ignored
                return true;
            } else if (cmd.equals("SelectOrders")) { // (cmd . ":demand names")
                // Clearing first makes the selection equal exactly the names that follow. Tokens
                // that are not words are skipped.
                Global.orderManager.deselectAllOrders();
                st.nextToken();
                DjtListTokenizer go = new DjtListTokenizer(st.sval);
                int tokenType = -1;
                do {
                    tokenType = go.nextToken();
                    if (tokenType == DjtListTokenizer.TT_STRING_ELEMENT) { // word token
                        Global.orderManager.selectOrder(go.sval);
                    }
                } while (tokenType != StreamTokenizer.TT_EOF);
                return true;
            } else if (cmd.equals("RaisePriority")) { // (cmd . "di1,di2 ...")
                st.nextToken();
                DjtListTokenizer go = new DjtListTokenizer(st.sval);
                int tokenType = -1;
                do {
                    tokenType = go.nextToken();
                    if (tokenType == DjtListTokenizer.TT_STRING_ELEMENT) { // word token
                        // Each word token is one order id, and its priority is raised once.
                        Global.orderManager.raiseOrderPriority(go.sval);
                    }
                } while (tokenType != StreamTokenizer.TT_EOF);
                return true;
            } else if (cmd.equals("LowerPriority")) { // (cmd . "di1,di2 ...")
                st.nextToken();
                DjtListTokenizer go = new DjtListTokenizer(st.sval);
                int tokenType = -1;
                do {
                    tokenType = go.nextToken();
                    if (tokenType == DjtListTokenizer.TT_STRING_ELEMENT) { // word token
                        // Like RaisePriority, with one lowering step for each word token.
                        Global.orderManager.lowerOrderPriority(go.sval);
                    }
                } while (tokenType != StreamTokenizer.TT_EOF);
                return true;
            } else if (cmd.equals("NotifyUser")) { // (cmd . "message")
                st.nextToken();
                JOptionPane.showMessageDialog(null, st.sval, "Message", JOptionPane.INFORMATION_MESSAGE);
                return true;
            } else if (cmd.equals("SetTimeNow")) {
                st.nextToken();
                // The time value is read as a number and truncated to an int.
                TimeManager.setTimeNow((int) st.nval);
                return true;
            } else if (cmd.equals("ERROR")) {
                st.nextToken();
                JOptionPane.showMessageDialog(null, st.sval, "Error", JOptionPane.ERROR_MESSAGE);
                return true;

            } else if (cmd.equals("INITIALIZE-UI")) {
                System.err.println("Initializing UI");
                st.nextToken();
                // The properties are loaded from the argument before the menu is shown.
                PropertyManager.init(st.sval);
                Global.ditopsMenu.show();
                return true;
            } else if (cmd.equals("SET-PV")) {
                st.nextToken();
                String name = st.sval;
                st.nextToken();
                // The two arguments are the property name and then its value.
                PropertyManager.setProperty(name, st.sval);

                return true;
            } else if (cmd.equals("SHOW-GANTT-CHART")) {
                st.nextToken();

                GanttChartManager.showGanttChart(st.sval);
                return true;
            } else if (cmd.equals("FILL-GANTT-CHART")) {
                st.nextToken();

                GanttChartManager.fillGanttChart(st.sval);
                return true;
            } else if (cmd.equals("SHOW-LINKS")) {
                st.nextToken();
                Global.orderManager.showLinks(st.sval);
                return true;
            } else if (cmd.equals("SHOW-REFUELING-TRACKS")) {
                st.nextToken();

                MapManager.showRefuelingTracks(st.sval);
                return true;
            } else if (cmd.equals("SHOW-FILES")) { // ("ext" "message")
                st.nextToken();
                String ext = st.sval;
                st.nextToken();
                String msg = st.sval;
                Global.ditopsMenu.showFiles(ext, msg);
                return true;
            } else if (cmd.equals("CREATE-RELAXATION-OPTION-WINDOW")) { // (choices)
                st.nextToken();

                // The last argument is passed to makeNewWindow along with the title and the
                // choices string.
                DitopsOptionsWindow.makeNewWindow("Allocation Preferences", st.sval, "java-set-relaxation-options");
                return true;
            } else if (cmd.equals("CREATE-RELAXATION-SCRIPT-WINDOW")) { // (text)
                st.nextToken();

                OptionsScriptWindow.makeNewWindow("Scripting Window", st.sval, "java-set-relaxation-sequence");
                return true;
            } else if (cmd.equals("CREATE-MISSION-WINDOW")) { // (name id orders)
                st.nextToken();
                String name = st.sval;
                st.nextToken();
                String id = st.sval;
                st.nextToken();
                // The third argument is an order list, which orderManager turns into Order objects
                // for the new window.
                Order morders[] = Global.orderManager.parseOrderList(st.sval);
                OrderWindow mw = new OrderWindow(name, id, morders);
                mw.show();
                return true;
            } else if (cmd.equals("GET-ORDERS")) { // (n fillWith orders)
                st.nextToken();
                int n = (int) st.nval;

                st.nextToken();
                String fillWith = st.sval;
                st.nextToken();
                // n picks an existing order window, and fillWith together with the parsed orders
                // are given to its fillSheet.
                OrderWindow mw = Global.orderManager.getOrderWindow(n);
                if (mw != null) {
                    mw.fillSheet(fillWith, Global.orderManager.parseOrderList(st.sval));
                } else {
                    System.err.println("No orderwindow in cmd:GET-ORDERS");
                }
                // Runs whether or not the window was found, so the busy cursor is cleared in both
                // cases.
                CursorManager.done();
                return true;
            } else if (cmd.equals("AllocatorMissionUpdate")) {
                Global.ditopsMenu.showChanged(true);
                return true;
            } else if (cmd.toLowerCase().equals("exit")) {
                System.err.println("Java UI: forced exit!");
                System.exit(-1);
            }
        } catch (IOException err) {
            // Any tokenizer IOException ends the command here, and the method then returns false.
            System.err.println("parseCommand:" + err);
        }
        return false;
    }

  public CapacityWindow newCapacityWindow(String name,Resource[] ra) {
    return new CapacityWindow(name,ra);
  }

  /**
   * Overloads that take a single Resource only log a message and return null, so callers get no
   * window from them.
   */
  public CapacityWindow newCapacityWindow(String name,Resource ra) {
      System.err.println("Unknown constructor to newCapacityWindow");
      return null;
  }

  /**
   * The int n is passed straight to the CapacityWindow constructor along with the title and
   * resources.
   */
  public CapacityWindow newCapacityWindow(String title,Resource[] ra, int n) {
      return new CapacityWindow(title, ra, n);
  }

  public CapacityWindow newCapacityWindow(String title,Resource ra, int n) {
      System.err.println("Unknown constructor to newCapacityWindow");
      return null;
  }

  public OrderWindow newOrderWindow(String id,Order morders[]) {
      return new OrderWindow(id, morders);
  }

  public OrderDiagram newOrderDiagram(Order mi) {
      return new OrderDiagram(mi);
  }

}

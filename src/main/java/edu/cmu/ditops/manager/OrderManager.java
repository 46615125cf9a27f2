package edu.cmu.ditops.manager;

import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.util.DjtSort;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DitopsListTokenizer;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.order.OrderDiagram;
import edu.cmu.ditops.order.OrderSheet;
import edu.cmu.ditops.order.OrderWindow;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Response;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * OrderManager manages Order objects. Orders are loaded from the server
 * via this class. The individual Orders in the system can be selected by
 * name, highlighted (making them blink) and unhighlighted. All OrderWindows
 * that display orders are also maintained here.
 */
public class OrderManager {

    /**
     * All state is static, so every OrderManager instance shares the same orders, tables and
     * windows. A reset through any instance clears them for all of them.
     */
    protected static Order[] orders;
    protected static Hashtable orderTable = new Hashtable();
    protected static String[] highlights = null;
    protected static Hashtable tagsTable = null;
    protected static Vector orderWindows = new Vector();
    protected static Vector changedOrders = new Vector();
    /**
     * These fields hold the values of the order most recently parsed. Every parse method
     * overwrites them, and they are static, so two parses running at once would mix their values.
     */
    protected static String parsename;
    protected static int parseald;
    protected static int parserdd;
    protected static int parseead;
    protected static int parsefdd;
    protected static int parsefad;
    protected static int parsepos;
    protected static int parsedepos;
    protected static String parsepriorityString;
    protected static String parseorderType;
    protected static String parsestatusString;
    protected static String parsedesString;
    protected static String parsepoeString;
    protected static String parsepodString;
    protected static String parseassignedResource;
    protected static boolean parselocked;
    protected static String parseopid;
    protected static String parsemdstype;
    protected static String parsegranted;
    protected static int parsenumaircraft;

    /**
     * Reinitializes the OrderManager. All Orders and Order windows are
     * eliminated.
     */
    public void reset() {
        // tagsTable and changedOrders are not cleared here.
        orderTable = new Hashtable();
        orders = null;
        highlights = null;
        orderWindows = new Vector();
    }

    /**
     * Synchronizes the system.
     * The server is told to remove the updated-object mark of all Orders
     * that have no listeners.
     */
    public void synch() {
        Enumeration enumeration;
        boolean flag;
        StringBuffer stringbuffer;
        Order order;

        flag = false;
        stringbuffer = new StringBuffer();
        stringbuffer.append("(");
        for (enumeration = orderTable.elements(); enumeration.hasMoreElements();) {
            order = (Order) enumeration.nextElement();
            if (!order.hasListeners()) {
                flag = true;
                stringbuffer.append("\"" + order.getName() + "\" ");
            }
        }
        stringbuffer.append(")");
        // No request is sent when every Order has listeners. Names are quoted and space-separated,
        // for example ("A" "B" ).
        if (flag) {
            CommManager.sendRequest(
                    "java-remove-updated-object",
                    stringbuffer.toString());
        }
    }

    /**
     * Reads the :DEMAND-TAGS property, fills the table of pretty names and
     * tags, and returns the sorted pretty names.
     *
     * @return sorted pretty names, or null if there are none.
     */
    public String[] getTagsPrettyPrint() {
        // The table is rebuilt on every call. Each element is a sublist whose first word is the
        // pretty name and whose second word is the tag. A repeated pretty name keeps the last tag.
        // On an IOException, the pairs read so far are kept.
        tagsTable = new Hashtable();
        String[] as;
        int i;
        Enumeration enumeration;
        String prettyName;
        String tag;
        int j;
        String s = PropertyManager.getProperty(":DEMAND-TAGS");

        try {
            DjtListTokenizer streamtokenizer;

            for (streamtokenizer = new DjtListTokenizer(s), j = -1; (j = streamtokenizer
                    .nextToken()) != StreamTokenizer.TT_EOF;) {
                String s3 = streamtokenizer.sval;
                DjtListTokenizer streamtokenizer1 = new DjtListTokenizer(s3);

                streamtokenizer1.nextToken();
                prettyName = streamtokenizer1.sval;
                streamtokenizer1.nextToken();
                tag = streamtokenizer1.sval;
                tagsTable.put(prettyName, tag);
            }

        }
        catch (IOException ioexception) {
            System.err.println(ioexception);
        }
        if ((i = tagsTable.size()) > 0) {
            String[] astring = new String[i];

            for (j = 0, enumeration = tagsTable.keys(); enumeration
                    .hasMoreElements(); j++) {
                astring[j] = (String) enumeration.nextElement();
            }
            as = DjtSort.qsort(astring);
        }
        else {
            as = null;
        }
        return as;
    }

    /**
     * Deselects all Orders.
     */
    public void deselectAllOrders() {
        if (orderTable != null) {
            // The loop body is empty. The deselect call in the update clause does the work.
            for (Enumeration enumeration = orderTable.elements(); enumeration
                    .hasMoreElements(); ((Order) enumeration.nextElement())
                    .deselect()) ;
        }
    }

    /**
     * Selects a certain Order.
     * A hashtable of all Orders in the system is maintained here. This
     * table is used by the getOrder method to access the Order object for a certain
     * Order ID.
     *
     * @param s Order ID.
     * @see edu.cmu.ditops.types.Order.
     */
    public void selectOrder(String s) {
        if (orderTable != null) {
            Object obj;

            if ((obj = orderTable.get(s)) != null) {
                ((Order) obj).select();
            }
        }
    }

    /**
     * Looks up an Order for raising its priority. No priority is changed.
     *
     * @param s Order ID.
     * @see edu.cmu.ditops.types.Order.
     */
    public void raiseOrderPriority(String s) {
        if (orderTable != null) {
            Object obj;

            if ((obj = orderTable.get(s)) != null) {
                Order order = (Order) obj;
            }
        }
    }

    /**
     * Looks up an Order for lowering its priority. No priority is changed.
     *
     * @param s Order ID.
     * @see edu.cmu.ditops.types.Order.
     */
    public void lowerOrderPriority(String s) {
        if (orderTable != null) {
            Object obj;

            if ((obj = orderTable.get(s)) != null) {
                Order order = (Order) obj;
            }
        }
    }

    /**
     * Unhighlights all Orders.
     *
     * @see edu.cmu.ditops.types.Order.
     */
    public void unhighlight() {
        highlight(null);
    }

    /**
     * Highlights the given Orders and unhighlights all others.
     *
     * @param as Order IDs to highlight, or null for none.
     * @see edu.cmu.ditops.types.Order.
     */
    public void highlight(String[] as) {
        highlights = as;
        if (orderTable != null) {
            // All Orders are unhighlighted first, so only the given IDs end up highlighted. IDs
            // not in orderTable are ignored.
            for (Enumeration enumeration = orderTable.elements(); enumeration
                    .hasMoreElements(); ((Order) enumeration.nextElement())
                    .highlight(false)) ;
            if (as != null) {
                for (int i = 0; i < as.length; i++) {
                    Object obj;

                    if ((obj = orderTable.get(as[i])) != null) {
                        ((Order) obj).highlight(true);
                    }
                }

                // The blink thread is started only when it is not already running.
                if (Global.blinkThread.isAlive()) {
                    return;
                }
                Global.blinkThread.start();
            }
            else {
                for (Enumeration enumeration1 = orderTable.elements(); enumeration1
                        .hasMoreElements(); ((Order) enumeration1.nextElement())
                        .highlight(false)) ;
            }
        }
        else {
            System.err.println("OrderManager:highlight():orderTable==null!");
        }
    }

    /**
     * Checks if any of the given Orders is currently highlighted.
     *
     * @param as Order Ids.
     * @return true if one of them is highlighted, false otherwise.
     * @see edu.cmu.ditops.types.Order.
     */
    public boolean isHighlighted(String[] as) {
        boolean flag = false;

        // The check uses the stored ID array, not the Orders' own state. An ID that was
        // highlighted but is missing from orderTable still counts.
        if (highlights == null) {
            flag = false;
        }
        else if (as != null) {
            for (int i = 0; i < as.length; i++) {
                // Returns true if at least one ID matches. The loop does not stop early.
                if (isHighlighted(as[i])) {
                    flag = true;
                }
            }

        }
        else {
            flag = false;
        }
        return flag;
    }

    /**
     * Checks if an Order is currently highlighted.
     *
     * @param s Order Id.
     * @return true if highlighted, false otherwise.
     * @see edu.cmu.ditops.types.Order.
     */
    public boolean isHighlighted(String s) {
        boolean flag = false;

        if (highlights == null) {
            flag = false;
        }
        else {
            for (int i = 0; i < highlights.length; i++) {
                if (s.equals(highlights[i])) {
                    flag = true;
                }
            }

        }
        return flag;
    }

    /**
     * Requests a reload of Order data asynchronously.
     *
     * @param s tag of the Orders
     * @param flag If flag is true, the request is sent with "update".
     * @see edu.cmu.ditops.types.Order
     */

    public void reloadOrdersAsynch(int i, String s, String s1, boolean flag) {
        if (flag) {
            CommManager.sendAsynchRequest(
                    "java-asynch-get-orders",
                    " " + i + " " + s + " " + s1 + " update");
        }
        else {
            CommManager.sendAsynchRequest(
                    "java-asynch-get-orders",
                    " " + i + " " + s + " " + s1);
        }
    }

    /**
     * Performs a reload of Order data.
     * Reads data from the server, either for all orders or for the orders
     * with a certain tag.
     *
     * @param s ":all" or a tag prefixed with ":".
     * @param flag If flag is true, the request is sent with "update".
     * @return the parsed Orders, or null on error.
     * @see edu.cmu.ditops.types.Order
     */
    public Order[] reloadOrders(String s, boolean flag) {
        Response response;
        String s1 = null;
        Order[] aorder;

        if (flag)
            response = CommManager.sendRequest(
                    "java-get-orders",
                    " " + s + " update");
        else
            response = CommManager.sendRequest(
                    "java-get-orders",
                    " " + s);
        // Spins until the whole response has been consumed. Only the last element is kept, and it
        // is taken as the complete order list. If there are no elements, s1 stays null, parsing
        // yields null and orders is cleared.
        while (!response.isConsumed()) {
            while (response.hasMoreElements()) {
                s1 = response.nextElement();
            }
        }
        if (!response.isError()) {
            aorder = parseOrderList(s1);
            // orders always holds the result of the latest reload. After a tag reload it holds
            // only that tag's orders, and getAllOrders(false) returns that subset as it is.
            // orderTable is never pruned here, so it keeps every order ever parsed.
            orders = aorder;
        }
        else {
            aorder = null;
        }
        return aorder;
    }

    /**
     * The returned order is in String format and it is parsed into an Order.
     * @param streamtokenizer tokenizer positioned before the order's fields
     * @return the updated or newly created Order, or null if no more orders
     */

    public Order parseOrderfromList( StreamTokenizer streamtokenizer) {
        Order order = null;
        try {
            // Returns null once the stream is exhausted. Callers loop until they get null. Each
            // field is read by one nextToken call in a fixed order. Numeric fields are truncated
            // by the int cast, so 12.7 becomes 12.
            if (streamtokenizer.nextToken() != StreamTokenizer.TT_EOF) {
                parsename = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parseald = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parserdd = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parseead = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsefdd = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsefad = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsepos = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsedepos = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsepriorityString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parseorderType = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsestatusString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsedesString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsepoeString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsepodString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parseassignedResource = streamtokenizer.sval;
                // NIL is replaced by display text before storing, so an Order never holds NIL as
                // its assigned resource.
                if (parseassignedResource.equals("NIL"))
                    parseassignedResource = "Not assigned";
                streamtokenizer.nextToken();
                // Only the symbol NIL means unlocked. Any other word sets the lock.
                parselocked = streamtokenizer.sval.equals("NIL") ? false
                        : true;
                streamtokenizer.nextToken();
                parseopid = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsemdstype = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsegranted = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsenumaircraft = (int) streamtokenizer.nval;
                Object obj;
                // An Order already known by this name is updated in place rather than replaced, so
                // objects holding a reference to it see the new values. Only unknown names are
                // added to orderTable.
                if ((obj = orderTable.get(parsename)) != null) {
                    order = (Order) obj;
                    // rdd and fad are passed one lower than they were received, while ald, ead and
                    // fdd pass unchanged. For example, a received rdd of 10 and fad of 7 reach the
                    // Order as 9 and 6. The new-Order branch below applies the same shift.
                    order.updateOrder(parseald,
                                      parserdd - 1,
                                      parseead,
                                      parsefdd,
                                      parsefad - 1,
                                      parsepos,
                                      parsedepos,
                                      parsepriorityString,
                                      parseorderType, parsestatusString,
                                      parsedesString, parsepoeString,
                                      parsepodString,
                                      parseassignedResource, parselocked,
                                      parseopid,
                                      parsemdstype, parsegranted,
                                      parsenumaircraft);
                }
                else {
                    // The poe and pod strings each fill two constructor positions, so both pairs
                    // of the new Order start out equal.
                    order = new Order(parsename,
                                      parseorderType,
                                      parsepriorityString, parsepoeString,
                                      parsepodString, parsepoeString,
                                      parsepodString,
                                      parseassignedResource, parsestatusString,
                                      parsedesString, parseald,
                                      parserdd - 1,
                                      parseead, parsefdd, parsefad - 1,
                                      parsepos,
                                      parsedepos,
                                      parselocked, parseopid, parsemdstype,
                                      parsegranted, parsenumaircraft);
                    orderTable.put(parsename, order);
                }
            }
        }
        catch (IOException e) {
            System.err.println(e);
            return null;
        }
        return order;
    }

    public Order parseOrderfromList( DitopsListTokenizer tokenizer) {
        Order order = null;
            // Reads the same twenty fields in the same order as the StreamTokenizer variant: name,
            // five dates, pos, depos, seven strings, locked, opid, mdstype, granted and
            // numaircraft.
            if (tokenizer.hasElements()) {
                parsename = tokenizer.sval();
                parseald = tokenizer.ival();
                parserdd = tokenizer.ival();
                parseead = tokenizer.ival();
                parsefdd = tokenizer.ival();
                parsefad = tokenizer.ival();
                parsepos = tokenizer.ival();
                parsedepos = tokenizer.ival();
                parsepriorityString = tokenizer.sval();
                parseorderType = tokenizer.sval();
                parsestatusString = tokenizer.sval();
                parsedesString = tokenizer.sval();
                parsepoeString = tokenizer.sval();
                parsepodString = tokenizer.sval();
                parseassignedResource = tokenizer.sval();
                if (parseassignedResource.equals("NIL"))
                    parseassignedResource = "Not assigned";
                parselocked = tokenizer.bval();
                parseopid = tokenizer.sval();
                parsemdstype = tokenizer.sval();
                parsegranted = tokenizer.sval();
                parsenumaircraft = tokenizer.ival();
                Object obj;
                if ((obj = orderTable.get(parsename)) != null) {
                    order = (Order) obj;
                    order.updateOrder(parseald,
                                      parserdd - 1,
                                      parseead,
                                      parsefdd,
                                      parsefad - 1,
                                      parsepos,
                                      parsedepos,
                                      parsepriorityString,
                                      parseorderType, parsestatusString,
                                      parsedesString, parsepoeString,
                                      parsepodString,
                                      parseassignedResource, parselocked,
                                      parseopid,
                                      parsemdstype, parsegranted,
                                      parsenumaircraft);
                }
                else {
                    order = new Order(parsename,
                                      parseorderType,
                                      parsepriorityString, parsepoeString,
                                      parsepodString, parsepoeString,
                                      parsepodString,
                                      parseassignedResource, parsestatusString,
                                      parsedesString, parseald,
                                      parserdd - 1,
                                      parseead, parsefdd, parsefad - 1,
                                      parsepos,
                                      parsedepos,
                                      parselocked, parseopid, parsemdstype,
                                      parsegranted, parsenumaircraft);
                    orderTable.put(parsename, order);
                }
            }

        return order;
    }

    public Order parseOrderfromListComparison(StreamTokenizer streamtokenizer) {
        Order order = null;
        try {
            // This layout differs from the one parseOrderfromList reads. It starts with ald and
            // has no leading name. The name is the third-last field, after numaircraft and two
            // extra strings, and a fourth extra string comes last: 23 fields in all.
            if (streamtokenizer.nextToken() != StreamTokenizer.TT_EOF) {
                parseald = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();

                parserdd = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parseead = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsefdd = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsefad = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsepos = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsedepos = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                parsepriorityString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parseorderType = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsestatusString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsedesString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsepoeString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsepodString = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parseassignedResource = streamtokenizer.sval;
                if (parseassignedResource.equals("NIL"))
                    parseassignedResource = "Not assigned";
                streamtokenizer.nextToken();
                parselocked = streamtokenizer.sval.equals("NIL") ? false
                        : true;
                streamtokenizer.nextToken();
                parseopid = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsemdstype = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsegranted = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsenumaircraft = (int) streamtokenizer.nval;
                streamtokenizer.nextToken();
                String impact = streamtokenizer.sval;
                streamtokenizer.nextToken();
                String annotation = streamtokenizer.sval;
                streamtokenizer.nextToken();
                parsename = streamtokenizer.sval;
                streamtokenizer.nextToken();
                String schedulingCommand = streamtokenizer.sval;
                // Always builds a fresh Order. It does not look it up in orderTable and does not
                // store it there, so the Order is unknown to getOrder.
                order = new Order(
                        parsename,
                        parseorderType,
                        parsepriorityString,
                        parsepoeString,
                        parsepodString,
                        parsepoeString,
                        parsepodString,
                        parseassignedResource,
                        parsestatusString,
                        parsedesString,
                        parseald,
                        parserdd - 1,
                        parseead,
                        parsefdd,
                        parsefad - 1,
                        parsepos,
                        parsedepos,
                        parselocked,
                        parseopid,
                        parsemdstype,
                        parsegranted,
                        parsenumaircraft,
                        impact,
                        annotation,
                        schedulingCommand);
            }
        }
        catch (IOException e) {
            System.err.println("Excetion in OrderManager.parseOrderFromListComparison"+e);
            return null;
        }
        return order;
    }
    public Order[] parseOrderList(String s) {
        DitopsListTokenizer tokenizer;
        Vector vector;
        Order order;

        // A null list, or NIL in either case, yields null without touching orders or the meter.
        if (s == null || s.equals("NIL") || s.equals("nil")) {return null;}

        Global.meter("Parsing orders", true);
        vector = new Vector(100);
        tokenizer = new DitopsListTokenizer(s);
        order = parseOrderfromList(tokenizer);
        while (order != null) {
            vector.addElement(order);
            order = parseOrderfromList(tokenizer);
        }
        int i;
        Order[] aorder;

        if ((i = vector.size()) > 0) {
            aorder = new Order[i];
            vector.copyInto(aorder);
            // orders is replaced only when at least one Order was parsed. The caller decides what
            // happens on an empty result.
            orders = aorder;
            Global.meter("Parsing orders", false);
        }
        else {
            aorder = null;
            Global.meter("Parsing orders", false);
        }
        return aorder;
    }

    /**
     * Returns a list of all orders in the system.
     * If b is true, all orders are reloaded from the server with update;
     * otherwise they are loaded only if not yet loaded.
     *
     * @param b
     * @return orders array.
     * @see edu.cmu.ditops.types.Order;
     */
    public Order[] getAllOrders(boolean b) {

        if (b) {
            // With b true, the reload always goes to the server with update. With b false, it runs
            // only while nothing has been loaded yet.
            reloadOrders(":all", b);
        }
        else {
            if (orders == null)
                reloadOrders(":all", b);
        }
        return orders;
    }

    /**
     * Retrieves an Order object for a specified Order Id.
     *
     * @param s Order Id.
     * @param b If b is set to true, the server is told that the Order
     * is an updated object.
     * @return the requested Order.
     * @see edu.cmu.ditops.types.Order;
     * @see edu.cmu.ditops.manager.OrderManager;
     */

    public Order getOrder(String s, boolean b) {
        Response response;
        Order order;
        Object obj;

        // The first lookup triggers a full load. After that, the lookup only consults orderTable,
        // which also holds Orders from tag reloads.
        if (orders == null)
            reloadOrders(":all", b);
        if ((obj = orderTable.get(s)) != null) {
            order = (Order) obj;
            if (b) {
                // The server is told only when the Order exists. The response is drained fully
                // before returning, so the call blocks until the server answers.
                response = CommManager.sendRequest(
                        "java-set-updated-object",
                        order.getName());

                while (!response.isConsumed()) {
                    while (response.hasMoreElements())
                        response.nextElement();
                }
            }
        }
        else {
            order = null;
        }
        return order;
    }

    /**
     * Retrieves an Order object for a specified Order Id.
     *
     * @param s Order Id.
     * @return the requested Order.
     * @see edu.cmu.ditops.types.Order;
     * @see edu.cmu.ditops.manager.OrderManager;
     */
    public Order getOrder(String s) {
        return getOrder(s, false);
    }

    /**
     * Returns an array of requested Order IDs.
     *
     * @param as array of Order IDs.
     * @return requested Orders.
     * @see edu.cmu.ditops.types.Order;
     * @see edu.cmu.ditops.manager.OrderManager;
     */
    public Order[] getOrders(String[] as) {
        Order[] aorder = null;

        if (as != null) {
            // The result has the same length as the input. Unknown IDs leave null slots.
            aorder = new Order[as.length];
            for (int i = 0; i < as.length; i++) {
                aorder[i] = getOrder(as[i]);
            }
        }
        return aorder;
    }

    /**
     * Given a prettyName, returns an array of the correlated Orders.
     *
     * @param prettyName pretty print name for the Orders.
     * @return array of Orders that have the tag of that pretty name.
     * @see edu.cmu.ditops.types.Order;
     * @see edu.cmu.ditops.manager.OrderManager;
     */
    public Order[] getOrdersByPrettyName(String prettyName) {
        String tag = null;
        Object obj;
        Order[] aorder;

        // The tag table is built lazily on the first pretty-name lookup.
        if (tagsTable == null) {
            getTagsPrettyPrint();
        }
        if (tagsTable != null) {
            if ((obj = tagsTable.get(prettyName)) != null) {
                tag = (String) obj;
            }
        }
        else {
            System.err.println("TagsTable==null");
        }
        if (tag != null) {
            // The tag is sent with a ':' prefix, so tag X is requested as ":X", always with
            // update.
            aorder = reloadOrders(":" + tag, true);
        }
        else {
            aorder = null;
            System.err.println("Tag==null");
        }
        return aorder;
    }

    /**
     * Retrieves an array of Orders that have the indicated label tag.
     *
     * @param tag label tag for the Orders.
     * @return array of Orders that have the label as a tag.
     * @see edu.cmu.ditops.types.Order;
     * @see edu.cmu.ditops.manager.OrderManager;
     */
    public Order[] getOrdersByTag(String tag) {
        Order[] aorder;

        if (tag != null) {
            aorder = reloadOrders(":" + tag, true);
        }
        else {
            aorder = null;
            System.err.println("OrderManager:getOrdersByTag():tag==null");
        }
        return aorder;
    }

    /**
     * Requests the Orders that have the indicated label tag asynch.
     *
     * @param tag label tag for the Orders.
     * @see edu.cmu.ditops.types.Order;
     * @see edu.cmu.ditops.manager.OrderManager;
     */
    public void getOrdersByTagAsynch(int i, String tag, String s1) {
        // Unlike getOrdersByTag, the tag is passed on without a ':' prefix.
        if (tag != null) {
            reloadOrdersAsynch(i, tag, s1, true);
        }
        else {
            System.err.println("OrderManager:getOrdersByTag():tag==null");
        }
    }

    /**
     * Given a prettyName, returns the actual tag name.
     *
     * @param prettyName pretty print name for the tag.
     * @return label tag for this prettyname.
     */
    public String getTagForPrettyName(String prettyName) {
        String s1;
        Object obj;

        // This does not build the tag table. It returns null until getTagsPrettyPrint has run.
        if (tagsTable != null) {
            if ((obj = tagsTable.get(prettyName)) != null) {
                s1 = (String) obj;
            }
            else {
                s1 = null;
            }
        }
        else {
            s1 = null;
        }
        return s1;
    }

    /**
     * Extracts all links from a string list of links, maps each source to
     * its targets and passes the links to every OrderWindow.
     *
     * @param s list of links and their targets.
     * @see edu.cmu.ditops.types.Order;
     * @see edu.cmu.ditops.manager.OrderManager;
     */
    public void showLinks(String s) {
        Hashtable hashtable;

        if (s != null && !s.equals("NIL")) {
            DjtListTokenizer streamtokenizer = new DjtListTokenizer(s);

            hashtable = new Hashtable(30);
            try {
                int i = -1;

                // The list alternates a source name with a sublist of its targets. Each source
                // maps to its parsed targets.
                do
                    if ((i = streamtokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
                        String s1 = streamtokenizer.sval;

                        streamtokenizer.nextToken();
                        hashtable.put(
                                s1,
                                parseTargets(streamtokenizer.sval));
                    }
                while (i != StreamTokenizer.TT_EOF);
            }
            catch (IOException ioexception) {
                JOptionPane.showMessageDialog(null, ioexception);
            }
            // The same link table is passed to every open OrderWindow.
            for (Enumeration enumeration = orderWindows.elements(); enumeration
                    .hasMoreElements(); ((OrderWindow) enumeration
                                         .nextElement())
                            .showLinks(hashtable)) ;
        }
        else {
            JOptionPane.showMessageDialog(
                    null,
                    "No linked activities found!");

        }

    }

    protected String[] parseTargets(String s) {
        Vector vector = new Vector();
        DjtListTokenizer streamtokenizer = new DjtListTokenizer(s);
        int i = -1;
        try {
            do
                if ((i = streamtokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
                    String s1 = streamtokenizer.sval;

                    // NIL entries are skipped. If no targets remain, null is returned rather than
                    // an empty array.
                    if (!s1.equals("NIL")) {
                        vector.addElement(s1);
                    }
                }
            while (i != StreamTokenizer.TT_EOF);
        }
        catch (IOException ioexception) {
            JOptionPane.showMessageDialog(null, ioexception);
        }
        if ((i = vector.size()) > 0) {
            String[] astring = new String[i];

            for (int j = 0; j < i; j++) {
                astring[j] = (String) vector.elementAt(j);
            }

            return astring;
        }
        else {
            return null;
        }
    }

    /**
     * Makes a new OrderWindow known to the system.
     *
     * @param orderwindow new orderWindow that is currently being opened.
     */
    public void addOrderWindow(OrderWindow orderwindow) {
        orderWindows.addElement(orderwindow);
    }

    /**
     * Removes an OrderWindow from the system.
     *
     * @param orderwindow orderWindow to be removed.
     */
    public void removeOrderWindow(OrderWindow orderwindow) {
        orderWindows.removeElement(orderwindow);
    }

    /**
     * Updates or creates an Order and broadcasts the resulting Order
     * to all OrderWindows known in the system.
     *
     * @param s orderID from traffic.
     * @param i ald of Order
     * @param j rdd of Order
     * @param j1 ead of Order
     * @param k fdd of Order
     * @param k1 fad of Order
     * @param l1 pos
     * @param i2 depos
     * @param s2 priority
     * @param s3 Order Type
     * @param s4 status
     * @param s5 description
     * @param s6 poe
     * @param s7 pod
     * @param s8 assignedresource
     * @param flag whether or not order is locked
     * @param s9 opid
     * @param s10 mds type
     * @param s11 granted
     * @param ai number of aircraft
     */
    public void updateOrder(String s, int i, int j, int j1, int k, int k1,
                            int l1, int i2, String s2,
                            String s3, String s4, String s5, String s6,
                            String s7,
                            String s8, boolean flag, String s9, String s10,
                            String s11, int ai) {
        // getOrder may trigger a full load if nothing has been loaded yet.
        Order order = getOrder(s);

        if (order != null) {
            order.updateOrder(i, j - 1, j1, k, k1 - 1, l1, i2, s2,
                              s3, s4, s5, s6,
                              s7, s8, flag, s9, s10, s11, ai);
        }
        else {
            // rdd and fad are lowered by one here, as the parse methods do, for a new Order as for
            // an existing one.
            order = new Order(
                    s,
                    s3,
                    s2,
                    s6,
                    s7,
                    s6,
                    s7,
                    s8,
                    s4,
                    s5,
                    i,
                    j - 1,
                    j1,
                    k,
                    k1 - 1,
                    l1,
                    i2,
                    flag,
                    s9,
                    s10,
                    s11,
                    ai);
            orderTable.put(s, order);

        }
        // The Order is broadcast to every window, whether it was updated or newly created.
        if (orderWindows != null) {
            for (int l = 0; l < orderWindows.size(); l++) {
                ((OrderWindow) orderWindows.elementAt(l))
                        .updateOrder(order);
            }

        }
    }

    /**
     * Shows the scheduling-option values coming back from the server in the
     * most recent OrderWindow, as a "Comparison".
     *
     * @param s A list of a list of strings, the names of scheduling options
     */
 public void showSchedulingOptions(String s) {
     showSchedulingOptions("Comparison", s);
 }

    /**
     * Intended to show a visual representation of scheduling-option values
     * coming back from the server. For now it only prints them.
     *
     * @param s A list of a list of strings, the names of scheduling options
     */
    public void showVisualSchedulingOptions(String s) {
        System.out.println("OrderManager.showVisualOptions String = " + s);
    }

    /**
     * Takes a String of scheduling option values from the server, and shows them
     * in the most recent OrderWindow.
     *
     * @param type kind of display
     * @param options A list of a list of strings, the names of scheduling options
     */
 public void showSchedulingOptions(String type, String options) {
     // If no window is open, a new ":ALL" window is created and shown, and the options appear
     // there.
     OrderWindow orderwindow = getOrderWindow();
     // The menu bar is disabled and the busy cursor ended before the options are handed to the
     // window.
     orderwindow.setMenuBarActive(false);
     CursorManager.done();
     orderwindow.showSchedulingOptions(type, options);
 }

    /**
     * Takes an Order and adds it to the table of changed orders.
     *
     * @param order a recently changed Order
     * @see edu.cmu.ditops.types.Order;
     * @see edu.cmu.ditops.manager.OrderManager;
     */
    public void addChangedOrder(Order order) {

        OrderDiagram orderdiagram;
        OrderSheet ordersheet;

        ordersheet = getOrderWindow().getSheet("Changed");
        orderdiagram = new OrderDiagram(order);

        if (ordersheet != null) {
            // An existing diagram for the same Order is removed first, so the sheet never shows it
            // twice. Both the old diagram and its entry are unregistered from the Order so they
            // stop receiving its notifications.
            if (ordersheet.getTable().containsEntry(
                    orderdiagram.getName())) {
                DjtTableEntry djttableentry = null;

                djttableentry = ordersheet.getTable().getEntry(
                        orderdiagram.getName());
                if (djttableentry != null) {
                    OrderDiagram orderdiagram1 = (OrderDiagram) djttableentry;

                    ordersheet.removeDiagram(orderdiagram1.getName());
                    order.removeOrderListener(orderdiagram1);
                    order
                            .removeOrderListener(orderdiagram1
                                                 .getOrderEntry());
                }

            }
        }
        // If there is no "Changed" sheet, the new diagram is built but never shown.
        if (ordersheet != null) {
            ordersheet.addDiagram(orderdiagram);
            ordersheet.getTable().optimizeWidth();
        }
    }

    /**
     * Creates a new diagram for a changed order.
     *
     * @param order whose representative is to be created.
     */

    public void showChangedOrder(Order order) {
        // An Order already in the changed list is ignored, so listeners are informed only once per
        // Order.
        if (!changedOrders.contains(order)) {
            changedOrders.addElement(order);
            addChangedOrder(order);
            order.informListenersforMissionMarking();
        }
    }

    /**
     * Creates the new list with the only changed orders.
     *
     * @param s list of changed orders to be tagged.
     */

    public void showChangedOrders(String s) {
        DjtListTokenizer streamtokenizer;
        Order order;
        Object obj;
        Order aorder[];
        int i;

        // Clearing first deselects the previous changed Orders and removes the old "Changed"
        // sheet.
        clearChangedOrders();
        streamtokenizer = new DjtListTokenizer(s);
        obj = null;
        try {
            if ((i = streamtokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
                do {
                    // Unknown names are skipped. The first lookup may trigger a full load.
                    order = getOrder(streamtokenizer.sval);
                    if (!changedOrders.contains(order) && order != null)
                        changedOrders.addElement(order);
                    i = streamtokenizer.nextToken();
                }
                while (i != StreamTokenizer.TT_EOF);
            }
        }
        catch (IOException ioexception) {
        }

        if (changedOrders.size() > 0) {
            aorder = new Order[changedOrders.size()];
            changedOrders.copyInto(aorder);
            getOrderWindow()
                    .createSheet("Changed", aorder);
        }
        else {
            JOptionPane.showMessageDialog(
                    null,
                    "No Orders Changed in System",
                    "Message",
                    JOptionPane.INFORMATION_MESSAGE);

        }

    }

    /**
     * Clears the list of changed orders and removes the "Changed" sheet.
     */

    public void clearChangedOrders() {
        OrderWindow orderwindow;

        for (int i = 0; i < changedOrders.size(); i++)
            ((Order) changedOrders.elementAt(i)).deselect();

        changedOrders.removeAllElements();
        // Like the other callers of getOrderWindow, this opens a new ":ALL" window if none is
        // open.
        orderwindow = getOrderWindow();
        if (orderwindow.getSheet("Changed") != null)
            orderwindow.getGanttChart().removeSheet(
                    orderwindow
                    .getSheet("Changed"));
    }

    /**
     * Marks all OrderWindows as needing a refresh.
     */
    public void invalidateOrderWindows() {
        if (orderWindows != null) {
            for (int i = 0; i < orderWindows.size(); i++) {
                ((OrderWindow) orderWindows.elementAt(i)).needsRefresh();
            }
        }
    }

    /**
     * Get an instance of the Most recent OrderWindow
     * if no open window exist, a new OrderWindow for ":ALL" is
     * created and shown
     */

    public OrderWindow getOrderWindow() {
        if (orderWindows != null && orderWindows.size() > 0) {
            // The most recent window is the last one added.
            return (OrderWindow) orderWindows.elementAt(orderWindows.size() - 1);
        }
        else {
            OrderWindow ord=Global.modelManager.newOrderWindow(":ALL",(Order[]) null);
            ord.show();
            return ord;
        }

    }

    /**
     * Get an instance of a specified order window
     * an index of -1 gives the most recent order window;
     * if the index is out of bounds a null will be returned
     */

    public OrderWindow getOrderWindow(int index) {
        // -1 returns the most recent window and may create one. Any other out-of-range index gives
        // null.
        if (index==-1)   return getOrderWindow();
        else if ((index<0) || (index>=orderWindows.size())) return null;
        else return (OrderWindow)orderWindows.elementAt(index);
    }

    /**
     * Get an index of a specified order window
     * if no open window exist, or orderwindow is not known
     * a -1 will be returned
     */

    public int getOrderWindowIndex(OrderWindow ord) {
        if (orderWindows != null && orderWindows.size() > 0) {
            // indexOf also returns -1 for a window that is not registered.
            return orderWindows.indexOf(ord);
        }
        else return -1;
    }
    public Order getDMPIFromData( DjtListTokenizer DLT )
    {return null;
    }
    public Order[] parseDMPIData( String Data)
    {return null;
    }
}

/*
 * Keeps ACS orders in the inherited orderTable, keyed by opid, and parses order text into ACSOrder
 * objects. parseDMPIData tokenizes the text and calls getDMPIFromData until it returns null; each
 * call reads one ten-field record and either updates the stored order with that opid, passing the
 * change to each open order window, or creates and stores a new one. updateOrder does the same
 * from explicit arguments. getOrderWindow returns the newest window, or creates and shows an
 * ":ALL" window when there is none.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.order.ACSOrderWindow;
import edu.cmu.ditops.order.OrderWindow;
import edu.cmu.ditops.types.ACSOrder;
import edu.cmu.ditops.types.Order;

import java.io.IOException;
import java.util.Vector;

public class ACSOrderManager extends OrderManager {

    private static ACSOrder[] orders;

    public ACSOrderManager() {}

    public OrderWindow getOrderWindow() {
        ACSOrderWindow tw;
        if (orderWindows != null && orderWindows.size() > 0) {
            // The last element is the most recently added window.
            tw = (ACSOrderWindow) orderWindows.elementAt(orderWindows.size()-1);
        } else {
            tw = new ACSOrderWindow(":ALL", (ACSOrder[]) null);
            tw.show();
        }
        return tw;
    }

    /**
     * A record is opid, demid, type, name, label, printPriority, priority, dpriority, provider and
     * desc; null at end of input stops the parse loop.
     */
    public Order getDMPIFromData(DjtListTokenizer st) {

        ACSOrder o = null;
        try {
            // -1 marks the end of the token stream
            if (st.nextToken() == DjtListTokenizer.TT_EOF) { return null; }
            String opid = st.sval;

            st.nextToken(); String demid = st.sval;
            st.nextToken(); String type = st.sval;
            st.nextToken(); String name = st.sval;
            st.nextToken(); String label = st.sval;
            // Numeric tokens come from nval and are truncated by the cast, so 3.7 becomes 3.
            st.nextToken(); int printPriority = (int) st.nval;
            st.nextToken(); int priority = (int) st.nval;
            st.nextToken(); int dpriority = (int) st.nval;
            st.nextToken(); String provider = st.sval;
            st.nextToken(); String desc = st.sval;

            Object ob = orderTable.get(opid);
            // An existing order is updated in place, so any window or table already holding it
            // sees the new values.
            if (ob != null) {
                o = (ACSOrder) ob;
                o.updateOrder(opid, demid, type, name, label, printPriority,
                    priority, dpriority, provider, desc);
                if (orderWindows == null) {
                    // With no windows list there is nothing to notify, so the updated order is
                    // returned at once.
                    return o;
                }
                for (int i=0; i<orderWindows.size(); i++) {
                    ((ACSOrderWindow)
                    orderWindows.elementAt(i)).updateOrder(o);
                }
            } else {
                // A new order is only stored here; open windows are not told about it.
                o = new ACSOrder(opid, demid, type, name, label, printPriority,
                    priority, dpriority, provider, desc);
                orderTable.put(opid, o);
            }
        } catch (IOException e) {
            System.err.println(e);
            // A read error returns null, which ends the parse loop; orders already read are kept.
            o = null;
        }
        return o;
    }

    public Order[] parseDMPIData(String _orders) {

        // Null, or "nil" in any case with surrounding spaces such as " NIL ", means no orders.
        if (_orders == null || _orders.trim().toLowerCase().equals("nil")) {
            return null;
        }
        DjtListTokenizer st = new DjtListTokenizer(_orders);
        ACSOrder o = null;
        Vector v = new Vector();

        // Each record read advances the shared tokenizer, so the loop walks the string one order
        // at a time.
        while ((o = (ACSOrder) getDMPIFromData(st)) != null) {
            v.addElement(o);
        }
        int num = v.size();
        // Zero orders give null rather than an empty array, so callers must check for null.
        if (num > 0) {
            ACSOrder[] orders = new ACSOrder[num];
            v.copyInto(orders);
            return orders;
        }
        return null;
    }

    public void updateOrder(
    String opid, String demid, String type, String name, String label,
    int printPriority, int priority, int dpriority, String provider,
    String desc) {
        // Looks the order up by opid; a missing one is created and stored under that key.
        ACSOrder o = (ACSOrder) getOrder(opid);
        if (o != null) {
            o.updateOrder(opid, demid, type, name, label, printPriority,
                priority, dpriority, provider, desc);
        } else {
            o = new ACSOrder(opid, demid, type, name, label, printPriority,
                priority, dpriority, provider, desc);
            orderTable.put(opid, o);
        }
        // Unlike getDMPIFromData, new orders as well as updated ones are passed to every open
        // window.
        if (orderWindows != null) {
            for (int i=0; i<orderWindows.size(); i++) {
                ((ACSOrderWindow)
                orderWindows.elementAt(i)).updateOrder(o);
            }
        }
    }
}

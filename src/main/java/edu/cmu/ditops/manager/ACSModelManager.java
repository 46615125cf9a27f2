/*
 * Adds the ACS model to ModelManager: it runs ACS commands read from a DjtListTokenizer and builds
 * ACS capacity windows, order windows and order diagrams. parseModelCommand reads each command's
 * arguments as successive tokens; order data arrives as one string token that
 * Global.orderManager.parseDMPIData turns into orders, so that manager must produce ACSOrder
 * arrays for the casts to hold. The factory methods cast generic resources and orders to their ACS
 * types, so they only accept ACS instances.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DitopsOptionsWindow;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.order.ACSOrderDiagram;
import edu.cmu.ditops.order.ACSOrderWindow;
import edu.cmu.ditops.order.OrderDiagram;
import edu.cmu.ditops.order.OrderWindow;
import edu.cmu.ditops.resource.ACSCapacityWindow;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.types.ACSOrder;
import edu.cmu.ditops.types.ACSResource;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Resource;

import java.io.IOException;

import javax.swing.JOptionPane;

public class ACSModelManager extends ModelManager {

    public ACSModelManager() {}

    /**
     * Handles the ACS model specific commands.  Returns false if the
     * command is not recognized or reading its arguments fails.
     */
    public boolean parseModelCommand(String command, DjtListTokenizer st) {
        // Each branch reads its tokens in a fixed order; an IOException while reading prints the
        // error and returns false, the same result as an unknown command.
        try {
            if (command.equals("StatusChange")) {
                st.nextToken();
                CommManager.statusChange(st.sval);
                return true;
            } else if (command.equals("ShowACSMap")) {
                OpenmapManager.showMap(st);
                return true;
            } else if (command.equals("GET-ORDERS")) {
                // GET-ORDERS expects a window number, a notes string and an order data string, in
                // that order.
                st.nextToken(); int num = (int) st.nval;
                st.nextToken(); String notes = st.sval;
                st.nextToken();
                // parseDMPIData returns null when the data is empty or "nil", so createSheet can
                // receive null.
                ACSOrder[] orders = (ACSOrder[]) Global.orderManager.parseDMPIData(st.sval);
                ACSOrderWindow w = (ACSOrderWindow)
                    Global.orderManager.getOrderWindow(num);
                w.createSheet(notes, orders);
                // The busy cursor is cleared only after the sheet has been filled.
                CursorManager.done();
                return true;
            } else if (command.equals("CREATE-MISSION-WINDOW")) {
                st.nextToken(); String dateTitle = st.sval;
                st.nextToken(); String title = st.sval;
                st.nextToken();
                ACSOrder[] orders = (ACSOrder[]) Global.orderManager.parseDMPIData(st.sval);
                // A null result only prints a warning; the window is still opened with no orders.
                if (orders == null) {
                    System.err.println("Warning:  No valid orders received!");
                }
                new ACSOrderWindow(dateTitle, orders).show();
                return true;
            } else if (command.equals("CREATE-RELAXATION-OPTION-WINDOW")) {
                st.nextToken();
                // The title is fixed; the single token read is the options data passed to the new
                // window.
                String title = "Surge options";
                DitopsOptionsWindow.makeNewWindow(
                    title, st.sval, "java-set-relaxation-options");
                return true;
            } else if (command.equals("UpdateOrder")) {
                st.nextToken();
                ((ACSOrderManager) Global.orderManager).parseDMPIData(st.sval);
                return true;
            } else if (command.equals("InfoWindow")) {
                st.nextToken();
                // '#' marks line breaks in the message, so "a#b" shows as two lines.
                String s = st.sval.replace('#', '\n');
                JOptionPane.showMessageDialog(null, s, 
                    "Shifted Mission Summary", JOptionPane.INFORMATION_MESSAGE);
                return true;
            }
        } catch (IOException e) {
            System.err.println(e);
        }
        return false;
    }

    public CapacityWindow newCapacityWindow(
    String title, Resource[] resources, int height) {
        // The array cast needs an ACSResource[] at runtime; a Resource[] that merely holds ACS
        // resources throws ClassCastException.
        return new ACSCapacityWindow(title, (ACSResource[]) resources);
    }

    public CapacityWindow newCapacityWindow(
    String title, Resource resource, int height) {
        return new ACSCapacityWindow(title, (ACSResource) resource);
    }

    public CapacityWindow newCapacityWindow(
    String title, Resource[] resources) {
        return new ACSCapacityWindow(title, (ACSResource[]) resources);
    }

    public CapacityWindow newCapacityWindow(
    String title, Resource resource) {
        return new ACSCapacityWindow(title, (ACSResource) resource);
    }

    public OrderWindow newOrderWindow(String type, Order[] orders) {
        return new ACSOrderWindow(type, orders);
    }

    public OrderDiagram newOrderDiagram(Order order) {
        // Throws ClassCastException if the order is not an ACSOrder.
        return new ACSOrderDiagram((ACSOrder) order);
    }
}

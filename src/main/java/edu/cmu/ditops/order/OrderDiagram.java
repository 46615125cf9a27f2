/*
 * Builds one table and Gantt row for an order. The Order constructor registers the row as the
 * order's listener, adds an OrderEntry bar and fills four columns from the order. Later status
 * changes from the order refresh two of those columns and repaint the table. Child rows are loaded
 * on demand: the first getChildren call sends a request naming the order, turns the reply into one
 * leg row per operation and caches them in children, so later calls reuse that array until clean
 * clears it. The nested check box sends a lock or unlock command for its order when toggled.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.common.DitopsDiagram;
import edu.cmu.ditops.listener.OrderListener;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Response;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JCheckBox;

public class OrderDiagram extends DitopsDiagram implements OrderListener {
    /**
     * Command names sent by OrderCheckBox; the order name follows as a quoted, parenthesised
     * argument.
     */
    public static String UnlockCommand = "UNLOCK-DEMAND";
    public static String LockCommand = "LOCK-DEMAND";
    protected OrderEntry oe;
    protected Order order;
    /**
     * Returned by hasChildren; while true, getChildren queries the server whenever no cached
     * children exist.
     */
    protected boolean hasSons = true;

    /**
     * Leaves order and oe unset; getStatusMessage and getChildren read order, so they expect the
     * Order constructor.
     */
    public OrderDiagram(String name) {
	super(name);
    }

    public OrderDiagram(Order order) {
	super(order.getName());
	this.order = order;
	setSelectionColor(DjtSystem.getHighlight());
	showSelectionColor(false);

	order.addOrderListener(this);
	oe = new OrderEntry(order);
	addEntry(oe);

	// Order names with a leading space are drawn in blue.
	if (order.getName().startsWith(" ")) {
	    setForeground(Color.blue);
	}
	setValues(order);
    }

    /**
     * Column layout shared with orderChanged: 0 and 1 hold getPOE and getPOD, 2 the status image
     * from OrderWindow.imageTable, 3 the status string.
     */
    public void setValues(Order order) {
	Object[] values = new Object[4];

	values[0] = order.getPOE();
	values[1] = order.getPOD();
	values[2] = OrderWindow.imageTable.get(order.getStatus());
	values[3] = order.getStatus();
	setValues(values);
    }

    /**
     * Dropping the cached children means a later getChildren call queries the server again.
     */
    public void clean() {
	oe = null;
	children = null;
	setValues(null, false);
    }

    /**
     * Only the image and status columns change; columns 0 and 1 keep their values from
     * construction. The repaint is skipped while the row is not in a table.
     */
    public void orderChanged(Order order) {
	getValues();
	setValueAt(2, OrderWindow.imageTable.get(order.getStatus()));
	setValueAt(3, order.getStatus());
	if (getTable() != null) {
	    getTable().repaint();
	}
    }

    public void orderHighlighted(Order order, boolean onoff) {
    }

    public void orderSelected(Order order) {
    }

    public void orderDeselected(Order order) {
	setBackground(Color.white, Color.white);
    }

    /**
     * A modified order's row turns light gray and stays so until orderDeselected sets it back to
     * white.
     */
    public void orderModified(Order order) {
	setBackground(Color.lightGray, Color.lightGray);
    }

    public Order getOrder() {
	return order;
    }

    public OrderEntry getOrderEntry() {
	return oe;
    }

    public String getStatusMessage() {
	return order.getName() + ": " + order.getDescription();
    }

    public void hasSons(boolean value) {
	hasSons = value;
    }

    public boolean hasChildren() {
	return hasSons;
    }

    /**
     * Returns the cache if present. Otherwise, while hasChildren is true, it sends
     * java-get-order-operations with the trimmed name in quotes and parses the reply unless it is
     * an error. On an error reply, or when hasChildren is false, the current children value is
     * returned, which may be null.
     */
    public DjtTableEntry[] getChildren() {
	if (children != null) {
	    return children;
	}
	if (hasChildren()) {
	    Vector vector = new Vector();
	    String result = null;

	    Response response =
		CommManager.sendRequest("java-get-order-operations",
					"\"" + getName().trim() + "\"");
	    // Drains the response until consumed, overwriting result, so only the last element is
	    // parsed.
	    while (!response.isConsumed()) {
		while (response.hasMoreElements()) {
		    result = response.nextElement();
		}
	    }

	    if (!response.isError()) {
		DjtListTokenizer tokenizer = new DjtListTokenizer(result);
		int token = -1;
		Color color = new Color(255, 100, 100);
		String name;
		int fdd, fad;

		// Each record holds four tokens: name, status, FDD and FAD.
		do {
		    try {
			token = tokenizer.nextToken();
			if (token != DjtListTokenizer.TT_EOF) {
			    name = tokenizer.sval.trim(); // Name
			    tokenizer.nextToken();
			    // The status token is read only to step past it.
			    tokenizer.sval.trim(); // Status
			    tokenizer.nextToken();
			    fdd = (int)tokenizer.nval; // FDD
			    tokenizer.nextToken();
			    fad = (int)tokenizer.nval; // FAD
			    // The leg bar stops at fad - 1, so fdd 10 and fad 15 cover units 10 to 14.
			    DjtDiagramEntry e =
				new MyEntry(this, fdd, fad - 1);
			    DjtDiagram d = new DjtDiagram(name);
			    // Legs starting before the order's FDD or ending after its FAD + 1 get the
			    // Positioning colour; with order FDD 10 and FAD 20, a leg with fdd 8 or fad 22 is
			    // flagged, one with fad 21 is not.
			    if (order.getFDD() > fdd || (order.getFAD()+1) < fad) {
				e.setBackground(ColorManager.getColor("Positioning"));
			    }

			    d.setForeground(Color.blue);
			    d.setSelectable(false);
			    d.addEntry(e);
			    d.setParent(this);
			    d.setDraggable(false);
			    d.setImage((Image)OrderWindow.imageTable.get("leg")); 
			    vector.addElement(d);
			}
		    } catch (IOException exc) {
			System.err.println(exc);
		    }
		} while (token != DjtListTokenizer.TT_EOF);
		
		int size = vector.size();
		children = new DjtDiagram[size];
		Font f = new Font("Courier", Font.PLAIN, 12);
		for (int j = 0; j < size; j++) {
		    children[j] = (DjtDiagram)vector.elementAt(j);
		    children[j].setFont(f);
		}
		super.children = children;
	    }
	}
	return children;
    }

    /**
     * Each non-null child is pointed back to this diagram as parent; null elements stay in the
     * array and are only reported on standard error.
     */
    public void setChildren(OrderDiagram[] children) {
	this.children = children;
	if (children != null) {
	    for (int i = 0; i < children.length; i++) {
		if (children[i] != null) {
		    children[i].setParent(this);
		} else {
		    System.err.println("OrderDiagram:setChildren()");
		    System.err.println("  One of the children entries passed to method is 'null'");
		}
	    }
	}
    }

    /**
     * Leg bar for a child row; it paints just a background rectangle inset 2 pixels from the top
     * of its area.
     */
    static class MyEntry extends DjtDiagramEntry {
	private final OrderDiagram owner;

	public MyEntry(OrderDiagram owner,
			int start, int stop) {
	    super(start, stop);
	    this.owner = owner;
	}

	public void paintContent(Graphics g, int x1, int y1, int x2, int y2) {
	    g.setColor(getBackground());
	    g.fillRect(x1, y1+2, x2, y2-4);
	}
    }

    static class OrderCheckBox extends JCheckBox implements ItemListener {
	public Order order;
	private final OrderDiagram owner;

	public OrderCheckBox(OrderDiagram owner,
			     Order order, boolean value) {
	    super("", value);
	    this.owner = owner;
	    this.order = order;
	    addItemListener(this);
	}

	/**
	 * Clearing the box sends UnlockCommand; any other state change sends LockCommand, both with
	 * the argument ("name").
	 */
	public void itemStateChanged(ItemEvent event) {
	    if (event.getItemSelectable() == this) {
		String arg = "(\"" + order.getName() + "\")";
		if (event.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {
		    CommManager.sendCommand(UnlockCommand, arg);
		} else {
		    CommManager.sendCommand(LockCommand, arg);
		}
	    } else {
		System.err.println("Unknown event in OrderCheckBox");
	    }
	}
    }
}

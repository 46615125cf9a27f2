/*
 * Draws one order as a Gantt bar and keeps it in step with the Order it listens to. The bar's span
 * runs from the earlier of ALD and FDD to the later of RDD and FAD, and orderChanged recomputes
 * that span and the status colour. paintContent layers an ALD to RDD background, an EAD triangle,
 * positioning triangles and a black FDD to FAD bracket. Highlighting adds the entry to
 * Global.blinkThread, and onOff swaps between the highlight and status colours. Double clicks
 * either open a sheet of the orders named in the impact text or select the row in the current
 * comparison sheet.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtRelation;
import com.dlsc.djt.util.DjtOnOffListener;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.listener.OrderListener;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.types.Order;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class OrderEntry extends DjtDiagramEntry implements DjtOnOffListener, OrderListener {
    private Order order;
    private boolean onOff = false;

    public OrderEntry(Order order) {
	// Span example: ALD 5, FDD 7, RDD 20 and FAD 22 give units 5 to 22.
	super(order.getName(),
	      Math.min(order.getALD(), order.getFDD()),
	      Math.max(order.getRDD(), order.getFAD()),
	      3);
	this.order = order;

	setBackground(ColorManager.getColor(order.getStatus()));
	order.addOrderListener(this);
	// An order already highlighted when its entry is built starts in the blink thread at once.
	if (Global.orderManager.isHighlighted(order.getName())) {
	    orderHighlighted(order, true);
	}
	if (order.getImpact() != null) {
	    setLabel(order.getImpact());
	}
    }

    public void clean() {
	diagram = null;
    }

    /**
     * StringTokenizer drops empty pieces, so "a##b" yields two lines, not three.
     */
    private final String[] split(String annotation) {
	StringTokenizer tk = new StringTokenizer(annotation, "#");
	int size = tk.countTokens();
	String[] result = new String[size];

	for (int i = 0; i < size; i++) {
	    result[i] = tk.nextToken();
	}
	return result;
    }

    /**
     * The order's own annotation, split on '#', takes precedence. Otherwise the amc model gets
     * nine fixed detail lines plus one line per relation, "Linked to" when this entry is the
     * source and "Linked from" otherwise. Any other model gets just the description.
     */
    public final String[] getAnnotation() {
	if (order.getAnnotation() != null) {
	    return split(order.getAnnotation());
	} else if (Global.model.equals("amc")) {
	    Vector relations = getRelations();
	    int size = 0;
	    if (relations != null) {
		size = relations.size();
	    }
	    String[] result = new String[9 + size];

	    result[0] = "              Priority: " + order.getPriority();
	    result[1] = "                Locked: " + ((order.isLocked())?"Yes":"No");
	    result[2] = "Available to Load Date: " + TimeManager.getDateString(order.getALD());
	    result[3] = "   Latest Arrival Date: " + TimeManager.getDateString(order.getRDD());
	    result[4] = "     Actual Start Date: " + TimeManager.getDateString(order.getFDD());
	    result[5] = "       Actual End Date: " + TimeManager.getDateString(order.getFAD());
	    result[6] = "           POE and POD: " + order.getPOE() + " " + order.getPOD();
	    result[7] = "          Planned Wing: " + order.getopid();
	    result[8] = "              MDS type: " + order.getmdstype();

	    if (relations != null) {
		for (int i = 0; i < relations.size(); i++) {
		    DjtRelation relation =(DjtRelation)relations.elementAt(i);
		    String message = "";
		    if (relation.getSource() == this) {
			message = "Linked to  : " + relation.getTarget().getName();
			result[i+9] = message;
		    } else {
			message = "Linked from: " + relation.getSource().getName();
			result[i+9] = message;
		    }
		}
	    }
	    return result;
	} else {
	    String[] result = new String[1];
	    result[0] = order.getDescription();
	    return result;
	}
    }

    /**
     * Rejects a relation between two entries already linked in either direction, so an existing A
     * to B relation blocks both another A to B and a B to A.
     */
    protected final void addRelation(DjtRelation relation) {
	boolean add = true;
	Vector relations = getRelations();
	if (relations != null) {
	    for (int i = 0; i < relations.size(); i++) {
		DjtRelation r = (DjtRelation)relations.elementAt(i);
		if (r.getSource() == relation.getSource() &&
		    r.getTarget() == relation.getTarget()) {
		    add = false;
		    break;
		}

		if (r.getSource() == relation.getTarget() &&
		    r.getTarget() == relation.getSource()) {
		    add = false;
		    break;
		}
	    }
	}
	if (add) {
	    super.addRelation(relation);
	}
    }

    /**
     * The superclass sees the event first. Double clicks do nothing for orders without a
     * scheduling command.
     */
    public final void processMouseEvent(MouseEvent event) {
	super.processMouseEvent(event);
	if (event.getID() == MouseEvent.MOUSE_CLICKED &&
	    event.getClickCount() == 2) {
	    if (order.getSchedulingCommand() == null) {
		return;
	    }
	    // With annotations shown, an impact text starting with a quote is tokenised with ' as the
	    // quote character. Each name the order manager knows is collected, and a Selection sheet
	    // opens if any matched. Without annotations, the owning OrderDiagram is selected in the
	    // current comparison sheet, if one exists.
	    if (getDiagramPanel().isShowingAnnotations()) {
		String impact = order.getImpact();
		if (impact != null && impact.length() > 0 && impact.charAt(0) == '\'') {
		    Vector v = new Vector();
		    StreamTokenizer st = new StreamTokenizer(new StringReader(impact));
		    st.quoteChar('\'');
		    int ttype;
		    try {
			ttype = st.nextToken();
			while (ttype != st.TT_EOF) {
			    if (st.sval != null &&
				Global.orderManager.getOrder(st.sval) != null) {
				v.addElement(Global.orderManager.getOrder(st.sval));
			    }
			    ttype = st.nextToken();
			}
		    } catch (IOException e) {}
		    if (v.size() > 0) {
			Order[] orders = new Order[v.size()];
			v.copyInto(orders);
			Global.orderManager.getOrderWindow().createSheet("Selection", orders);
		    }
		}
	    } else {
		ComparisonSheet sheet = ComparisonSheet.currSheet;
		if (sheet != null) {
		    sheet.selectEntry((OrderDiagram)getDiagram());
		}
	    }
	}
    }

    public final Order getOrder() {
	return order;
    }

    public final String getName() {
	return order.getName();
    }

    /**
     * Acts only when the state changes, so repeated calls with the same value skip the repaint.
     */
    public final void onOff(boolean value) {
	if (onOff != value) {
	    if (value) {
		setBackground(ColorManager.getColor("HIGHLIGHT"));
	    } else {
		setBackground(ColorManager.getColor(order.getStatus()));
	    }
	    repaint();
	    onOff = value;
	}
    }

    /**
     * EAD moves by the same amount as ALD, keeping their distance: ALD 4 and EAD 9 moved to ALD 10
     * give EAD 15.
     */
    public final void setValues(int ald, int rdd) {
	if (order != null) {
	    int duration = order.getEAD() - order.getALD();
	    order.ald = ald;
	    order.ead = order.ald + duration;
	    order.rdd = rdd;
	}
	super.setValues(ald, rdd);
    }

    public final String getStatusMessage() {
	// A description of "NIL" is left out of the status line.
	if (order.getDescription().equals("NIL")) {
	    return order.getName();
	}
	return order.getName() + ": " + order.getDescription();
    }

    public void paintContent(Graphics g, int x1, int y1, int x2, int y2) {
	// Vertical midpoint of the bar, y1 + y2/2, used as the tip of each triangle and as the height
	// of the bracket line.
	int orderHeight = (y2>>1) + y1;
	g.setColor(getBackground());
	
	int xStart = getTimeUnitStart(order.getALD());
	int xEnd = getTimeUnitEnd(order.getRDD());
	g.fillRect(xStart, y1+2, xEnd - xStart, y2-4);

	int[] x = new int[3];
	int[] y = new int[3];

	y[0] = y1+3; y[1] = orderHeight; y[2] = y1+y2-4;
	// The EAD triangle is drawn only when EAD differs from ALD; its tip reaches the end of the EAD
	// unit.
	if (order.getALD() != order.getEAD()) {
	    x[0] = xStart + 2; x[1] = getTimeUnitEnd(order.getEAD()); x[2] = x[0];
	    g.setColor(ColorManager.getColor("EAD"));
	    g.fillPolygon(x, y, 3);
	}
	
	xStart = getTimeUnitStart(order.getFDD());
	xEnd = getTimeUnitEnd(order.getFAD());

	// Positioning triangles appear only for statuses other than these three, and only where pos
	// differs from FDD or depos differs from FAD.
	if (!(order.getStatus().equals("UNSCHEDULED") ||
	    order.getStatus().equals("UNASSIGNED") ||
	    order.getStatus().equals("UNASSIGNABLE"))) {
	    if (order.getFDD() != order.getpos()) {
		x[0] = xStart; x[1] = getTimeUnitStart(order.getpos()); x[2] = x[0];
		g.setColor(ColorManager.getColor("Positioning"));
		g.fillPolygon(x, y, 3);
	    }
	    if (order.getFAD() != order.getdepos()) {
		x[0] = xEnd; x[1] = getTimeUnitEnd(order.getdepos()); x[2] = x[0];
		g.setColor(ColorManager.getColor("Positioning"));
		g.fillPolygon(x, y, 3);
	    }
	}
	
	g.setColor(Color.black);
	// Draws the black bracket from FDD to FAD as two 2-pixel end ticks joined by a 2-pixel line at
	// mid height.
	y2 -= 4;
	g.fillRect(xStart, y1+5, 2, y2-6);
	g.fillRect(xStart, orderHeight, xEnd - xStart, 2);
	g.fillRect(xEnd-2, y1+5, 2, y2-6);
    }

    public final void orderSelected(Order order) {
	select();
    }

    public final void orderDeselected(Order order) {
	deselect();
    }

    /**
     * Calls the superclass setValues so that the order's own dates are not rewritten, as this
     * class's setValues would do.
     */
    public final void orderChanged(Order order) {
	super.setValues(Math.min(order.getALD(), order.getFDD()),
			Math.max(order.getRDD(), order.getFAD()));
	setBackground(ColorManager.getColor(order.getStatus()));
	repaint();
    }

    public final void orderModified(Order order) {
    }

    private final void checkLateness() {
	int pen = order.getFAD() - order.getRDD();
	repaint();
    }

    /**
     * Switching highlighting off also restores the status colour and repaints.
     */
    public final void orderHighlighted(Order order, boolean status) {
	if (status) {
	    Global.blinkThread.add(this);
	} else {
	    Global.blinkThread.remove(this);
	    setBackground(ColorManager.getColor(order.getStatus()));
	    repaint();
	}
    }

}

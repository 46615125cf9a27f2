/*
 * Shows one ACS order as a diagram row, with its operations as child rows. setValues fills ten
 * table columns: the order fills columns 0 to 3 and 5, and each operation fills 4 to 9.
 * getChildren asks the server once for the order's operations, parses them into child diagrams
 * that each hold one ACSMyEntry bar, and caches the resulting array. orderChanged reloads the
 * columns and then repaints the table so it shows them.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.types.ACSOrder;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Response;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;
import java.util.Vector;

public class ACSOrderDiagram extends OrderDiagram {

  public ACSOrderDiagram(ACSOrder order) {
    super(order);
  }

  @Override
  public void orderChanged(Order order) {
    setValues(order);
    // The diagram may not be attached to a table yet, so the repaint is skipped when there is
    // none.
    if (getTable() != null) {
      getTable().repaint();
    }
  }

  @Override
  public void orderDeselected(Order order) {
  }

  @Override
  public void orderModified(Order order) {
  }

  @Override
  public void setValues(Order order) {
    // Any order that is not an ACSOrder makes this cast throw ClassCastException.
    ACSOrder acsOrder = (ACSOrder) order;

    Object[] values = new Object[10];
    values[0] = acsOrder.getType();
    values[1] = acsOrder.catcode();
    values[2] = acsOrder.priority();
    values[3] = acsOrder.pk();
    values[4] = "";
    values[5] = String.valueOf(acsOrder.numStrike());
    values[6] = "";
    values[7] = "";
    values[8] = "";
    values[9] = "";

    setValues(values);
  }

  public ACSOrder getACSOrder() {
    return (ACSOrder) order;
  }

  @Override
  public DjtTableEntry[] getChildren() {
    // The cached array is returned from now on. After an error response it is still null, so the
    // next call asks the server again.
    if (children != null) {
      return children;
    }

    Vector v = new Vector();
    // The order name is trimmed and wrapped in double quotes to form the request argument.
    Response response =
        CommManager.sendRequest("java-get-order-operations",
            "\"" + this.getName().trim() + "\"");
    String ops = null;
    // The response is drained until consumed, and only its last element is kept. If no element
    // ever arrives, ops stays null.
    while (!response.isConsumed()) {
      while (response.hasMoreElements()) {
        ops = response.nextElement();
      }
    }

    if (!response.isError()) {
      DjtListTokenizer st = new DjtListTokenizer(ops);

      System.err.println("ACSOrderDiagram::GetChildren: " + ops);

      int type = -1;
      Color textColor = new Color(255, 100, 100);

      // each operation is a fixed sequence of twelve tokens
      do {
        try {
          // Reading stops at TT_EOF. An IOException is only printed, and the loop goes on.
          type = st.nextToken();
          if (type != DjtListTokenizer.TT_EOF) {

            String name = st.sval;
            st.nextToken();
            String op_type = st.sval;
            st.nextToken();
            int fdd = (int) st.nval;
            st.nextToken();
            int fad = (int) st.nval;
            st.nextToken();
            int ep = (int) st.nval;
            st.nextToken();
            int lp = (int) st.nval;
            st.nextToken();
            String method = st.sval;
            st.nextToken();
            String oper = st.sval;
            st.nextToken();
            String yield = st.sval;
            st.nextToken();
            String nsuseven = String.valueOf((int) st.nval);
            st.nextToken();
            String status = st.sval;
            st.nextToken();
            String nop_id = String.valueOf((int) st.nval);

            // Both ends are lowered by one. For example, fdd 3, fad 7, ep 5, lp 9 gives an entry
            // spanning 3 to 6 with positioning 5 to 8.
            ACSOrderDiagram.ACSMyEntry e = new ACSOrderDiagram.ACSMyEntry(this, fdd, fad -
              1, ep, lp - 1);
            DjtDiagram ne = new DjtDiagram(name);
            // The bar is highlighted when the operation starts before the order's FDD or ends past
            // its FAD plus one. For example, order FAD 10 and operation fad 12 gives 11 < 12, so
            // it is highlighted.
            if ((order.getFDD() > fdd) || (order.getFAD() + 1 < fad)) {
              e.setBackground(ColorManager.getColor("Positioning"));
            }

            ne.setForeground(Color.blue);
            ne.setSelectable(false);
            ne.addEntry(e);
            ne.setParent(this);
            ne.setDraggable(false);
            Object[] values = new Object[10];
            values[0] = "";
            values[1] = "";
            values[2] = "";
            values[3] = "";
            values[4] = status;
            values[5] = nop_id;
            values[6] = method;
            values[7] = oper;
            values[8] = yield;
            values[9] = nsuseven;

            ne.setValues(values);
            v.addElement(ne);
          }
        }
        catch (IOException ex) {
          System.err.println(ex);
        }

      }
      while (type != DjtListTokenizer.TT_EOF);

      // The Vector is copied into a typed array, and each row gets a 12-point Courier font.
      int s = v.size();
      children = new DjtDiagram[s];
      Font f = new Font("Courier", Font.PLAIN, 12);
      for (int i = 0; i < s; i++) {
        children[i] = (DjtDiagram) v.elementAt(i);
        children[i].setFont(f);
      }

      // The superclass field is pointed at the same cached array.
      super.children = children;
    }

    return children;
  }

  /**
   * Besides its start and end, the entry keeps a positioning window from pos to depos.
   */
  static class ACSMyEntry
      extends DjtDiagramEntry {
    int pos;
    int depos;
    private final ACSOrderDiagram owner;

    public ACSMyEntry(ACSOrderDiagram parent, int start, int end, int pos,
        int depos) {
      super(start, end);
      owner = parent;
      this.pos = pos;
      this.depos = depos;
    }

    public void paintContent(Graphics g, int screenx, int screeny,
        int screenwidth, int screenheight) {

      // The positioning window is drawn first, from pos to depos in time units, and then the
      // entry's own screen rectangle is filled black over it. Both fills leave two pixels free at
      // the top and bottom.
      g.setColor(ColorManager.getColor("Positioning"));
      g.fillRect(getTimeUnitStart(pos), screeny + 2,
          getTimeUnitEnd(depos) - getTimeUnitStart(pos),
          screenheight - 4);
      g.setColor(Color.black);
      g.fillRect(screenx, screeny + 2, screenwidth, screenheight - 4);
    }
  }
}

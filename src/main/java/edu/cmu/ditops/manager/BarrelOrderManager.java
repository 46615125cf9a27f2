package edu.cmu.ditops.manager;

import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.order.BarrelOrderDiagram;
import edu.cmu.ditops.order.OrderSheet;
import edu.cmu.ditops.types.Order;

public class BarrelOrderManager
  extends OrderManager
{
  /*==========  INSTANCE METHODS =====*/
  /**
   * Removes - if found - from the changed orders sheet the matching order
   * (based on getName) and adds the new order given as parameter. <br>
   * The removed diagram is also unregistered as a listener of the order.
   */
  public void addChangedOrder(Order pOrder)
  {
    OrderSheet sh;
    BarrelOrderDiagram d, dd;
    DjtTableEntry te;

    // create order diagram
    sh = getOrderWindow().getSheet("Changed");
    // Built first so that its name serves as the lookup key for the old entry.
    dd = new BarrelOrderDiagram(pOrder);

    // try to remove any other order diagram with the same name
    if ( (sh != null) && (sh.getTable().containsEntry(dd.getName())) )
    {
      te = sh.getTable().getEntry(dd.getName());
      if (te != null)
      {
        d = (BarrelOrderDiagram)te;
        sh.removeDiagram(d.getName());
        // The old diagram and its order entry are detached from pOrder, the order passed in.
        pOrder.removeOrderListener(d);
        pOrder.removeOrderListener(d.getOrderEntry());
      }
    }

    // add order diagram to changed-orders sheet
    if (sh != null)
    {
      sh.addDiagram(dd);
      // Column widths are refitted after every addition.
      sh.getTable().optimizeWidth();
    }
  }
}

/*
 * Handles model commands for the barrel variant. parseModelCommand reads arguments from the
 * caller's tokenizer to open a new order window or fill a sheet of an existing one. The factory
 * methods supply barrel-specific capacity windows, order windows and order diagrams.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.order.BarrelOrderDiagram;
import edu.cmu.ditops.order.BarrelOrderWindow;
import edu.cmu.ditops.order.OrderDiagram;
import edu.cmu.ditops.order.OrderWindow;
import edu.cmu.ditops.resource.BarrelCapacityWindow;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Resource;

import java.io.IOException;

public class BarrelModelManager
extends ModelManager
{
  public BarrelModelManager()
  {
  }

  /*=========== INSTANCE METHODS =========*/
  /**
   * Parses the given command string (as a list token stream) and executes
   * the command specified in there.
   */
  public final boolean parseModelCommand(String pCommand,
                                       DjtListTokenizer pTokenizer)
  {
    String lSheetName;
    OrderWindow lOrderWindow;
    String				lTitle;
    String				lSubtitle;
    Order[]				lOrders;

    try
    {
      // Expects three tokens: a title, a subtitle and an order list string that
      // Global.orderManager.parseOrderList turns into orders.
      if (pCommand.equals("CREATE-MISSION-WINDOW"))
      {
        pTokenizer.nextToken();
        lTitle = pTokenizer.sval;

        pTokenizer.nextToken();
        lSubtitle = pTokenizer.sval;

        pTokenizer.nextToken();
        lOrders = Global.orderManager.parseOrderList(pTokenizer.sval);

        OrderWindow mw = new BarrelOrderWindow(lTitle, lSubtitle, lOrders);
        mw.show();
      }
      else
      if (pCommand.equals("GET-ORDERS"))
      {
        pTokenizer.nextToken();
        // The window id arrives as a number and is truncated to int; the sheet name and the order
        // list string follow it.
        int lWID = (int) pTokenizer.nval;

        pTokenizer.nextToken();
        lSheetName = pTokenizer.sval;

        pTokenizer.nextToken();
        lOrderWindow = Global.orderManager.getOrderWindow(lWID);
        // An unknown window id drops the orders without notice, but CursorManager.done still runs
        // either way.
        if (lOrderWindow != null)
          lOrderWindow.fillSheet(lSheetName,
                                  Global.orderManager.parseOrderList(pTokenizer.sval));
        CursorManager.done();
      }
      else
      {
        // False tells the caller this manager did not recognise the command, the same value
        // returned on a tokenizer failure.
        return false;
      }
    }
    catch (IOException e)
    {
      System.err.println(e);
      return false;
    }
    return true;
  }

  /**
   * Passes the capacity value through to BarrelCapacityWindow along with the title and resources.
   */
  public CapacityWindow newCapacityWindow(String pTitle, Resource[] pResources, int pCapacity)
  {
  	return new BarrelCapacityWindow(pTitle,
  	                            	pResources,
  	                            	pCapacity); 	                            	
  }
	    
  public CapacityWindow newCapacityWindow(String pTitle, Resource[] pResources)
  {
  	return new BarrelCapacityWindow(pTitle,
  	                            	pResources); 	                            	
  }

  public OrderWindow newOrderWindow(String pTitle, Order[] pOrders)
  {
  	return new BarrelOrderWindow(pTitle,
  	                        	 pOrders); 	                            	
  }

  public OrderDiagram newOrderDiagram(Order pOrder)
  {
  	return new BarrelOrderDiagram(pOrder); 	                            	
  }
}

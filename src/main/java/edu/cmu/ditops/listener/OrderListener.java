package edu.cmu.ditops.listener;

import edu.cmu.ditops.types.Order;

/**
 * A listener for orders.
 *
 * orderChanged(Order o)
 *   -Order o has changed.
 * orderHighlighted(Order o, boolean toggled)
 *   -An order has been "moused-over" (toggled == true).
 *   -An order is no longer "moused-over" (toggled == false).
 * orderSelected(Order o)
 *   -An order has been selected.
 *   -An order is being colored according to priority.
 * orderDeselected(Order o)
 *   -An order is being colored, but not according to priority.
 * orderModified(Order o)
 *   -The local state of an order has changed.
 *
 */

public interface OrderListener {

    public void orderChanged(Order o);
    /**
     * toggled is true when the pointer enters the order and false when it leaves, so a false call
     * should undo the highlight.
     */
    public void orderHighlighted(Order o, boolean toggled);
    public void orderSelected(Order o);
    public void orderDeselected(Order o);
    public void orderModified(Order o);

}

package edu.cmu.ditops.resource;

import com.dlsc.djt.table.DjtTable;

import edu.cmu.ditops.common.DitopsSheet;

/**
 * Sheet for Capacity Windows.
 */

public class CapacitySheet extends DitopsSheet {

  /**
   * Constructor
   *
   * @param name
   */
  public CapacitySheet(String name) {
    super(name);
  }

  /**
   * Runs the base sheet setup first. The table settings below are applied on top of it.
   */
  public void init() {
    super.init();

    // Set the support id for this class.
    setSupport(6067L);

    DjtTable table = getTable();

    // Dragging and smooth scrolling are turned off for this sheet's table.
    table.setDraggingEnabled(false);
    table.setSmoothScrollingEnabled(false);

    table.setCategoryWidth("name", 120);

  } // init()

} // CapacitySheet class

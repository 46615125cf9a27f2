/*
 * Shows orders in a Gantt chart window with a single "Orders" sheet. The constructor logs its
 * arguments, builds the chart and sets a progress bar's maximum to the expected order count. Each
 * addOrders call then adds one diagram per order and moves the progress bar forward by the size of
 * the batch. The type argument only controls whether weekends are shown.
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.gantt.DjtSheet;

import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.common.DitopsGanttChartFrame;
import edu.cmu.ditops.order.OrderDiagram;
import edu.cmu.ditops.types.Order;

public class ScheduleFrame extends DitopsGanttChartFrame {

	private DitopsGanttChart gc;	
  public static final int DEMAND_TYPE   = 0;
  public static final int RESOURCE_TYPE = 1;
  /**
   * Expected number of orders, used only as the progress bar maximum.
   */
  private int total = 0;
  private DjtSheet sheet;

	/**
	 * The cats and rows arguments are only printed or ignored here; they do not shape the chart.
	 */
	public ScheduleFrame(String title, int type, int total, String[] cats, boolean[] rows){
		super(title);
    this.total = total;

     System.err.println("Creating Schedule Frame:");
     System.err.println("   type  = " + type);
     System.err.println("   total = " + total);
     System.err.print("   cats  = ");
     if (cats!=null) {
       for (int i=0; i<cats.length; i++) 
         System.err.print(cats[i] + " ");
       System.err.println("");
     } else
       System.err.println("NONE");

		setGanttChart(gc = new DitopsGanttChart());

    gc.addSheet(sheet = new DjtSheet("Orders"));

    // Weekends are shown only for the demand view; the resource view keeps the chart's default.
    if (type==DEMAND_TYPE) 
      gc.getDiagramPanel().showWeekends(true);

		gc.getDiagramPanel().showVerticalLines(true);

    setSize(900, 700);
    sheet.getTable().setRequestedVisibleRows(30);
    gc.getProgressBar().setMaximum(total);
    gc.getProgressBar().setValue(0);
    setDispose(true);
    setLocation(100,100);
  }
  
  /**
   * A null entry is logged and leaves a null slot in the array passed to addDiagrams. The progress
   * still advances by orders.length, nulls included, so a total of 100 filled by two batches of 50
   * reaches the maximum.
   */
  public void addOrders(Order orders[]) {
    if (orders!=null) {
      OrderDiagram ods[] = new OrderDiagram[orders.length];
      for (int i=0; i<orders.length; i++) {
        if (orders[i]!=null)
          ods[i] = new OrderDiagram(orders[i]);
        else 
          System.err.println(
            "ScheduleFrame:addOrders():null order");
      }
      sheet.addDiagrams(ods);
	// Progress moves only when the sheet reports a non-null diagram list after the add.
	if (sheet.getDiagrams()!=null) {
	    gc.getProgressBar().setValue(gc.getProgressBar().getValue() + orders.length);
	}
    }
  }  
}

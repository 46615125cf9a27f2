/*
 * Shows orders as draggable diagrams on a Gantt sheet and prints them as an HTML index with linked
 * JPEG snapshots. fillSheet(Order[]) asks the model manager for one diagram per order and stores
 * the array in the order field, which printSheet later reads. So fillSheet must run with a
 * non-null array before printSheet. For each page of up to ORDERS_PER_PAGE orders, printSheet
 * builds a temporary sheet in its own frame, paints the frame into an image, writes that image as
 * a JPEG and adds a link and thumbnail to the index file.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.sun.image.codec.jpeg.JPEGCodec;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsGanttChart;
import edu.cmu.ditops.common.DitopsSheet;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.types.Order;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import javax.swing.JFrame;

/** This class extends DitopsSheet, adding functionality specific to order
 * diagrams such as printing them to HTML with JPEG snapshots.
 * @see DitopsSheet, OrderDiagram
 */
public class OrderSheet extends DitopsSheet
{
    /**
     * Orders last passed to fillSheet(Order[]). It stays null until that method is called with a
     * non-null array.
     */
    public Order order[];
    /**
     * Page size for printing: a page covers the indexes from through from+19.
     */
    public static final int ORDERS_PER_PAGE = 20;


    public OrderSheet(String title)
    {
        super(title);
    }


    public OrderSheet(String title, String help)
    {
        super(title,help);
    }


    /**
     * Runs the parent setup before adjusting the timeline level and the table, so these settings
     * are applied after it.
     */
    public void init()
    {
        super.init();
        setSupport(6067);
        getTimeLine().setLevel(2);
        DjtTable table = getTable();
        table.setDraggingEnabled(false);
        table.setSmoothScrollingEnabled(false);
        }


    /**
     * Builds diagrams in the same order as the array and hands them to the diagram overload. A
     * null array changes nothing and leaves the previously stored orders in place.
     */
    public final void fillSheet(Order orders[])
    {
        if (orders != null)
        {
            OrderDiagram oldd[] = new OrderDiagram[orders.length];
            for (int i=0; i<orders.length; i++)
                {
                Order o = orders[i];
                oldd[i] = Global.modelManager.newOrderDiagram(o);
                oldd[i].setDraggable(true);
                }
            // Stored so that printSheet can later page through exactly these orders.
            this.order = orders;
            fillSheet(oldd);
        }
    }


    /**
     * The opening and closing markup wrap the index page that printSheet writes.
     */
    public final static String prefix = "<HTML><HEAD><TITLE>Printed Orders</TITLE></HEAD><BODY>";
    public final static String suffix = "</BODY></HTML>";


    /************************* -*- Printer Functions -*- ******************/
    /**
     * Writes an HTML page <I>path</I>.html that links to JPEG snapshots of
     * the orders (<I>path</I>0.jpg, <I>path</I>1.jpg, ...), ORDERS_PER_PAGE
     * orders per image. Each image is taken from a temporary frame whose
     * timeline starts at the earliest ALD of the orders on that page.
     */
    public final void printSheet(DjtCategory[] categories,String path)
    {
        FileWriter fo = null;
        OrderSheet sheet = null;
        DitopsGanttChart schart = null;
        JFrame sframe = null;

        try
            {
            fo = new FileWriter(path+".html",false);
            fo.write(prefix);
            fo.write("\n <H1>"+tag+" Missions </H1><P><HR><HR><P>");

            int from = 0;
            // Last index of the first page: 19 for 45 orders, 4 for 5 orders, and -1 for none.
            // With none, the loop never runs and the page holds only the heading.
            int through = Math.min(ORDERS_PER_PAGE-1, order.length-1);
            int page = 0;

            while (from <  order.length)
                {
                // Copies this page's slice; for example, from 20 through 39 gives 20 orders.
                Order oo[] = new Order[through-from+1];
                System.arraycopy(order,from,oo,0,(through-from+1));

                // The smallest ALD on the page becomes the start and current time of the temporary
                // timeline.
                int ald = oo[0].getALD();
                for (int j=1; j<(through-from+1); j++)
                    {
                    ald = Math.min(ald,oo[j].getALD());
                    }
                // Images are named path plus the page number, counting from 0, so the first page
                // links to path0.jpg.
                fo.write("\n<A HREF=\""+path+page+".jpg\">"+"Missions"+from+" through "+through+"</A><BR>");
                fo.write("\n<A HREF=\""+path+page+".jpg\"> <IMG SRC =\""+path+page+".jpg\" HEIGHT=150 WIDTH=200></A><BR>");

                // put a plottable order sheet on the screen
                sheet = new OrderSheet("Temp","Temp");
                // The snapshot sheet uses the categories passed by the caller, not this sheet's
                // own.
                sheet.getTable().setCategories(categories);
                schart = new DitopsGanttChart(false);
                schart.addSheet(sheet);
                DjtTimeLine lttl = sheet.getTimeLine();
                Calendar c = TimeManager.getCalendar(ald);

                lttl.setEarliestTime(c);
                lttl.setCurrentTime(c);
                sframe = new JFrame();
                sframe.getContentPane().add(schart);
                // The snapshot is taken from getBounds below, so this size becomes the JPEG size.
                sframe.setSize(1024,650);
                sheet.fillSheet(oo); // fill it with this page's orders
                // Forces a layout pass on the newly filled table before the frame is painted.
                sheet.getTable().invalidate();
                sheet.getTable().validate();
                sframe.repaint();
                sframe.show();

                // Now take a snap shot of the window
                Rectangle bounds = sframe.getBounds();
                BufferedImage bi
                    = new  BufferedImage(bounds.width, bounds.height,
                                         BufferedImage.TYPE_INT_RGB);
                if (bi==null) System.err.println("OS:pAS:Warning:  bi is null");
                Graphics g = bi.getGraphics();
                if (g==null) System.err.println("OS:pAS:Warning:  g is null");
                // paintAll draws the frame and all its children into the off-screen image, not
                // onto the screen.
                sframe.paintAll(g);

                OutputStream out = null;
                try {
                    // An error while writing one image is printed, and the loop goes on to the
                    // next page.
                    out = new FileOutputStream(path+page+".jpg");
                    JPEGCodec.createJPEGEncoder(out).encode(bi);
                    out.flush();
                } catch (Exception e) { System.out.println(e); }
                finally {
                    if (out != null)
                        try { out.close(); } catch (IOException e) { System.out.println(e); }
                }

                // Frees the temporary frame; each page builds a new sheet, chart and frame.
                sframe.hide();
                sframe.dispose();

                // With 45 orders the pages are 0–19, 20–39 and 40–44. After the third page, from
                // becomes 45 and the loop ends.
                from = through + 1;
                through = Math.min(order.length-1, through+ORDERS_PER_PAGE);
                page++;
                }
            fo.write(suffix);
            fo.flush();
            }
        catch (IOException e) { System.err.println(e); }
        finally
            {
            // The index file is closed even when a write fails partway.
            if (fo != null)
                try { fo.close(); } catch (IOException e) { System.err.println(e); }
            }
    }
    /************************* -*- Printer Functions -*- ******************/

} // end of class OrderSheet

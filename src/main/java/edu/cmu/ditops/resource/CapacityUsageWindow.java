/*
 * Shows a commitment matrix for one selection. The constructor asks the server for the selection's
 * details and parses the reply into UsageEntry objects, one per usage period. It then builds a
 * DjtTable with one row per category and one column per entry, and sizes, titles and centers the
 * frame. Each cell is a DitopsTextField that remembers its entry and category index. A plain click
 * on a cell fetches that period's orders and opens the matching ones in the order window. A
 * modified click or right click asks the server to zero the resource.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.gantt.DjtTimeLineActivity;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.order.OrderSheet;
import edu.cmu.ditops.order.OrderWindow;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Response;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * This Window takes a selection and displays, for each usage entry returned for it,
 * the capacity commitment for each category.
 */

public class CapacityUsageWindow extends DitopsFrame implements ActionListener {

  private JScrollPane pane;
  private GridBagLayout gridBagLayout;

  /**
   * Shared by the frame, every cell, every header and the size arithmetic in the constructor, so
   * changing it rescales the whole window.
   */
  public static Font defaultfont = new Font("SansSerif", Font.PLAIN, 10);

  private static final String CloseWindow = "Close Window";

  /**
   * Constructor for multi-entry commitment.
   *
   * @param selection
   * @param i unused
   */
  public CapacityUsageWindow(String selection,int i) {
    // The int argument is ignored; both constructors build the same window.
    this(selection);
  }

  /**
   * Constructor for multi-entry commitment.
   *
   * @param selection
   */
  public CapacityUsageWindow(String selection) {
    super("Usage");

    setFont(defaultfont);

    setJMenuBar(createMenuBar());

    UsageEntry[] entries = getEntriesFromSelection(selection);
    // When the reply yields no entries, the frame keeps only its menu bar: no table is added and
    // no size or title is set.
    if (entries == null || entries.length == 0) return;

    String resourcelabel = "Commitment Matrix for "+entries[0].name;

    // Row names, and later row colors, come only from the first entry; each other entry's value
    // array is read at the same positions.
    String[] category = entries[0].category;

    DjtTableEntry [] tableentry = new DjtTableEntry[category.length];
    for(int i=0;i<category.length;i++) {  // for each category...
      tableentry[i] = new DjtTableEntry(category[i]);
      tableentry[i].setFont(defaultfont);
      DitopsTextField [] temp = new DitopsTextField[entries.length];
      for(int j=0;j<entries.length;j++) { // for each day of usage...
        // Cell for category i in period j; the entry and index are kept so a click can rebuild the
        // period and category for its request.
        temp[j] = new DitopsTextField(this,entries[j].value[i],entries[j],i);
        temp[j].setForeground(Color.black);
      }
      tableentry[i].setValues(temp);
      // set colors here...
      tableentry[i].setBackground(ColorManager.getColor(entries[0].color[i]),ColorManager.getColor(entries[0].color[i]));
    }
    DjtCategory[] dayentry = new DjtCategory[entries.length];
    for(int j=0;j<entries.length;j++) {  // for each day of usage...
      // Column headers are built from the column index and the entry's start time, not from the
      // label parsed out of the reply.
      dayentry[j] = new DjtCategory(getDayLabel(j,entries[j].getStart()),true,false);
      dayentry[j].setFont(defaultfont);
    }

    DjtTable table = new DjtTable(tableentry,dayentry);
    JScrollPane pane = new JScrollPane(table);

    getContentPane().add(pane);
    // With the 10-point default, rows are 23 pixels and each column adds 90 pixels. For example, 5
    // entries give a width of 620, 12 entries give 1250, which is capped to 1000, and 4 categories
    // give a height of 152.
    int rowheight = defaultfont.getSize()+13; //DEF: 23
    int width = 170 + 9 * defaultfont.getSize() * entries.length;
    int height = 60 + (rowheight * tableentry.length);
    if(width>1000) width = 1000;
    setSize(width,height);
    setTitle(resourcelabel.trim());
    center();
  }

  public void actionPerformed(ActionEvent e) {
    // Only the Close Window item is handled; the frame is removed from Global's window list before
    // it is hidden and disposed.
    if(e.getActionCommand().equals(CloseWindow)) {
        Global.removeWindow(this); setVisible(false); dispose(); }
  }

  private JMenuBar createMenuBar() {
    JMenuBar menuBar = new JMenuBar();

    JMenu menu = new JMenu("Edit");
    JMenuItem menuItem;

    menuItem = new JMenuItem(CloseWindow);
    menuItem.addActionListener(this);
    menu.add(menuItem);

    menuBar.add(menu);
    return menuBar;
  }


//Get the data for this window from the java side...
  private UsageEntry[] getEntriesFromSelection(String selection) {
    // Only the first element of the reply is used; it holds the whole list of usage groups.
    String result = CommManager.sendRequest("java-get-details",selection).getNextElement();
    if(result==null) return null;

    Vector list = new Vector();
    DjtListTokenizer lt = new DjtListTokenizer(result);
    int t = -1;
    // The reply is read as groups of four tokens: start number, end number, a label that becomes
    // the entry's name, then the usage string parsed by UsageEntry.
    do {
      try {
        t = lt.nextToken();
        if(t!=StreamTokenizer.TT_EOF) {
          int start = (int) lt.nval;
          lt.nextToken();
          int end = (int) lt.nval;
          lt.nextToken();
          String daylabel = lt.sval;
          lt.nextToken();
          String entrystring = lt.sval;
          UsageEntry tempentry = new UsageEntry(daylabel, start, end, entrystring);
          list.addElement(tempentry);
        }
      } catch (IOException ignore) { }
    } while (t != StreamTokenizer.TT_EOF);

    // An empty parse returns null rather than an empty array; the constructor treats both the same
    // way.
    if (list.size() > 0) {
      UsageEntry[] uea = new UsageEntry[list.size()];
      list.copyInto(uea);
      return uea;
    } else return null;
  }

  /**
   * For model "transcom", column 3 is labelled "C3". For "amc" or "barrel" the label is the start
   * time formatted with DFUniversal and padded with spaces. For any other model it is "Day 3".
   */
  public String getDayLabel(int i,int when) {
    if(Global.model.equals("transcom")) return ("C"+i);
    else if(Global.model.equals("amc")||Global.model.equals("barrel"))
       return ("     "+TimeManager.DFUniversal.format(TimeManager.getDate(when))+"            ");
    else return ("Day "+i);
  }

////////////////////////////////////////////
/// Helper classes:
////////////////////////////////////////////

// Class to contain one line of usage data
class UsageEntry {
  private String name;
  private int start;
  private int end;
  public String[] category;
  public String[] lookup;
  public String[] color;
  public String[] value;

  /**
   * The usage string is read as repeated groups of four strings: category, lookup key, color and
   * cell value. These fill four parallel arrays of equal length. A null or empty usage leaves all
   * four arrays null.
   */
  public UsageEntry(String name, int start,int end, String usage) {
    this.name = name;
    this.start = start;
    this.end = end;

    if(usage==null) return;

    DjtListTokenizer lt = new DjtListTokenizer(usage);
    int t = -1;
    Vector catVec = new Vector();
    Vector lookVec = new Vector();
    Vector valVec = new Vector();
    Vector colorVec = new Vector();

    do {
      try {
        t = lt.nextToken();
        if(t!=StreamTokenizer.TT_EOF) {
          catVec.addElement(lt.sval);
          lt.nextToken();
          lookVec.addElement(lt.sval);
          lt.nextToken();
          colorVec.addElement(lt.sval);
          lt.nextToken();
          valVec.addElement(lt.sval);
        }
      } catch (IOException ignore) { }
    } while (t != StreamTokenizer.TT_EOF);

    // All four vectors grow together once per group, so the category count sizes every array.
    int n = catVec.size();
    if(n<=0) return;

    category = new String[n];
    lookup = new String[n];
    color = new String[n];
    value = new String[n];
    for(int i=0;i<n;i++) {
      category[i] = (String)catVec.elementAt(i);
      lookup[i] = (String)lookVec.elementAt(i);
      color[i] = (String)colorVec.elementAt(i);
      value[i] = (String)valVec.elementAt(i);
    }
  } // UsageEntry constructor...

  public int getStart() { return start; }
} // end of UsageEntry inner class...


//Class for the text items...
  static class DitopsTextField extends JLabel implements MouseListener {
    CapacityUsageWindow owner;
    public UsageEntry entry;
    int catindex;
    /**
     * The label text is the cell value, and the component listens to its own mouse events.
     */
    public DitopsTextField(CapacityUsageWindow f,String l,UsageEntry u,int col) {
      super(l,CENTER);
      owner = f;
      this.setFont(defaultfont);
      entry = u;
      catindex = col;
      this.addMouseListener(this);
    }
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {
      // Shift, Alt, Ctrl or the right button zeroes the resource; any other click views the
      // orders.
      if (e.isShiftDown()|e.isAltDown()|e.isControlDown()|
                SwingUtilities.isRightMouseButton(e)) {
                   zeroOrders();
                } else viewOrders();
    }

    public void zeroOrders() { // send a request to java side to remove resource from all these orders...
      // The message is start, end, entry name and this cell's category, separated by spaces; it is
      // sent without waiting for a reply.
      CommManager.sendAsynchRequest("java-zero-resource"," "+entry.start+" "+entry.end+" "+entry.name+" "+entry.category[catindex]);
    }

        public void viewOrders() {
          if(catindex < 0) return; // avoid exceptions here...
          String str = entry.lookup[catindex];
          // A lookup key of "NIL" marks a cell with no orders to show.
          if(str.equals("NIL")) return;
          // Orders are requested for the whole period and entry name; selecting orders by this
          // cell's lookup key is done below.
          Response r = CommManager.sendRequest("java-get-resource-orders","(("+entry.start+" "+entry.end+" "+entry.name+"))");
          Vector v = new Vector();
          int order_earliest = Integer.MAX_VALUE;
          // Drains the response: the inner loop takes the elements available now, and the outer
          // loop repeats until the response is consumed.
          while (!r.isConsumed()) {
            while (r.hasMoreElements()) {
              String orderStr = r.nextElement();
              StringReader sr = new StringReader(orderStr);
              StreamTokenizer st = new StreamTokenizer(sr);
              Order currOrder = Global.orderManager.parseOrderfromList(st);
              // The earliest ALD is taken over every returned order, not only the ones kept.
              order_earliest = Math.min(order_earliest,currOrder.getALD());
              // An order is kept when its type equals the lookup key, or the key is "ALL", or the
              // key is "FENCETOTAL" or "NONFENCETOTAL" and the type is in that key's fixed list.
              if(currOrder!=null&&(currOrder.getType().equals(str)||str.equals("ALL"))) v.addElement(currOrder);
              if(str.equals("FENCETOTAL")&&(currOrder.getType().equals("JAATT")||currOrder.getType().equals("TRAINING")||currOrder.getType().equals("LOCAL"))) v.addElement(currOrder);
              if(str.equals("NONFENCETOTAL")&&(currOrder.getType().equals("CHANNEL")||currOrder.getType().equals("EXERCISE")||currOrder.getType().equals("SAAM")||currOrder.getType().equals("REFUEL")||currOrder.getType().equals("DEPLOY")||currOrder.getType().equals("REDEP")||currOrder.getType().equals("MX")||currOrder.getType().equals("CONTING")||currOrder.getType().equals("OTHER"))) v.addElement(currOrder);
            }
          }
          int n = v.size();
          // When no order matches, no sheet or window is opened.
          if(n>0) {
            Order[] ary = new Order[n];
            v.copyInto(ary);
            OrderWindow s = Global.orderManager.getOrderWindow();
            OrderSheet osheet = s.createSheet("Selection",ary);
            // The activity marks this usage period on the new sheet's timeline, next to the
            // selected orders.
            DjtTimeLineActivity highlight = new DjtTimeLineActivity(entry.name, entry.start, entry.end);
            osheet.getTimeLine().addActivity(highlight);
            osheet.getTimeLine().showActivities(true);
            s.show();
            // Scrolls the Selection sheet to the earliest ALD, but only if at least one order came
            // back.
            if(order_earliest != Integer.MAX_VALUE) s.getGanttChart().getSheet("Selection").getTimeLine().setCurrentTime(order_earliest);
          } 
        } // end of viewOrders method...
  } // end of DitopsTextFieldclass...
} // end of CapacityUsageWindow class...

/*
 * Draws one month as a clickable grid and lets the user page through months or pick a day.
 * Painting lays out a title, two arrow polygons, weekday labels and the day numbers, and records
 * each day's position in dateList. mousePressed tests those same arrow shapes and positions, so a
 * click only works after the panel has been painted. Two Calendars are kept: cal is the month
 * being shown and sel is the chosen day, which is the object passed in by the caller. Clicking a
 * day writes into sel, tells the frame and hides it.
 */
package edu.cmu.ditops.objeditor;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

public class CalendarPanel extends DjtComponent implements MouseListener {

  public static String monthLabels[] = {
    "Jan", "Feb", "Mar", "Apr", "May", "Jun",
    "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

  /**
   * Order matters: the index of a label is its column, and indexes 5 and 6 are drawn in the
   * weekend color.
   */
  public static String weekLabels[]  = {
    "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

  private Calendar cal;
  private Calendar sel;

  private static Color weekendColor = Color.red;
  private static Color selectColor  = Color.red;
  private static Color normalColor  = Color.black;
  private static Color hiliteColor  = DjtSystem.getHighlight();

  private Polygon lp; //the left prev pointing arrow
  private Polygon rp; //the right next pointing arrow
  private Vector dateList; //date coordinates for mouse clicking

  private Image img;
  /**
   * Set on each paint and reused by inCalendarDate as the size of a day's click box.
   */
  private int charHeight;
  private int ypos;
  private CalendarFrame frame;

  /**
   * With a null c, both cal and sel stay null, so setSelection(Calendar) must be called before the
   * panel is painted or clicked.
   */
  public CalendarPanel(CalendarFrame f, Calendar c) {
    super();

    frame = f;

    dateList = new Vector(31);

    if (c!=null) {
      cal = (Calendar) c.clone();
      // cal is a copy of sel, so incMonth and decMonth change only the displayed month, while
      // setSelection(int) changes the selection.
      sel = c;
    }

    addMouseListener(this);
  }

  public Calendar getSelection() { return sel; }

  public void paintMonth(Graphics g) {
    Dimension d = getSize();
    int width = d.width;
    // Half a column width, used to size and place the arrows around the title.
    int daywidth = width/14;
    int charWidth;

    Font font = getFont();
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics(font);
    charHeight = fm.getHeight();

    String title = currentYearMonthString();
    charWidth = fm.getMaxAdvance();

    int cx = (width-daywidth*3-charWidth)/2;
    int cy0 = charHeight*2;

    g.drawString(title, cx, cy0);

    //draw the arrows
    int x = cx-2*daywidth;
    int y = cy0 - charHeight/2;
    int xps[] = {x,x+daywidth,x+daywidth};
    int yps[] = {
      y, y-charHeight/2, y+charHeight/2
    };
    lp = new Polygon(xps,yps,3);
    // The right arrow sits past the title and points right, mirroring the left arrow's three
    // points.
    x = cx+charWidth + 4*daywidth;
    x += daywidth;
    int xps1[] = {x, x-daywidth, x-daywidth};
    rp = new Polygon(xps1, yps, 3);

    drawArrowButton(lp, g, hiliteColor);
    drawArrowButton(rp, g, hiliteColor);

    int y0 = cy0+2*charHeight;
    drawWeekLabels(g, width, y0);

    y0 += 2*charHeight;
    drawMonth(g, width, y0);

  }

  public void drawArrowButton(Polygon p, Graphics g, Color c) {
    g.setColor(c);
    g.fillPolygon(p);
    g.setColor(normalColor);
    g.drawPolygon(p);
  }

  public void drawWeekLabels(Graphics g, int width, int y0) {
    // Seven columns over width/8, with half a column of margin on the left.
    int spacing= width/8;
    int x=spacing/2;

    for (int i=0; i<7; i++) {
      if (i<5) {
        g.setColor(normalColor);
      } else {
        g.setColor(weekendColor);
      }
      g.drawString(weekLabels[i], x, y0);
      x += spacing;
    }
  }

  public void setSelection(Calendar s) {
    sel = s;
    cal = (Calendar) sel.clone();
  }

  /**
   * The day is taken within the displayed month, not the month of the old selection; the same sel
   * object is changed in place, so callers holding it see the new date.
   */
  public void setSelection(int day) {
    sel.set(cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            day);
    cal = (Calendar) sel.clone();
  }

  public boolean isSelectedDay(Calendar d) {
    return
      d.get(Calendar.YEAR)==sel.get(Calendar.YEAR) &&
      d.get(Calendar.MONTH)==sel.get(Calendar.MONTH) &&
      d.get(Calendar.DATE)==sel.get(Calendar.DATE) ;
  }

  public void drawMonth(Graphics g, int width, int y0) {
    dateList.removeAllElements();
    ypos = y0;
    // Only year, month and day are reset, so the time of day from getInstance is kept;
    // isSelectedDay ignores it.
    Calendar date = Calendar.getInstance();
    int month = cal.get(Calendar.MONTH);
    int day;

    date.set(cal.get(Calendar.YEAR),
             cal.get(Calendar.MONTH),
             1);

    // Walks one day at a time until adding a day rolls over into the next month.
    while (date.get(Calendar.MONTH)==month) {
      day=date.get(Calendar.DATE);
      int spacing  = width/8;
      // Date.toString begins with an English three-letter day name such as "Mon", which
      // getWeekIndex maps to a column from 0 to 6.
      int index = getWeekIndex(
        new String(date.getTime().toString().substring(0, 3)));

      // A Monday other than the 1st begins a new row two text lines lower.
      if (index==0 && day>1)
        ypos += charHeight * 2;

      int xpos = spacing*index + spacing/2;
      if (isSelectedDay(date)) {
        g.setColor(hiliteColor);
        g.fill3DRect(xpos,
                     ypos-3*charHeight/4,
                     spacing/2,
                     charHeight, true);
        g.setColor(selectColor);
      } else {
        if (index >= 5)
          g.setColor(weekendColor);
        else
          g.setColor(normalColor);
      }
      // One-digit days are shifted right by a quarter column so they line up with two-digit ones.
      if (day<10) {
        g.drawString(
          new Integer(day).toString(),
          xpos+spacing/4,
          ypos);
      } else {
        g.drawString(
          new Integer(day).toString(),
          xpos,
          ypos);
      }

      // Days are added in order, so position i holds day i+1; inCalendarDate depends on this.
      dateList.addElement(new Point(xpos,ypos));
      date.add(Calendar.DATE, 1);
    }

  }

  /**
   * Returns the 1-based day whose box contains the point, or 0 for a miss. The box runs charHeight
   * to the right of the number's start and charHeight above its baseline, so a hit on the third
   * stored point returns 3.
   */
  public int inCalendarDate(int x, int y) {
    int index = 1;
    for (Enumeration e=dateList.elements(); e.hasMoreElements();) {
      Point p = (Point)e.nextElement();
      if (x>=p.x && x<=p.x+charHeight && y>=p.y-charHeight && y<=p.y)
        return index;
      else
        index++;
    }
    return 0;
  }

  public void paintComponent(Graphics g) {
    paintMonth(g);
  }

  public void incMonth() { cal.add(Calendar.MONTH, 1); }

  public void decMonth() { cal.add(Calendar.MONTH, -1); }

  /**
   * Returns 7 when the label is not found.
   */
  public int getWeekIndex(String label) {
    int i;
    for (i=0; i<7; i++) {
      if (weekLabels[i].equals(label))
        break;
    }
    return i;
  }

  public String currentYearMonthString() {
    return currentYearMonthString(cal);
  }

  public String currentYearMonthString(Calendar cal) {
    // Month 0 gives "Jan/" followed by the year.
    return new StringBuffer(monthLabels[cal.get(Calendar.MONTH)])
      .append("/").append(cal.get(Calendar.YEAR)).toString();
  }

  // Mouse Event handlers
  public void mousePressed(MouseEvent e) {
    // The arrows are checked before the day boxes, so a click on an arrow never selects a day.
    if (lp.contains(e.getX(), e.getY())) {
      decMonth();
      repaint();
    }

    else if (rp.contains(e.getX(), e.getY())) {
      incMonth();
      repaint();
    }

    else {
      int day;
      // A hit updates sel, pushes it to the frame's listener and closes the dialog, in that order.
      if ( (day = this.inCalendarDate(e.getX(), e.getY()) ) > 0) {
         setSelection(day);
         frame.updateDateField(sel);
         frame.setVisible(false);
      }
    }
  }

  public void mouseClicked(MouseEvent e) { ; }
  public void mouseReleased(MouseEvent e) { ; }
  public void mouseEntered(MouseEvent e) { ; }
  public void mouseExited(MouseEvent e) { ; }
}

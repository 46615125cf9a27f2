/*
 * Edits a date and time. A button shows the date as month/day/year, and two editable combo boxes
 * hold the hour and minute; the combo boxes are visible only when showDetail is true. Pressing the
 * date button opens a CalendarFrame, and a day picked there comes back through setCalendar, which
 * refreshes the button, both combos and the popup. getCalendar reads the combo text back into cal.
 * main shows the field alone in a frame.
 */
package edu.cmu.ditops.objeditor;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.listener.CalendarFrameListener;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DateTimeEditField
       extends DjtComponent
	   implements CalendarFrameListener {

  protected JButton date;
  protected JComboBox hour;
  protected JComboBox min;

  protected CalendarFrame popup;
  /**
   * The popup's panel keeps this same object as its selection, so a day picked there changes it in
   * place before setCalendar is called.
   */
  public Calendar cal;
  
  protected boolean showDetail = false;

  public DateTimeEditField() { this(false); }
  
  public DateTimeEditField(boolean b) {
	showDetail = b;
    cal = Calendar.getInstance();
    setLayout(new GridLayout(1,2));
    date = new JButton(getDateString(cal));
    date.addActionListener( new DateButtonListener() );
    add(date);

    JPanel time = new JPanel();
    time.setLayout(new GridLayout(1,2));

    hour = new JComboBox();
    hour.setEditable(true);
    // The box is editable, so this current-hour text is shown even though it is set before the 0
    // to 23 items are added.
    hour.setSelectedItem(getHourString(cal));
    for (int i=0; i<24; i++)
      hour.addItem(new Integer(i).toString());
    time.add(hour);
    hour.setVisible(showDetail);

    min  = new JComboBox();
    min.setEditable(true);
    min.setSelectedItem(getMinuteString(cal));
    // Only multiples of 5 are offered, but any minute can be typed in.
    for (int i=0; i<60; i+=5)
      min.addItem(new Integer(i).toString());
    time.add(min);
    min.setVisible(showDetail);

    add(time);

    popup = new CalendarFrame(this, cal);
    popup.setBounds(0,0,260,300);
  }

  /**
   * Called back by the popup after a day is picked. The hour and minute shown come from c, and c
   * replaces cal.
   */
  public void setCalendar(Calendar c) {
    if (popup!=null)
      popup.setSelection(c);
    date.setText(getDateString(c));
    hour.setSelectedItem(getHourString(c));
    min.setSelectedItem(getMinuteString(c));
    cal = c;
  }

  /**
   * MONTH is zero-based, so 1 is added; nothing is zero-padded, giving forms such as 3/7/2021.
   */
  public String getDateString(Calendar c) {
    return new String(
      new StringBuffer()
      .append(c.get(c.MONTH)+1).append("/").append(c.get(c.DATE))
      .append("/").append(c.get(c.YEAR)).toString());
  }

  public String getHourString(Calendar c) {
    return (new Integer(c.get(c.HOUR_OF_DAY))).toString();
  }

  public String getMinuteString(Calendar c) {
    return (new Integer(c.get(c.MINUTE))).toString();
  }

  /**
   * Changes and returns the held cal object rather than a copy. Text in either box that is not an
   * integer throws NumberFormatException.
   */
  public Calendar getCalendar() {
    int h =
      (new Integer( (String) hour.getSelectedItem() )).intValue();
    int m =
      (new Integer( (String) min.getSelectedItem() )).intValue();
    cal.set(cal.HOUR_OF_DAY, h);
    cal.set(cal.MINUTE, m);
    return cal;
  }
  
  class DateButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      try {
        // Saves the typed time into cal before the popup opens; text that does not parse is
        // ignored and the earlier time is kept.
        getCalendar();
      } catch (NumberFormatException ex) {
      }
      popup. show();
    }
  }

  public static void main(String[] args) {
    Frame f = new Frame("Date/Time Display");
    f.setBounds(0,0,200,60);
    f.add(new DateTimeEditField());
    f.show();
  }
}

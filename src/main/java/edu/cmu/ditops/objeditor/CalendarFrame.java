/*
 * Pops up a month calendar in a dialog with a Cancel button underneath. The CalendarPanel inside
 * reports a clicked day back through updateDateField, which passes it on to the listener given to
 * the third constructor and then hides the dialog. Cancel only hides the dialog, so it can be
 * shown again later with its state intact.
 */
package edu.cmu.ditops.objeditor;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.listener.CalendarFrameListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;

public class CalendarFrame extends JDialog {

  private JButton closeBtn;
  private CalendarPanel mainPanel;
  private DjtComponent footerPanel;
  /**
   * Set only by the listener constructor; with the other two constructors it stays null and picked
   * dates go nowhere.
   */
  CalendarFrameListener parent;

  /**
   * Hides rather than disposes, so the same dialog and its selected day are reused on the next
   * show.
   */
  class CloseListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      setVisible(false);
    }
  }

  public CalendarFrame(String title, Calendar cal) {
    // No owner frame is given, so the dialog is not tied to any parent window.
    super((Frame)null, title);
    mainPanel = new CalendarPanel(this,cal);
    getContentPane().add(mainPanel);

    footerPanel = new DjtComponent();
    footerPanel.setLayout( new GridLayout(1,1) );
    footerPanel.add( closeBtn = new JButton("Cancel") );
    closeBtn.addActionListener( new CloseListener() );

    getContentPane().add(footerPanel,"South");

 }

  public CalendarFrame(String title) {
    this(title, Calendar.getInstance());
  }

  public CalendarFrame(CalendarFrameListener target, Calendar cal) {
    this( new String("Calendar"), cal);
    parent = target;
  }

  /**
   * Called by CalendarPanel after a day is clicked, with the panel's selection Calendar.
   */
  public void updateDateField(Calendar cal) {
    if (parent!=null)
      parent.setCalendar(cal);
  }

  public void setSelection(Calendar cal) {
    mainPanel.setSelection(cal);
  }

  /**
   * Sizes for one two-digit number: if "99" is 14 pixels wide and a line is 16 high, the result is
   * 16 by 18. With no font set, the result is 2 by 2.
   */
  public Dimension getPreferredSize() {
    int x = 2;
    int y = 2;

    Font font = getFont();
    if (font!=null) {
      FontMetrics fm = getFontMetrics(font);
      Integer d = new Integer(99);
      int hsize = fm.stringWidth(d.toString());
      int vsize = fm.getHeight();

      x += hsize;
      y += vsize;
    }

    return (new Dimension(x,y));
  }

}

/*
 * Builds and shows a small Swing dialog that changes one resource's capacity over a span given by
 * start and end ids, either by a signed relative step or to an absolute value. The constructor
 * lays out the controls, puts the panel in its own DitopsFrame and shows it, so callers such as
 * makeNewWindow keep no reference. Each button press goes through actionPerformed. The two commit
 * paths build the same space-separated argument string from the name, the start id and either the
 * end id or an open-horizon marker, send it through CommManager and then call done.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.manager.CommManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Acts as both the content panel and the single listener for all five buttons.
 */
public class ACSCapacityChangeWindow extends DjtComponent implements ActionListener
{   

    // "Commit Relative Change"
    // "Set Capacity to value" for absolute change
    // "Cancel"

    protected DitopsFrame window;
    protected JButton commitRelativeButton;
    protected JButton commitAbsoluteButton;
    protected JButton cancelButton;

    protected JButton increaseButton;
    protected JButton decreaseButton;

    protected JCheckBox toHorizon;

    protected JTextField absAmount;
    protected JTextField relAmount;


    protected String name;
    /**
     * Ids of the span's ends; these, not the Calendars, go into the request arguments, while the
     * Calendars only feed the date label.
     */
    protected int start;
    protected Calendar startTime;
    protected int end;
    protected Calendar endTime;
    protected int newCapacity;
    protected int relativeChange;

    public ACSCapacityChangeWindow (String title, String givenName, 
                                    int start_id, 
                                    Calendar startTime, 
                                    int end_id, Calendar endTime)
    {
        window = new DitopsFrame(title);
        name = givenName;
        start = start_id;
        this.startTime = startTime;
        end = end_id;
        this.endTime = endTime;
        setBorder(new TitledBorder ("Capacity change for "+name));
    
        commitRelativeButton = new JButton("Commit Relative Change");
        commitRelativeButton.addActionListener(this);

        commitAbsoluteButton = new JButton("Set Capacity to value");
        commitAbsoluteButton.addActionListener(this);

        cancelButton = new JButton ("Cancel");
        cancelButton.addActionListener(this);

        increaseButton = new JButton ("+");
        increaseButton.addActionListener(this);
        decreaseButton = new JButton ("-");
        decreaseButton.addActionListener(this);

        toHorizon = new JCheckBox ("Apply change to the horizon", false);

        // Both fields start at "0" so the +/- buttons and commits have a parseable value before
        // the user types.
        absAmount = new JTextField ("0", 5);
        relAmount = new JTextField ("0", 3);

        // DateFormat.getInstance() gives the locale's short date-time style, so the label text
        // depends on the default locale.
        String startText = DateFormat.getInstance().format(startTime.getTime());
        String endText = DateFormat.getInstance().format(endTime.getTime());
        String text = new String ("From " + startText+" to "+endText);
    
        JLabel timeLabel = new JLabel (text, JLabel.LEFT);
        JLabel absLabel = new JLabel ("Set Capacity to:", JLabel.RIGHT);

        add (timeLabel);
        add (absLabel);
        add (increaseButton);
        add (decreaseButton);
        add (relAmount);
        add (absAmount);
        add (toHorizon);
        add (commitRelativeButton);
        add (commitAbsoluteButton);
        add (cancelButton);

        GridBagLayout gbl = new GridBagLayout();

        GridBagConstraints c = new GridBagConstraints();

        c.ipadx = 2;
        c.ipady = 2;
        c.insets = new Insets (3,3,3,3);
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.anchor = GridBagConstraints.CENTER;

        // One constraints object is reused for every component, so gridx, gridy and gridwidth are
        // each set before setConstraints copies them. The relative controls stack in column 0 (+
        // at row 1, amount at 2, - at 3), the absolute ones sit on row 2 in columns 2 and 3, and
        // all commit buttons share row 5.
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        gbl.setConstraints(timeLabel, c);
        // Reset to one column, or the width of 2 would carry over to the following components.
        c.gridwidth = 1;

        c.gridx = 0;
        c.gridy = 1;
        gbl.setConstraints(increaseButton, c);

        c.gridx = 0;
        c.gridy = 2;
        gbl.setConstraints(relAmount, c);

        c.gridx = 0;
        c.gridy = 3;
        gbl.setConstraints(decreaseButton, c);

        c.gridx = 0;
        c.gridy = 5;
        gbl.setConstraints(commitRelativeButton, c);

        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 2;
        gbl.setConstraints(toHorizon, c);
        c.gridwidth = 1;

        c.gridx = 2;
        c.gridy = 2;
        gbl.setConstraints(absLabel, c);

        c.gridx = 3;
        c.gridy = 2;
        gbl.setConstraints(absAmount, c);

        c.gridx = 2;
        c.gridy = 5;
        gbl.setConstraints(commitAbsoluteButton, c);

        c.gridx = 3;
        c.gridy = 5;
        gbl.setConstraints(cancelButton, c);
    
        setLayout(gbl);
        window.getContentPane().add(this);

        // set size
        window.setSize(550, 300);
    
    
        fixSize();
        window.center();
        window.show();
    }
    
    public static void makeNewWindow (String title, String name, 
                                      int start_id, 
                                      Calendar startTime, 
                                      int end_id, Calendar endTime)
    {
        new ACSCapacityChangeWindow 
            (title, name, start_id, startTime, end_id, endTime);
    }
    
    /**
     * Sources are matched by identity; the check box has no listener, so its state is read only
     * when a commit builds its arguments.
     */
    public void actionPerformed (ActionEvent evt)
    {
        Object obj = evt.getSource();
        if (obj== increaseButton) increaseRelative();
        else if (obj== decreaseButton) decreaseRelative();
        else if (obj== commitRelativeButton) sendRelative();
        else if (obj== commitAbsoluteButton) sendAbsolute();
        else if (obj== cancelButton) done();
    }


    public void done()
    {
        window.processWindowEvent(null);
    }

    /**
     * A blank or non-numeric amount counts as 0, so "abc" becomes "1"; at Integer.MAX_VALUE the
     * int increment wraps to Integer.MIN_VALUE.
     */
    protected void increaseRelative()
    {
        String input = relAmount.getText().trim();
        int value;
        try {value = Integer.parseInt(input); }
        catch (NumberFormatException ne) {value = 0;}
        value++;
        relAmount.setText(String.valueOf(value));
    }

    protected void decreaseRelative()
    {
        String input = relAmount.getText().trim();
        int value;
        try {value = Integer.parseInt(input); }
        catch (NumberFormatException ne) {value = 0;}
        value--;
        relAmount.setText(String.valueOf(value));
    }

    public void sendRelative()
    {

        // " " + name + " "
        String args = new String(" "+name+" ");

        // start and stop time
        args += String.valueOf(start);

        if (!toHorizon.isSelected())
            args += ( " " + String.valueOf(end) );
        else
            args += " -time-infinite-";

        // change, sent without its sign
        String change = relAmount.getText().trim();
        // The sign is stripped here and carried instead by which request is sent: with name "R1",
        // start 3, end 7 and amount "-2", args become " R1 3 7 2" and the lose request is used;
        // with the horizon box ticked they become " R1 3 -time-infinite- 2".
        if (!change.startsWith("-"))
            args += (" " + change);
        else
            args += (" " + change.substring(1));

        int i;
        // Parsing comes after the string is built but before anything is sent, so an entry such as
        // "-" or "2x" only shows the error and returns, leaving the dialog open; zero passes and
        // goes out as a gain of 0.
        try {i = Integer.parseInt(change); }
        catch (NumberFormatException ne) {i=0;
        
        JOptionPane.showMessageDialog(null, "Invalid numerical entry",

                                      "Error Sending Order",
          
                                      JOptionPane.ERROR_MESSAGE);
        return;
        }
        if (i >= 0)
            CommManager.sendAsynchRequest ("java-gain-acs-resource-capacity",
                                         args);
        else
            CommManager.sendAsynchRequest ("java-lose-acs-resource-capacity",
                                           args);
        // Reached only after a request was sent.
        done();
    }

    protected void sendAbsolute()
    {
        // name
        String args = new String(" "+name+" ");

        // start and stop time
        args += String.valueOf(start);

        if (!toHorizon.isSelected())
            args += ( " " + String.valueOf(end) );
        else
            args += " -time-infinite-";

        // capacity
        String value = absAmount.getText().trim();
        args += (" " + value);

        int i;
        // Using -1 for unparseable text lets the single i > 0 test reject both non-numbers and
        // non-positive values.
        try {i = Integer.parseInt(value);}
        catch (NumberFormatException ne) {i=-1;}

        // Only a strictly positive integer is sent and closes the dialog. Zero, negatives and
        // non-numbers keep it open with an error.
        if (i > 0) {
            CommManager.sendAsynchRequest ("java-set-acs-resource-capacity", args);
            done();
        } else
            JOptionPane.showMessageDialog(null, "Invalid numerical entry, or non-positive value",
          
                                      "Error Sending Order",
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Has no effect; the dialog's size comes from the setSize call in the constructor.
     */
    public void fixSize()
    {
        return;
  }
  
}

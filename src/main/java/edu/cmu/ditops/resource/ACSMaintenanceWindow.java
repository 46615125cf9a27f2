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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This class opens a window with a text box where the capacity of a maintenance operation for a resource and time
 * interval can be entered and sent as a request.
 * 
 */
public class ACSMaintenanceWindow extends DjtComponent implements ActionListener {

    /**
     * This represents the window that will be created.
     */
    protected DitopsFrame window;

    /**
     * This is the Okay button.
     */
    protected JButton commitButton;

    /**
     * This is the Cancel button.
     */
    protected JButton cancelButton;

    /**
     * This is the text field for the entry of the capacity of the maintenance order.
     */
    protected JTextField amount;

    /**
     * This is the resource name.
     */
    protected String name;

    /**
     * This is the starting slot of the maintenance order.
     */
    protected int start;

    /**
     * This represents the starting time of the maintenance order.
     */
    protected Calendar startTime;

    /**
     * This is the final slot of the maintenance order.
     */
    protected int end;

    /**
     * This represents the ending time of the maintenance order.
     */
    protected Calendar endTime;

    protected int maintCapacity;

    /**
     * This constructor creates a new instance of the window and shows it.
     * 
     * @param String title - Title of the window.
     * @param String name - Name of the resource.
     * @param int start - Start slot of the maintenance order
     * @param Calendar startTime - Starting time of the maintenance order.
     * @param int end - Final slot of the maintenance order.
     * @param Calendar endTime - Ending time of the maintenance order.
     */
    public ACSMaintenanceWindow(String title, String name, int start, Calendar startTime, int end, Calendar endTime) {
        // The text field starts at "0", which sendMaint rejects. The user must enter a positive
        // number before Okay sends anything.
        window = new DitopsFrame(title);
        this.name = name;
        this.start = start;
        this.startTime = startTime;
        this.end = end;
        this.endTime = endTime;

        //create the window components.
        this.setBorder(new TitledBorder("Allocate Maintenance Operation"));

        commitButton = new JButton("Okay");
        commitButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        amount = new JTextField("0", 5);

        JLabel l1 = new JLabel("Add Maintenance to " + this.name);

        // Times use the default DateFormat instance, so the label follows the platform locale.
        String sTime = DateFormat.getInstance().format(this.startTime.getTime());
        String eTime = DateFormat.getInstance().format(this.endTime.getTime());
        String timeStr = new String("From " + sTime + " to " + eTime);
        JLabel l2 = new JLabel(timeStr, JLabel.LEFT);

        JLabel l3 = new JLabel("Capacity of Maintenance Operation", JLabel.RIGHT);

        this.add(l1);
        this.add(l2);
        this.add(l3);
        this.add(amount);
        this.add(commitButton);
        this.add(cancelButton);

        //use Grid Bag Layout to layout the window.
        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused for every component, so all share the padding, insets
        // and anchor set below. Only gridx and gridy change between calls.
        GridBagConstraints c = new GridBagConstraints();

        c.ipadx = 2;
        c.ipady = 2;
        c.insets = new Insets(3, 3, 3, 3);

        c.weightx = 0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.CENTER;

        //place the components
        c.gridx = 0;
        c.gridy = 0;
        gridbag.setConstraints(l1, c);

        c.gridx = 0;
        c.gridy = 1;
        gridbag.setConstraints(l2, c);

        c.gridx = 0;
        c.gridy = 2;
        gridbag.setConstraints(l3, c);

        c.gridx = 1;
        c.gridy = 2;
        gridbag.setConstraints(amount, c);

        c.gridx = 0;
        c.gridy = 4;
        gridbag.setConstraints(commitButton, c);

        c.gridx = 1;
        c.gridy = 4;
        gridbag.setConstraints(cancelButton, c);
        // GridBagLayout stores constraints per component through setConstraints. Adding the
        // components before the layout is set still places them correctly.
        this.setLayout(gridbag);

        window.getContentPane().add(this);
        window.setSize(400, 200);
        fixSize();
        window.center();
        window.show();
    }

    /**
     * This class method creates a new instance of the window.
     */
    public static void makeNewWindow(
        String title,
        String name,
        int start,
        Calendar startTime,
        int end,
        Calendar endTime) {
        new ACSMaintenanceWindow(title, name, start, startTime, end, endTime);
    }

    /**
     * This method implements the ActionListener interface. It responds to a button call.
     * 
     * @param ActionEvent e - Represents a clicking of the Okay or Cancel buttons.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == commitButton) {
            sendMaint();
        } else if (source == cancelButton) {
            done();
        }
    }

    /**
     * This method cancels the current window.
     */
    public void done() {
        window.processWindowEvent(null);
    }

    /**
     * This method composes the message to be send to the system with the new maintenance order and commits to that.
     */
    public void sendMaint() {

        // Message is the resource name padded with spaces, then the start slot, end slot and
        // amount, separated by spaces. For example, name R1, slots 10 to 14 and amount 3 give " R1
        // 10 14 3".
        StringBuffer b = new StringBuffer();

        String escName = " " + name + " ";
        b.append(escName);
        b.append(String.valueOf(start));
        b.append(" ");
        b.append(String.valueOf(end));
        b.append(" ");
        String amt = amount.getText().trim();
        b.append(amt);

        int value = -1;

        try {
            value = Integer.parseInt(amt);
        } catch (NumberFormatException nfe) {
            value = -1;
        }
        // Only a whole number above zero is sent, after which the window closes. Empty,
        // non-numeric, zero or negative input shows an error and keeps the window open for
        // correction.
        if (value > 0) {
            CommManager.sendAsynchRequest("java-allocate-acs-maintenance-operation", b.toString());
            done();
        } else {
            JOptionPane.showMessageDialog(
                null,
                "Invalid numerical entry, or non-positive value",
                "Error Sending Order",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    public void fixSize() {
    }
}

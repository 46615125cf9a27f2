/*
 * Offers one shared modal dialog with a labelled DateTimeEditField for each label, and returns the
 * chosen Calendars through a static array. Callers must call initialize first, which builds the
 * dialog and sizes the result array. Each later showDialog call copies the given dates into the
 * editors and the array, then blocks until Ok or Cancel hides the dialog. Ok copies the edited
 * values back into the array and Cancel leaves the dates as they were passed in.
 */
package edu.cmu.ditops.misc;

import edu.cmu.ditops.objeditor.DateTimeEditField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class gives up an modal dialog with a DateTimeEditField on it.  You
 * initialize the dialog by calling <code>initialize()</code>
 */

public class DateDialog extends JDialog {
    
    /**
     * One instance is shared, so each initialize call replaces the labels and editors used by
     * every later showDialog call.
     */
    private static DateDialog dialog;
    private DateTimeEditField dtef[];
    /**
     * Static so the Ok listener and showDialog fill and read the same array; its length equals the
     * number of labels given to initialize.
     */
    private static Calendar value[];
    
    public static void initialize(Component source,
                                  String title, String[] labels) {
        // An earlier dialog is hidden and disposed before the new one takes its place.
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
        }
        
        Frame frame = JOptionPane.getFrameForComponent(source);
        // Gives one result slot for each label, matching the editors that the constructor creates.
        value = new Calendar[labels.length];
        dialog = new DateDialog(frame, title, labels);
    }
    
    public static Calendar[] showDialog (Calendar[] date) {
        // A null parent makes setLocationRelativeTo centre the dialog on the screen.
        return showDialog(null, date);
    }
    
    public static Calendar[] showDialog(Component parent, Calendar[] date) {
        if (dialog != null) {
            dialog.setValue(date);
            dialog.setLocationRelativeTo(parent);
            // The dialog is modal, so this call blocks until a button hides the dialog, and only
            // then is value returned.
            dialog.setVisible(true);
        }
        else {
            System.err.println("DateDialog requires you to call initialize before calling showDialog.");
        }
        
        // Returns the shared array itself, so a later showDialog call overwrites what an earlier
        // caller still holds; before initialize this is null.
        return value;
    }

    /**
     * Loads both the editors and value from the same dates, so that Cancel returns the caller's
     * input unchanged.
     */
    private void setValue(Calendar date[]) {
        for (int i=0; i < date.length; i++) {
            dtef[i].setCalendar(date[i]);
            value[i] = date[i];
        }
    }
    
    private DateDialog(Frame frame, String title, String labels[]) {
        // The last argument makes the dialog modal.
        super(frame, title, true);
        
        final JButton cancelButton = new JButton("Cancel");
        final JButton okButton = new JButton("Ok");
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Cancel hides the dialog without reading the editors, so value keeps the
                    // dates set by setValue.
                    dialog.setVisible(false);
                }
            });
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Copies each editor's Calendar into its slot before hiding, which lets the
                    // blocked showDialog call return the edited values.
                    for (int  i =0; i < value.length; i ++){
                        value[i] = dtef[i].getCalendar();
                    }
                    dialog.setVisible(false);
                }
            }); 
        // Pressing Enter in the dialog acts as Ok.
        getRootPane().setDefaultButton(okButton);
        
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        
        // Create date time editors
        dtef = new DateTimeEditField[labels.length];
        for (int i=0; i < labels.length; i++ ) {
            dtef[i] = new DateTimeEditField(true);
            
            JLabel label = new JLabel(labels[i]);
            contentPanel.add(label);
            contentPanel.add(dtef[i]);
        }
        
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(okButton);
        
        //****** Add components to content pane ******
        Container pane = getContentPane();
        pane.add(contentPanel, BorderLayout.CENTER);
        pane.add(buttonPanel, BorderLayout.SOUTH);
        
        // Sizes the dialog to fit its label and editor pairs and the button row.
        pack();
    }
}

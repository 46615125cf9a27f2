package edu.cmu.ditops.order;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.manager.CommManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 *	This class is a window for shifting a mission by a user-given amount of days, hours or minutes.
*/
public class ACSShiftingWindow extends DjtComponent implements ActionListener {
	// EASY ACCESS TIME VARIABLES
	private static final int UNITS_IN_DAY =  (24 * 60);
	/**
	 * The shift is sent in minutes, so a day is 24 * 60 = 1440 units and an hour 60.
	 */
	private static final int UNITS_IN_HOUR = 60;
	private static final int UNITS_IN_MINUTE = 1;

		/**
		*	The container of this window
		*/
		protected DitopsFrame window;

		/**
		*	The button to execute the shift.
		*/
		protected JButton commitButton;

		/**
		*	The button to cancel the shift.
		*/
		protected JButton cancelButton;

		/**
		*	User selects the units of time to shift by -- days,hours,minutes.
		*/
		protected JComboBox timeDrop;

		/**
		*	User enters the number of units to shift by.
		*/
		protected JTextField amount;

		/**
		*	The internal DITOPS mission number for the mission to be shifted.
		*/
		protected String name;

		/**
		*	Total value, specified by user, of units.
		*/
		protected int shiftAmount;

	/**
	*	Constructor, creates a window with the given title for the given mission.
	*/
	public ACSShiftingWindow(String title, String name) {
		// create the window
		window = new DitopsFrame(title);
		// This name goes into the request sent by sendShift.
		this.name = name;

		// set the border
		setBorder(new TitledBorder("Shift Mission"));

		// create and add the confirmation button
		commitButton = new JButton("Okay");
		commitButton.addActionListener(this);

		// create and add the cancellation button
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		// set up everything
		amount = new JTextField("0",5);
		JLabel problem = new JLabel("Shift Mission: " + name);
		timeDrop = new JComboBox();
		timeDrop.addItem("Days");
		timeDrop.addItem("Hours");
		timeDrop.addItem("Minutes");
		JLabel d = new JLabel("Amount to shift by",JLabel.RIGHT);

		// add everything
		add(problem);
		add(timeDrop);
		add(d);
		add(amount);
		add(commitButton);
		add(cancelButton);

		// set layout stuff
		GridBagLayout gridbag = new GridBagLayout();

		// set up this bizarre layout thing
		GridBagConstraints bag = new GridBagConstraints();
		bag.ipadx = 2; bag.ipady = 2;
		bag.insets = new java.awt.Insets(3,3,3,3);
		bag.weightx = 0; bag.weighty = 1;
		bag.anchor = GridBagConstraints.WEST;

		// row 1
		bag.gridx = 0; bag.gridy = 0;
		// setConstraints stores a copy of bag, so bag can be changed and reused for the next
		// component.
		gridbag.setConstraints(problem,bag);
		// row 2
		bag.gridx = 0; bag.gridy = 1;
		gridbag.setConstraints(timeDrop,bag);

		// row 3
		bag.gridx = 0; bag.gridy = 2;
		gridbag.setConstraints(d,bag);
		bag.gridx = 1; bag.gridy = 2;
		gridbag.setConstraints(amount,bag);

		// row 4
		bag.gridx = 0; bag.gridy = 4;
		// gridy 4 leaves row 3 empty; GridBagLayout gives an empty row no height, so the buttons
		// sit right under row 2.
		gridbag.setConstraints(commitButton,bag);
		bag.gridx = 1; bag.gridy = 4;
		gridbag.setConstraints(cancelButton,bag);

		// apply the layout
		setLayout(gridbag);
	
		// add this to the window
		window.getContentPane().add(this);

		// size and display the window
		window.setSize(350,200);
		fixSize();
		window.center();
		window.show();
	}

	/**
	 *	A lazy method for creating one of these windows.
	 */
	public static void makeNewWindow(String title, String msg) {
		// The constructor shows the window itself, so the new instance need not be kept.
		new ACSShiftingWindow(title, msg);
	}

	/** 
	 * Action for the okay and cancel buttons.
	 */
	public void actionPerformed(ActionEvent event) {
		Object obj = event.getSource();

		if (obj == commitButton) {
			// sendShift closes the window only when the entry parses; on bad input the window
			// stays open.
			sendShift();
		} else if (obj == cancelButton) {
			done();
		}
	}

	/**
	* Closes this window.
 	*/
	public void done() {
		window.processWindowEvent(null);
	}

	/**
	* Sends the shift request for the mission, using the amount entered by the user in the text box converted
	* to minutes according to the units selected in timeDrop, then closes the window.
	*/
	public void sendShift() {
		// the mission name padded with spaces
		String s = new String(" " + name + " ");
		
		// get the content that the object refers to as a string
		String content = amount.getText().trim();
		int units;

		// set it to the value contained in the string
			try {
				// Surrounding blanks are trimmed; an empty entry or a decimal fails here, while a
				// negative whole number is accepted.
				units = Integer.parseInt(content);
		  } catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(null, "Invalid numerical entry",
													 "Error Sending Order", JOptionPane.ERROR_MESSAGE);
				return;
			}

		// The request holds the padded name and then the total, e.g. name M7 with 3 Hours sends "
		// M7 180".
		int total = 0;
		// convert the amount to UNITS_IN_MINUTE
		switch(timeDrop.getSelectedIndex()) {
			case 0:	// DAYS
				// For example, 2 days gives 2880. int arithmetic wraps with no error for more than
				// 1491308 days.
				total = units * UNITS_IN_DAY; break;

			case 1:	// HOURS;
				total = units * UNITS_IN_HOUR; break;

			case 2:	// MINUTES
				total = units * UNITS_IN_MINUTE; break;
			// Reached only when nothing is selected (index -1); the amount is then taken as
			// minutes.
			default:
				total = units; break;
		}

		// now send the command
		CommManager.sendAsynchRequest("java-shift-acs-mission", s + total);

		// done
		done();
	}

	public void fixSize() {}
}

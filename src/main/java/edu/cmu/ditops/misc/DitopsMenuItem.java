/*
 * Ties a menu label to a command string: getMenuItem lazily builds a JMenuItem that reports to
 * this object, and choosing it sends cmd through CommManager.sendAsynchRequest, or prints a
 * warning when cmd is null or empty.
 */
package edu.cmu.ditops.misc;

import edu.cmu.ditops.manager.CommManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class DitopsMenuItem implements ActionListener {
    String name;
    String cmd;
    JMenuItem mi;

    public DitopsMenuItem (String name, String cmd) {
	this.name = name;
	this.cmd = cmd;
	mi = null;
    }

    public JMenuItem getMenuItem () {
	// Built once and reused, so repeated calls return the same item with one listener.
	if (mi == null) {
	    mi = new JMenuItem (name);
	    mi.addActionListener (this);
	}
	return mi;
    }


    private void execute () {
	if ((cmd != null) && !cmd.equals(""))
	    CommManager.sendAsynchRequest (cmd);
	else
	    System.err.println ("Warning:  no command\n");
    }

    public void actionPerformed (ActionEvent e) {
	execute();
    }
}

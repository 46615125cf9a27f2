/*
 * Switches the mouse cursor of tracked Swing components between wait and default while the
 * application is busy. wait adds a component, sets the wait cursor on every tracked component and
 * all of their visible children, and counts one pending job; done counts one off and, once the
 * count reaches zero, restores the default cursor and stops tracking everything.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JFrame;

public class CursorManager {
    public static final Cursor DEFAULT_CURSOR    = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    /**
     * Built with the constructor, not taken from getPredefinedCursor like DEFAULT_CURSOR, though
     * both show the wait shape.
     */
    public static final Cursor WAIT_CURSOR       = new Cursor(Cursor.WAIT_CURSOR);

    private static Vector component = new Vector ();
    private static int objects = 0;

    public static final void add (Component comp) {
        if (component.indexOf(comp) == -1) {
            component.addElement (comp);
        }
    }

    /**
     * Unlike add, this does not skip duplicates, so one component may be listed twice; the extra
     * entry is only set again.
     */
    public static final void wait (Component comp) {
        component.addElement (comp);
        updateCursor(WAIT_CURSOR);
        objects ++;
    }

    /**
     * Checks the component list, not the job count: a component registered through add alone makes
     * it report busy.
     */
    public static final boolean isBusy () {
        return component.size () > 0;
    }

    /**
     * Extra done calls leave the count at zero rather than negative.
     */
    public static final void done () {
        if (objects > 0) {
            objects --;
        }
	
	if (objects <= 0) {
	    updateCursor(DEFAULT_CURSOR);
	    component.removeAllElements ();
	}
    }

    public static final void updateCursor(Cursor cursor) {
        updateCursor(component, cursor);
    }

    /**
     * Frames also get their root pane updated and are revalidated and repainted so the new cursor
     * shows.
     */
    public static final void updateCursor(Vector component, Cursor cursor) {
        for (int i = 0; i < component.size(); i++) {
            ((Component)component.elementAt(i)).setCursor(cursor);

            if (component.elementAt(i) instanceof JFrame) {
                JFrame frame = (JFrame)component.elementAt(i);
                Container cont = frame.getRootPane();
                cont.setCursor(cursor);
                updateCursor(cont, cursor);
                frame.invalidate();
                frame.validate();
                frame.repaint();
            }
            else if (component.elementAt(i) instanceof Container) {
                updateCursor((Container)component.elementAt(i), cursor);
            }
        }
    }

    /**
     * Recurses only into visible children; hidden subtrees keep their cursor.
     */
    public static final void updateCursor(Container component, Cursor cursor) {
        Component [] list = component.getComponents();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isVisible()) {
                list[i].setCursor(cursor);
                if (list[i] instanceof Container) {
                    updateCursor((Container)list[i], cursor);
                }
            }
        }
    }

    /**
     * Casts each element of Global.windows to JFrame and skips hidden windows.
     */
    public static final void updateWindowsCursor(Cursor cursor) {
        if (Global.windows == null) {
            return;
        }
        for (int i = 0; i < Global.windows.size(); i++) {
            if (((Component)Global.windows.elementAt(i)).isVisible()) {
                updateCursor((JFrame)Global.windows.elementAt(i), cursor);
            }
        }
    }
}

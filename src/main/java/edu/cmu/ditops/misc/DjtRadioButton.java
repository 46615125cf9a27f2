package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtComponent;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;

/**
 * A column of DjtButtons shown as radio buttons, under a title when one is given. If exclusive,
 * checking one button unchecks the others; otherwise each button toggles on its own.
 */
public class DjtRadioButton extends DjtComponent implements ActionListener {
    private boolean exclusive;
    private Vector buttons = new Vector();

    public DjtRadioButton(String title, boolean exclusive) {
        this.exclusive = exclusive;
        setLayout(new GridLayout(0, 1));
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }

    public void add(DjtButton button) {
        buttons.addElement(button);
        button.addActionListener(this);
        super.add(button);
    }

    public void actionPerformed(ActionEvent e) {
        if (!exclusive || !((DjtButton) e.getSource()).getState()) {
            return;
        }
        for (int i = 0; i < buttons.size(); i++) {
            DjtButton b = (DjtButton) buttons.elementAt(i);
            if (b != e.getSource() && b.getState()) {
                b.setState(false);
                b.repaint();
            }
        }
    }
}

/*
 * Status bar with a range of 0 to 1, a white background, the highlight colour as foreground, a
 * fixed preferred size of 100 by 20 and a black line along its top edge.
 */
package edu.cmu.ditops;

import com.dlsc.djt.DjtSystem;

import edu.cmu.ditops.misc.DjtProgressBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;

class ProgressBar extends DjtProgressBar {

public ProgressBar() {
    super(0, 1);
    this.setBackground(Color.white);
    this.setForeground(DjtSystem.getHighlight());
    this.setBorder(null);	/* none at all */
}

public void setText(String text) {
    super.setText(text);
    // When Global.beep is on, the text "idle" beeps and resets the value to 0; otherwise the value
    // is left unchanged.
    if (text.equals("idle") && Global.beep) {
        Toolkit.getDefaultToolkit().beep();
	this.setValue(0);
    }
}

public void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(Color.black);
    g.drawLine(0, 0, this.getSize().width, 0);
}

public Dimension getPreferredSize() {
    return new Dimension(100, 20);
}
}

package edu.cmu.ditops.misc;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * An extension of the {@link javax.swing.JProgressBar} with a JLabel
 * suitable for showing textual information.
 * The label is available through {@link #getLabel()}.
 * 
 */
public class DjtProgressBar extends JProgressBar {
    private JLabel label; // to hold the text to be displayed
    private Color defaultLabelColor = Color.black; // if null, updateUI() may color the label by look and feel
    
    /**     
     * Creates a progress bar from <code>minimum</code> to <code>maximum</code>.
     */
    public DjtProgressBar(int minimum, int maximum) {
        super();
        setMinimum(minimum);
        setMaximum(maximum);
        // BorderLayout lets the centered label sit over the bar as its child.
        setLayout(new BorderLayout());
        add("Center", label = new JLabel("", JLabel.CENTER));
    }
      
    /**     
     * Creates a progress bar from 0 to 100, with an empty label.
     */
    public DjtProgressBar() {
        this(0,100);
    }
    
    /**
     * Specify the color that the label should have. 
     * Defaults to <code>Color.black</code>.
     */
    public void setDefaultLabelColor(Color c) {
        this.defaultLabelColor = c;
        // Passing null does not recolor the label now. Red is applied only at the next updateUI.
        label.setForeground(defaultLabelColor);
    }
    
    /**
     * With no default label color, colors the label red under a Windows look and feel.
     */
    public void updateUI() {
        // JProgressBar's constructor calls updateUI before label is assigned and before field
        // initializers run. That makes defaultLabelColor null here at that point, and the label
        // check is what stops a failure.
        super.updateUI();
        if (defaultLabelColor == null && label != null) {
            LookAndFeel laf = UIManager.getLookAndFeel();
            if (laf != null) {
                String name = laf.getName();
                // The look-and-feel name match ignores case and surrounding spaces, so any name
                // starting with "Windows" matches.
                if (name != null && name.trim().toLowerCase().startsWith("windows")) {
                    label.setForeground(Color.red);
                }
            }
        }
    }

    /**
     * Returns the <code>JLabel</code> for this progress bar.
     */
    public JLabel getLabel() {
        return this.label;
    }  

    /**
     * Calls <code>setText()</code> on this progress bar's label.
     * To get or set the foreground color of the label, use
     * <code>getLabel()</code>.
     */
    public void setText(String text) {
        this.label.setText(text);
    }
      
    /**
     * Calls <code>getText()</code> on this progress bar's label.
     * To get or set the foreground color of the label, use
     * <code>getLabel()</code>.
     */
    public String getText() {
        return this.label.getText();
    }
}

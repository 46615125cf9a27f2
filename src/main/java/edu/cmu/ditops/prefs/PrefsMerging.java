/*
 * Shows three sliders for the merge parameters held as static fields in MapManager: layover in
 * hours (0–240), distance in miles (0–10000) and cost reduction in percent (0–100). Each slider
 * starts from the current MapManager value. stateChanged writes every move straight back to the
 * matching field, so there is no separate apply step. The constructor adds all nine components
 * first and then places them on a three-column GridBagLayout grid: labels in column 0, sliders in
 * column 1 and value readouts in column 2.
 */
package edu.cmu.ditops.prefs;

import edu.cmu.ditops.manager.MapManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrefsMerging extends JComponent implements ChangeListener
{
    /**
     * stateChanged tells the sliders apart by comparing the event source with these references.
     */
    private JSlider layoverSlider;
    private JSlider distanceSlider;
    private JSlider costSlider;
    private JLabel layoverValue;
    private JLabel distanceValue;
    private JLabel costValue;
    private JLabel layoverLabel;
    private JLabel distanceLabel;
    private JLabel costLabel;

    
    public PrefsMerging()
    {
        add(layoverLabel = new JLabel("Layover"));
        add(layoverSlider = new JSlider(SwingConstants.HORIZONTAL,
                                        0, 240, MapManager.layoverTime));
        // Placeholder text, replaced below once the slider exists.
        add(layoverValue = new JLabel("0000"));
        
        add(distanceLabel = new JLabel("Distance"));
        add(distanceSlider = new JSlider(SwingConstants.HORIZONTAL,
                                        0, 10000, MapManager.distance));        
        add(distanceValue = new JLabel("0000"));
        
        add(costLabel = new JLabel("Cost Red."));
        add(costSlider = new JSlider(SwingConstants.HORIZONTAL,
                                        0, 100, MapManager.costReduction));        
        add(costValue = new JLabel("0000"));
        
        // The readouts are set here because the listeners are not registered yet, so no change
        // event fills them.
        layoverValue.setText((new Integer(layoverSlider.getValue())).toString() + " hours");
        distanceValue.setText((new Integer(distanceSlider.getValue())).toString() + " miles");
        costValue.setText((new Integer(costSlider.getValue())).toString() + "%");
        
        // This panel is the only listener, handling all three sliders.
        layoverSlider.addChangeListener(this);
        distanceSlider.addChangeListener(this);
        costSlider.addChangeListener(this);
        
        // The spacing equals each full range, so the layover and distance sliders label only their
        // two ends. The cost slider's spacing of 50 gives labels at 0, 50 and 100.
        layoverSlider.setLabelTable(layoverSlider.createStandardLabels(240));
        distanceSlider.setLabelTable(distanceSlider.createStandardLabels(10000));
        costSlider.setLabelTable(costSlider.createStandardLabels(50));
        
        layoverSlider.setPaintLabels(true);
        distanceSlider.setPaintLabels(true);
        costSlider.setPaintLabels(true);

        layoverLabel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        distanceLabel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        costLabel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        
        layoverSlider.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        distanceSlider.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        costSlider.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        
        layoverValue.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        distanceValue.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        costValue.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        this.setLayout(layout);

        // Every cell fills its grid area in both directions.
        c.fill = GridBagConstraints.BOTH;

        // Label and readout columns get weightx 0, so extra width goes to the slider column, which
        // has weightx 1.
        c.weightx = 0;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 0;
        layout.setConstraints(layoverLabel, c);
        c.gridx = 0;
        c.gridy = 1;
        layout.setConstraints(distanceLabel, c);
        c.gridx = 0;
        c.gridy = 2;
        layout.setConstraints(costLabel, c);
        
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 1;
        c.gridy = 0;
        layout.setConstraints(layoverSlider, c);
        c.gridx = 1;
        c.gridy = 1;
        layout.setConstraints(distanceSlider, c);
        c.gridx = 1;
        c.gridy = 2;
        layout.setConstraints(costSlider, c);
        
        c.weightx = 0;
        c.weighty = 1;
        c.gridx = 2;
        c.gridy = 0;
        layout.setConstraints(layoverValue, c);
        c.gridx = 2;
        c.gridy = 1;
        layout.setConstraints(distanceValue, c);
        c.gridx = 2;
        c.gridy = 2;
        layout.setConstraints(costValue, c);
    }

    /**
     * Each branch checks the source, so moving the distance slider updates only its readout and
     * MapManager.distance. The field is written on every change event, including those fired
     * during a drag.
     */
    public void stateChanged(javax.swing.event.ChangeEvent e)
    {
        if (e.getSource() == layoverSlider)
        {
            layoverValue.setText((new Integer(layoverSlider.getValue())).toString() + " hours");
            MapManager.layoverTime = layoverSlider.getValue();
        }
        if (e.getSource() == distanceSlider)
        {
            distanceValue.setText((new Integer(distanceSlider.getValue())).toString() + " miles");
            MapManager.distance = distanceSlider.getValue();    
        }
        if (e.getSource() == costSlider)
        {
            costValue.setText((new Integer(costSlider.getValue())).toString() + "%");
            MapManager.costReduction = costSlider.getValue();
        }
    }
}

/*
 * Builds one 0–100 slider for each preference of the OSC or RSC scheduler, reading names and
 * starting values from the server's reply in the constructor. Each slider has two listeners: its
 * value label, which shows the raw number, and this panel. On any move, the panel sums all sliders
 * and sends every preference to the server as its share of that total. sliderList keeps the
 * sliders in the order the server listed them, and that order sets their grid rows.
 */
package edu.cmu.ditops.prefs;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtLabel;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.types.Response;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that displays, and allows editing of, the preferences of a scheduler (OSC or RSC)
 */
public class PrefsScheduler extends DjtComponent
        implements ChangeListener
{
    /**
     * Only these two values are accepted; any other type makes the constructor throw
     * IllegalArgumentException.
     */
    public static final int OSC = 0;
    public static final int RSC = 1;

    private int type;
    private Vector sliderList;

    /**
     * Constructor.
     * @param type The type of scheduler (OSC or RSC) this pane applies to
     */
    public PrefsScheduler(int type)
    {
        super();
        if (type != OSC &&
            type != RSC)
            throw new IllegalArgumentException("Unknown scheduler type!");
        this.type = type;
        sliderList = new Vector();

        Response resp;
        if (type == OSC)
           resp = CommManager.sendRequest("java-get-osc-preferences");
        else resp = CommManager.sendRequest("java-get-rsc-preferences");
        // Only the last element read is kept, so the whole preference list must arrive as one
        // element. If none arrives, the empty string yields no sliders.
        String theList = "";
        while (resp.isConsumed()==false)
        {
            while (resp.hasMoreElements())
                    theList = resp.nextElement();
        }
        DjtListTokenizer t = new DjtListTokenizer(theList);

        // the list holds name/value pairs; -1 marks its end
        int token = -1;
        do
        {
            try
            {
                // Each entry is a name token read from sval, then a number read from nval. The
                // cast truncates, so 30.7 would start at 30.
                token = t.nextToken();
                if (token != DjtListTokenizer.TT_EOF)
                {
                    String name = t.sval;
                    t.nextToken();
                    int value = (int)t.nval;
                    // The value field is created first because the slider registers it as a
                    // listener in its constructor.
                    PrefsValueField pvf = new PrefsValueField(this, (new Integer(value)).toString(), 8);
                    this.sliderList.addElement(new PrefsSlider(this, this, name, value, pvf));
                }
            }
            catch (IOException ioe)
            {
                System.err.println(ioe);
            }
        }
        while (token != DjtListTokenizer.TT_EOF);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        this.setLayout(layout);

        int numSliders = sliderList.size();
        // Display these guys: one row per slider with its label and value
        for (int i = 0; i < numSliders; i++)
        {
            // Collect our variables
            PrefsSlider slider = (PrefsSlider)sliderList.elementAt(i);

            // Row i holds the label, the slider and the value field of the i-th preference.
            c.fill = GridBagConstraints.BOTH;

            c.weightx = 0;
            c.weighty = 1;
            c.gridx = 0;
            c.gridy = i;

            DjtLabel sliderTitle;

            // nicifyname
            String niceName = convertName(slider.name);
            layout.setConstraints(sliderTitle = new DjtLabel(niceName + ":", 3), c);
            this.add(sliderTitle);

            c.weightx = 1;
            c.weighty = 1;
            c.gridx = 1;
            c.gridy = i;

            layout.setConstraints(slider, c);
            this.add(slider);

            c.weightx = 0;
            c.weighty = 1;
            c.gridx = 2;
            c.gridy = i;

            layout.setConstraints(slider.valueField, c);
            this.add(slider.valueField);
        }
    }

    /**
     * Maps known server names to display text and returns any other name unchanged; for example,
     * "PREFER-NO-SPLIT" becomes "Prefer no split".
     */
    private String convertName(String name)
    {
        String niceName = name;
        if (name.equals("MINIMIZE-TARDINESS-PREFERENCE"))
            niceName = "Minimize tardiness";
        if (name.equals("PREFER-EXISTING-TRIP"))
            niceName = "Prefer existing trip";
        if (name.equals("PREFER-CLOSEST-PORT"))
            niceName = "Prefer closest port";
        if (name.equals("PREFER-NO-SPLIT"))
            niceName = "Prefer no split";
        if (name.equals("MINIMIZE-BUMPED-PRIORITY"))
            niceName = "Bump lower priority";
        if (name.equals("MINIMIZE-COMMITMENT-LEVEL"))
            niceName = "Minimize commitment level";
        if (name.equals("PREFER-CLOSEST-BASE-TO-DEST"))
            niceName = "Prefer closest base to dest.";
        if (name.equals("PREFER-CLOSEST-BASE-TO-START"))
            niceName = "Prefer closest base to start";
        return niceName;
    }

    /**
     * Resends every share on each move, not only the moved slider's. With sliders at 20, 30 and
     * 50, the total is 100 and the shares 0.2, 0.3 and 0.5 go out as three separate requests.
     */
    public void stateChanged(ChangeEvent e)
    {
        int numSliders = sliderList.size();
        int total = 0;
        for (int i = 0; i < numSliders; i++)
        {
            PrefsSlider slider = (PrefsSlider)sliderList.elementAt(i);
            total += slider.getValue();
        }
        System.err.println("Total:" + total);
        for (int i = 0; i < numSliders; i++)
        {
            PrefsSlider slider = (PrefsSlider)sliderList.elementAt(i);

            // When every slider is at 0, each share defaults to 1/n, for example 0.25 with four
            // sliders, which avoids dividing by zero.
            double perc = 1 / (double)numSliders;
            if (total > 0)
                perc = (double)slider.getValue() / (double)total;

            // A full message looks like " OSC PREFER-NO-SPLIT 0.3".
            String oscOrRsc = (type == OSC) ? " OSC" : " RSC";

            CommManager.sendAsynchRequest("java-set-scheduler-preference", oscOrRsc + " " + slider.name + " " + (new Double(perc).toString()));
        }
    }

    /**
     * The slider for one preference, from 0 to 100
     */
    static class PrefsSlider extends JSlider
    {
        /**
         * perc and oldValue hold the starting value; no code here updates them as the slider
         * moves.
         */
        private PrefsScheduler ps;
        public String name;
        public int perc;
        public int oldValue;
        public PrefsValueField valueField;
        private final PrefsScheduler scheduler;

        public PrefsSlider(PrefsScheduler scheduler, PrefsScheduler ps, String name, int perc, PrefsValueField valueField)
        {
            super(SwingConstants.HORIZONTAL, 0, 100, perc);
            this.scheduler = scheduler;
            this.ps = ps;
            this.name = name;
            this.perc = perc;
            this.valueField = valueField;
            oldValue = perc;
            addChangeListener(valueField);
            addChangeListener(ps);
        }
    }

    /**
     * The label showing the slider's value (updated as slider changes)
     */
    static class PrefsValueField extends DjtLabel
            implements ChangeListener
    {
        private final PrefsScheduler scheduler;

        public PrefsValueField(PrefsScheduler ps, String value, int align)
        {
            super(value, align);
            this.scheduler = ps;
        }

        public void stateChanged(ChangeEvent e)
        {
            // Shows the slider's raw 0–100 value, not the normalized share sent to the server.
            this.setText((new Integer(((JSlider)e.getSource()).getValue())).toString());
        }

        /**
         * A fixed size keeps the value column from resizing as the number of digits changes.
         */
        public Dimension getPreferredSize()
        {
            return new Dimension(30, 20);
        }

        public Dimension getMinimumSize()
        {
            return new Dimension(30, 20);
        }
    }
}

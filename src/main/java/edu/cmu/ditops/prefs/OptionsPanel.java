package edu.cmu.ditops.prefs;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.manager.CommManager;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** A panel of checkboxes, one per server option. Changing a checkbox
    sends the new option value to the server.

    @see DjtComponent
*/
public class OptionsPanel extends DjtComponent
    {
        /** Constructor.
         */
        public OptionsPanel()
                {
                // One row for each of the four checkboxes below.
                setLayout(new GridLayout(4,1));
                // The token is the option name sent to the server. Only notification starts
                // checked. The initial states are the values given here, and none is read from the
                // server.
                add(new OptionsCheckbox(this, "Automatic scheduling",
                                         false,
                                         ":AUTOMATIC-SCHEDULING-P"));
                add(new OptionsCheckbox(this, "Enforce earliest arrival date (EAD)",
                                         false,
                                         ":ENFORCE-EAD-P"));
                add(new OptionsCheckbox(this, "Notify upon completion", true,
                                        ":NOTIFY-P"));
                add(new OptionsCheckbox(this, "Print diagnostic trace", false,
                                        ":PRINT-SERVER-TRACE-P"));
                }


        /**
         * A checkbox that sends its own state to the server whenever it changes.
         */
        static class OptionsCheckbox
            extends      Checkbox
            implements   ItemListener
                {
                private String token;
                private final OptionsPanel panel;

                /** Constructor.
                    @param name The label of the checkbox
                    @param value The initial state of the checkbox
                    @param token The option sent to the server
                 */
                public OptionsCheckbox(OptionsPanel panel, String name, boolean value, String token)
                        {
                        super(name,value);
                        this.panel = panel;
                        this.token = token;
                        addItemListener(this);
                        }


                /**
                 * Sends the token followed by " 1" when selected and " 0" otherwise, for example
                 * ":NOTIFY-P 0". The request is asynchronous and no reply is read.
                 */
                public void itemStateChanged(ItemEvent ie)
                        {
                        String ss;

                        if (ie.getStateChange() == ItemEvent.SELECTED)
                             ss = " 1";
                        else ss = " 0";

                        CommManager.sendAsynchRequest("java-set-option",
                                                                        token+ss);
                        }
                }

} // end OptionsPanel

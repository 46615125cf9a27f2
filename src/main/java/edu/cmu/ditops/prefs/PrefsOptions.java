/*
 * A radio-button style group of four server option toggles. Each toggle starts from its given
 * default, then asks the server for the option's status with a blocking request and takes the
 * reply, so the server's value overrides the default. Pressing a toggle sends its option token
 * followed by 1 or 0 as an asynchronous request.
 */
package edu.cmu.ditops.prefs;

import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtButton;
import edu.cmu.ditops.misc.DjtRadioButton;
import edu.cmu.ditops.types.Response;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PrefsOptions extends DjtRadioButton
{
    public PrefsOptions()
    {
        super(null, false);
        add(new OptionsCheckbox(this, "Automatic scheduling",
                                false,
                                ":AUTOMATIC-SCHEDULING-P"));
        add(new OptionsCheckbox(this, "Enforce earliest arrival date",
                                false,
                                ":ENFORCE-EAD-P"));
        add(new OptionsCheckbox(this, "Notify upon completion", true,
                                ":NOTIFY-P"));
        add(new OptionsCheckbox(this, "Print diagnostic trace", false,
                                ":PRINT-SERVER-TRACE-P"));
    }
    
    /**
     * The same token, such as ":NOTIFY-P", is used both to query the option's status and to set
     * it.
     */
    static class OptionsCheckbox extends DjtButton
    implements ActionListener
    {
        private String token;
        private final PrefsOptions options;

        public OptionsCheckbox(PrefsOptions options, String name, boolean value, String token)
                {
                super(name, name);
                this.options = options;
                setState(value);
                setAlignment(1);
                setRadioButton(true);
                this.token = token;
                addActionListener(this);
                // take the current state from the server, waiting until its reply is consumed
                Response resp = CommManager.sendRequest("java-get-option-status", token);
                // Loops until the response is consumed, applying each element as it arrives. "T"
                // sets the toggle and any other element clears it, so the last element read
                // decides the state.
                while (resp.isConsumed()==false)
                {
                    while (resp.hasMoreElements())
                            {
                            String st = resp.nextElement();
                            if (st.equals("T"))
                                    setState(true);
                            else setState(false);
                            }
                }
                }

        /**
         * Sends the current state, for example ":NOTIFY-P 0" when notification is off.
         */
        public void actionPerformed(ActionEvent ae)
                {
                String ss;

                if (getState())
                     ss = " 1";
                     else ss = " 0";
                CommManager.sendAsynchRequest("java-set-option",
                                                                token+ss);
                }
    }
}

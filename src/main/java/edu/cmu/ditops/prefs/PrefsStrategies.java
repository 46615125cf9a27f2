/*
 * A radio-button style group of four strategy toggles (OSC, KTS, right shifter and bumping), each
 * tied to a server option token. Each toggle starts from its given default, then blocks on a
 * status request to the server and takes its reply. Pressing a toggle sends the token followed by
 * 1 or 0 as an asynchronous option request.
 */
package edu.cmu.ditops.prefs;

import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtButton;
import edu.cmu.ditops.misc.DjtRadioButton;
import edu.cmu.ditops.types.Response;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PrefsStrategies extends DjtRadioButton
{
    public PrefsStrategies()
    {
        super(null, false);
        add(new StrategiesCheckbox(this, "Use OSC", true,
                                ":FORCE-OSC-P"));
        add(new StrategiesCheckbox(this, "Use KTS", false,
                                ":FORCE-KTS-P"));
        add(new StrategiesCheckbox(this, "Use right shifter", false,
                                ":FORCE-RSH-P"));
        add(new StrategiesCheckbox(this, "Allow Bumping", false,
                                ":FORCE-BUMP-P"));
    }
    
    static class StrategiesCheckbox extends DjtButton
    implements ActionListener
    {
        private String token;

        private final PrefsStrategies strategies;

        /**
         * checked is only the starting state; the server's reply below overrides it.
         */
        public StrategiesCheckbox(PrefsStrategies strategies, String name, boolean checked, String token)
                {
                super(name, name);
                this.strategies = strategies;
                setState(checked);
                setAlignment(1);
                setRadioButton(true);
                this.token = token;
                addActionListener(this);
                // take the current state from the server, waiting until its reply is consumed
                Response resp = CommManager.sendRequest("java-get-option-status", token);
                // Waits until the response is consumed. "T" checks the toggle and any other
                // element unchecks it, so the last element read decides the state.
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
         * Sends the current state, for example ":FORCE-KTS-P 1" once KTS is selected.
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

package edu.cmu.ditops.prefs;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsFrame;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/** A frame with tabs for the scheduling strategies, the server options,
    the scheduler preferences (OSC, and RSC for the westinghouse model)
    and the merging parameters.

    @see DitopsFrame
*/
public class PreferencesWindow extends DitopsFrame
    {
        /** Constructor.
         */
        public PreferencesWindow()
                {
                super("Preferences");
                String model = Global.model;

                JTabbedPane mainpane = new JTabbedPane();
                // The Strategies, Options and OSC/RSC panels send blocking server requests in
                // their constructors, so building this window waits on the server.
                PrefsStrategies strategies = new PrefsStrategies();
                PrefsOptions options = new PrefsOptions();
                PrefsScheduler osc = new PrefsScheduler(PrefsScheduler.OSC);
                PrefsMerging merging = new PrefsMerging();

                mainpane.addTab("Strategies", strategies);
                mainpane.addTab("Options", options);
                mainpane.addTab("OSC", osc);
                // Global.model must be non-null here. The RSC tab appears only for the models
                // "westinghouse" and "ws".
                if (model.equals("westinghouse") ||
                    model.equals("ws"))
                        mainpane.add("RSC",
                                     new PrefsScheduler(PrefsScheduler.RSC));

                mainpane.addTab("Merging", merging);

                getContentPane().add(mainpane, BorderLayout.CENTER);
                setDispose(true);
                setSize(300,200);
                }

} // end PreferencesWindow

package edu.cmu.ditops;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.misc.DjtProgressBar;

import java.awt.BorderLayout;

/**
 * The status line at the bottom of a main window: the engine's status text and progress, shown in
 * one progress bar that CommManager reaches through getDjtProgressBar(). The bar of the newest
 * status line is the one in use; it is null until a main window has been built.
 */
public class StatusLine extends DjtComponent {
    private static ProgressBar progressBar = null;

    public StatusLine() {
        setLayout(new BorderLayout());
        progressBar = new ProgressBar();
        add("Center", progressBar);
    }

    public static DjtProgressBar getDjtProgressBar() {
        return progressBar;
    }
}

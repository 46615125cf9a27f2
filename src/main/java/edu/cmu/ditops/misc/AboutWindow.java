/*
 * A frame titled "About..." built on DjtFrame, whose constructor only sets that title and calls
 * setDispose(true).
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtFrame;

public class AboutWindow extends DjtFrame
{
    private DjtIcon icon;
    private boolean showingControls = false;
    
    public AboutWindow () {
        super("About...");
        
        setDispose (true);
        
    }//end AboutWindow Constructor
    
}//end AboutWindow

// Stand-in for the DJT toolkit interface com.dlsc.djt.DjtHotSpotAction: action attached to an image hot spot.
package com.dlsc.djt;

public interface DjtHotSpotAction {
    void setAppletStatus(DjtComponent source);

    void clearAppletStatus(DjtComponent source);

    void playClip(DjtComponent source);

    void showURL(DjtComponent source);
}

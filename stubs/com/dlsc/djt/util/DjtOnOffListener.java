// Stand-in for the DJT toolkit interface com.dlsc.djt.util.DjtOnOffListener: receives the blink ticks of a DjtOnOffThread.
package com.dlsc.djt.util;

public interface DjtOnOffListener {
    void onOff(boolean on);
}

// Stand-in for the DJT toolkit class com.dlsc.djt.DjtConstants: location constants 0..8 (N, W, S, E, NW, NE, SW, SE, centre).
package com.dlsc.djt;

public class DjtConstants {
    public static boolean isLocation(int location) {
        return location >= 0 && location <= 8;
    }
}

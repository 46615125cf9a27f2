// Stand-in for OpenMap 4.x com.bbn.openmap.BufferedMapBean: a MapBean (Swing double-buffers its painting).
package com.bbn.openmap;

public class BufferedMapBean extends MapBean {
    public BufferedMapBean() {}
}

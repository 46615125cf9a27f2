// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtTimeLineActivity: a named time range highlighted on a time line.
package com.dlsc.djt.gantt;

public class DjtTimeLineActivity {
    final String label;
    final int start, end;

    public DjtTimeLineActivity(String label, int startUnit, int endUnit) {
        this.label = label;
        this.start = Math.min(startUnit, endUnit);
        this.end = Math.max(startUnit, endUnit);
    }
}

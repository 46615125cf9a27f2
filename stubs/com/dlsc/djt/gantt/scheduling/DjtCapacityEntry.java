// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.scheduling.DjtCapacityEntry: a bar filled from the bottom to its capacity percentage, optionally as stacked details with horizontal misc lines.
package com.dlsc.djt.gantt.scheduling;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import java.awt.Color;
import java.awt.Graphics;

public class DjtCapacityEntry extends DjtDiagramEntry {
    /** Used capacity in percent (0..100). */
    protected float capacity;
    /** Detail parts in percent of the capacity, with their colours. */
    protected float[] details;
    protected Color[] dColors;
    protected boolean hasDetails, showDetails;
    /** Levels of the horizontal misc lines, with their colours. */
    protected float[] misc;
    protected Color[] mColors;
    private boolean showMisc;

    public DjtCapacityEntry(int startUnit, int endUnit, float capacity) {
        super(null, startUnit, endUnit, 0);
        this.capacity = capacity;
    }

    public float getCapacity() {
        return capacity;
    }

    public void setDetails(float[] details, Color[] colors) {
        this.details = details;
        this.dColors = colors;
        hasDetails = details != null;
        repaint();
    }

    public boolean hasDetails() {
        return hasDetails;
    }

    public void showDetails(boolean show) {
        showDetails = show;
        repaint();
    }

    public void setMisc(float[] misc, Color[] colors) {
        this.misc = misc;
        this.mColors = colors;
        repaint();
    }

    public boolean hasMisc() {
        return misc != null;
    }

    public void showMisc(boolean show) {
        showMisc = show;
        repaint();
    }

    /** Fills the bar from the bottom: the details stacked when shown, else the capacity; misc lines (percent) on top. */
    protected void paintContent(Graphics g, int x, int y, int width, int height) {
        int bottom = y + height;
        if (hasDetails && showDetails) {
            float level = 0;
            for (int i = 0; i < details.length; i++) {
                int top = bottom - (int) (height * (level + details[i]) / 100f);
                g.setColor(dColors != null && i < dColors.length && dColors[i] != null ? dColors[i] : getBackground());
                g.fillRect(x, top, width, bottom - (int) (height * level / 100f) - top);
                level += details[i];
            }
        } else {
            int fill = (int) (height * Math.min(capacity, 100f) / 100f);
            g.setColor(getBackground());
            g.fillRect(x, bottom - fill, width, fill);
            insets.top = height - fill;
        }
        if (showMisc && misc != null) {
            for (int i = 0; i < misc.length; i++) {
                g.setColor(mColors != null && i < mColors.length && mColors[i] != null ? mColors[i] : Color.black);
                int ly = bottom - 1 - (int) (height * misc[i] / 100f);
                g.drawLine(x, ly, x + width - 1, ly);
            }
        }
    }
}

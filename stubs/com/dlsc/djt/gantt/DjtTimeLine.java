// Stand-in for the DJT toolkit class com.dlsc.djt.gantt.DjtTimeLine: the time ruler of a sheet; maps time units to pixels and calendar times.
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtComponent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DjtTimeLine extends DjtComponent {
    static final int HEIGHT = 40;
    private static final String[] LEVELS = {"Month", "Week", "Day", "Half Day", "Six Hours", "Hour", "Half Hour", "Quarter Hour"};
    /** Zoom: pixels per day at each level. */
    private static final int[] PIXELS_PER_DAY = {3, 10, 30, 60, 120, 480, 960, 1920};
    /** Grid step at each level in minutes (0: calendar month, -1: calendar week). */
    private static final int[] STEP_MINUTES = {0, -1, 1440, 720, 360, 60, 30, 15};
    private static final long DAY = 86400000L;

    private Calendar startTime;
    private int unitsPerDay = 1, earliest = 0, latest = 30, current = 0, level = 2, gridLevel = 2;
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private final Map<String, DjtTimeLineInterface> interfaces = new LinkedHashMap<>();
    private DjtTimeLineInterface shownInterface;
    final Vector<DjtTimeLineActivity> activities = new Vector<>();
    boolean showActivities;
    private final Vector<ChangeListener> listeners = new Vector<>();

    public DjtTimeLine() {
        startTime = Calendar.getInstance();
        truncateToDay(startTime);
        setOpaque(true);
        setBackground(new Color(235, 235, 235));
    }

    public static String[] getLevelStrings() {
        return LEVELS.clone();
    }

    // ---------------------------------------------------------------- settings

    /** Calendar time of time unit 0. */
    public void setStartTime(Calendar start) {
        if (start != null) {
            startTime = (Calendar) start.clone();
            changed();
        }
    }

    public void setTimeUnitsPerDay(int units) {
        if (units > 0) {
            unitsPerDay = units;
            changed();
        }
    }

    public void setEarliestTime(int unit) {
        earliest = unit;
        changed();
    }

    public void setEarliestTime(Calendar c) {
        if (c != null) {
            setEarliestTime(getUnit(c));
        }
    }

    public void setLatestTime(int unit) {
        latest = unit;
        changed();
    }

    public void setLatestTime(Calendar c) {
        if (c != null) {
            setLatestTime(getUnit(c));
        }
    }

    public void setCurrentTime(int unit) {
        current = unit;
        changed();
    }

    public void setCurrentTime(Calendar c) {
        if (c != null) {
            setCurrentTime(getUnit(c));
        }
    }

    public Calendar getEarliestTime() {
        return getTime(earliest);
    }

    public Calendar getLatestTime() {
        return getTime(latest);
    }

    public Calendar getCurrentTime() {
        return getTime(current);
    }

    public int getCurrentTimeUnit() {
        return current;
    }

    /** Zoom level, an index into getLevelStrings(). */
    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(LEVELS.length - 1, level));
        changed();
    }

    int getLevel() {
        return level;
    }

    /** Granularity of the grid lines, an index into getLevelStrings(); -1 for no grid. */
    public void setGridLevel(int level) {
        gridLevel = Math.min(LEVELS.length - 1, level);
        changed();
    }

    public void setDateFormat(DateFormat format) {
        if (format != null) {
            dateFormat = format;
            repaint();
        }
    }

    public String getString(Calendar c) {
        return c == null ? "" : dateFormat.format(c.getTime());
    }

    public void addTimeLineInterface(DjtTimeLineInterface tli) {
        interfaces.put(tli.getTimeLineInterfaceName(), tli);
    }

    /** Shows the day labels of the registered interface with that name. */
    public void showInterface(String name) {
        if (interfaces.containsKey(name)) {
            shownInterface = interfaces.get(name);
            repaint();
        }
    }

    public void addActivity(DjtTimeLineActivity activity) {
        activities.addElement(activity);
        changed();
    }

    public void removeAllActivities() {
        activities.removeAllElements();
        changed();
    }

    public void showActivities(boolean show) {
        showActivities = show;
        changed();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addElement(listener);
    }

    private void changed() {
        revalidate();
        repaint();
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener l : listeners.toArray(new ChangeListener[0])) {
            l.stateChanged(ev);
        }
    }

    // ---------------------------------------------------------------- conversions

    private long unitMillis() {
        return DAY / unitsPerDay;
    }

    public Calendar getTime(int unit) {
        Calendar c = (Calendar) startTime.clone();
        c.setTimeInMillis(startTime.getTimeInMillis() + unit * unitMillis());
        return c;
    }

    int getUnit(Calendar c) {
        return (int) Math.floorDiv(c.getTimeInMillis() - startTime.getTimeInMillis(), unitMillis());
    }

    private double pixelsPerUnit() {
        return PIXELS_PER_DAY[level] / (double) unitsPerDay;
    }

    /** x pixel (in the diagram) where a time unit starts. */
    public int getTimeUnitStart(int unit) {
        return (int) Math.round((unit - earliest) * pixelsPerUnit());
    }

    /** x pixel (in the diagram) where a time unit ends. */
    public int getTimeUnitEnd(int unit) {
        return getTimeUnitStart(unit + 1);
    }

    /** The time unit at an x pixel. */
    int getTimeUnitAt(int x) {
        return earliest + (int) Math.floor(x / pixelsPerUnit());
    }

    private int xOf(Calendar c) {
        double unit = (c.getTimeInMillis() - startTime.getTimeInMillis()) / (double) unitMillis();
        return (int) Math.round((unit - earliest) * pixelsPerUnit());
    }

    int getTotalWidth() {
        return Math.max(1, getTimeUnitStart(Math.max(latest, earliest) + 1));
    }

    public Dimension getPreferredSize() {
        return new Dimension(getTotalWidth(), HEIGHT);
    }

    private static void truncateToDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /** Calendar times of the grid steps of a level that fall between the x pixels from and to. */
    List<Calendar> ticks(int lvl, int from, int to) {
        List<Calendar> result = new ArrayList<>();
        if (lvl < 0) {
            return result;
        }
        int step = STEP_MINUTES[lvl];
        double stepPixels = step > 0 ? PIXELS_PER_DAY[level] * step / 1440.0 : PIXELS_PER_DAY[level] * (step == 0 ? 30 : 7);
        if (stepPixels < 3) {
            return result;
        }
        Calendar c = getTime(getTimeUnitAt(Math.max(0, from)));
        truncateToDay(c);
        if (step == 0) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (step == -1) {
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                c.add(Calendar.DATE, -1);
            }
        }
        for (int guard = 0; guard < 100000; guard++) {
            int x = xOf(c);
            if (x > to) {
                break;
            }
            if (x >= from) {
                result.add((Calendar) c.clone());
            }
            if (step == 0) {
                c.add(Calendar.MONTH, 1);
            } else if (step == -1) {
                c.add(Calendar.DATE, 7);
            } else {
                c.add(Calendar.MINUTE, step);
            }
        }
        return result;
    }

    int xOfTime(Calendar c) {
        return xOf(c);
    }

    int getGridLevel() {
        return gridLevel;
    }

    // ---------------------------------------------------------------- painting

    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds() != null ? g.getClipBounds() : new Rectangle(getSize());
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        int from = clip.x - 200, to = clip.x + clip.width + 200;
        if (showActivities) {
            for (DjtTimeLineActivity a : activities) {
                int x1 = getTimeUnitStart(a.start), x2 = getTimeUnitEnd(a.end);
                g.setColor(new Color(255, 200, 120));
                g.fillRect(x1, 19, Math.max(1, x2 - x1), HEIGHT - 20);
                g.setColor(Color.black);
                g.drawString(a.label, x1 + 2, HEIGHT - 3);
            }
        }
        Font base = getFont() != null ? getFont() : new Font("SansSerif", Font.PLAIN, 11);
        g.setFont(base.deriveFont(11f));
        FontMetrics fm = g.getFontMetrics();
        // upper row: dates, as far apart as their width needs
        SimpleDateFormat top = new SimpleDateFormat(PIXELS_PER_DAY[level] >= 60 ? "EEE d MMM yyyy" : "d MMM yy");
        int dayStep = Math.max(1, (int) Math.ceil((fm.stringWidth("00 MMM 00") + 16) / (double) PIXELS_PER_DAY[level]));
        Calendar first = getTime(earliest);
        truncateToDay(first);
        g.setColor(Color.gray);
        g.drawLine(clip.x, 18, clip.x + clip.width, 18);
        g.drawLine(clip.x, HEIGHT - 1, clip.x + clip.width, HEIGHT - 1);
        for (Calendar c : ticks(2, from, to)) {
            int day = (int) Math.round((c.getTimeInMillis() - first.getTimeInMillis()) / (double) DAY);
            int x = xOf(c);
            if (Math.floorMod(day, dayStep) == 0) {
                g.setColor(Color.gray);
                g.drawLine(x, 0, x, 18);
                g.setColor(Color.black);
                g.drawString(top.format(c.getTime()), x + 3, 14);
            }
            // lower row: day labels of the shown interface (or day of month)
            String label = shownInterface != null ? shownInterface.getDayLabel(day) : String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            Font f = shownInterface != null ? shownInterface.getTimeLineFont() : null;
            Color col = shownInterface != null ? shownInterface.getDayColor(day) : null;
            int lw = fm.stringWidth(label == null ? "" : label);
            int labelStep = Math.max(1, (int) Math.ceil((lw + 6) / (double) PIXELS_PER_DAY[level]));
            g.setColor(Color.gray);
            g.drawLine(x, 18, x, HEIGHT);
            if (label != null && Math.floorMod(day, labelStep) == 0) {
                g.setFont(f != null ? f : base.deriveFont(11f));
                g.setColor(col != null ? col : Color.black);
                g.drawString(label, x + Math.max(2, (Math.min(PIXELS_PER_DAY[level], 60) - lw) / 2), 32);
                g.setFont(base.deriveFont(11f));
            }
        }
        // hour ticks when zoomed in below a day
        if (level >= 3) {
            SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
            boolean room = PIXELS_PER_DAY[level] * STEP_MINUTES[level] / 1440.0 >= fm.stringWidth("00:00") + 6;
            for (Calendar c : ticks(level, from, to)) {
                int x = xOf(c);
                g.setColor(Color.lightGray);
                g.drawLine(x, 34, x, HEIGHT);
                if (room && (c.get(Calendar.HOUR_OF_DAY) != 0 || c.get(Calendar.MINUTE) != 0)) {
                    g.setColor(Color.darkGray);
                    g.drawString(hm.format(c.getTime()), x + 2, 32);
                }
            }
        }
        int cx = getTimeUnitStart(current);
        g.setColor(Color.red);
        g.fillPolygon(new int[] {cx - 5, cx + 5, cx}, new int[] {HEIGHT - 7, HEIGHT - 7, HEIGHT - 1}, 3);
    }
}

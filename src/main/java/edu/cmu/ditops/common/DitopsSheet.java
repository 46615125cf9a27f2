package edu.cmu.ditops.common;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;

import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.types.JulianTimeLineInterface;

import java.util.Vector;

/**
 * The DitopsSheet object contains all the diagrams for 1 String (branch, sublevel_id)
 */
public class DitopsSheet extends DjtSheet {
  // identifies the sheet
  public String tag;

  /**
   * True once the sheet has been filled with diagrams.
   */
  public boolean filled = false;

  /**
   * The tag also serves as the display name here.
   */
  public DitopsSheet(String tag) {
    super(tag);
    init();
    this.tag = tag;
  }

  /**
   * @param name is the display string
   * @param tag is the branch+sublevel_id
   */
  public DitopsSheet (String name, String tag) {
    super(name);
    init();
    this.tag = tag;
  }

  /**
   * Sets the long date format, adds and shows the Julian-day labels, and sets the timeline level
   * to 2.
   */
  public void init () {
    setSupport (6067L);
    // Add Julian day interface to the timeline
    getTimeLine ().setDateFormat (TimeManager.DFLong);
    getTimeLine ().addTimeLineInterface (new JulianTimeLineInterface(getTimeLine()));
    getTimeLine ().showInterface ("Julian");
    getTimeLine ().setLevel (2);
  }
    
  /**
   * Fills the sheet with the given diagrams.
   *
   * @param diagrams the diagrams to show in the sheet
   */
  public void fillSheet (DjtDiagram[] diagrams) {
    // filled is set only here. The table is then sized to its content and the divider placed at
    // the table's preferred width.
    setDiagrams (diagrams);
    filled = true;
    getTable().optimizeWidth();
    setDividerLocation (getTable().getPreferredSize().width);
  }

  /**
   * returns the start and end times of all selected entries and of entries
   * in selected diagrams; if nothing is selected, [0, 0] is returned
   */
  public int[] selectedInterval () {
    // The minimum starts at the time horizon and the maximum at 0, so each counted entry narrows
    // them. Example: entries 10–20 and 15–40 give [10, 40].
    int[] selections = new int[2];
    selections[0] = TimeManager.getTimeHorizon();
    selections[1] = 0;

    DjtDiagramEntry[] entries = getEntriesAndSelections();
    if (entries != null) {
      for (DjtDiagramEntry entry : entries) {
        // An entry counts if it or its diagram is selected.
        if (entry.isSelected() || entry.getDiagram().isSelected()) {
          selections[0] = Math.min(selections[0], entry.getStartUnit());
          selections[1] = Math.max(selections[1], entry.getEndUnit());
        }
      }
    }
    // An end of 0 means nothing was counted, so the start, still the horizon, is reset to give [0,
    // 0]. Entries that all end at 0 also give [0, 0].
    if (selections[1] == 0) {
      selections[0] = 0;
    }
    return selections;
  }

  /**
   * This function gives a list of time intervals,
   * and the start and end times of selections in the sheet
   *
   * @return (start end "diagName")(start end "diagName")
   */
  public StringBuffer selectedIntervals () {
    // Example output: (10 20 "A")(0 100 "B"), with no separator between groups.
    StringBuffer times = new StringBuffer();

    DjtDiagramEntry[] entries = getEntriesAndSelections();
    if (entries != null) {
      for (DjtDiagramEntry entry : entries) {
        // Unlike selectedInterval, only the entry's own selection counts here, not its diagram's.
        if (entry.isSelected()) {
          times.append('(');
          times.append(entry.getStartUnit() + " ");
          times.append(entry.getEndUnit() + " \"");
          times.append(entry.getDiagram().getName());
          times.append("\")");
        }
      }
    }

    // selected DitopsDiagrams cover the span from time now to the time horizon
    DjtDiagram[] diagrams = getDiagrams();
    if (diagrams != null) {
      for (int i = 0; i < diagrams.length; i ++) {
        // Selected diagrams of any other type add nothing here; only their selected entries do.
        if (diagrams[i] instanceof DitopsDiagram &&
            diagrams[i].isSelected()) {
          times.append('(');
          times.append(TimeManager.getTimeNow()+" ");
          times.append(TimeManager.getTimeHorizon()+" \"");
          times.append(diagrams[i].getName());
          times.append("\")");
        }
      }
    }
    return times;
  }

  /**
   * This function gives a list of time intervals,
   * split at the time separators, for the selections in the sheet
   *
   * @return (start end diaName) (start end diaName)
   */
  public StringBuffer selectedIntervalsWithGranularity () {
    StringBuffer selections = new StringBuffer();

    DjtDiagramEntry[] entries = getEntriesAndSelections();
    Vector vecEntries = new Vector();
    int begin = 0;
    DjtDiagramEntry tmpEntry = null;
    // begin ends up as the start of the first selected entry in array order.
    for (DjtDiagramEntry entry : entries) {
      if (entry.isSelected()) {
        if (vecEntries.isEmpty()) {
          begin = entry.getStartUnit();
        }
        vecEntries.addElement(entry);
      }
    }

    // walk the separator intervals up to the end of the first selected entry
    int end = TimeManager.getTimeSeparator(begin-1);
    // Each pass emits one "(end end2 name) " group per selected entry, so within each interval the
    // diagram names follow entry order.
    if (vecEntries.size() > 0) {
      DjtDiagramEntry[] entrySet = new DjtDiagramEntry[vecEntries.size()];
      vecEntries.copyInto (entrySet);

      int end2 = TimeManager.getTimeSeparator(end);
      // Stops once an interval end reaches the first selected entry's end, so the last interval
      // may run past it.
      while (end < entrySet[0].getEndUnit()) {
        for (int i = 0; i < entrySet.length; i ++) {
          selections.append("(" + end + " " +
                            end2 + " " +
                            entrySet[i].getDiagram().getName() +
                            ") ");
        }
        end = end2;
        end2 = TimeManager.getTimeSeparator(end2);
      }
    }

    // selected DitopsDiagrams cover the span from time now to the time horizon
    DjtDiagram[] diagrams = getDiagrams();
    if (diagrams != null) {
      for (int i = 0; i < diagrams.length; i ++) {
        if (diagrams[i] instanceof DitopsDiagram &&
            diagrams[i].isSelected()) {
          // Each selected DitopsDiagram gets consecutive separator intervals from time now until
          // begin reaches the horizon; the last may end past it.
          begin = TimeManager.getTimeNow();
          end = TimeManager.getTimeSeparator(begin);
          while (begin < TimeManager.getTimeHorizon()) {
            selections.append("(" + begin + " " +
                               end + " " +
                               diagrams[i].getName() +
                               ") ");
            begin = end;
            end = TimeManager.getTimeSeparator(end);
          }
        }
      }
      return selections;
    } else {
      return selections;
    }
  }

  /**
   * This function returns a string of all selected diagrams
   */
  public StringBuffer selectedDiagrams() {

    // Returns null rather than an empty buffer when getSelectedDiagrams gives null.
    DjtDiagram[] selectedDiagrams = getSelectedDiagrams();
    if (selectedDiagrams == null) {
      return null;
    }

    // Example: diagrams A and B give "A" "B" followed by a trailing space.
    StringBuffer names = new StringBuffer();

    for (int i = 0; i < selectedDiagrams.length; i ++) {
      names.append('"');
      names.append(selectedDiagrams[i].getName());
      names.append('"');
      names.append(' ');
    }

    return names;
  }

  /**
   * This function returns a string array of all selected diagrams
   */
  public String[] selectedDiagramsByName() {

    // Returns null rather than an empty array when getSelectedDiagrams gives null.
    DjtDiagram[] selectedDiagrams = getSelectedDiagrams();
    if (selectedDiagrams == null) {
      return null;
    }

    String[] names = new String[selectedDiagrams.length];

    for (int i = 0; i < selectedDiagrams.length; i ++) {
      names[i] = selectedDiagrams[i].getName();
    }

    return names;
  }

  /**
   * This function returns one interval per day for the 30 days
   * starting at the current time unit
   */
  public StringBuffer selectedDays(String name) {

    StringBuffer intervals = new StringBuffer();
    intervals.append("(");

    DjtTimeLine timeLine = getTimeLine ();
    int start=timeLine.getCurrentTimeUnit();
    // Example: with 24 units per day and current unit 100, the output is (100 124 name) (124 148
    // name) … (796 820 name) inside one outer pair of parentheses.
    int days = 30;
    int unitsperday = TimeManager.getTimeUnitsPerDay();
    for (int i = start; i < start+unitsperday*days; i+= unitsperday) {
      intervals.append("("+ i + " " + (i+unitsperday) + " " + name +") ");
    }

    intervals.append(")");
    return intervals;
  }
}

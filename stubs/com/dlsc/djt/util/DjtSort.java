// Stand-in for the DJT toolkit class com.dlsc.djt.util.DjtSort: sorts arrays in place and returns them.
package com.dlsc.djt.util;

import java.util.Arrays;
import java.util.Comparator;

public class DjtSort {
    /** Sorts by getSortKey() in place and returns the same array. */
    public static DjtSortable[] qsort(DjtSortable[] items) {
        if (items != null) {
            Arrays.sort(items, Comparator.nullsLast(Comparator.comparing(
                (DjtSortable s) -> s.getSortKey(), Comparator.nullsFirst(Comparator.naturalOrder()))));
        }
        return items;
    }

    /** Sorts the strings in place and returns the same array. */
    public static String[] qsort(String[] items) {
        if (items != null) {
            Arrays.sort(items, Comparator.nullsLast(Comparator.naturalOrder()));
        }
        return items;
    }
}

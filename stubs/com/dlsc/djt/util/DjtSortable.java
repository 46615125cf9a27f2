// Stand-in for the DJT toolkit interface com.dlsc.djt.util.DjtSortable: an object DjtSort can order by a key string.
package com.dlsc.djt.util;

public interface DjtSortable {
    /** The key this object is sorted by. */
    String getSortKey();
}

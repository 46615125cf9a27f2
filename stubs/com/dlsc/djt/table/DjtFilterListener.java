// Stand-in for the DJT toolkit interface com.dlsc.djt.table.DjtFilterListener: receives the results of a DjtTableFilter.
package com.dlsc.djt.table;

import java.util.EventListener;

public interface DjtFilterListener extends EventListener {
    /** The filter form was closed; accept is true for OK. */
    void filteringDone(boolean accept);

    /** The rows matching the current filter. */
    void filteringResult(DjtTableEntry[] entries);
}

// Stand-in for the DJT toolkit interface com.dlsc.djt.table.DjtTableListener: told about changes and mouse events of a DjtTable.
package com.dlsc.djt.table;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface DjtTableListener extends EventListener {
    void tableCategoriesChange(DjtCategory[] categories);

    void tableEntriesChange(DjtTableEntry[] entries);

    /** A mouse event on a row; entry is null below the last row. */
    void tableMouseEvent(DjtTableEntry entry, MouseEvent event);

    void tableSelectionChange(DjtTableEntry entry, boolean selected);

    void tableSizeChange(Dimension size);

    void tableValid();

    /** Values changed in rows first..last (visible row indices) of the given column (-1: all). */
    void tableValuesChange(int first, int last, int column);
}

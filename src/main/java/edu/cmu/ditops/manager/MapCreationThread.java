package edu.cmu.ditops.manager;

import edu.cmu.ditops.map.DitopsMapFrame;

/**
 * This thread creates the map.
 *
 */

class MapCreationThread extends Thread {
    public DitopsMapFrame map;

    /**
     * Runs at the lowest priority and as a daemon, so it never keeps the JVM alive on its own.
     */
    public MapCreationThread() {
	super("Ditops-MapCreationThread");
	setPriority(Thread.MIN_PRIORITY);
	setDaemon(true);
    }

    public void run() {
	// Since this takes quite a time to complete we create the map in a separate thread and
	// reference it with the MapManager.map variable.
	map = new DitopsMapFrame("Map", null, null, null, null, null, null, MapManager.path);
	// MapManager.map is assigned only after the frame is fully built, and only if no frame
	// has been created for it in the meantime.
	if (MapManager.map == null) {
	    MapManager.map = map;
	} else {
	    map = MapManager.map;
	}
    }
}

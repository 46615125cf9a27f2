package edu.cmu.ditops.openmap;

import com.bbn.openmap.LatLonPoint;

/**
 * Adds information about a MapVertex to the CommObject class.  A MapVertex is
 * a more specific object with a location and a status measurement.
 */
public class MapVertex extends CommObject {
	private LatLonPoint location;
	/** Vertex type for a base */
	public static final int BASE = 1;
	/** Vertex type for a DMPI */
	public static final int DMPI = 2;
	/**
	 * MapVertexLayer colours DMPIs by (int)(status*10) into an 11-entry table, so a DMPI's status
	 * must stay from 0.0 up to just under 1.1. For example, 0.47 gives index 4, 1.0 gives 10, and
	 * 1.2 overruns the table.
	 */
	private float status;
	/** Initializes a new MapVertex */
	public MapVertex(String name, int type, LatLonPoint location, float status, String description) {
		super(name,type,description);
		this.location = location;
		this.status = status;
	}
	/** Initializes a new MapVertex */
	public MapVertex(String name, int type, float lat, float lon, float status, String description) {
		super(name,type,description);
		location = new LatLonPoint(lat,lon);
		this.status = status;
	}
	/** Gets the MapVertex with the given name */
	public static MapVertex getVertex(String name) {
		return (MapVertex)CommObject.objectTable.get(name);
	}
	/** Gets the vertex's location data */
	public LatLonPoint getLocation() {
		return location;
	}
	/** Sets the vertex's location */
	public void setLocation(LatLonPoint newloc) {
		location = newloc;
	}
	/** Gets the vertex's status measurement */
	public float getStatus() {
		return status;
	}
	/** Sets the vertex's status measurement */
	public void setStatus(float st) {
		status = st;
	}
	/** A test function */
	public static void main(String[] params) {
		new MapVertex("foo",BASE,100,20,0,"ASDF");
		System.err.println(getVertex("foo").getDescription());
	}

}

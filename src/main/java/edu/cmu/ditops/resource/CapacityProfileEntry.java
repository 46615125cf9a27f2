/*
 * Holds one interval of a resource's capacity profile: its start and end time units, overall
 * capacity, lateness, status and the cargo and miscellaneous names with their amounts, from which
 * CapacityEntry bars are built. comps and diagrams start empty and are filled by CapacityProfile,
 * pairing each bar with the diagram that shows it.
 */
package edu.cmu.ditops.resource;

import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.types.Resource;

import java.util.Vector;

public class CapacityProfileEntry {
	public int lateness;
	public String status = "OK!";
	public Resource resource;
	public Vector comps;
	public Vector diagrams;
	public int start;
	public int end;
	public float cap;
	public String cargos[];
	public int cargoCaps[];
	public String misc[];
	public int miscCaps[];   

	public CapacityProfileEntry(int ST, int ET, float c, int lat, String stat, String cargos[], int cargoCaps[], String miscs[], int miscCaps[], Resource r) {
		start = ST;
		end = ET;
		cap = c;
		lateness = lat;
		status = stat;
		resource = r;
		// The arrays are kept by reference, so later changes to them show here.
		this.cargos = cargos;
		this.cargoCaps = cargoCaps;
		this.misc = miscs;
		this.miscCaps = miscCaps;
		comps = new Vector();
		diagrams = new Vector();
	}

	public void printCapacityProfileEntry() {
		System.out.println("ST " + TimeManager.getDateString(start)
						+ " ET " + TimeManager.getDateString(end) + " Cap = "
                        + cap);
	}
}

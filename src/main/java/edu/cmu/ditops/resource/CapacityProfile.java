/*
 * Keeps one resource's capacity timeline as a list of CapacityProfileEntry intervals and mirrors
 * it as bars in every registered diagram. Each interval records its bars in comps, with the
 * diagram holding each bar at the same index in diagrams, and addClient, removeClient,
 * setCapacityEntry and removeEntriesWithStatus keep the two in step. setCapacityEntry trims,
 * removes or splits existing intervals that overlap a new one before inserting it, and its scan
 * assumes the list is ordered by start. OPPORTUNITY intervals become OpportunityEntry bars only
 * and never enter the list.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;

import edu.cmu.ditops.types.Resource;

import java.util.Vector;

public class CapacityProfile {
	/**
	 * Kept ordered by start without overlaps; the scan in setCapacityEntry relies on this.
	 */
	private Vector profile = new Vector(); // vector of CapacityProfileEntries
    /**
     * Diagrams that show this profile; each gets its own bar per interval.
     */
    private Vector clients = new Vector();
    private CapacityDiagram diagram;
	private Resource resource;

	public CapacityProfile(Resource r) {
		resource = r;
	}

	/**
	 * Builds one CapacityEntry per interval for the new diagram and records bar and diagram
	 * together; opportunity bars are not in profile, so a diagram added later doesn't get them.
	 */
	public void addClient(DjtDiagram c) {
        clients.addElement(c);
	    DjtDiagramEntry[] entrys = new DjtDiagramEntry[profile.size()];
        for (int i = 0; i < profile.size(); i++) {
            CapacityProfileEntry e = (CapacityProfileEntry)profile.elementAt(i);
            entrys[i] = new CapacityEntry(e.start, e.end, e.cap, e.lateness, e.status, e.cargos, e.cargoCaps, e.misc, e.miscCaps, e.resource);
            e.comps.addElement(entrys[i]);
            e.diagrams.addElement(c);
		}
            c.setEntries(entrys);
    }

    /**
     * Removes the first bar and diagram pair for c from each interval, keeping comps and diagrams
     * aligned; the bars are not removed from c itself.
     */
    public void removeClient(DjtDiagram c) {
        clients.removeElement(c);
        for (int i = 0; i < profile.size(); i++) {
            CapacityProfileEntry e = (CapacityProfileEntry)profile.elementAt(i);
            int idx = e.diagrams.indexOf(c);
            if (idx >= 0) {
                e.diagrams.removeElementAt(idx);
                e.comps.removeElementAt(idx);
			}
		}
	}

    /**
     * True when no diagram is registered.
     */
    public boolean hasNoClients( )  {
        if ( clients.size() == 0) {
            return (true);
        }
        return (false);
    }


    /**
     * Defaults to making room for the new interval.
     */
    public void setCapacityEntry(CapacityProfileEntry sCPE) {
		setCapacityEntry(sCPE,true);
	}

	//
    // Refurbish the profile so that there is enough slack in for a new Entry
	//
    public void setCapacityEntry(CapacityProfileEntry sCPE, boolean usePreempt) {
        if (usePreempt) {
		    // Opportunity intervals are drawn as separate bars over the profile and not stored.
		    if (sCPE.status.equals("OPPORTUNITY"))  {
		        int size = clients.size();
		        for (int i=0; i < size; i++) {
		            Object o = clients.elementAt(i);
		            if (o != null) {
		                DjtDiagram d = (DjtDiagram)o;
		                DjtDiagramEntry bar = new OpportunityEntry(sCPE.start, sCPE.end, sCPE.cap);
		                d.addEntry(bar);
		                sCPE.comps.addElement(bar);
		                sCPE.diagrams.addElement(d);
		            }
		        }
                return;
		    }
		    int sST = sCPE.start;
		    int sET = sCPE.end;
		    int i = 0;
            boolean done = false;
            CapacityProfileEntry breakEntry = null;
            // i ends at the insertion index; done stops the scan once later intervals cannot
            // overlap.
            while ((i < profile.size()) && (!done)) {
                CapacityProfileEntry nCPE = (CapacityProfileEntry)profile.elementAt(i);
                int nET = nCPE.end;
                int nST = nCPE.start;
                // Starts at or after the new end, so nothing further overlaps in an ordered list.
                if (nST >= sET) {
                    done = true;
                    continue;
		        }
                // Ends at or before the new start, so it lies wholly before; keep scanning.
                if (nET <= sST) {
                    i = i + 1;
                    continue;
                }

                // Dropped along with its bars; i stays because the next interval shifts into it.
                if ((nST >= sST) && (nET <= sET)) {// completely within the new boundaries
                    profile.removeElement(nCPE);
                    int size = nCPE.comps.size();
                    for (int k = 0; k < size; k++) {
                        DjtDiagramEntry o = (DjtDiagramEntry)nCPE.comps.elementAt(k);
                        DjtDiagram tdi = (DjtDiagram)nCPE.diagrams.elementAt(k);
                        tdi.removeEntry(o);
                    }
                    continue;
                }
                // Trimmed to end at the new start, with its bars updated.
                if ((nST < sST) && (nET > sST) && (nET < sET)) { // overlapped left
                    nCPE.end = sST;
                    int size = nCPE.comps.size();
                    for (int k = 0; k < size; k++) {
                        ((DjtDiagramEntry)nCPE.comps.elementAt(k)).setEndUnit(sST);
                    }
                    i = i + 1;
                    continue;
		        }
                
                // Trimmed to start at the new end, with its bars updated.
                if ((nST > sST) && (nST < sET) && (nET > sET)) { // overlapped right
                    nCPE.start = sET;
			    	int size = nCPE.comps.size();
                    for (int k = 0; k < size; k++) {
                        DjtDiagramEntry bar = (DjtDiagramEntry) nCPE.comps.elementAt(k);
                        bar.setStartUnit(sET);
                    }
                    i = i + 1;
                    continue;
		        }
                
                if ((nST <= sST) && (nET >= sET)) { // contains the new entry
                    // Strictly inside: the tail is copied into nCPE2 before nCPE.end is cut, e.g.
                    // [0,10) with new [3,5) leaves [0,3), the new entry at i and [5,10) at i+1.
                    if ((nST < sST) && (nET > sET)) {
                        // split interval
                        CapacityProfileEntry nCPE2 =
			            	new CapacityProfileEntry(sET,
                    						 nCPE.end, nCPE.cap,
											 nCPE.lateness, nCPE.status,
                    						 nCPE.cargos, nCPE.cargoCaps,
                    						 nCPE.misc, nCPE.miscCaps,
											 nCPE.resource);
                        nCPE.end = sST;
				        int size = nCPE.comps.size();
				        for (int k = 0; k < size; k++) {
                            ((DjtDiagramEntry)nCPE.comps.elementAt(k)).setEndUnit(sST);
				        }
                        i = i + 1;
                        done = true;
                        breakEntry = nCPE2;
			    	}
                    // Same start: the old one keeps its tail and i stays, so the new one goes
                    // before it.
                    if ((nST == sST) && (nET > sET)) {
						// adjust the left side
                        nCPE.start = sET;
                        int size = nCPE.comps.size();
				    	for (int k = 0; k < size; k++) {
                            ((DjtDiagramEntry)nCPE.comps.elementAt(k)).setStartUnit(sET);
				    	}
                        done = true;
		    		}
                    // Same end: the old one keeps its head and the new one goes after it.
                    if ((nST < sST) && (nET == sET)) {
                        nCPE.end = sST;
				    	int size = nCPE.comps.size();
                        for (int k = 0; k < size; k++) {
                            ((DjtDiagramEntry)nCPE.comps.elementAt(k)).setEndUnit(sST);
                        }
                        i = i + 1;
                        done = true;
					}
                    continue;
                }
                System.err.println("Unknown case 7!");
                System.err.println("Old=(" + nST + "," + nET + ")");
                System.err.println("New=(" + sST + "," + sET + ")");
			}

			// Insert new entry sCPE

			if (i < profile.size()) {
			    profile.insertElementAt(sCPE, i);
			} else {
                profile.addElement(sCPE);
			}

	    	int size = clients.size();
			for (int from = 0; from < size; from++) {
			    Object o = clients.elementAt(from);
			    if (o != null) {
				    DjtDiagram d = (DjtDiagram)o;
				    // One fresh bar per non-null client, recorded in parallel in comps and
				    // diagrams.
				    DjtDiagramEntry bar = new CapacityEntry(sCPE.start, sCPE.end, sCPE.cap, sCPE.lateness, sCPE.status, sCPE.cargos, sCPE.cargoCaps, sCPE.misc, sCPE.miscCaps, sCPE.resource);
				    d.addEntry(bar);
				    sCPE.comps.addElement(bar);
				    sCPE.diagrams.addElement(d);
			    }
	    	}
            if (breakEntry != null) {
			    // Add 2nd part of split
				if (i + 1 < profile.size()) {
				    profile.insertElementAt(breakEntry, i + 1);
				} else {
				    profile.addElement(breakEntry);
				}
				size = clients.size();
				for (int from = 0; from < size; from++) {
				    Object o = clients.elementAt(from);
				    if (o != null) {
                        DjtDiagram d = (DjtDiagram)o;
                        DjtDiagramEntry bar = new CapacityEntry(breakEntry.start, breakEntry.end, breakEntry.cap, breakEntry.lateness, breakEntry.status, breakEntry.cargos, breakEntry.cargoCaps, breakEntry.misc, breakEntry.miscCaps, breakEntry.resource);
					    d.addEntry(bar);
					    breakEntry.comps.addElement(bar);
					    breakEntry.diagrams.addElement(d);
				    }
				}
			    breakEntry = null;
			}
            return;
	    }
        profile.addElement(sCPE);
    }

	/**
	 * Removes every interval with this status, along with its bars in their diagrams; each
	 * interval's status must be non-null.
	 */
	public void removeEntriesWithStatus(String status) {
	 	for (int k = 0; k < profile.size(); k++) {
			CapacityProfileEntry cpi =
			  	 ((CapacityProfileEntry)profile.elementAt(k));
			if (cpi != null) {
			    if (cpi.status.equals(status)) {
			        profile.removeElement(cpi);			
			        int size = cpi.comps.size();
					for (int i = 0; i < size; i++) {
						DjtDiagramEntry bar = 
				    			(DjtDiagramEntry)cpi.comps.elementAt(i);
						DjtDiagram d = (DjtDiagram)cpi.diagrams.elementAt(i);
				    	d.removeEntry(bar);
				    }
				    // the following entry moved to index k
				    k--;
				}
			}
		}
	}

    /**
     * Prints each interval's start, end and capacity to standard output.
     */
    public void printProfile() {
		for (int i = 0; i < profile.size(); i++) {
		    CapacityProfileEntry t = (CapacityProfileEntry)profile.elementAt(i);
		    t.printCapacityProfileEntry();
		}
	}

}

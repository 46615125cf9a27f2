/*
 * Reads list-formatted command strings with DjtListTokenizer, builds Mission, MissionLeg, Location
 * and RefuelingTrack objects from them, and hands them to one DitopsMapFrame kept in the static
 * field map. init starts a MapCreationThread that builds a frame in the background and stores it
 * in map only if map is still null at that point. showMap builds a frame itself when map is null
 * and otherwise calls setData on the existing one. The merging settings layoverTime, distance and
 * costReduction are static and are updated by updateValues and by showMap.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.map.DitopsMapFrame;
import edu.cmu.ditops.map.Location;
import edu.cmu.ditops.map.Mission;
import edu.cmu.ditops.map.MissionLeg;
import edu.cmu.ditops.map.RefuelingTrack;
import edu.cmu.ditops.misc.DitopsOptionsWindow;
import edu.cmu.ditops.misc.DjtListTokenizer;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class is in charge of all communication between Ditops and the DitopsMapFrame
 *
 */

public class MapManager {
    
    /**
     * Read once when the class loads; it is null if the property is unset, and it is passed to
     * every frame this class or the creation thread builds.
     */
    public static String path = System.getProperty("ditops.map_path");
    /**
     * Stays null until the background thread finishes or showMap builds a frame; the thread writes
     * this field directly.
     */
    protected static DitopsMapFrame map;
    /**
     * Default value; showMap replaces it from :layover-time, and updateValues replaces it from the
     * preferences.
     */
    public static int layoverTime = 48;
    public static int distance = 1000;
    public static int costReduction = 15;

    /**
     * Because createMap returns null, this sets map to null and the thread fills it in later.
     */
    public static void init() {
	map = createMap();
    }

    public static void updateValues() { // get values for this module out of the preference table
	// Uses only the first vector of the :ALLOW-MISSION-MERGING preference, where elements 1, 2 and
	// 3 are layover time, distance and cost reduction. A non-numeric element throws an uncaught
	// NumberFormatException, and any field assigned before it keeps its new value.
	Vector prefs[] = DitopsOptionsWindow.getPref(":ALLOW-MISSION-MERGING");
	layoverTime = Integer.parseInt((String)prefs[0].elementAt(1));
	distance = Integer.parseInt((String)prefs[0].elementAt(2));
	costReduction = Integer.parseInt((String)prefs[0].elementAt(3));
    }

    /**
     * Expects three values in order: background file, header, and a data list of keyword/value
     * pairs.
     */
    public static void showMap(DjtListTokenizer tokenizer) {
	try {
	    // a nested list is unwrapped first
	    if(tokenizer.nextToken() == DjtListTokenizer.TT_LIST) {
                tokenizer = new DjtListTokenizer(tokenizer.sval);
		tokenizer.nextToken();
	    }
	    String backgroundFile = tokenizer.sval;
	    tokenizer.nextToken();
	    String header = tokenizer.sval;
	    tokenizer.nextToken();
	    String data = tokenizer.sval;
	    DjtListTokenizer st = new DjtListTokenizer(data);
            int token = -1;
	    Vector missions = null;
	    Vector locations = null;
	    Vector tankerMissions = null;
	    Vector tankerLocations = null;
	    Vector mergeMissions = null;
	    Vector mergeLocations = null;
	    // Each keyword consumes the token after it as its value, and a value of NIL leaves that
	    // slot untouched. Keywords match without regard to case, unknown keywords are skipped, and
	    // a repeated keyword overwrites the earlier result.
	    while((token = st.nextToken()) != DjtListTokenizer.TT_EOF) {
                String kw = st.sval;
		st.nextToken();
		String parameter = st.sval;
		if(!parameter.equals("NIL")) {
		    if(kw.toLowerCase().equals(":missions")) {
			missions = parseMissions(parameter);
		    }
		    if(kw.toLowerCase().equals(":locations")) {
			locations = parseLocations(parameter);
		    }
		    if(kw.toLowerCase().equals(":tanker-missions")) {
			tankerMissions = parseMissions(parameter);
		    }
		    if(kw.toLowerCase().equals(":tanker-locations")) {
			tankerLocations = parseLocations(parameter);
		    }
		    if(kw.toLowerCase().equals(":merge-missions")) {
			mergeMissions = parseMergeMissions(parameter);
		    }
		    if(kw.toLowerCase().equals(":merge-locations")) {
			mergeLocations = parseLocations(parameter);
		    }
		    if(kw.toLowerCase().equals(":layover-time")) {
			try {
			    // A malformed number is logged, and the previous layoverTime is kept.
			    layoverTime = new Integer(parameter).intValue();
			}
                        catch (NumberFormatException e) {
			    System.err.println("MapManager:showMap():"+e);
			}
		    }
		    if(kw.toLowerCase().equals(":distance")) {
			try {
			    distance = new Integer(parameter).intValue();
			}
                        catch (NumberFormatException e) {
			    System.err.println("MapManager:showMap():"+e);
			}
		    }
		}
	    }
	    // Set the missions that are for tankers, or that are merge missions
	    if((missions != null) && (mergeMissions != null) && (mergeMissions.size() > 0)) {
		// Flags are set only when the base list was also given. For example, with :missions NIL
		// and a non-empty :merge-missions, no merge mission is flagged.
		for(int j = 0; j < mergeMissions.size(); j++) {
		    ((Mission)mergeMissions.elementAt(j)).setMergeMission(true);
		}
	    }
	    if((locations != null) && (mergeLocations != null) && (mergeLocations.size() > 0)) {
		for(int j = 0; j < mergeLocations.size(); j++) {
		    ((Location)mergeLocations.elementAt(j)).setMergeLocation(true);
		}
	    }
	    if((missions != null) && (tankerMissions != null) && (tankerMissions.size() > 0)) {
		for(int j = 0; j < tankerMissions.size(); j++) {
		    ((Mission)tankerMissions.elementAt(j)).setTankerMission(true);
		}
	    }
	    if((locations != null) && (tankerLocations != null) && (tankerLocations.size() > 0)) {
		for(int j = 0; j < tankerLocations.size(); j++) {
		    ((Location)tankerLocations.elementAt(j)).setTankerLocation(true);
		}
	    }
	    // If the background thread has not finished, the frame is built here; when the thread then
	    // finds map non-null, it adopts this frame instead of its own.
	    if(map == null) {
		map = new DitopsMapFrame(backgroundFile, missions, locations, tankerMissions, tankerLocations, mergeMissions, mergeLocations, path);
	    } else {
		map.setData(backgroundFile, missions, locations, tankerMissions, tankerLocations, mergeMissions, mergeLocations);
	    }
	    map.setVisible(true);
	}
        catch (IOException e) {
	    System.err.println("MapManager:showMap():"+e);
	}
    }

    /**
     * Each mission is six consecutive tokens: tail id, name, start mission, mission type, start
     * time and a legs list. Only the tail id is trimmed; 500 is just the initial capacity.
     */
    private static Vector parseMissions(String missionList) throws IOException {
	Vector missions = new Vector(500);
	DjtListTokenizer st = new DjtListTokenizer(missionList);
        int token = -1;
	while((token = st.nextToken()) != DjtListTokenizer.TT_EOF) {
	    String tailid = st.sval;
		st.nextToken();
	    String name = st.sval;
		st.nextToken();
	    String startmission = st.sval;
		st.nextToken();
	    String missiontype = st.sval;
		st.nextToken();
	    String starttime = st.sval;
		st.nextToken();
	    String legs = st.sval;
	    Mission m = new Mission(tailid.trim(), name, startmission, missiontype, starttime);
	    if(!legs.equals("NIL")) parseMissionLegs(legs, m);
	    missions.addElement(m);
	}
	return missions;
    }
 
    /**
     * Same layout as parseMissions plus a seventh token, the merging command, which is stored on
     * the Mission.
     */
    private static Vector parseMergeMissions(String missionList) throws IOException {
	Vector missions = new Vector(500);
	DjtListTokenizer st = new DjtListTokenizer(missionList);
        int token = -1;
	while((token = st.nextToken()) != DjtListTokenizer.TT_EOF) {
	    String tailid = st.sval;
		st.nextToken();
	    String name = st.sval;
		st.nextToken();
	    String startmission = st.sval;
		st.nextToken();
	    String missiontype = st.sval;
		st.nextToken();
	    String starttime = st.sval;
		st.nextToken();
	    String legs = st.sval;
		st.nextToken();
	    String mergingcommand = st.sval;
	    Mission m = new Mission(tailid.trim(), name, startmission, missiontype, starttime);
	    m.setMergingCommand(mergingcommand);
	    if(!legs.equals("NIL")) parseMissionLegs(legs, m);
	    missions.addElement(m);
	}
	return missions;
    }

    /**
     * Each leg is five tokens: from airport, route id, to airport, ET flight and a cancelled flag.
     * The leg counts as cancelled only when the flag, trimmed and lower-cased, equals "t". An
     * IOException is logged and reading goes on until EOF.
     */
    private static void parseMissionLegs(String legstring, Mission m) {
        if(legstring != null) {
            DjtListTokenizer st = new DjtListTokenizer(legstring);
            int token = -1;
            do {
                try {
                    token = st.nextToken();
                    if(token != DjtListTokenizer.TT_EOF) {
                        String airportfrom = st.sval;
                        st.nextToken();
                        String routeid = st.sval;
                        st.nextToken();
                        String airportto = st.sval;
                        st.nextToken();
                        String etflight = st.sval;
                        st.nextToken();
                        String cancelled = st.sval;
                        boolean isCancelled = false;
                        if(cancelled.trim().toLowerCase().equals("t")) isCancelled = true;
                        m.addMissionLeg(new MissionLeg(m, routeid, airportfrom, isCancelled, airportto, etflight));
                    }
                }
                catch(IOException e) {
		    System.err.println("MapManager:parseMissionLegs:"+e);	    
                }
            } while(token != DjtListTokenizer.TT_EOF);
        }
    }

    /**
     * Each location is type, name, x and y. An entry whose type token is NIL consumes only that
     * one token and adds nothing.
     */
    private static Vector parseLocations(String locationList) throws IOException {
	Vector locations = new Vector(200);
	DjtListTokenizer st = new DjtListTokenizer(locationList);
        int token = -1;
	while((token = st.nextToken()) != DjtListTokenizer.TT_EOF) {
	    String type = st.sval;
	    if(!type.equals("NIL")) {
		st.nextToken();
		String name = st.sval;
		st.nextToken();
		float x = (float)st.nval;
		st.nextToken();
		float y = (float)st.nval;
		locations.addElement(new Location(name.trim(), type.trim(), x, y));
	    }
	}
	return locations;
    }

    private static void parseMergeInfo(String mergestring) {
    }

    public static DitopsMapFrame getMap() {
	return map;
    }

    /**
     * Returns at once; the frame reaches the map field only when the thread's run completes.
     */
    private static DitopsMapFrame createMap() {
	new MapCreationThread().start();
	return null;
    }

    /**
     * Each track is a name, a closed flag (any nonzero value means closed), then x y pairs ending
     * with a pair whose x is 999; that end pair is read but not added. For example, "T1 1 10 20 30
     * 40 999 0" gives a closed track with points (10,20) and (30,40).
     */
    public static void showRefuelingTracks(String tracks) {
	if(!tracks.equals("NIL")) {
	    DjtListTokenizer st = new DjtListTokenizer(tracks);
            int token = -1;	
	    try {
		Vector v = new Vector(100);
		do {
		    token = st.nextToken();
		    if(token != DjtListTokenizer.TT_EOF) {
			String name = st.sval;
			st.nextToken();
			boolean closed = false;
			if(st.nval != 0) closed = true;
			RefuelingTrack rt = new RefuelingTrack(name, closed);
			float x, y;
			// the point list ends with an x value of 999
			do {
			    st.nextToken();
			    x = (float)st.nval;
			    st.nextToken();
			    y = (float)st.nval;
			    if(x != 999) rt.addPoint(x, y);
			} while(x != 999);
			v.addElement(rt);
		    }
		} while(token != DjtListTokenizer.TT_EOF);
		int size = v.size();
		// Tracks are handed over only if a frame exists; with map null they are built and then
		// dropped. An empty result shows a dialog whose parent is map, which may be null.
		if(size > 0) {
		    RefuelingTrack trackarray[] = new RefuelingTrack[size];
		    v.copyInto(trackarray);
		    if(map != null) map.setRefuelingTracks(trackarray);
		} else JOptionPane.showMessageDialog(map, "No tracks found!");
	    }
            catch (IOException e) {
		System.err.println("MapManager:showRefuelingTracks():"+e);
	    }
	} else JOptionPane.showMessageDialog(map, "No tracks found!"); 
    }
}

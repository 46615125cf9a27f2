/*
 * Parses a text profile of resources and their capacity-usage intervals with a StreamTokenizer,
 * writing results straight into the resources held by Global.resourceManager. The constructor sets
 * the token syntax and parses at once; parseResources reads each resource's fixed fields, finds or
 * creates its Resource, gives it a fresh CapacityProfile and calls parseTimeIntervals. That method
 * reads each interval, then calls parseCargo and parseMisc for its two optional parenthesized
 * type/count lists. All methods share the tokenizer's current token (ttype, sval, nval), so each
 * must consume exactly the tokens the next one expects.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.resource.CapacityProfile;
import edu.cmu.ditops.resource.CapacityProfileEntry;
import edu.cmu.ditops.types.Resource;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

//*************************************************************************
// ProfileParser
//*************************************************************************
public class ProfileParser extends StreamTokenizer {
	private static final boolean debug = false;

	/**
	 * Names for numeric cargo codes: parseCargo maps a number n with 1 < n < 11 to the entry at
	 * (int) n, e.g. 5 gives CHANNEL.
	 */
	public static final String[] CargoTypeID = { "ERROR0", "ERROR1",
			"MAINTENANCE", "FENCED", "SAAM", "CHANNEL", "OTHER", "LOCAL",
			"JAATT", "CONTING", "TRAINING" };

	/**
	 * Names for numeric misc codes, used by parseMisc for 1 < n < 7, e.g. 3 gives HUNDRED.
	 */
	public static final String[] MiscTypeID = { "ERROR0", "ERROR1",
			"FENCE-LINE", "HUNDRED", "ONE-TWENTY", "Contract-Available",
			"Fence-Reserved" };

	// ----------------------------------------------------------------
	// Construct a ProfileParser
	// @param string a resource profile string for parsing
	// ----------------------------------------------------------------
	public ProfileParser(String string) {
		// The string must not be null; trimming removes outer line breaks that would otherwise
		// come back as tokens once the newline is made ordinary below.
		super(new StringReader(string.trim()));

		// Set syntax for this tokenizer
		quoteChar('\"');
		ordinaryChar('_');
		ordinaryChar('[');
		ordinaryChar(']');
		ordinaryChar(':');
		// Interior line breaks become tokens of their own, which the fixed-order reads below do
		// not skip, so fields line up only in a profile without them.
		ordinaryChar('\n');
		ordinaryChar('(');
		ordinaryChar(')');
		parseNumbers();
		eolIsSignificant(true);

		// Parse...
		parse();
	}

	// ----------------------------------------------------------------
	// Parse the resource
	// ----------------------------------------------------------------
	private void parse() {
		try {
			// Consumes the outer opening token without checking its value.
			nextToken();
			parseResources();
		} catch (IOException ioe) {
			System.err.println("ProfileParser:parse():" + ioe);
		}
	}

	// ----------------------------------------------------------------
	private void parseResources() {
		try {
			// Reads the leading token of the first resource record; the loop test reads the
			// leading token of each later record, and parsing stops when that token is ')' or end
			// of input.
			nextToken();

			// Collect resources until a closing parenthesis is encountered
			do {
				int leadTime;
				String resourceName;
				int capacity;
				boolean addedResource = false;
				boolean cargoResource = false;
				boolean enabled;

				nextToken();
				resourceName = sval;
				nextToken();
				capacity = (int) nval;

				nextToken();
				int resourceProperties = (int) nval;
				// Bit 0 marks an added resource and bit 1 a cargo resource: 3 gives both, 2 gives
				// cargo only; a negative number leaves both false because Java's remainder keeps
				// the sign.
				addedResource = (resourceProperties % 2) > 0 ? true : false;
				cargoResource = (resourceProperties % 4) > 1 ? true : false;

				nextToken();
				// Only exactly 1 enables the resource; any other value disables it.
				if (nval == 1.0)
					enabled = true;
				else
					enabled = false;

				nextToken();
				int childNumber = (int) nval;

				// An already registered resource is updated in place so existing holders of that
				// object see the new values; otherwise a new one is created and registered.
				Resource myResource = Global.resourceManager.getResource(
						resourceName, false);
				if (myResource != null) {
					// Update the already known resource in place
					myResource
							.updateResource(capacity, enabled, cargoResource);
					myResource.setAdded(addedResource);
				} else {
					myResource = new Resource(resourceName, capacity, enabled,
							addedResource, cargoResource);
					Global.resourceManager.addResource(myResource);
				}
				myResource.setNumberOfChildren(childNumber);
				CapacityProfile resourceProfile = new CapacityProfile(myResource);
				myResource.setProfile(resourceProfile);
				int profileEntries = 0;

				// Get the capcity profile entries:
				parseTimeIntervals(resourceProfile, capacity, myResource);

			} while (nextToken() != ')' && ttype != StreamTokenizer.TT_EOF);

		} catch (IOException ioe) {
			System.err.println("ProfileParser:parseResource():" + ioe);
		}
	} // end parseResources()

	// ----------------------------------------------------------------
	private void parseTimeIntervals(CapacityProfile resourceProfile,
			int capacity, Resource myResource) {
		try {
			// This token is the first interval's start time; later start times are the tokens read
			// by the loop test.
			nextToken();
			// Read the whole capacity profile:
			// Collect capacity profile entries until a closing parenthesis is encountered
			do {

				int startTime = (int) nval;

				nextToken();
				int endTime = (int) nval;

				nextToken();
				int freeCapacity = (int) nval;

				Object[] cargoInfo;
				Object[] miscInfo;

				String objectName = null;

				int lateTime = 0;
				nextToken();
				// A number here is a late time and the entry is named LATE; a word or quoted
				// string is the object name and the late time stays 0.
				if (ttype == StreamTokenizer.TT_NUMBER) {
					lateTime = (int) nval;
					objectName = "LATE";
				} else
					objectName = sval;

				cargoInfo = parseCargo();
				miscInfo = parseMisc();

				String[] cargoTypes = (String[]) cargoInfo[0];
				int[] cargoCounts = (int[]) cargoInfo[1];

				String[] miscTypes = (String[]) miscInfo[0];
				int[] miscCounts = (int[]) miscInfo[1];

				// Example: capacity 10 and free 4 give (10 - 4) / 10 * 100 = 60. With capacity 0
				// the float division yields NaN or an infinity instead of throwing.
				float usedPercent = (((float) capacity - freeCapacity) / (float) capacity) * 100;

				// Intervals with nothing used, or with more free than capacity, are left out of
				// the profile.
				if (usedPercent > 0) {
					// The end time is stored one less than read, e.g. an interval read as 0 to 10
					// is stored as 0 to 9.
					resourceProfile.setCapacityEntry(
							new CapacityProfileEntry(startTime, endTime - 1,
									usedPercent, lateTime, objectName,
									cargoTypes, cargoCounts, miscTypes,
									miscCounts, myResource), false);
				}

			} while (nextToken() != ')' && ttype != StreamTokenizer.TT_EOF);

		} catch (IOException ioe) {
			System.err.println("ProfileParser:parse():" + ioe);
		}
	}

	// ----------------------------------------------------------------
	private Object[] parseCargo() {
		Vector cargoName = new Vector(5);
		Vector cargoCount = new Vector(5);
		String[] names = null;
		int[] counts = null;

		try {
			// start list with (:
			if (nextToken() == 40) {
				boolean finished = false;
				nextToken();
				while (!finished) {
					if (ttype == StreamTokenizer.TT_NUMBER && (nval < 11)
							&& (nval > 1))
						cargoName.addElement(CargoTypeID[(int) nval]);
					else
						cargoName.addElement(sval);

					nextToken();
					cargoCount.addElement(new Integer((int) nval));
					// 41 is ')'; end of input also ends the list.
					if (nextToken() == 41 || ttype == StreamTokenizer.TT_EOF)
						finished = true;
				}
			} // end if starts with (

		} catch (IOException ioe) {
			System.err.println("ProfileParser:parseCargo():" + ioe);
		}

		// No entries gives null arrays rather than zero-length ones.
		int s = cargoName.size();
		if (s > 0) {
			names = new String[s];
			counts = new int[s];

			for (int i = 0; i < s; i++) {
				names[i] = (String) cargoName.elementAt(i);
				counts[i] = ((Integer) cargoCount.elementAt(i)).intValue();
			}
		}

		Object[] next = new Object[2];
		next[0] = names;
		next[1] = counts;
		return next;
	}

	// ----------------------------------------------------------------
	private Object[] parseMisc() {

		Vector misc = new Vector(1);
		Vector miscCounts = new Vector(1);
		String[] miscArray = null;
		int[] miscCountArray = null;

		try {
			if (nextToken() == 40) {
				boolean finished = false;
				nextToken();

				while (!finished) {
					// Any token outside the code range is kept as its sval and reported on
					// standard error.
					if (ttype == StreamTokenizer.TT_NUMBER && (nval < 7)
							&& (nval > 1)) {
						misc.addElement(MiscTypeID[(int) nval]);
					} else {
						misc.addElement(sval);
						System.err.println("ProfileParse:  Adding unknown type "
								+ sval);
					}
					nextToken();
					miscCounts.addElement(new Integer((int) nval));
					if (nextToken() == 41 || ttype == StreamTokenizer.TT_EOF)
						finished = true;
				}
			}

		} catch (IOException ioe) {
			System.err.println("ProfileParser:parseMisc():" + ioe);
		}

		int s = misc.size();

		if (s > 0) {
			miscArray = new String[s];
			miscCountArray = new int[s];

			for (int i = 0; i < s; i++) {
				miscArray[i] = (String) misc.elementAt(i);
				miscCountArray[i] = ((Integer) miscCounts.elementAt(i))
						.intValue();
			}
		}

		Object[] next2 = new Object[2];
		next2[0] = miscArray;
		next2[1] = miscCountArray;
		return next2;
	}

	// ----------------------------------------------------------------
	private String[] parseObjects() {
		// Collects the sval of each token between '(' and ')' in order, or returns null when the
		// first token is not '(' or the list is empty.
		Vector next = new Vector();
		String[] objects = null;

		try {
			if (nextToken() == 40) {
				boolean finished = false;
				nextToken();
				while (!finished) {
					next.addElement(sval);

					if (nextToken() == 41)
						finished = true;
				}
			} // end if
		} catch (IOException ioe) {
			System.err.println("ProfileParser:parseObjects():" + ioe);
		}

		int s = next.size();
		if (s > 0) {
			objects = new String[s];
			for (int i = 0; i < s; i++)
				objects[i] = (String) next.elementAt(i);
		}
		return objects;
	}
} // end ProfileParser

package edu.cmu.ditops.manager;

import com.dlsc.djt.util.DjtSort;

import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.types.ResourceType;
import edu.cmu.ditops.types.Response;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  ResourceTypeManager manages a collection of ResourceType objects.
 *  ResourceType objects are managed statically
 */
public class ResourceTypeManager
{

    /**
     * Null means either not loaded yet, or loaded with no types; the getters reload in both cases.
     */
    private static Hashtable types; // hashtable of resource types

    /**
     *  Reset the hashtavle of resource types.  This is called when the planning problem domain has changed
     */
    public static void reset(){
	types = null;
    }

    /**
     *  This method create a Java object representing
     *  each resource type defined in Lisp.
     *  These are stored in a Hashtable by their type name.
     */
    public static void loadResourceTypes()
    {
        // Loading adds to any existing table, and a type with the same name replaces the earlier
        // entry.
        if (types == null)
        {
            types = new Hashtable();
        }
	String nm;
	String rt;
	int cmin;
	int cmax;
	int type = 0;
	ResourceType restype;

	Response lp = CommManager.sendRequest("java-get-resource-types");

	while (!lp.isConsumed())
        {
	    while (lp.hasMoreElements())
	    {
		String str = lp.nextElement();
		DjtListTokenizer st = new DjtListTokenizer(str);

		type = -1;

		// Each reply line holds a run of four-token entries: name, display name, minimum capacity,
		// maximum capacity.
		do{/*  Loop over each resource type for a single resource set;
		      other resource sets are handled by other DjtListTokenizers */
		    try{
			type = st.nextToken();
			if (type != DjtListTokenizer.TT_EOF){ // not the end of the list
			    nm = st.sval; // resource type name
			    type = st.nextToken();
			    rt = st.sval; // user-friendly resource type name
			    type = st.nextToken();
			    cmin = (int) st.nval; // minimum capacity
			    type = st.nextToken();
			    cmax = (int) st.nval; // maximum capacity
			    restype = new ResourceType(nm, rt, cmin, cmax);
			    types.put(nm,restype);
			}
		    }
		    catch (IOException e){                
			System.err.println(e);
		    }
		} while (type != DjtListTokenizer.TT_EOF);
	    }
	}
	// An empty result is stored as null, so every later getter call asks Lisp again while no types
	// exist.
	if (types.size() == 0){
	    types = null;
	}
    }

    /**
     *  Return the Resource Type object with the corresponding name
     */
    public static ResourceType getType(String name)
    {
        if (types == null)
        {
            loadResourceTypes();
        }
        if (types != null)
        {
            Object obj = types.get(name);
            if (obj != null)
	    {
                return (ResourceType) obj;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     *  Get an array of all the resource types in the system.
     */
    public static ResourceType[] getTypes(){

	Enumeration e;
	int nt;
	ResourceType[] resc = null;
	ResourceType rt;
	int count = 0;

	if (types == null){
	    loadResourceTypes();
	}
	if (types != null){
	    e = types.elements();
	    nt = types.size();
	    // The order follows Hashtable enumeration, which is unsorted, unlike getTypeNames.
	    if (nt > 0){
		resc = new ResourceType[nt];
		while (e.hasMoreElements()){
		    rt = (ResourceType) e.nextElement();
		    resc[count] = rt;
		    count++;
		}
	    }
	}
	return resc;
    }

    /**
     *  Get an array  of all the resource type names in the system.
     */
    public static String[] getTypeNames(){
	Enumeration e;
	int nt;
	String[] names = null;
	ResourceType rt;

	if (types == null){
	    loadResourceTypes();
	}
	if (types != null){
	    e = types.elements();
	    nt = types.size();
	    if (nt > 0){
		names = new String[nt];
		int i = 0;
		while (e.hasMoreElements()){
		    rt = (ResourceType) e.nextElement();
		    names[i] = rt.getType();
		    i++;
		}
		// Names are sorted before returning. Null is returned when no types are loaded.
		names = DjtSort.qsort(names); 
	    }
	}
	return names;
    }



}

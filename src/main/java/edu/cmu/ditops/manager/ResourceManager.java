package edu.cmu.ditops.manager;

import com.dlsc.djt.util.DjtSort;
import com.dlsc.djt.util.DjtSortable;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.resource.AddedResourcesWindow;
import edu.cmu.ditops.resource.CapacityDiagram;
import edu.cmu.ditops.resource.CapacityProfile;
import edu.cmu.ditops.types.Resource;
import edu.cmu.ditops.types.Response;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All state lives in static tables shared by every instance; reset() swaps in fresh tables rather
 * than clearing the old ones.
 */
public class ResourceManager
{
    //
    // MEMBER VARIABLES
    //
    protected static Hashtable resourceTable = new Hashtable();
    /**
     * Keyed by the length of the resource name, a colon, the name, then the start time, e.g. name
     * "P1" and start 120 give key "2:P1120".
     */
    protected static Hashtable highlights = new Hashtable();
    public static AddedResourcesWindow arw = new AddedResourcesWindow();

    public static final int AIRPORTS = 0;
    public static final int SEAPORTS = 1;
    public static final int SCHEDULED_AIRPORTS = 2;
    public static final int SCHEDULED_SEAPORTS = 3;

    // 
    // CONSTRUCTOR
    //
    public ResourceManager()
    {
    }

    /**
     * Reset the hashtable of Resources.  This is called when the planning problem has changed.
     */
    public void reset(){
	resourceTable = new Hashtable();
	highlights = new Hashtable();
    }
    /**
     * Frees the profile of every resource whose profile has no clients, and tells Lisp about those
     * names in one request.
     */
    public void synch()
    {
        StringBuffer out = new StringBuffer();
        Resource res = null;
        CapacityProfile prof = null;

        out.append('(');
        Enumeration e = resourceTable.elements();
        while (e.hasMoreElements())
        {
            res = (Resource) e.nextElement();
            prof = res.getProfile();
            if (prof != null)
            {
                if (prof.hasNoClients())
                {
                    out.append('"');
                    out.append(res.getName());
                    out.append('"');
                    // clean up Java resources
                    res.setProfile(null);
                }
            }
        }
        // The buffer holds just "(" (length 1) when no profile was freed, so no request is sent in
        // that case.
        if (out.length() > 1)
        {
            out.append(')');
            CommManager.sendRequest("java-remove-updated-object", out.toString());
        }
    }

    /**
     * Only resources already in the table are updated; an unknown name is silently ignored and
     * nothing is created.
     */
    public void updateResource(String name, int capacity, int used, int sortiesGenerated, String type, String[] missionClass, int[] missionClassRemaining, String[] consumeableQuantityClassNames, int[] consumeableQuantityClassQuantitiesRemaining)
    {
	Object val = resourceTable.get(name);
	if (val != null){
	    Resource resource = (Resource) val;
	    resource.update(name, capacity, used, sortiesGenerated, type, missionClass, missionClassRemaining, consumeableQuantityClassNames, consumeableQuantityClassQuantitiesRemaining);
	}
    }


    /**
     *  This method allows us to add a Java resource to the resource table.
     *  This is used when something like a filter or aggregation resource is added.
     */
    public void addResource(Resource rc)
    {
	// A null argument is ignored. If the name is already present, the stored object is kept and
	// only its capacity and aggregate flag are updated, so existing references stay valid. The
	// passed object is not stored.
	if (rc != null){
	    Resource rc1 = (Resource) resourceTable.get(rc.getName());
	    if (rc1 == null){ // not in table
		resourceTable.put(rc.getName(), rc);
	    }
	    else{
		rc1.updateResource(rc.getCapacity(), rc.isAggregate());
	    }
	}
    }

    public void unhighlight(){
	Enumeration he;
	Highlight h;
	Resource r;

	// Entries stay in the highlights table after this, so isHighlighted still reports them until
	// reset().
	if (highlights == null){ return; }
	he = highlights.elements();
	while (he.hasMoreElements()){
	    h = (Highlight) he.nextElement();
	    if (h != null){
		r = h.resource;
		r.unhighlight();
	    }
	}

    }

    // add a java resource to a hash table of highlighted resources for time level;
    // we will highlight these resources when we display a transport object; otherwise,
    // we will unhighlight until later
    public void highlight(Resource rc, int startTime, int endTime){
	Enumeration e;
	Resource r;

	if (rc != null){
	    // A second highlight with the same name and start time replaces the first.
	    highlights.put(rc.getName().length() + ":" + rc.getName() + startTime, new Highlight(rc, startTime, endTime));
	}
	if (resourceTable == null){ return; }
	e = resourceTable.elements();
	while (e.hasMoreElements()){
	    r = (Resource) e.nextElement();
	    // The match is by object identity, not by name.
	    if (r == rc){
		r.highlight(startTime, endTime);
	    }
	}
	// The thread is started only when it is not already running.
	if (Global.blinkThread.isAlive()){ return; }
	Global.blinkThread.start();
    }

    /**  
     *  Check if a Resource is highlighted
     */
    public boolean isHighlighted(Resource rc, int stime, int etime){
	Object obj;
	Highlight h;
	String nm;

	if (highlights == null){
	    return false;
	}
	if (rc != null){
	    nm = rc.getName();
	    obj = highlights.get(nm.length() + ":" + nm + stime);
	    if (obj != null){
		h = (Highlight) obj;
		if (h.start == stime){
		    return true;
		}
		else{
		    return false;
		}
	    }
	    else{ return false; }
	}
	else{ return false; }
    }

    /**
     *  Get a Java object representing the resource.
     *  Looks for the resource by name in the resource hashtable.
     */
    public Resource getResource(String name)
    {
        return getResource(name, true);
    }

    /**
     *  Get a Java object representing the resource.
     *  Looks for the resource by name in the resource hashtable.
     *  Provides a seperate method if no Lisp query is desired.
     */
    public Resource getResourceNoQuery(String name){
	return (Resource) resourceTable.get(name);
    }

    /**
     *  Get a Java object representing the resource.
     *  Looks for the resource by name in the resource hashtable.
     *  If "query" is "true", or the resource is not in the hashtable,
     *  attempt to retreive information about the resource from Lisp.
     */
    public Resource getResource(String name, boolean query)
    {
        Resource res = null;
        Response lp = null;

        // if query is false and the resource is in the hashtable, use it.
        res = getResourceNoQuery(name);
        // The Lisp round trip is skipped only when no query is asked for and the resource is
        // already cached.
        if (!query && res != null)
        {
            return res;
        }
        // not in the hashtable, or a query was asked for
	lp = CommManager.sendRequest("java-get-resources", "(\"" + name + "\")");
	// wait until the response has an element
	do
	{
	    // This polls without sleeping until the reply has an element. It returns null if the reply
	    // completes empty.
	    if (lp.isConsumed())
	    {
		// no more elements for this resource
		return null;
	    }
	} while (!lp.hasMoreElements());
	String str = lp.nextElement();
	String nm = null;
	int cap = 0;
	int type = 0;
	boolean isAgg = false;
	try
	{
	    DjtListTokenizer st = new DjtListTokenizer(str);
	    // The expected reply is a list: name, capacity, aggregate flag, where only 1 means
	    // aggregate. An empty list yields null.
	    type = st.nextToken();
	    if (type == DjtListTokenizer.TT_EOF) // end of list
	    {
		return null;
	    }
	    nm = st.sval;

	    type = st.nextToken();
	    cap = (int)st.nval;

	    type = st.nextToken();
	    isAgg = (st.nval == 1.0 ? true : false);

	    // A cached object is updated in place instead of being replaced, so holders of it see the
	    // new values.
	    if (res != null){
		// update the resource (we found it in the hashtable, but queried anyway)
		res.updateResource(cap, isAgg);
		return res;
	    }

	    // we didn't find it in the hashtable, create a new resource
	    Resource resc = new Resource(nm, cap, isAgg);
	    resourceTable.put(nm, resc);
	    return resc;
	}
	catch (IOException e)
	{
	    System.err.println(e);
	    return null;
	}
    }

    /**
    *  Get an array of Java resource representing the resources.
    *  Looks for the resources by name in the resource hashtable.
    */
    public Resource[] getResources(String[] names)
    {
        Resource[] resources = null;
        // Returns null when names is null or nothing was found. Cached resources come first, in
        // input order, followed by fetched ones in reply order. For example, with input [A, B, C]
        // and only B cached, the result is [B, A, C].
        Global.meter("Getting Resources",true);

        if (names != null)
        {
	    Vector res = new Vector();
	    Vector resNames = new Vector();

	    for (int i = 0; i < names.length; i++)
	    {
		Object val = resourceTable.get(names[i]);
		if (val != null)
		{
		    // found the resource in the hashtable
		    Resource resource = (Resource)val;
		    if (resource != null)
		    {
			res.addElement(resource);
		    }
		}
		else
		{
		    resNames.addElement(names[i]);
		}
	    }
	    int cnt = resNames.size();
	    if (cnt > 0)
	    {
		String nms = "(";
		for (int i = 0; i < cnt; i++)
		{
		    nms = nms + "\"" + (String)resNames.elementAt(i) + "\"" + " ";
		}
		Response lp = CommManager.sendRequest("java-get-resources", nms + ")");
		// The inner loop drains what has arrived so far; the outer loop keeps going until the
		// whole reply is consumed.
		while (!lp.isConsumed())
		{
		    while (lp.hasMoreElements())
		    {
			String str = lp.nextElement();
			String nm = null;
			int cap = 0;
			int type = 0;
			boolean isAgg = false;
			try
			{
			    DjtListTokenizer st = new DjtListTokenizer(str);
			    type = st.nextToken();
			    // Reply lines that are empty lists are skipped.
			    if (type != DjtListTokenizer.TT_EOF) // not the end of the list
			    {
				nm = st.sval;

				type = st.nextToken();
				cap = (int)st.nval;

				type = st.nextToken();
				isAgg = (st.nval == 1.0 ? true : false);

				Resource resc = new Resource(nm, cap, isAgg);
				// put overwrites any entry already stored under the same name.
				resourceTable.put(nm, resc);
				res.addElement(resc);
			    }
			}
			catch (IOException e)
			{
			    // A parse failure drops only that line; the remaining lines are still read.
			    System.err.println(e);
			}   
		    }
		}
	    }
	    cnt = res.size();
	    if (cnt > 0)
	    {
                resources = new Resource[cnt];
		for (int k = 0; k < cnt; k++)
		{
		    resources[k] = (Resource)res.elementAt(k);
		}
	    }
	}

        Global.meter("Getting Resources",false);
        return resources;
    }

    /**
     *  Get an array of Java CapacityDiagrams for the current objective function
     */
    public CapacityDiagram[] createCapacityDiagrams(Resource[] resources){
        // Returns null for null input. Otherwise it returns one diagram per input resource,
        // sorted, so the output is not in input order.
        CapacityDiagram[] diagrams;
        Vector unprofiledResources = new Vector();
        Vector resourcesWithProfiles = new Vector();
        String resourceName;
        boolean sent = false;
        String names;
        ProfileParser parser;

        Global.meter("Creating Capacity Diagrams total", true);

        if (resources == null)
        {
            Global.meter("Creating Capacity Diagrams total", false);
            return null;
        }
        // Take the resources and put them into 2 cathegories -  
        // i.e. resources that do not have associated profile and
        // resources that have profiles associated with them.
        for (int i = 0; i < resources.length; i++)
        {
            if (resources[i].getProfile() == null)
                unprofiledResources.addElement(resources[i]);
            else
                resourcesWithProfiles.addElement(resources[i]);
        }
        int cnt = unprofiledResources.size();
        if (cnt > 0)
        {
            sent = false;
            names = "(";

            for (int i = 0; i < cnt; i++)
            {
                Resource res = (Resource)unprofiledResources.elementAt(i);
                resourceName = res.getName();
                names = names + "\"" + resourceName + "\" ";
                sent = true;
            }
	    names = names + ")";
            // sent is always true here, since cnt > 0.
            if (sent) {
                // prepare and issue a reuest to Lisp to retrieve
                // profiles for the resources that do not have them

                Response lispResponse = CommManager.sendRequest("java-get-capacity-profile", names + " update");

                String tmp = null;
		while (!lispResponse.isConsumed())
		{
		    // get all the profiles retrieved from Lisp,
                    // unless there is an error
		    while (lispResponse.hasMoreElements())
		    {
			// Only the last element of the reply is kept and handed to ProfileParser.
			tmp = lispResponse.nextElement();
		    }
		}

		// if the Response Object datum has an error, don't continue
		// with stuff below that uses the tmp variable as an arg:

                if (lispResponse.isError()
		    || (tmp == null) )
		{
		    System.err.println("Resource Manager: createCapacityDiagrams():  Either the response has an error or the parameter is null");
                }
		else
                {
                    parser = new ProfileParser(tmp); // Parse the profiles received from Lisp:
		}
		// transfer all the unprofiled resouces to the resourcesWithProfiles vector
		for (int i=0;i<unprofiledResources.size();i++){
		    resourcesWithProfiles.addElement(unprofiledResources.elementAt(i));
		}
	    }
        }
        // acollect all the resources that have profiles into an array
        // and then create CapacityDiagram object for each resource in this array
        cnt = resourcesWithProfiles.size();
        Resource[] res = new Resource[cnt];
        for (int i = 0; i < cnt; i++)
            res[i] = (Resource)resourcesWithProfiles.elementAt(i);
        int lng = res.length;
        diagrams = new CapacityDiagram[lng];
        for(int j = 0; j < lng; j++)
        {
            Global.meter("Creating Diagram for " + res[j].getName(),true);
            diagrams[j] = new CapacityDiagram(res[j]);
            Global.meter("Creating Diagram for " + res[j].getName(),false);
        }


        Global.meter("Creating Capacity Diagrams total", false);
        // sort the diagrams
        diagrams = (CapacityDiagram[]) DjtSort.qsort((DjtSortable[]) diagrams); 
        return diagrams;
    }
    /**
     * Only the last element of the reply is parsed.
     */
    public Resource getResourceRoot(){

        Response lp = CommManager.sendRequest("java-get-resource-root");
	String str = null;
	while (!lp.isConsumed()){
	    while (lp.hasMoreElements()){
		str = lp.nextElement();
	    }
	}
	int type = 0;
	String nm = "COULD NOT RETRIEVE ROOT NAME!";
	int cap = 0;
	boolean isAgg = false;
	if (str != null){
	    try
		{
		    DjtListTokenizer st = new DjtListTokenizer(str);

		    // token types: 5 is a word, 4 is a number, -1 is the end of the list
		    type = st.nextToken();
		    // A numeric name is converted through Double, so 12 becomes "12.0".
		    if (type == DjtListTokenizer.TT_STRING_ELEMENT){
			nm = st.sval;
			if (nm.length() < 1){
			    return null;
			}
		    }
		    else
			{
			    if (type == DjtListTokenizer.TT_NUMBER_ELEMENT){
				nm = new Double(st.nval).toString();
			    }
			}
		    type = st.nextToken();
		    if (type == DjtListTokenizer.TT_NUMBER_ELEMENT){
			cap = (int)st.nval;
		    }
		    else
			{
			    if (type == DjtListTokenizer.TT_STRING_ELEMENT){
				String s = st.sval;
				cap = new Integer(s).intValue();
			    }
			}
		    type = st.nextToken();
		    if (type == DjtListTokenizer.TT_NUMBER_ELEMENT)
			{
			    if (st.nval == 0)
				isAgg = false;
			    else
				isAgg = true;
			}
		    else
			{
			    if (type == DjtListTokenizer.TT_STRING_ELEMENT)
				{
				    // Any word other than "0" counts as aggregate, and so does any nonzero number.
				    if (st.sval.equals("0"))
					isAgg = false;
				    else
					isAgg = true;
				}
			}
		}

	    catch (IOException e)
		{                
		    System.err.println(e);
		    return null;
		}
	}
	else{ // evidentally it can happen and it is an error
	    System.err.println("no resource!");
	    return null;
	}

	// This goes through getResource with a query, so Lisp is asked again. The parsed capacity and
	// flag are used only when that returns null.
	Resource resc = getResource(nm);
	if (resc == null){
	    resc = new Resource(nm, cap, isAgg);
	    addResource(resc);
	}

	return resc;
    }

    /** 
     *  Get the sub resources for each resource in the array 
     */
    public Resource[] getSubResources(String[] names){
	// Returns null when no sub-resources are found.
	Resource[] sons = null;
	Resource[] subs = null;
	Vector resources = new Vector();

	for (int i = 0; i < names.length; i++){
	    subs = getSubResources(names[i]);
	    if (subs != null){
		for (int j = 0; j < subs.length; j++){
		    resources.addElement(subs[j]);
		}
	    }
	}
	int cnt = resources.size();
	if (cnt > 0){
	    sons = new Resource[cnt];
	    for (int i = 0; i < cnt; i++){
		sons[i] = (Resource) resources.elementAt(i);
	    }
	}
	return sons;
    }

    /** 
     *  Get the sub resources for this resource
     */
    public Resource[] getSubResources(String name){

	Resource rc = getResource(name);
	return getSubResources(rc);

    }
    /** 
     *  Get the sub resources for this resource
     */
    public Resource[] getSubResources(Resource rc){
    return getSubResources(rc, true);
    }

    /** 
     *  Get the sub resources for this resource
     */
    public Resource[] getSubResources(Resource rc, boolean query){

	Response lp;
	int type = 0;
	String nm;
	int cap;
	boolean isAgg;
	String name;
	Vector son;
	Vector sons;
	String str;
	Resource resc;
	Resource[] resources = null;
	String ob = null;

	if (rc != null){
	    /*
	     *  Only get sub-resources if the resource is aggregate.
	     */
	    if (!rc.isAggregate()){ return null; }
	    name = rc.getName();
	    lp = CommManager.sendRequest("java-get-resource-sons", name);
	    ob = null;
	    sons = new Vector();
	    son = new Vector();
	    while (!lp.isConsumed()){
		while (lp.hasMoreElements()){
		    str = lp.nextElement();

		    if (str != null){
			DjtListTokenizer st = new DjtListTokenizer(str);
		    
			type = -1;

			// One reply line may hold several name/capacity/flag triples; reading stops at the
			// end-of-list token.
			do{/*  Loop over each resource name for a single resource;
			      other resources are handled by other DjtListTokenizers */
			    nm = "UNKNOWN";
			    cap = 0;
			    isAgg = false;
			    try{
				// token types: 5 is a word, 4 is a number, -1 is the end of the list
				type = st.nextToken();
				if (type != DjtListTokenizer.TT_EOF){
				    if (type == DjtListTokenizer.TT_STRING_ELEMENT){
					nm = st.sval;
				    }
				    else{
					if (type == DjtListTokenizer.TT_NUMBER_ELEMENT){
					    nm = new Double(st.nval).toString();
					}
				    }
				    type = st.nextToken();
				    if (type == DjtListTokenizer.TT_NUMBER_ELEMENT){
					cap = (int) st.nval;
				    }
				    else{
					if (type == DjtListTokenizer.TT_STRING_ELEMENT){
					    cap = new Integer(st.sval).intValue();
					}
				    }
				    type = st.nextToken();
				    if (type == DjtListTokenizer.TT_NUMBER_ELEMENT){
					if (st.nval == 0){
					    isAgg = false;
					}
					else{
					    isAgg = true;
					}
				    }
				    else{
					if (type == DjtListTokenizer.TT_STRING_ELEMENT){
					    if (st.sval.equals("0")){
						isAgg = false;
					    }
					    else{
						isAgg = true;
					    }
					}
				    }

				    // see if we already have this resource in our table:
				    resc = getResourceNoQuery(nm);
				    if (resc == null){
					resc = new Resource(nm, cap, isAgg);
					addResource(resc);
				    }
				    else{
					// we have a resource already; as a test, update it.
					resc.updateResource(cap, isAgg);
				    }
				    sons.addElement(resc);
				}
			    }
			    catch (IOException e){                
				System.err.println(e);
				// One parse error discards every sub-resource collected so far.
				return null;
			    }
			} while (type != DjtListTokenizer.TT_EOF);
		    }
		}
	    }

	    int cnt = sons.size();
	    if (cnt > 0){
		resources = new Resource[cnt];
		for (int i = 0; i < cnt; i++){
		    resources[i] = (Resource) sons.elementAt(i);
		}
	    }
	}
	return resources;
    }

    /** 
     *  Get the sub resource for all resources in a LIST
     */
    public Resource[] getSubResources(Resource[] resc){

	Resource[] sons = null; // sub-resources for a single resource
	Resource[] subs = null; // our final array of all sub-resources
        Vector resources = new Vector();

	for (int i = 0; i < resc.length; i++){
	    sons = getSubResources(resc[i]);
	    if (sons != null){
		for (int j = 0; j < sons.length; j++){
		    resources.addElement(sons[j]);
		}
	    }
	}
	int cnt = resources.size();
	// Unlike the String[] overload, this always returns an array, which is empty when nothing is
	// found.
	subs = new Resource[cnt];
	for (int i = 0; i < cnt; i++){
	    subs[i] = (Resource) resources.elementAt(i);
	}
	return subs;
    }

    /** 
     *  Retreive airports/seaports from Lisp and create new resource objects, store
     *  them in a hashtable by name for later retrieval.
     */
    public Resource[] getPorts(int portKind){
        Response lp = null;
	String str = null;
        int cap = 0;
	String name;
	String capacityText;
	StringTokenizer st;
	Resource resc;
        Vector resources;
        Resource[] ditopsResources = null;

	// look up airports
	if (portKind == AIRPORTS)
	{
	    lp = CommManager.sendRequest("java-get-airports");
	}
	// look up seaports
	if (portKind == SEAPORTS)
	{
	    lp = CommManager.sendRequest("java-get-seaports");
	}
	// look up scheduled airports
	if (portKind == SCHEDULED_AIRPORTS)
	{
	    lp = CommManager.sendRequest("java-get-scheduled-airports");
	}
	// look up scheduled seaports
	if (portKind == SCHEDULED_SEAPORTS)
	{
	    lp = CommManager.sendRequest("java-get-scheduled-seaports");
	}

	if (lp != null)
	{
	    resources = new Vector();
	    while (!lp.isConsumed())
	    {
		while (lp.hasMoreElements())
		{
		    str = lp.nextElement();
                    // parse the name of the port and its capacity
		    st = new StringTokenizer(str);
		    name = st.nextToken();
		    capacityText = st.nextToken();
		    try
		    {
			// A port with a non-numeric capacity is logged and left out of the result.
			cap = new Integer(capacityText).intValue();
			// Lisp is queried for each port. The capacity from the port list is used only when
			// Lisp returns no resource.
			resc = getResource(name);
			if (resc == null)
			{
			    // Resource was not found, create a resource of the specified capacity
			    resc = new Resource(name, cap, false);
			    addResource(resc);
			}
                        // collect all the resources
			resources.addElement(resc);
                    }
                    catch (NumberFormatException e)
		    {
			System.err.println("ResourceManager:getPorts():" + e);
		    }
                }
	    }
	    int cnt = resources.size();
	    ditopsResources = new Resource[cnt];
	    for (int k = 0; k < cnt; k++)
	    {
		ditopsResources[k] = (Resource)resources.elementAt(k);
	    }
	}
	return ditopsResources;
    }
    public Resource[] getSortieCount(String name){

	Resource[] resources = null;

	return resources;
    }

    public CapacityDiagram[] createSortieCountDiagrams(Resource[] resources){
	CapacityDiagram[] diagrams = null;

	return diagrams;
    }

    public Resource[] getConsumableResources(String name){
	Resource[] consumables = null;

	return consumables;
    }

}

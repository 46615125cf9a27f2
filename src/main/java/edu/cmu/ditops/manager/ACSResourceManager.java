/*
 * Resolves resources by name against the inherited resourceTable cache and, on a miss, asks the
 * remote side through CommManager.sendRequest. Each reply is parsed with DjtListTokenizer as a
 * name, a capacity and a children flag. The result becomes an ACSResource stored in resourceTable,
 * so later lookups by that name are served locally. The root and sub-resource lookups go through
 * getResource and addResource, so what they build lands in the same cache. createCapacityDiagrams
 * requests profiles for resources lacking one, hands the reply to ProfileParser, then wraps each
 * resource in an ACSCapacityDiagram and returns them sorted.
 */
package edu.cmu.ditops.manager;

import com.dlsc.djt.util.DjtSort;
import com.dlsc.djt.util.DjtSortable;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.resource.ACSCapacityDiagram;
import edu.cmu.ditops.resource.CapacityDiagram;
import edu.cmu.ditops.types.ACSResource;
import edu.cmu.ditops.types.Resource;
import edu.cmu.ditops.types.Response;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

public class ACSResourceManager
extends ResourceManager
{

  /**
   * Reads only the cache: passing false means a miss returns null and no request is sent.
   */
  public Resource getResource(String pResourceName)
  {
    return getResource(pResourceName, false);
  }

  /**
   * On a cache miss, and only when pUpdateCache is true, sends a java-get-resources request with
   * the name quoted inside a list, so the name R1 gives the argument ("R1"). The new ACSResource
   * is cached under the name the reply gives, which need not equal pResourceName.
   */
  public Resource getResource(String pResourceName, boolean pUpdateCache)
  {
    Object lResource = resourceTable.get(pResourceName);

    /* 
     *  If the resource being asked for is already in the resourceTable
     *  then return it.  Otherwise, if pUpdateCache is set, call the lisp server.
     */
    if (lResource != null)
    {
      return (ACSResource) lResource;
    }
    else 
    {
      if (!pUpdateCache)
      {
        return null;
      }

      Response lTempResponse = CommManager.sendRequest("java-get-resources", 
          "(" + "\"" + pResourceName + "\"" + ")"); 

      // Polls until the response is consumed, but the first element that arrives decides the
      // result, because every path inside the branch returns.
      while(!lTempResponse.isConsumed())
      {
        if (lTempResponse.hasMoreElements())
        {
          String lBuffer = lTempResponse.nextElement();

          try
          {
            DjtListTokenizer lStream = 
              new DjtListTokenizer(lBuffer);

            // An empty reply element means the name is unknown remotely, so null is returned and
            // nothing is cached.
            if(lStream.nextToken() == StreamTokenizer.TT_EOF)
              return null;		

            String lTokenString = lStream.sval;
            int lTokenCapacity = 0;
            boolean lHasChildren = false;

            lStream.nextToken();
            // Capacity is truncated from the tokenizer's double value, so 7.9 becomes 7; only a
            // children flag of exactly 1 counts as having children.
            lTokenCapacity = (int) lStream.nval;
            lStream.nextToken();
            if (lStream.nval == 1)
              lHasChildren = true;
            else
              lHasChildren = false;

            // Update resourceTable
            if (lResource != null)
            {
              ACSResource lCacheResource = 
                (ACSResource) lResource;

              lCacheResource.updateResource(lTokenCapacity, lHasChildren);

              // No need to add it again.
              return lCacheResource;
            }

            ACSResource lTempResource = new ACSResource(
                lTokenString,
                lTokenCapacity,
                lHasChildren);
            resourceTable.put(lTokenString, lTempResource);

            return lTempResource;
          }
          catch(IOException e)
          {
            System.err.println(e);
            return null;
          }	
        }
      }
    }		
    // Reached when the response is consumed without yielding any element.
    return null;
  }

  /* ACSResourceManager implementation of the getResources(String[]) method 
     in its parent ResourceManager class. 
     */
  public Resource[] getResources(String[] pResourceNames)
  {
    // Opens the Getting Resources meter; every return below closes it with the matching false
    // call, so a new exit path must do the same.
    Global.meter("Getting Resources", true);

    if (pResourceNames != null) 
    {
      Vector lResourceVector = 
        new Vector();

      Vector lUncachedResources = 
        new Vector();

      // Splits the names into cache hits, kept in request order, and misses that are batched into
      // one request.
      for (int i = 0; i < pResourceNames.length; i++)
      {
        Object lResource = resourceTable.get(pResourceNames[i]);
        if (lResource != null)
        {
          ACSResource lTempResource = (ACSResource) lResource;
          if (lTempResource != null)
            lResourceVector.addElement(lTempResource);
        }
        else
        {
          lUncachedResources.addElement(pResourceNames[i]);
        }	
      }

      // Get the resources NOT in cache
      int lCount = lUncachedResources.size();
      if (lCount > 0)
      {
        // Builds a single list argument: misses A and B give ("A" "B" ) once the closing
        // parenthesis is added.
        String lPacket = "(";
        for (int i = 0; i < lCount; i++)
        {
          lPacket += "\"" + (String) lUncachedResources.elementAt(i) + "\" ";
        }
        Response lTempResponse = CommManager.sendRequest("java-get-resources",
            lPacket + ")");

        while (!lTempResponse.isConsumed())
        {
          // Unlike getResource, every reply element is read, each describing one resource, so all
          // misses answered remotely are cached and appended after the cache hits.
          while (lTempResponse.hasMoreElements())
          {
            String lBuffer = lTempResponse.nextElement();
            try
            {
              DjtListTokenizer lStream = 
                new DjtListTokenizer(lBuffer);

              // Skips the case when it empty, meaing the resource is not registered.
              if(lStream.nextToken() == StreamTokenizer.TT_EOF)
              {
                // Message for resource not registered or problem in ACGL (?)
              }
              else
              {
                // Empty elements were skipped above, so names unknown remotely simply drop out and
                // the result can be shorter than the input.
                String lTokenString = lStream.sval;
                lStream.nextToken();
                int lTokenCapacity = (int) lStream.nval;
                lStream.nextToken();
                boolean lHasChildren = false;
                if (lStream.nval == 1)
                  lHasChildren = true;

                ACSResource lTempResource = new ACSResource(
                    lTokenString,
                    lTokenCapacity,
                    lHasChildren);

                // Also records the reported capacity as the standard capacity; getResource does
                // not call setStdCapacity for the resources it builds.
                lTempResource.setStdCapacity(lTokenCapacity);
                resourceTable.put(lTokenString, 
                    lTempResource);
                lResourceVector.addElement(lTempResource);
              }
            }
            catch (IOException e)
            {
              // A parse failure on one element is logged and reading moves on to the next element.
              System.err.println(e);
            }
          }
        }
      }

      // An empty result yields null rather than a zero-length array, as does a null input, so
      // callers must check for null.
      int lResourceCount = lResourceVector.size();
      if (lResourceCount > 0)
      {
        ACSResource[] lTempResourceArray = 
          new ACSResource[lResourceCount];

        for (int i = 0; i < lResourceCount; i++)
        {
          lTempResourceArray[i] = (ACSResource) lResourceVector.elementAt(i);
        }

        Global.meter("Getting Resources", false);
        return lTempResourceArray;
      }
      else
      {
        Global.meter("Getting Resources", false);
        return null;
      }
    }

    Global.meter("Getting Resources", false);
    return null;
  }

  /* ACSResourceManager implementation of the createCapacityDiagrams(Resource[])
     method in its parent ResourceManager class. 
     */
  public CapacityDiagram[] createCapacityDiagrams(Resource[] pResources)
  {
    // Opens the total meter; the null-input return and the normal return both close it.
    Global.meter("Creating Capacity Diagrams total", true);

    ACSResource[] lACSResources;
    ACSCapacityDiagram[] lTempACSCapacityDiagrams;

    Vector lResourcesWithoutProfile = 
      new Vector();

    Vector lResourcesWithProfile = 
      new Vector();

    if (pResources == null)
    {
      Global.meter("Creating Capacity Diagrams total", false);
      return null;
    }

    // Vector initialization
    for (int i = 0; i < pResources.length; i++)
    {
      // Resources that already carry a profile skip the remote request and go straight to diagram
      // creation.
      if (pResources[i].getProfile() == null)
      {
        lResourcesWithoutProfile.addElement(pResources[i]);
      }
      else
      {
        lResourcesWithProfile.addElement(pResources[i]);
      }
    }

    int lResourcesWithoutProfileCount = 
      lResourcesWithoutProfile.size();

    if (lResourcesWithoutProfileCount > 0)
    {
      String lPacket = "(";
      boolean lGetCapacities = false;
      for (int i = 0; i < lResourcesWithoutProfileCount; i++)
      {
        // Each profile-less entry is cast to ACSResource, so any input without a profile must be
        // an ACSResource.
        ACSResource lResource = 
          (ACSResource) lResourcesWithoutProfile.elementAt(i); 

        if (lResource != null)
        {
          // Only non-null resources are named in the packet; if none is, lGetCapacities stays
          // false and no request is sent.
          lGetCapacities = true;
          lPacket += "\"" +  
                     lResource.getName() + "\" ";
        }
      }
      lPacket += ")";

      if (lGetCapacities)
      {
        // The word update follows the name list, so A and B are sent as ("A" "B" ) update.
        Response lResponse = CommManager.sendRequest(
            "java-get-capacity-profile", 
            lPacket + " update");

        // Stays null if no element arrives. A null buffer or an error response skips
        // ProfileParser, which is built only for its side effects. The profile-less resources are
        // still passed on to diagram creation either way.
        String lBuffer = null;
        while (!lResponse.isConsumed())
        {
          while (lResponse.hasMoreElements())
          {
            // Each element overwrites the previous one, so only the final element reaches
            // ProfileParser.
            lBuffer = lResponse.nextElement(); 
            // responses may contain errors.
          }
        }
        // Cope with errors
        if (!(lResponse.isError()) &&
            lBuffer != null)
        {
          // parse the profiles in lBuffer
          new ProfileParser(lBuffer);
        }
        
        // Even if profiles cannot be retrieved, just use resources
        // returned from ACGL (?)
        for (int i=0; i < lResourcesWithoutProfile.size(); i++)
        {
          // I believe that all
          // the resources transfered should already created
          // in previous methods.

          lResourcesWithProfile.addElement(lResourcesWithoutProfile.elementAt(i));
          // The method getResources should have them in
          // ResourceTable.
        } 
      }
    }

    // Resources with profiles are ready to be turned to 
    // ACSCapacityDiagrams.
    int lResourcesWithProfileCount = lResourcesWithProfile.size();
    // The typed array holds the resources that already had a profile first, followed by those just
    // requested.
    lACSResources = new ACSResource[lResourcesWithProfileCount]; 

    for (int i = 0; i < lResourcesWithProfileCount; i++)
    {
      lACSResources[i] = (ACSResource) lResourcesWithProfile.elementAt(i);
    }
    
    lTempACSCapacityDiagrams = new ACSCapacityDiagram[lACSResources.length];
    
    for (int i=0; i < lACSResources.length; i++)
    {
      // Each diagram is metered separately under a name that includes its resource name.
      Global.meter("Creating Diagram for " +  lACSResources[i].getName(), true); 
      lTempACSCapacityDiagrams[i] =
        new ACSCapacityDiagram(lACSResources[i]);
      Global.meter("Creating Diagram for " +  lACSResources[i].getName(), false); 
    }

    Global.meter("Creating Capacity Diagrams total", false);
    // Returns the diagrams in the order DjtSort.qsort gives through their DjtSortable
    // implementation, not in input order.
    return (ACSCapacityDiagram[]) DjtSort.qsort((DjtSortable[]) lTempACSCapacityDiagrams);
  }

  /* ACSResourceManager implementation of the getResourceRoot()
     method in its parent ResourceManager class. 
     */
  public Resource getResourceRoot()	
  {
    // Sends java-get-resource-root with no argument; only the last element received is parsed
    // below.
    Response lTempResponse = CommManager.sendRequest("java-get-resource-root");

    String lBuffer = null;
    while(!lTempResponse.isConsumed())
    {
      while (lTempResponse.hasMoreElements())
      {
        lBuffer = lTempResponse.nextElement();
      }
    }

    if (lBuffer != null)
    {
      // Defaults used when the reply lacks a field: this placeholder name, capacity 0 and no
      // children.
      String lRootName = "COULD NOT RETRIEVE ROOT NAME!";
      int lRootCapacity = 0;
      int lNumberOfChildren = 0;
      boolean lRootHasChildren = false;
      try
      {
        DjtListTokenizer lStream = 
          new DjtListTokenizer(lBuffer);

        // token types: 5 = string, 4 = number
        int lType = lStream.nextToken(); 
        // Each of the three fields accepts either token type; a numeric name becomes its double
        // text, so 12 gives the name 12.0.
        if (lType != StreamTokenizer.TT_EOF)
        {
          if (lType == DjtListTokenizer.TT_STRING_ELEMENT)
            lRootName = lStream.sval;
          else if (lType == DjtListTokenizer.TT_NUMBER_ELEMENT)
          {
            lRootName = (new Double(lStream.nval)).toString();
          }
        }

        lType = lStream.nextToken();
        if (lType != StreamTokenizer.TT_EOF)
        {
          if (lType == DjtListTokenizer.TT_NUMBER_ELEMENT)
          {  
            lRootCapacity = (int) lStream.nval;
          }
          else if (lType == DjtListTokenizer.TT_STRING_ELEMENT)
          {
            // A capacity sent as a string is parsed with Integer, so non-integer text throws
            // NumberFormatException, which the IOException catch does not cover.
            lRootCapacity = (new Integer(lStream.sval)).intValue();
          }
        }

        lType = lStream.nextToken();
        if (lType != StreamTokenizer.TT_EOF)
        {
          if (lType == DjtListTokenizer.TT_NUMBER_ELEMENT)
          {
            // A positive count both sets the children flag and records the count; zero or a
            // negative value leaves the count at 0.
            if (lStream.nval > 0)
            {
              lRootHasChildren = true;
              lNumberOfChildren = (int) lStream.nval;
            }
            else
            {
              lRootHasChildren = false;
            }
          }
          else if (lType == DjtListTokenizer.TT_STRING_ELEMENT)
          {
            // The string form follows the same rule, clamping a count of zero or below to 0.
            lNumberOfChildren = (new Integer(lStream.sval)).intValue();

            if (lNumberOfChildren > 0)
              lRootHasChildren = true;
            else
            {
              lRootHasChildren = false;
              lNumberOfChildren = 0;
            }
          }
        }

        // Reuses a cached root when present, so the reported capacity and children flag apply only
        // to a new root, while the child count is set in both cases.
        ACSResource lRoot = (ACSResource) getResource(lRootName);

        if (lRoot == null)
        {
          lRoot = new ACSResource(lRootName,
                                 lRootCapacity, 
                                 lRootHasChildren);	
          addResource(lRoot);
        }
        lRoot.setNumberOfChildren(lNumberOfChildren);

        return lRoot;
      }
      catch (IOException e)
      {
        System.err.println(e);
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  /**
   * Concatenates the sub-resources of each named parent in argument order and returns null when
   * none are found; a null array throws NullPointerException at the loop.
   */
  public Resource[] getSubResources(String[] pResourceNames)
  {
    Vector lVector = 
      new Vector();

    for (int i = 0; i < pResourceNames.length; i++)
    {
      ACSResource lBuffer = (ACSResource) getResource(pResourceNames[i]);
      ACSResource[] lTempResources = (ACSResource[]) getSubResources(pResourceNames[i]);

      if (lTempResources != null)
      {

        for (int j = 0; j < lTempResources.length; j++)
          lVector.addElement(lTempResources[j]);
      }
    }

    int lCount;
    if ((lCount = lVector.size()) > 0)
    {
      ACSResource[] lTempResources = 
        new ACSResource[lCount];

      for (int i = 0; i < lCount; i++)
        lTempResources[i] = (ACSResource) lVector.elementAt(i); 

      return lTempResources;
    }
    else
      return null;
  }

  /**
   * Sends java-get-resource-sons with the bare, unquoted name. Every reply element is read as a
   * run of name, capacity and children triples until the tokenizer reaches EOF.
   */
  public Resource[] getSubResources(String pResourceName)
  {
    if (pResourceName != null)
    {
      Response lResponse = CommManager.sendRequest("java-get-resource-sons", pResourceName);
      String lString = null;
      ACSResource lTempResource = null;
      Vector lTempVector = new Vector();

      while (!lResponse.isConsumed())
      {
        while (lResponse.hasMoreElements())
        {
          lString = lResponse.nextElement();

          if (lString != null)
          {
            DjtListTokenizer lTokenizer = 
              new DjtListTokenizer(lString);
            // Starts at -1 so the do-while body runs at least once; the loop ends after the token
            // read returns EOF.
            int lLookAhead = -1;
            do
            {
              // Per-child defaults for fields missing from a short triple.
              String lTokenString = "UNKNOWN";
              int lTokenCapacity = 0;
              boolean lHasChildren = false;

              try
              {
                // token types: 5 = string, 4 = number
                lLookAhead = lTokenizer.nextToken();
                if (lLookAhead != StreamTokenizer.TT_EOF)
                {
                  if (lLookAhead == DjtListTokenizer.TT_STRING_ELEMENT)
                    lTokenString = lTokenizer.sval;
                  else if (lLookAhead == DjtListTokenizer.TT_NUMBER_ELEMENT)
                    lTokenString = (new Double(lTokenizer.nval)).toString();

                  int lType = lTokenizer.nextToken();
                  if (lType != StreamTokenizer.TT_EOF)
                  {
                    if (lType == DjtListTokenizer.TT_NUMBER_ELEMENT)
                    {
                      lTokenCapacity = (int) lTokenizer.nval;
                    }
                    else if (lType == DjtListTokenizer.TT_STRING_ELEMENT)
                    {
                      lTokenCapacity = (new Integer(lTokenizer.sval)).intValue();
                    }
                  }

                  lType = lTokenizer.nextToken();
                  if (lType != StreamTokenizer.TT_EOF)
                  {
                    if (lType == DjtListTokenizer.TT_NUMBER_ELEMENT)
                    {
                      // Any nonzero number, or any string other than "0", marks the child as
                      // having children, whereas getResource accepts only 1.
                      if (lTokenizer.nval == 0)
                        lHasChildren = false;
                      else
                        lHasChildren = true;
                    }
                    else if (lType == DjtListTokenizer.TT_STRING_ELEMENT)
                    {
                      if (lTokenizer.sval.equals("0"))
                        lHasChildren = false;
                      else
                        lHasChildren = true;
                    }
                  }

                  // A child already in the cache is reused as it is, so its cached capacity wins
                  // over the one in this reply.
                  lTempResource = (ACSResource) getResource(lTokenString);

                  if (lTempResource == null)
                  {
                    lTempResource = new ACSResource(lTokenString,
                        lTokenCapacity, 
                        lHasChildren);

                    addResource(lTempResource);
                  }

                  lTempVector.addElement(lTempResource);
                }
              }
              catch(IOException e)
              {
                System.err.println(e);
                // One tokenizer failure discards every child collected so far and returns null.
                return null;
              }
            } while (lLookAhead != StreamTokenizer.TT_EOF);
          }
        }
      }
      // Null, not an empty array, when no child was reported.
      int lCount = lTempVector.size();
      if (lCount > 0)
      {
        ACSResource[] lSubResourceArray = new ACSResource[lCount];

        for (int i = 0; i < lCount; i++)
        {
          lSubResourceArray[i] = (ACSResource) lTempVector.elementAt(i);
        }
        return lSubResourceArray;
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

  /* ACSResourceManager implementation of the getSubResources(Resource, boolean)
     method in its parent ResourceManager class. 
     */
  public Resource[] getSubResources(Resource pResource,
      boolean pUpdateCache)
  {
    // pUpdateCache has no effect; every call sends a remote request.
    return this.getSubResources(pResource);
  }

  public Resource[] getSubResources(Resource pResource)
  {
    // Delegates by name, so a null resource gives null without any request.
    if (pResource != null)
      return (ACSResource[]) getSubResources(pResource.getName());
    else
      return null;
  }

  /* ACSResourceManager implementation of the getSubResources(Resource[])
     method in its parent ResourceManager class. 
     */
  public Resource[] getSubResources(Resource[] pResources)
  {
    // Unlike the String[] overload, returns an empty array rather than null when no parent has
    // children; a null entry in pResources contributes nothing.
    Vector lTempVector = 
      new Vector();

    for (int i = 0; i < pResources.length; i++)
    {
      ACSResource[] lSubResources = (ACSResource[]) getSubResources(pResources[i]);

      if (lSubResources != null)
      {
        for (int j = 0; j < lSubResources.length; j++)
        {
          lTempVector.addElement(lSubResources[j]);
        }  
      }
    }

    ACSResource[] lSubResources = new ACSResource[lTempVector.size()];

    for (int i = 0; i < lSubResources.length; i++)
    {
      lSubResources[i] = (ACSResource) lTempVector.elementAt(i);
    }

    return lSubResources;
  }
}

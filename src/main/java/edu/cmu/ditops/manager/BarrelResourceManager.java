/*
 * Builds barrel capacity diagrams for a batch of resources. It requests capacity profiles for
 * every resource in one java-get-capacity-profile call and passes the last reply element to
 * ProfileParser. It then wraps each resource in a BarrelCapacityDiagram and returns them sorted.
 */
package edu.cmu.ditops.manager;

import com.dlsc.djt.util.DjtSort;
import com.dlsc.djt.util.DjtSortable;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.resource.BarrelCapacityDiagram;
import edu.cmu.ditops.resource.CapacityDiagram;
import edu.cmu.ditops.types.Resource;
import edu.cmu.ditops.types.Response;

import java.util.Vector;

public class BarrelResourceManager
extends ResourceManager
{
  public BarrelResourceManager()
  {
  }

  /*==========  INSTANCE METHODS =========*/
  /* BarrelResource Manager implementation of createCapacityDiagrams(Resource[])
   * method
   */
  public CapacityDiagram[] createCapacityDiagrams(Resource[] pResources)
  {
    Global.meter("Creating Capacity Diagrams total", true);
    BarrelCapacityDiagram[] lTmpDiagrams;
    Resource[] lResources;

    Vector lResourcesWithoutProfile =
      new Vector();

    Vector lResourcesWithProfile =
      new Vector();

    // Null input gives null and sends no request.
    if (pResources == null)
    {
      return null;
    }

    // Vector initialization
    for (int i = 0; i < pResources.length; i++)
    {
      // Unlike the ACS version, every resource is requested, whether or not it already has a
      // profile.
      lResourcesWithoutProfile.addElement(pResources[i]);
    }

    int lResourcesWithoutProfileCount =
      lResourcesWithoutProfile.size();

    if (lResourcesWithoutProfileCount > 0)
    {
      String lPacket = "(";
      boolean lGetCapacities = false;
      for (int i = 0; i < lResourcesWithoutProfileCount; i++)
      {
        Resource lResource =
          (Resource) lResourcesWithoutProfile.elementAt(i);

          // Set on every pass, so the request is sent whenever the input is non-empty; an empty
          // input sends nothing.
          lGetCapacities = true;
          lPacket += "\"" +
                     lResource.getName() + "\" ";

      }
      lPacket += ")";

      if (lGetCapacities)
      {
        Response lResponse = CommManager.sendRequest(
            "java-get-capacity-profile",
            lPacket + " update");

        String lBuffer = null;
        while (!lResponse.isConsumed())
        {
          while (lResponse.hasMoreElements())
          {
            // Each element overwrites the last, so only the final one is parsed.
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
        else
        {
          System.err.println("Either the response has an error " +
                             "or the parameter is null");
        }

        // Even if profiles cannot be retrieved, just use resources
        // returned from ACGL (?)
        for (int i=0; i < lResourcesWithoutProfile.size(); i++)
        {
          // Resources are passed on even when the profile request failed or returned nothing.
          lResourcesWithProfile.addElement(lResourcesWithoutProfile.elementAt(i));
          // The method getResources should have them in
          // ResourceTable.
        }
      }
    }

    // Resources with profiles are ready to be turned to
    // BarrelCapacityDiagrams.
    int lResourcesWithProfileCount = lResourcesWithProfile.size();
    lResources = new Resource[lResourcesWithProfileCount];

    for (int i = 0; i < lResourcesWithProfileCount; i++)
    {
      lResources[i] = (Resource)
                      lResourcesWithProfile.elementAt(i);
    }

    lTmpDiagrams =
      new BarrelCapacityDiagram[lResources.length];
    for (int i = 0; i < lTmpDiagrams.length; i++)
    {
      lTmpDiagrams[i] =
        new BarrelCapacityDiagram(lResources[i]);
    }

    // Returns the diagrams in the order DjtSort.qsort gives through their DjtSortable
    // implementation, not in input order.
    return (BarrelCapacityDiagram[]) DjtSort.qsort((DjtSortable[]) lTmpDiagrams);
  }
}

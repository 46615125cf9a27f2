/*
 * Builds a capacity diagram for an ACS resource, seeding both of its two display values with the
 * resource's capacity and turning detail display on.
 */
package edu.cmu.ditops.resource;

import edu.cmu.ditops.types.ACSResource;

public class ACSCapacityDiagram extends CapacityDiagram
{
    public ACSCapacityDiagram (ACSResource resource)
    {
        super (resource);


        // init both values to the capacity.
        String[] values = new String[2];
        values[0] = new Integer(resource.getCapacity()).toString();
        values[1] = new Integer(resource.getCapacity()).toString();
        setValues(values);
        showDetails = true;
    }

}

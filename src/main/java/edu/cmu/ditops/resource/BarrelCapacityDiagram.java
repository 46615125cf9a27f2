/*
 * A capacity diagram with details turned on; when built from a Resource, its only value is that
 * resource's child count, so 4 children give the single value "4".
 */
package edu.cmu.ditops.resource;

import edu.cmu.ditops.types.Resource;

public class BarrelCapacityDiagram extends CapacityDiagram {

public BarrelCapacityDiagram (String name) {
    super(name);
    showDetails(true);
}

public BarrelCapacityDiagram (Resource r) {
    super(r);
    showDetails(true);
    String[] values = new String[1];
    values[0] = new Integer((r.getNumberOfChildren())).toString();
    setValues(values);
}
}

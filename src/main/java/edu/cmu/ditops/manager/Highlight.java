package edu.cmu.ditops.manager;

import edu.cmu.ditops.types.Resource;

/**
 * One highlighted interval of a resource, kept by ResourceManager under the resource's name and
 * start time.
 */
class Highlight {
    Resource resource;
    int start;
    int end;

    Highlight(Resource resource, int start, int end) {
	this.resource = resource;
	this.start = start;
	this.end = end;
    }
}

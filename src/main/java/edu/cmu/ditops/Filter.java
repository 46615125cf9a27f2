/*
 * Accepts names ending in the given suffix in its given, lower or upper case, and any
 * subdirectory, but never an entry named CVS.
 */
package edu.cmu.ditops;

import java.io.File;
import java.io.FilenameFilter;

class Filter implements FilenameFilter {
  
    String filter;
    
    public Filter(String f) {
	filter = f;
    }
    
    public boolean accept(File dir, String name) {
	if ((((name.endsWith(filter)) || (name.endsWith(filter.toLowerCase())) || (name.endsWith(filter.toUpperCase())) || (new File(dir,name).isDirectory())) &&
	     (!name.equals("CVS")))) {
	    return true;
	} else {
	    return false;
	}
    }
}

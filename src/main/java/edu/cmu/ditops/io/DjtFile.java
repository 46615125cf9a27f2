package edu.cmu.ditops.io;

import com.dlsc.djt.util.DjtSort;

import java.io.File;
import java.util.Vector;

/**
 * A simple extension of the java.io.File class that adds convenience 
 * methods for returning partitions of File listings. 
 */
public class DjtFile extends File {

    /**
     * The constructors only pass through to File; the listing methods below need this to name a
     * directory.
     */
    public DjtFile(File parent, String child) {  super(parent, child);  }
    public DjtFile(String pathname) {  super(pathname);  }
    public DjtFile(String parent, String child) {  super(parent, child);  }

    /** Returns the sorted list of file names that are directories. */
    public String[] getDirectories() {

        // list() returns null when this is not a readable directory, so callers must point this at
        // an existing directory.
        String[] list = list();
        Vector v = new Vector();
        File file = null;
        
        for (int i=0; i<list.length; i++) {
            // Each name is resolved against this directory, not the working directory, so the type
            // test checks the right entry.
            file = new File(this, list[i]);
            if (file.isDirectory()) {
                v.addElement(list[i]);
            }
        }
        String[] newList = new String[v.size()];
        for (int i=0; i<newList.length; i++) {
            newList[i] = (String) v.elementAt(i);
        }
        // Only names of matching entries are kept, sorted once after filtering.
        newList = DjtSort.qsort(newList);
        return newList;
    }
    
    /** Returns the sorted list of file names that are regular files. */
    public String[] getFiles() {

        String[] list = list();
        Vector v = new Vector();
        File file = null;
        
        for (int i=0; i<list.length; i++) {
            // Same as getDirectories, but keeps only regular files.
            file = new File(this, list[i]);
            if (file.isFile()) {
                v.addElement(list[i]);
            }
        }
        String[] newList = new String[v.size()];
        for (int i=0; i<newList.length; i++) {
            newList[i] = (String) v.elementAt(i);
        }
        newList = DjtSort.qsort(newList);
        return newList;
    }
}

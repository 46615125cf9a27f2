/*
 * Subclass of DjtFileDialog that always passes true as the fourth constructor argument and keeps
 * the given path in a field.
 */
package edu.cmu.ditops;

import edu.cmu.ditops.io.DjtFileDialog;

class DitopsFileDialog extends DjtFileDialog {
    protected String path;
    public DitopsFileDialog(String title, String path, 
                            Filter filter, int mode) {
        super(title, path, filter, true); 
        this.path = path;
    }
}

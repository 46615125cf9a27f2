/*
 * Receives requests to highlight a resource from start to finish, or to clear it.
 */
package edu.cmu.ditops.listener;

public interface ResourceListener {

    public void unhighlightResource();
    public void highlightResource(int start, int finish);
}

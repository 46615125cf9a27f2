/*
 * Turns a menu selection into a capacity window. The action command is looked up in a Hashtable of
 * Bookmark objects, and the bookmark's resource list is tokenized into names. Those names, or
 * their sub-resources when the bookmark says so, are resolved through Global.resourceManager.
 * Global.modelManager then opens the window.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.types.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.Vector;

class BookmarkActionListener
implements ActionListener
{
	/**
	 * Maps action command strings to Bookmark instances; the constructor stores the caller's table
	 * itself, so later changes to it are seen here.
	 */
	private Hashtable hashtable;

	public BookmarkActionListener(Hashtable pHashtable)
	{
		hashtable = pHashtable;
	}

	public void actionPerformed(ActionEvent pEvent)
	{
		String lString = pEvent.getActionCommand();
		Object lObject = hashtable.get(lString);
		Bookmark lBookmark;
		// Commands with no matching bookmark are ignored.
		if (lObject != null)
		{
		    lBookmark = (Bookmark) lObject;
		    String lResourceList = lBookmark.resourceList;
		    DjtListTokenizer lTokenizer = new DjtListTokenizer(lResourceList);
		
		    try
		    {
			    Vector lVector = new Vector();
			    String[] lResourceListArray;
			    int lLookAhead = -1;
			    do
			    {
				    // Only string tokens are collected; numbers and other token types in the list
				    // are skipped.
				    lLookAhead = lTokenizer.nextToken();
				    // token type 5 is a string
				    if (lLookAhead == DjtListTokenizer.TT_STRING_ELEMENT)
					    lVector.addElement(lTokenizer.sval);
			    }
			    while(lLookAhead != StreamTokenizer.TT_EOF);
	
			    int lSize = lVector.size();
			    lResourceListArray = new String[lSize];
	
			    for (int i = 0; i < lSize; i++)
				    lResourceListArray[i] = (String) lVector.elementAt(i);
	
			    // Compared case-insensitively, so TRUE or True also select children; any other
			    // value shows the listed resources themselves.
			    if (lBookmark.forChildren.toLowerCase().equals("true"))
			    {
				    showResources(lResourceListArray, true);
			    }
			    else
			    {
				    showResources(lResourceListArray, false);
			    }
		    }
		    catch (IOException e)
		    {
			    System.err.println("BookmarkManager" + 
			                       ":BookmarkActionListener::actionPerformed():" + 
			                       e);
		    }
		
		}
	}
		
	/**
		Opens a capacity window for the given resources, or for their
		sub-resources if pChildren is set.
	*/
	
	private void showResources(String[] pResources, boolean pChildren)
	{
		Resource[] lResources = null;
		if (pResources != null)
		{
			if (pChildren)
			{
				lResources = Global.resourceManager.getSubResources(pResources);
			}
			else
			{
				lResources = Global.resourceManager.getResources(pResources); 
			}
		}
		else
			return;
	
		// No window opens when the lookup returns null or an empty array.
		if (lResources != null && lResources.length > 0)
		{
			// The window title is the requested names, each preceded by a space, so A and B give "
			// A B".
			String lResourcesString = "";
			for (int i = 0; i < pResources.length; i++)
				lResourcesString += " " + pResources[i];
	
			CapacityWindow lCapacityWindow = Global.modelManager.newCapacityWindow(
					lResourcesString, 
					lResources);

			lCapacityWindow.show();
		}
	}
}

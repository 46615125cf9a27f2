/*
 * Keeps named objects in one static table shared by every instance and subclass, and lets each
 * hold a lazily created child list. Constructors register the object unless update is false,
 * replacing any entry under the same name.
 */
package edu.cmu.ditops.openmap;

import java.util.Hashtable;
import java.util.Vector;

public class CommObject
{
	private String name;
	private int type;
	private String description;
	Vector children = null;

	protected static Hashtable objectTable = new Hashtable();

	public CommObject( String name, int type)
	{
		this(name, type, "", true);
	}

	public CommObject( String name, int type, boolean update)
	{
		this(name, type, "", update);
	}

	public CommObject( String name, int type, String desc)
	{
		this(name, type, desc, true);
	}

	public CommObject( String name, int type, String desc, boolean update)
	{
		this.name = name;
		this.type = type;
		description = desc;
		// NOTE:	This will update the hashtable for the derived objects too.
		if ( update)
			updateTable();
	}

	public static void remove( String name) {
		objectTable.remove( name);
	}

	public void remove() {
		objectTable.remove( name);
	}

	public static void initCommObjects()
	{
	}

	/**
	 * Swaps in a new table instead of clearing, so existing objects survive but no longer resolve
	 * by name.
	 */
	public static void removeAllObjects()
	{
		objectTable = new Hashtable();
	}
	
	/**
	 * Even a null child creates the list, so getChildren then gives an empty Vector rather than
	 * null.
	 */
	public void addChild( CommObject child) {
		if ( children == null)
			children = new Vector();
		if ( child != null)
			children.addElement( child);
	}

	public void removeChild( CommObject child) {
		if ( children != null)
			children.removeElement( child);
	}

	public Vector getChildren() {
		return children;
	}

	public void removeChildren() {
		children = null;
	}
	
	/**
	 * Hashtable rejects a null key, so with a null name this throws NullPointerException, also
	 * when called from the constructors.
	 */
	public void updateTable() {
		objectTable.remove( name);
		objectTable.put( name, this);
	}

	/**
	 * A null name is reported on standard error and returns null rather than reaching
	 * Hashtable.get.
	 */
	public static CommObject getObject( String name) {
		if ( name == null) {
			System.err.println( "error in getObject:  null key");
			return null;
		} else
			return (CommObject) objectTable.get( name);
	}
	
	public String getName() {
		return name;
	}
    
	public int getType() {
		return type;
	}
	
	public void setType( int t) {
		type = t;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription( String d) {
		description = d;
	}

}

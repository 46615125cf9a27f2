/*
 * Edge object registered in the shared name table, holding the vertices it joins; getEdge casts
 * the entry it finds, so a name bound to another object type throws.
 */
package edu.cmu.ditops.openmap;

import java.util.Vector;

public class MapEdge extends CommObject
{
	private MapVertex vertex[];
	
	public static final int STRIKE = 1;
	
	public MapEdge( String name, int type, MapVertex vertex[], String desc)
	{
		super( name, type, desc);
		this.vertex = vertex;
	}

	/**
	 * Copies the vector into a new array of its size.
	 */
	public MapEdge( String name, int type, Vector v, String desc) {
		super( name, type, desc);
		vertex = new MapVertex[v.size()];
		v.copyInto( vertex);
	}

	public static MapEdge getEdge( String name)
	{
		return (MapEdge) objectTable.get( name);
	}

	public MapVertex[] getVertex()
	{
		return vertex;
	}

	public void setVertex( MapVertex v) {
		this.vertex = new MapVertex[1];
		vertex[0] = v;
	}
	
	public void setVertex( MapVertex[] v)
	{
		vertex = v;
	}

}

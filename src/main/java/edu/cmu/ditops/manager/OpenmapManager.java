/*
 * Turns nested list messages into map vertices, edges and child elements, and keeps a static table
 * of ACMap windows keyed by map name. showMap splits a message into a name, a vertex list and an
 * edge list, builds vertices with getVertices and hands them to createACMap. createACMap either
 * builds a new ACMap or passes the vertices to ACMapUpdate when the name is already present.
 * Vertices and edges are looked up by id through CommObject.getObject, so a repeated message
 * updates existing objects instead of creating duplicates.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.misc.DitopsListTokenizer;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.openmap.ACMap;
import edu.cmu.ditops.openmap.CommObject;
import edu.cmu.ditops.openmap.MapEdge;
import edu.cmu.ditops.openmap.MapVertex;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class OpenmapManager {
    /**
     * Maps map name to its ACMap, one map per name; entries leave only through removeACMap and are
     * shared by every caller of this class.
     */
    private static Hashtable ACmaps = new Hashtable();
    
    public static void showMap( DjtListTokenizer inputTokenizer )
    {
		try{
	    	//Rest of list passed to ACMap
			inputTokenizer.nextToken();
			// The token's string value is itself a list, so a new tokenizer reads it; its tokens
			// must come in the order name, vertex list, edge list.
			DjtListTokenizer o = new DjtListTokenizer(inputTokenizer.sval);
			o.nextToken();
			String name = o.sval;
			
			//Vertices
			o.nextToken();
			DjtListTokenizer vt = new DjtListTokenizer(o.sval);
			System.err.println("getting vertices");
			Vector v = OpenmapManager.getVertices(vt);
			
			//Edges are read but not used
			o.nextToken();
			new DjtListTokenizer(o.sval);
			
			//Create map
			System.err.println("getting subvertices");
			System.err.println("creating ACMap");
			// Edges are passed as null, and if a map with this name already exists only its
			// vertices are updated.
			OpenmapManager.createACMap(name, v, null);
	    }
	    catch( IOException e ) {}
    }   //end show map
    
	/**
	 * Reads six tokens per vertex in order: id, type, x, y, label, status; x and y are divided by
	 * 10000, so 123456 becomes 12.3456.
	 */
	public static Vector getVertices(DjtListTokenizer inputTokenizer)
	{	
		Vector vertices = new Vector(50);
		try{
			
			while (inputTokenizer.nextToken()!=StreamTokenizer.TT_EOF) {
				String id = inputTokenizer.sval;	//key for hashtable
				inputTokenizer.nextToken();
		    	int t = (int)inputTokenizer.nval;	//vertex type
		    	inputTokenizer.nextToken();
		    	float x = ((float)inputTokenizer.nval/10000); //x coord
		    	inputTokenizer.nextToken();
		    	float y = ((float)inputTokenizer.nval/10000); //y coord
		    	inputTokenizer.nextToken();
		    	String label = inputTokenizer.sval; //label
		    	inputTokenizer.nextToken();
		    	float status = (float)inputTokenizer.nval; //status
		    	
		    	// An existing vertex keeps its original type, coordinates and label; only its
		    	// status changes and its children are cleared, so getSubVertices can fill them
		    	// again.
		    	MapVertex vertex = (MapVertex)CommObject.getObject(id);
		    	if (vertex == null) { //create new vertex
		    		vertex = new MapVertex(id, t, x, y, status, label);
		    	} else { //nonempty
		    		vertex.setStatus(status);
		    		vertex.removeChildren();	//update list of children
		    	}
		    	if(vertex!=null)
		    		vertices.addElement(vertex);
			}
		}			
	    catch( IOException e ) {}
		// Returns null rather than an empty vector, so callers must check for null.
		if(vertices.size()>0)
			return vertices;
		else
			return null;
	    
	}	
	
	/**
	 * Reads five tokens per edge: id, type, from id, to id, label; an unknown endpoint id leaves a
	 * null in the endpoints array, and an existing edge is returned unchanged.
	 */
	public static Vector getEdges(DjtListTokenizer inputTokenizer)
	{
		DjtListTokenizer o = inputTokenizer;
		Vector edges = new Vector(10);
		try{
			while (o.nextToken()!=StreamTokenizer.TT_EOF) {
		    	String id = o.sval;	//key for hashtable
		    	o.nextToken();
		    	int t = (int)o.nval;	   //edge type
		    	o.nextToken();
		    	String from = o.sval;
		    	o.nextToken();
		    	String to = o.sval;
		    	o.nextToken();
		    	String label = o.sval; //description
		    	
		    	MapVertex[] endpoints = new MapVertex[2];
		    	endpoints[0] = (MapVertex)CommObject.getObject(from);
		    	endpoints[1] = (MapVertex)CommObject.getObject(to);
		    	
		    	MapEdge edge = (MapEdge)CommObject.getObject(id);
		    	if (edge == null) {
		    		edge = new MapEdge(id, t, endpoints, label);
		    		System.err.println("edge created" + id + t + endpoints + label);
		    	}
		    	if (edge != null) {
		    		edges.addElement(edge);
		    	}
			}
		} catch( IOException e ) {}
		if(edges.size()>0) {
			System.err.println(""+edges.size()+ " edges created");
			return edges;
		} else {
			System.err.println("0 edges created");
		}
		return null;
	}
	
	/**
	 * Same edge layout read through typed accessors, but unlike the other overload an existing
	 * edge gets the new endpoints and description.
	 */
	public static Vector getEdges(DitopsListTokenizer o)
	{
		Vector edges = new Vector(10);
		while (o.hasElements()) {
			String id = o.sval();	//key for hashtable
			int t = o.ival();	   //edge type
			String from = o.sval();
			String to = o.sval();
			String label = o.sval(); //description
		    	
			MapVertex[] endpoints = new MapVertex[2];
			endpoints[0] = (MapVertex)CommObject.getObject(from);
			endpoints[1] = (MapVertex)CommObject.getObject(to);
		    	
			MapEdge edge = (MapEdge)CommObject.getObject(id);
			if (edge == null) {
				edge = new MapEdge(id, t, endpoints, label);
			} else {
				edge.setVertex(endpoints);
				edge.setDescription(label);
			}
			if (edge != null) {
				edges.addElement(edge);
			}
		}
		if(edges.size()>0) {
			return edges;
		} else {
			return null;
		}
	}

	//Method handling parsing of map element information
	public static void getSubVertices(DjtListTokenizer o)
    {  
		// Reads four tokens per child: child key, parent key, type, description; a child whose
		// parent vertex is not registered is dropped, and this must run after getVertices, which
		// clears children.
		try{
	    	while (o.nextToken()!=StreamTokenizer.TT_EOF) {
	    		String key = o.sval;	//child key
	    		o.nextToken();
	    		String parent = o.sval; //parent key
	    		o.nextToken();
	       	int type = (int)o.nval; //element type
	       	o.nextToken();
	       	String desc = o.sval; //description
	       	
	       	MapVertex p = (MapVertex)CommObject.getObject(parent);
	    		if (p != null)
	    			p.addChild(new CommObject(key, type, desc, false));
	    	}
		}
		catch( IOException e ) {}
    }	
	
    //Handles deletion/creation for maps
    public static void removeACMap( String mapName )
    {
    	if( ACmaps.get( mapName ) != null )
    	{    		
    		ACmaps.remove( mapName );
    	}
    }
    
    //this is for automatically constructed maps
    public static void createACMap( String mapName, Vector vertices, Vector edges )
    {
    	    	
    	//if the map is not already constructed, build it
    	if( ACmaps.get( mapName ) == null )
    	{    		
    		// Edges are used only when the map is first built; later calls for the same name
    		// ignore them.
    		ACmaps.put( mapName, new ACMap( mapName, vertices, edges ) );
    	}else{    		
    		ACMapUpdate( mapName, vertices);
    	}    		
    }
    
    public static void createDummy()
    {
    	//have to get vertices and edges somehow
		Vector vertices = ACMap.fakeVertices(0);
		// Builds a map named "test" from generated vertices and edges.
		createACMap("test", vertices, ACMap.fakeEdges(vertices));
    }
      
	//update the map here
	public static void ACMapUpdate(  String mapName, Vector vertices )
	{
		ACMap m = (ACMap) ACmaps.get( mapName );
		if( m != null )
			m.updateMap( vertices );
		else
			JOptionPane.showMessageDialog( null, "Received update for nonexistent map",  "Error", JOptionPane.ERROR_MESSAGE );
	}   //end update of vertices
	
	//send an asynchronous map update request
    public static void mapUpdate( String mapName, int thickness )
    {
    	// The payload is the quoted map name, a space and the thickness, so map roads with
    	// thickness 2 sends "roads" 2.
    	CommManager.sendAsynchRequest("java-update-map", "\""+mapName+"\" "+thickness);
    }

	//update the map here
	public static void ACMapUpdate(  String mapName, MapVertex[] vertices )
	{
		// Same lookup as the Vector overload, for callers holding an array of vertices.
		ACMap m = (ACMap) ACmaps.get( mapName );
		if( m != null )
			m.updateMap( vertices );
		else
			JOptionPane.showMessageDialog( null, "Received update for nonexistent map",  "Error", JOptionPane.ERROR_MESSAGE );
	}   //end update of vertices
}

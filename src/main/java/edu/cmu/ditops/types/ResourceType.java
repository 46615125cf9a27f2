/*
 * Holds four values describing a resource type (type, location, velocity, load duration), assigned
 * once in the constructor and read only through getters, because no setters exist.
 */
package edu.cmu.ditops.types;

public class ResourceType{
	private String	type;
	private String location;
	private int velocity;
	private int loadDuration;


	public ResourceType (String type, String location, int velocity, int loadDuration){
		this.type     = type;
		this.location = location;  //where are these resources located when ready to deploy
		this.velocity = velocity;
		this.loadDuration = loadDuration;
	}

	public String getType(){
		return type;
	}
	
	public String getLocation(){
		return location;
	}
	
	public int getVelocity(){
		return velocity;
	}
	
	public int getLoadDuration(){
		return loadDuration;
	}
}

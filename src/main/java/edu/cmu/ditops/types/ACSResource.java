package edu.cmu.ditops.types;

import edu.cmu.ditops.resource.CapacityProfileEntry;

/**
* class ACSResource extends Resource with a resource type
* and a standard capacity.
*/

public class ACSResource	extends	Resource {

  protected String  resourceType; //can be live, standby, guard
  protected int stdCapacity = 0; //this member can have three values 0 (none),
  //1(standard), 2(command resources)
  
  
	/**
	* constructor
	* @param name The name of the resource
	* @param capacity The capacity of the resource
	* @param isAggregate Question of resource is Aggregate
	* @param addNoRecordFlag passed on to Resource
	* NOTE: seems to be dependent to the influence of a resource
	* to resources above hierarchically (e.g. for capacity decreasing)
	*/
	public ACSResource(	String name,
				int capacity,
				boolean isAggregate,
				boolean addNoRecordFlag){
	  // Resource's four-argument constructor fixes isMultiResource to false.
	  super(name, capacity, isAggregate, addNoRecordFlag);
	  // This overrides Resource's default of 1 child.
	  nrOfChildren = 0;
	  }
	  
	  
	/**
	* constructor
	* @param name The name of the resource
	* @param capacity The capacity of the resource
	* @param isAggregate Question of resource is Aggregate
	* NOTE: seems to be dependent to the influence of a resource
	* to resources above hierarchically (e.g. for capacity decreasing)
	*/
	public ACSResource(	String name,
				int capacity,
				boolean isAggregate	) {
		// call ACSResource DC with more arguments
		this( name, capacity, isAggregate, false );
		// set number of children to 0
		nrOfChildren	= 0;
	}
	
	
	public void setResourceType(String resType){
	  this.resourceType = resType;
	}
	
	public String getResourceType(){
	  return resourceType;
	}
	
	public void setStdCapacity(int stdCapacity){
	  this.stdCapacity = stdCapacity;
	}
	
	public int getStdCapacity(){
	  return this.stdCapacity;
	}
	
	/**
	* Update called by the Mission Resource Statechart Messages.
	* @param status The Status of the order [TERMINATED, TERMINATED LATE ,..]
	* @param reason If the order is late this value is the amount of time [min]
	* @param start The http start delivered by the http reader
	* @param end The http end delivered by the http reader
	* @param amount The amount of resource consumption.
	*/
	
	public void update(String status, int reason, int start, int end, String amount) {
		// Without a profile the update is dropped and only reported on stderr.
		if (profile != null) {
			CapacityProfileEntry entry = null;
							
			float availability = 0;
			
			int aval = 0;
			try { // the available value is an integer
				// A numeric amount becomes aval, and the label is replaced by "LATE". Otherwise
				// aval stays 0 and amount is kept as the label. A null amount also ends in the
				// catch.
				aval = new Integer(amount).intValue();
				amount = "LATE";
			} catch (NumberFormatException e) {};
			// a finished order, delivers the available
			availability = ((float) capacity - reason) / capacity;
			// The float cast before dividing keeps the fraction. Capacity 10 and reason 2 give
			// 8/10 = 0.8, stored as 80 percent.
			availability *= 100;
			// The entry's end is passed as end - 1, so start 5 and end 10 are stored as 5 to 9. No
			// names or attached values are passed, unlike in Resource.update.
			entry = new CapacityProfileEntry(start, end - 1, availability, aval,
			amount, null, null, null, null, this);

			// add the capacity entry to the profile : and notify listeners
			profile.setCapacityEntry(entry, true);
		}else{
		  System.err.println("resource.update:null profile");
		  }
	}
	
}// class ACSResource

package edu.cmu.ditops.types;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.listener.ResourceListener;
import edu.cmu.ditops.resource.CapacityProfile;
import edu.cmu.ditops.resource.CapacityProfileEntry;

import java.util.Enumeration;
import java.util.Vector;

/**
* class Resource delivers the base class for the horizontal resources
* used in the GanttPanel.
*/

public class Resource {
	// Packet Data Members
	protected String name;
	protected int capacity;
	protected Vector clients;
	protected CapacityProfile profile = null;
	protected boolean isAggregate = false;
	protected boolean isAdded = false;
	protected boolean isMultiResource = false;
	/**
	 * The default is 1 child, and ACSResource sets 0.
	 */
	protected int nrOfChildren	= 1;
	
	/**
	* constructor
	* @param name The name of the resource
	* @param capacity The capacity of the resource
	* @param isAggregate Question of resource is Aggregate
	* @param addNoRecordFlag not used
	* @param isMultiResource Question if resource is Multi Resource
	* NOTE: seems to be dependent to the influence of a resource
	* to resources above hierarchically (e.g. for capacity decreasing)
	*/
	public Resource(	String name,
				int capacity,
				boolean isAggregate,
				boolean addNoRecordFlag,
				boolean isMultiResource){
		// addNoRecordFlag is not stored.
		this.name = name;
		this.capacity = capacity;
		this.isAggregate = isAggregate;
		this.isMultiResource	= isMultiResource;
	}

	/**
	* constructor
	* @param name The name of the resource
	* @param capacity The capacity of the resource
	* @param isAggregate Question of resource is Aggregate
	* @param addNoRecordFlag passed on; the resource is no Multi Resource
	* NOTE: seems to be dependent to the influence of a resource
	* to resources above hierarchically (e.g. for capacity decreasing)
	*/
	public Resource(	String name,
				int capacity,
				boolean isAggregate,
				boolean addNoRecordFlag){
		// call Resource DC with more arguments
		this( name, capacity, isAggregate, addNoRecordFlag, false );
	}


	/**
	* constructor
	* @param name The name of the resource
	* @param capacity The capacity of the resource
	* @param isAggregate Question of resource is Aggregate
	* NOTE: seems to be dependent to the influence of a resource
	* to resources above hierarchically (e.g. for capacity decreasing)
	*/
	public Resource(	String name,
				int capacity,
				boolean isAggregate	) {
		// call Resource DC with more arguments
		this( name, capacity, isAggregate, false, false );
	}
	
	
	/**
	*
	* Equate this resource with some other Resource.
	*
	**/
	public void updateResource (Resource resource)
	{
		// The other resource's clients Vector and profile are taken by reference, so both
		// resources then share one listener list and one profile. The name is replaced too, and no
		// listener is notified.
		this.name = resource.getName ();
		this.capacity = resource.getCapacity ();
		this.clients = resource.getClients ();
		this.profile = resource.getProfile ();
		this.isAggregate = resource.isAggregate ();
		this.isAdded = resource.isAdded ();
		this.isMultiResource = resource.isMultiResource ();
		this.nrOfChildren = resource.getNumberOfChildren ();
	}
	
	
	/**
	*
	* For ACS resources, only capacity and isAggregate need to be updated.
	*
	**/
	public void updateResource (int capacity, boolean isAggregate)
	{
		// isMultiResource, name, profile and listeners stay unchanged, and no one is notified.
		this.capacity = capacity;
		this.isAggregate = isAggregate;
	}
	
	
	/**
	*
	* For ACS resources, only capacity and isAggregate need to be
	* updated. [Also pay attention to isMultiResource].
	*
	**/
	public void updateResource (int capacity, boolean isAggregate, boolean isMultiResource)
	{
		this.capacity = capacity;
		this.isAggregate = isAggregate;
		this.isMultiResource	= isMultiResource;
	}
	
	
	public String getName() {
		return name;
	}
	
	
	public void	setNumberOfChildren( int numberOfChildren )	{
		this.nrOfChildren	= numberOfChildren;
	}
	
	public int	getNumberOfChildren()	{
		return	this.nrOfChildren;
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	public Vector getClients() {
		return clients;
	}

	public boolean isAdded() {
		return isAdded;
	}
	public void setAdded(boolean ia) {
		isAdded = ia;
	}

	public void setProfile(CapacityProfile value) {
		profile = value;
	}
	
	public CapacityProfile getProfile() {
		return profile;
	}
	
	public boolean isAggregate() {
		return isAggregate;
	}
	
	public boolean isMultiResource() {
		return isMultiResource;
	}
	
	public Resource[] getSubResources() {
		// This delegates to Global.resourceManager and passes its result through.
		return Global.resourceManager.getSubResources(this);
	}
	
	
	public void addResourceListener(ResourceListener listener) {
		// The Vector is created on first use. There is no null or duplicate check, unlike
		// Order.addOrderListener.
		if (clients == null) clients = new Vector(2);
		clients.addElement(listener);
	}
	
	/**
	* Removes the listener; the profile is dropped when no listener is left.
	*/
	public void removeResourceListener(ResourceListener listener) {
		if (clients != null) {
			clients.removeElement(listener);

			// The clients Vector stays allocated even when empty. Once the profile is dropped,
			// update only prints an error until setProfile is called again.
			if (clients.size() == 0)
				profile = null;
		}
	}
	
	public void unhighlight() {
		// With no listeners, highlight and unhighlight do nothing.
		if (clients != null) {
			Enumeration e = clients.elements();
			while (e.hasMoreElements()) {
				((ResourceListener) e.nextElement()).unhighlightResource();
			}
		}
	}
	
	public void highlight(int start, int end) {
		if (clients != null) {
			Enumeration e = clients.elements();
			while (e.hasMoreElements()) {
				((ResourceListener) e.nextElement()).highlightResource(start, end);
			}
		}
	}
	
	/**
	* Update called by the Mission Resource Statechart Messages.
	* @param status The Status of the order [TERMINATED, TERMINATED LATE ,..]
	* @param reason If the order is late this value is the amount of time [min]
	* @param start The http start delivered by the http reader
	* @param end The http end delivered by the http reader
	* @param amount The amount of resource consumption.
	*/
	
	public void update(String status, int reason, int start, int end, String amount, String[] names, int[] values,String[] names_attached,int[] values_attached) {
		// This is the same calculation as ACSResource.update: capacity 10 and reason 2 give 80
		// percent. The names and values arrays go into the entry as given.
		if (profile != null) {
			CapacityProfileEntry entry = null;
							
			float availability = 0;
			
			int aval = 0;
			try { // the available value is an integer
				// A numeric amount becomes aval, and the label becomes "LATE". Otherwise aval
				// stays 0 and the text is kept.
				aval = new Integer(amount).intValue();
				amount = "LATE";
			} catch (NumberFormatException e) {};
			// a finished order, delivers the available
			availability = ((float) capacity - reason) / capacity;
			availability *= 100;
			entry = new CapacityProfileEntry(start, end - 1, availability, aval,
			amount, names, values,names_attached,values_attached,this);

			// add the capacity entry to the profile : and notify listeners
			profile.setCapacityEntry(entry, true);
		}
		else
		System.err.println("resource.update:null profile");
	}
	

	/**
	* Prints the profile of this resource, for debugging
	*/
	public void printResourceProfile(){
	 // This requires a profile. The profile is null until setProfile is called, and again after
	 // the last listener is removed.
	 profile.printProfile();
	}
	
}// class Resource

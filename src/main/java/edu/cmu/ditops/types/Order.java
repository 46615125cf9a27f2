/*
 * Holds the attributes of one order that the displays show: seven integer time values (ald, rdd,
 * ead, fdd, fad, pos, depos), descriptive strings, a lock flag and a list of OrderListener
 * objects. Most setters, and updateOrder, store their value and then call informListeners, which
 * calls orderChanged on every registered listener. select, deselect, highlight and
 * informListenersforMissionMarking send other callbacks without changing any field. Both full
 * constructors check the ordering of the time values but only print warnings, so out-of-order
 * values are kept as given.
 */
package edu.cmu.ditops.types;

import edu.cmu.ditops.listener.OrderListener;

import java.util.Enumeration;
import java.util.Vector;

/**
* Order class mirrors the attributes of an Order
* which have important meaning in the displays.
* The available functions are to retrieve single
* items.
*/

public class Order {
	
	// Public Data Members
	public int ald;
	/**
	 * These time fields are public, so code that writes them directly skips informListeners; only
	 * the matching setters and updateOrder notify listeners.
	 */
	public int rdd;
	public int ead;
	public int fdd;
	public int fad;
	
	// Protected Data Members
	protected int pos, depos;
	protected String name;
	protected String status;
	protected String description;
	protected String poe;
	protected String pod;
	protected String type;
	protected String origin;
	protected String destination;
	protected String priority;
	protected String resource;
	/**
	 * Stays null unless the 25-argument constructor or setSchedulingCommand assigns it.
	 */
	protected String schedulingCommand = null;
	protected String annotation; // used to mark orders from AP and others
	protected String impact = null; // used to display influences initiated by the called order
	protected boolean locked = false; 
	protected String opid; // op id shown in the display
	protected String mdstype; // used for mission colour names
	protected String granted; //for MDSPI - indicates 1 if it is gratned mission else 0
	protected int numaircraft ; //number of aircrfat in the mission
	                            //it is the aircrfat sorties which are required 
								//( not the available aircrfat )
								//fot TEAMS and CSARS
	
	// Packet Data Members
	protected Vector orderListener = null;
	
	/**
	 * Leaves every field at its declared or default value (strings null, ints 0, locked false), so
	 * the caller or a subclass must assign the attributes itself.
	 */
	public Order() {
		;
	}
	
	/**
	* Constructor takes all attributes of an order.
	*/
	
	public Order (
		String name,
		String type,
		String priority,
		String origin,
		String destination,
		String poe,
		String pod,
		String resource,
		String status,
		String description,
		int ald,
		int rdd,
		int ead,
		int fdd,
		int fad,
		int pos,
		int depos,
		boolean locked,
		String opid,
		String mdstype,
		String granted,
		int numaircraft )
	
	{
		this.name = name;
		this.type = type;
		this.priority = priority;
		this.origin = origin;
		this.destination = destination;
		this.poe = poe;
		this.pod = pod;
		this.resource = resource;
		this.status = status;
		this.description = description;
		this.ald = ald;
		this.rdd = rdd;
		this.ead = ead;
		this.fdd = fdd;
		this.fad = fad;
		this.pos = pos;
		this.depos = depos;
		this.locked = locked;
		this.opid = opid;
		this.mdstype = mdstype;
		this.granted = granted;
		this.numaircraft = numaircraft;
		// The checks only write to standard error and never reject or correct a value; they run
		// independently, so ald=9, ead=5, rdd=4 prints ALD > EAD, EAD > RDD and ALD > RDD.
		if (ald>ead)
		{
		  System.err.println(name+"\tALD > EAD !");
		
		}
		if (ead>rdd)
		{
		  System.err.println(name+"\tEAD > RDD !");
		}
		if (ald>rdd)
		{
		  System.err.println(name+"\tALD > RDD !");
		}
		if (fdd>fad)
		{
		  System.err.println(name+"\tFDD > FAD !");
		
		}
	}

	/**
	 * Same as the 22-argument constructor, but also stores impact, annotation and
	 * schedulingCommand, and runs the same ordering checks.
	 */
	public Order (
		String name,
		String type,
		String priority,
		String origin,
		String destination,
		String poe,
		String pod,
		String resource,
		String status,
		String description,
		int ald,
		int rdd,
		int ead,
		int fdd,
		int fad,
		int pos,
		int depos,
		boolean locked,
		String opid,
		String mdstype,
		String granted,
		int numaircraft,
		String impact,
		String annotation,
		String schedulingCommand)
	{
		this.name = name;
		this.type = type;
		this.priority = priority;
		this.origin = origin;
		this.destination = destination;
		this.poe = poe;
		this.pod = pod;
		this.resource = resource;
		this.status = status;
		this.description = description;
		this.ald = ald;
		this.rdd = rdd;
		this.ead = ead;
		this.fdd = fdd;
		this.fad = fad;
		this.pos = pos;
		this.depos = depos;
		this.locked = locked;
		this.opid = opid;
		this.mdstype = mdstype;
		this.granted = granted;
		this.numaircraft = numaircraft;
		this.schedulingCommand = schedulingCommand;
		this.impact = impact;		
		this.annotation = annotation;
		if (ald>ead)
		{
		  System.err.println(name+"\tALD > EAD !");
		
		}
		if (ead>rdd)
		{
		  System.err.println(name+"\tEAD > RDD !");
		}
		if (ald>rdd)
		{
		  System.err.println(name+"\tALD > RDD !");
		}
		if (fdd>fad)
		{
		  System.err.println(name+"\tFDD > FAD !");
		
		}
	}
	
	/**
	 * Unlike most setters here, setImpact and setAnnotation do not call informListeners, so
	 * displays are not told of the change.
	 */
	public final void setImpact(String value) 
	{   impact = value; }
	
	public final String getImpact() 
	{   return impact; }
	
	public final void setAnnotation(String value) 
	{   annotation = value; }
	
	public final String getAnnotation() 
	{   return annotation; }
	
	/**
	 * Sends orderSelected to each listener in the order they were added; with no listener ever
	 * added the list is null and nothing happens.
	 */
	public final void select() {
		if (orderListener != null) {
			Enumeration e = orderListener.elements();
			while (e.hasMoreElements()) {
				((OrderListener) e.nextElement()).orderSelected(this);
			}
		}
	}
	
	public final void deselect() {
		if (orderListener != null) {
			Enumeration e = orderListener.elements();
			while (e.hasMoreElements()) {
				((OrderListener) e.nextElement()).orderDeselected(this);
			}
		}
	}
	
	public final void highlight(boolean mode) {
		if (orderListener != null) {
			Enumeration e = orderListener.elements();
			while (e.hasMoreElements()) {
				((OrderListener) e.nextElement()).orderHighlighted(this, mode);
			}
		}
	}
	
	/**
	 * Replaces all of these fields and then calls informListeners once, so each listener gets one
	 * orderChanged rather than one per field. name, origin, destination, impact, annotation and
	 * schedulingCommand are left unchanged, and the constructor's ordering checks are not run.
	 */
	public final void updateOrder (
		int ald,
		int rdd,
		int ead,
		int fdd,
		int fad,
		int pos,
		int depos,
		String priority,
		String type,
		String status,
		String description,
		String poe,
		String pod,
		String resource,
		boolean locked,
		String opid,
		String mdstype,
		String granted,
		int numaircraft)
	{
		this.ald = ald;
		this.rdd = rdd;
		this.ead = ead;
		this.fdd = fdd;
		this.fad = fad;
		this.pos = pos;
		this.depos = depos;
		this.priority = priority;
		this.type = type;
		this.status = status;
		this.description = description;
		this.poe = poe;
		this.pod = pod;
		this.resource = resource;
		this.locked = locked;
		this.opid = opid;
		this.mdstype = mdstype;
		this.granted = granted;
		this.numaircraft = numaircraft;
		informListeners();
		
	}
	
	/**
	 * A null listener is ignored. The Vector is created on the first add, and the same listener
	 * can be added twice, in which case it receives every event twice.
	 */
	public final void addOrderListener(OrderListener listener) {
		if (listener != null) {
			if (orderListener == null) orderListener = new Vector(2);
			orderListener.addElement(listener);
		}
	}
	
	/**
	 * Vector.removeElement drops only the first matching entry, so a listener added twice stays
	 * registered once.
	 */
	public final void removeOrderListener(OrderListener listener) {
		if (orderListener != null && listener != null)
		 orderListener.removeElement(listener);
	}
	
	/**
	 * Returns the stored Vector itself, so changes a caller makes to it change who is notified.
	 * The value is null until the first listener is added.
	 */
	public final Vector getOrderListener() {
		return orderListener;
	}
	
	/**
	 * Replaces the whole listener list; passing null means no listener is notified afterwards.
	 */
	public final void setOrderListener(Vector value) {
		orderListener = value;
	}
	
	public final boolean hasListeners() {
		return (orderListener != null && orderListener.size() > 0);
	}

	/**
	 * Notifies listeners by index from 0 up to the current size, in the order they were added.
	 */
	protected final void informListeners() {
		if (orderListener != null) {
			for (int i=0; i<orderListener.size(); i++) {
				((OrderListener) orderListener.elementAt(i)).orderChanged(this);
			};
		}
	}

	/**
	* call orderModified on all OrderListeners attached to this order.
	**/
	public final void informListenersforMissionMarking() {
		// Calls orderModified instead of orderChanged, so listeners can tell a marking request
		// apart from a change of the order's values.
		if (orderListener != null) {
			for (int i=0; i<orderListener.size(); i++) {
				((OrderListener) orderListener.elementAt(i)).orderModified(this);
			};
		}
	}
	
	/**
	 * Each setter assigns the field before notifying, so listeners that read the order in
	 * orderChanged see the new value.
	 */
	public final void setName(String value) {
		this.name = value;
		informListeners();
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setStatus(String value) {
		this.status = value;
		informListeners();
	}
	
	public final String getStatus() {
		return status;
	}
	
	public final void setPriority(String value) {
		this.priority = value;
		informListeners();
	}
	
	public final String getPriority() {
		return priority;
	}
	
	public final void setPOE(String value) {
		this.poe = value;
		informListeners();
	}
		
	public final String getPOE() {
		return poe;
	}
	
	public final void setPOD(String value) {
		this.pod = value;
		informListeners();
	}
	
	public final String getPOD() {
		return pod;
	}
	
	public final void setDescription(String value) {
		this.description = value;
		informListeners();
	}
		
	public final String getDescription() {
		return description;
	}
	
	/**
	 * The time setters do not repeat the constructor's ordering checks, so setting ald above ead
	 * prints no warning.
	 */
	public final void setALD(int value) {
		this.ald = value;
		informListeners();
	}
	
	public final int getALD() {
		return ald;
	}
	
	public final void setRDD(int value) {
		this.rdd = value;
		informListeners();
	}
	
	public final int getRDD() {
		return rdd;
	}
	
	public final void setEAD(int value) {
		this.ead = value;
		informListeners();
	}
	
	public final int getEAD() {
		return ead;
	}
	
	public final void setFDD(int value) {
		this.fdd = value;
		informListeners();
	}
	
	public final int getFDD() {
		return fdd;
	}
	
	public final void setFAD(int value) {
		this.fad = value;
		informListeners();
	}
	
	public final int getFAD() {
		return fad;
	}
	
	public final void setpos(int value) {
		this.pos = value;
		informListeners();
	}
	
	public final int getpos() {
		return pos;
	}

	public final void setdepos(int value) {
		this.depos = value;
		informListeners();
	}
	
	public final int getdepos() {
		return depos;
	}
	
	public final String getType() {
		return type;
	}
	
	public final void setType(String value) {
		this.type = value;
		informListeners();
	}

	public final String getopid() {
		return opid;
	}
	
	public final void  setopid(String value) {
		this.opid = value;
		informListeners();
	}
	
	public final String getmdstype() {
		return mdstype;
	}
	/**
	 * granted and numaircraft have no setter; they change only through a constructor or
	 * updateOrder.
	 */
	public final String getGranted() {
		return granted;
	}
	//used for TEAMS
	public final int getNumAircraft() {
			return numaircraft;
	}

	/**
	 * origin has no setter and updateOrder does not touch it, so only a constructor or a subclass
	 * assigns it.
	 */
	public final String getorigin() {
		return origin;
	}

	/**
	*
	* set the values of the mdstype in TFADM.
	*/
	public final void setmdstype(String value) {
		this.mdstype = value;
		informListeners();
	}
	
	public final String getSchedulingCommand ()
	{	return schedulingCommand;	}
	
	/**
	 * Unlike setImpact and setAnnotation, this setter notifies listeners.
	 */
	public final void setSchedulingCommand (String schedulingCommand)
	{	this.schedulingCommand	= schedulingCommand;
		informListeners();
	}
	
	public final String getResource() {
		return resource;
	}
	
	public final boolean isLocked() {
		return locked;
	}
	
	/**
	 * Changing the lock flag notifies listeners like the other setters.
	 */
	public final void setLocked(boolean value) {
		locked = value;
		informListeners();
	}
}

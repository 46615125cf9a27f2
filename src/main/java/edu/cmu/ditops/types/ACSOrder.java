package edu.cmu.ditops.types;

/**
*	ACSOrder extends Order and is thus - compared to the
*	Order class - a quite simple class. However, it is used
*	to carry a large amount of information in a structured
*	way.
*/

public class ACSOrder	extends Order {
	// Protected Data Members
	protected int numStrike; // number of strike missions effected from this (Sensor) Mission
	protected String catcode; // the category code
	protected String pk;
	protected String tpk;
	
	/**
	* Constructor takes the ACS specific attributes of an order;
	* the remaining Order attributes are derived from ald and rdd
	* or set to empty values.
	*/
	
	public ACSOrder (
		String name,
		String type,
		String status,
		String catcode,
		String priority,
		int numStrike,
		int ald,
		int rdd,
		String pk,
		String tpk)
	{
		// The implicit Order() call leaves granted, numaircraft, annotation and impact at their
		// defaults and skips Order's date-order warnings.
		this.name = name;
		this.type = type;
		this.catcode = catcode;
		this.priority = priority;
		this.numStrike = numStrike;
		origin = "";
		destination = "";
		poe = "";
		pod = "";
		resource = "";
		this.status = status;
		description = "";
		this.ald = ald;
		this.rdd = rdd;
		// Derived dates: ead, fdd and pos take ald, while fad and depos take rdd. For example, ald
		// 3 and rdd 7 give ead=fdd=pos=3 and fad=depos=7.
		this.ead = ald;
		this.fdd = ald;
		this.fad = rdd;
		this.pos = ald;
		this.depos = rdd;
		this.locked = false;
		this.opid = "";
		this.mdstype = "";
		this.pk = pk;
		this.tpk = tpk;
	}
	
	// the name of the order is not changed by an update
	public void updateOrder (
		String name,
		String type,
		String status,
		String catcode,
		String priority,
		int numStrike,
		int ald,
		int rdd,
		String pk,
		String tpk)
	{
		// This repeats the constructor's date derivation, so a created order and an updated order
		// follow the same rule.
		this.type = type;
		this.status = status;
		this.catcode = catcode;
		this.priority = priority;
		this.numStrike = numStrike;
		this.ald = ald;
		this.rdd = rdd;
		this.ead = ald;
		this.fdd = ald;
		this.fad = rdd;
		this.pos = ald;
		this.depos = rdd;
		this.pk = pk;
		this.tpk = tpk;
		// Listeners are told once, after every field is set.
		informListeners();
	}
	
	/**
	* The following methods get specific Order Attributes.
	*/
	public String catcode (){ return catcode;	}
	public String pk (){ return pk;	}
	public String tpk (){ return tpk;	}
	public int numStrike (){ return numStrike;	}
	public String priority () {return priority;	}

}// class ACSOrder

package edu.cmu.ditops.types;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
* Response receives null Elements if the
* response is still not complete. You may continue
* checking the elements until the last one arrived
* which is filled with a null rather than with a
* normal http line
*
* Response receives Elements as long as they are added!
*/

public class Response {
	// Constants
	public final static int numTries = 200;
	/**
	 * numTries times SleepTime bounds each wait: 200 polls of 50 ms, about 10 seconds.
	 */
	public final static int SleepTime= 50;
	
	// Data members
	private volatile java.util.Vector lines;
	private volatile int current = 0;
	private volatile int nrOfElements = 0;
	private volatile int noElementCounter = 0;
	private volatile boolean complete = false;
	private volatile boolean error = false;
	private volatile boolean fatalError = false;
	private volatile String errorMessage="[NO ERROR]";
	private String id="?";
	
	public Response() {
		lines = new Vector();
	}
	
	public void setID(String value) {
		id=value;
	}
	
	/**
	* Marks the response as failed and completed and shows the message in a dialog.
	*/
	public void setError(String msg) {
		error = true;
		fatalError = true;
		complete=true;
		errorMessage=msg;
		// The flags are set before the dialog opens. The dialog is modal, so the calling thread
		// blocks until it is closed.
		JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	public String getError() {
		return errorMessage;
	}
	
	public boolean isError() {
		return error;
	}
	
	public boolean isFatalError() {
		return fatalError;
	}
	
	public void fatalError() {
		fatalError=true;
	}
	
	public void setComplete() {
		complete = true;
	}
	
	public boolean isComplete() {
		return complete;
	}
	
	public boolean isConsumed() {
		// This is also true after more than numTries consecutive empty hasMoreElements calls, even
		// if the response never completed.
		if ((complete && !hasMoreElements()) || fatalError || (noElementCounter > numTries)) return true;
		return false;
	}
	
	public void addLine(String line) {
		lines.addElement(line);
		nrOfElements++;
	}
	
	/**
	* Returns the next http line in the response
	*/
	public String nextElement() {
		String next = null;
		// This does not wait. It returns null and prints to stderr when there is no unread line.
		if (nrOfElements<=0 || current>=nrOfElements) {
			System.err.println("Class: Response");
			System.err.println("   Method: nextElement()");
			System.err.println("      Error: response received no lines!");
		} else try {
			next = (String) lines.elementAt(current);
			++current;
		} catch (ArrayIndexOutOfBoundsException e){
			System.err.println(e);
			System.err.println("Current  : "+current);
			System.err.println("NrOfLines: "+nrOfElements);
		}
		return next;
	}
	
	/**
	* Test if response has more element (for instance: response done?)
	*
	* @return true if more elements comming
	*/
	public boolean hasMoreElements() {
		// Each false answer sleeps SleepTime and counts toward isConsumed. After an error, lines
		// still unread are reported as absent.
		if (current >= nrOfElements || nrOfElements<=0 || error)
		{
			noElementCounter++;
			try { Thread.sleep(SleepTime); } catch (
			InterruptedException e) { System.err.println(e); }
			return false;
		}
		else
		{
			noElementCounter=0;
			return true;
		}
	}
	
	
	/**
	* reset the current http line in the respinse
	*/
	public void reset() {
		// This lets the lines be read again from the start, and the empty-poll counter is left
		// unchanged.
		current = 0;
	}
	
	
	/**
	* Returns the next http line in the response
	* this function waits till the next element
	* is ready to be read
	*/
	public String getNextElement() {
		noElementCounter=0;
		// The loop waits only while no new line has arrived, and an interrupt ends the wait early.
		try { while (current==nrOfElements && noElementCounter<numTries) {noElementCounter++; Thread.sleep(SleepTime); } } catch(InterruptedException e){ System.err.println(e); Thread.currentThread().interrupt();}
		// After numTries polls of SleepTime (about 10 s) without a new line, null is returned.
		if (current==nrOfElements) return null;
		return nextElement();
	}
}

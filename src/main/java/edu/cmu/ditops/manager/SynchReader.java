package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.types.Response;

/** 
 * Synchronous Reader, reads responses from a synch socket
 *
 * @see  CommManager
 */
class SynchReader extends Thread
{
    //
    // CONSTRUCTOR
    //
    public SynchReader()
    {
	// Each message is a status line, a request id, then either data lines up to "END" or "ERROR",
	// a message and "END".
	super("DITOPS-SynchReader");
    }

    //
    // METHODS
    //

    public void run()
    {
	boolean go = true;
	String str = null;
	String id = null;
	Response response;

	while (go)
	{
	    try
	    {
		// get the status
		str = CommManager.synchRead();
		if (str != null)
		{
		    // Status "0" is ignored. "-1" and "-2" are taken as a closed socket, so the program
		    // reports a fatal error and exits.
		    if (str.equals("-2") || str.equals("-1") || str.equals("0"))
		    {
			if (!str.equals("0"))
			{
			    System.err.println("CommManager.SynchReader:Synchronous Socket may have closed -- " + str);
			    System.err.println("CommManager.SynchReader:Exiting Java");
			    CommManager.fatalError(new Integer(str));
			    go = false;
			    System.exit(0);
			}
		    }
		    else
		    {

		    // get the request id
			id = CommManager.synchRead();

			// update the progress bar if the request takes a while:
			Global.meter(id, false);
			response = CommManager.getResponse(id);

			if (response != null)
			{
			    str = CommManager.synchRead();

			    if (str.equals("ERROR"))
			    {
				response.setError(CommManager.synchRead());
				// The line read here is discarded without checking that it is "END".
				str = CommManager.synchRead(); // just eat the "END"
				response.setComplete();
                            }
			    else
			    {
				// The first data line was already read above. Lines are added until "END", which
				// is itself not added.
                    // while we don't see the END token
				while (!str.equals("END"))
				{
					// put the current line into the response acceptor
					response.addLine(str);
					// get the next line
					str = CommManager.synchRead();
				}
				// END was seen, so finish the response acceptor
				response.setComplete();
			    }
			}
			else
			{
			    // no registered response: discard the reply's lines up to "END"
			    str = CommManager.synchRead();
			    while (!str.equals("END"))
				str = CommManager.synchRead();
			}
		    }
		}
	    }
	    catch (Exception e)
	    {
                // Any exception is logged and reading continues with the next message.
                System.err.println("CommManager:SynchReader:run():"+e);
                e.printStackTrace();
	    }
	}
    }
}

package edu.cmu.ditops.manager;

/** 
 * Purpose: Class used to run asynchronous commands sent from the server.
 *
 * The thread will retrieve a command via CommManager.asynchRead(),
 * interpret it as a Lisp command, and execute it. The method used to interpret | 
 * execute is CommManager.executeAsynchCommand called with the command's
 * string as a parameter.
 *
 * An empty command terminates the program.
*/ 
class AsynchReader extends Thread
{
  /*=========== CONSTRUCTORS =============*/

  public AsynchReader()
  {
    // Gives the thread a fixed name so it can be recognised among the threads.
    super("DITOPS-AsynchReader");
  }


  /*=========== INSTANCE METHODS ===========*/

  // The method that is run by the thread. 
  public void run()
  {
    boolean lRun = true;
    String lCommand;

    // Only System.exit ends this loop. An exception from one command is logged, and reading
    // continues with the next.
    while(lRun)
    {
      /* The next asynchronous command is retrieved from the CommManager.
         */
      lCommand = CommManager.asynchRead();

      if (lCommand != null)
      {
        try
        {
          CommManager.executeAsynchCommand(lCommand);
        }
        catch (Exception e)
        {
          System.err.println("CommManager:AsynchrReader1:run():" + e); 
          e.printStackTrace();
        }
      }
      else
      {
        // A null read is the end signal. It ends the whole JVM with status 0, not just this
        // thread.
        try
        {
          System.err.println("Empty asynchronous command received.");
          lRun = false;
          System.exit(0);
        }
        catch (Exception e)
        {
          System.err.println("CommManager:AsynchrReader2:run():" + e); 
          e.printStackTrace();

          lRun = false;
          System.exit(0);
        }
      }
    }
  }
}

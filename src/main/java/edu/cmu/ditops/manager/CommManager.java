/*
 * Keeps one static client connection to a line-based server, made of three sockets on the same
 * host and port (synch, asynch and OE), plus the table of Response objects awaiting replies. Each
 * socket announces its role with a first line. connect must succeed first: it opens the sockets,
 * starts the three reader threads and sends the Start command, and until then every writer is
 * null. Requests and commands go out on the synch writer as single lines ending in " ;", and
 * sendRequest registers a Response under an id that getResponse later removes. When logging is on,
 * lines written by the send methods and lines read by the read methods are also written to log.txt
 * in the user's home directory, each with a prefix naming its kind.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.StatusLine;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.misc.DjtProgressBar;
import edu.cmu.ditops.types.Response;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.JOptionPane;

public class CommManager {
    /**
     * Each channel is a socket plus a reader and a writer built on it in connect; all stay null
     * until then, so any send or read before a successful connect throws NullPointerException.
     */
    protected static Socket synchSocket = null;
    protected static BufferedReader synchIn = null;
    protected static PrintWriter synchOut = null;

    protected static Socket asynchSocket = null;
    protected static BufferedReader asynchIn = null;
    protected static PrintWriter asynchOut = null;

    protected static Socket oeSocket = null;
    protected static BufferedReader oeIn = null;
    protected static PrintWriter oeOut = null;

    /**
     * Maps the id string written by sendRequest to its Response; sendRequest adds entries,
     * getResponse removes them, reset swaps in an empty table and fatalError walks whatever is
     * left.
     */
    protected static Hashtable responseTable = new Hashtable();

    protected static SynchReader synchReader = null;
    protected static AsynchReader asynchReader = null;
    protected static OEReader oeReader = null;

    /**
     * Number of consecutive ports connect tries: starting at port 5000 it tries 5000 through 5029.
     */
    protected static final int _TRIES = 30;

    protected static boolean debug = false;
    protected static boolean log = false;

    protected static FileWriter fileWriter = null;

    /**
     * Source of command ids for sendCommand; the ids are not stored, may be negative and may
     * repeat.
     */
    protected static Random random = new Random();

    public CommManager() {
    }

    public CommManager(CommManager manager) {
        setReaders(manager);
    }

    /**
     * Each field is assigned the value its own getter returns, so the static state stays as it
     * was; the argument is only checked against null.
     */
    public static void setReaders(CommManager value) {
        if (value != null) {
            synchSocket = getSynchSocket();
            synchIn = getSynchIn();
            synchOut = getSynchOut();

            asynchSocket = getAsynchSocket();
            asynchIn = getAsynchIn();
            asynchOut = getAsynchOut();

            oeSocket = getOESocket();
            oeIn = getOEIn();
            oeOut = getOEOut();

            synchReader = getSynchReader();
            asynchReader = getAsynchReader();
            oeReader = getOEReader();
        }
    }

    public static Socket getSynchSocket() {
        return synchSocket;
    }

    public static BufferedReader getSynchIn() {
        return synchIn;
    }

    public static PrintWriter getSynchOut() {
        return synchOut;
    }

    public static Socket getAsynchSocket() {
        return asynchSocket;
    }

    public static BufferedReader getAsynchIn() {
        return asynchIn;
    }

    public static PrintWriter getAsynchOut() {
        return asynchOut;
    }

    public static Socket getOESocket() {
        return oeSocket;
    }

    public static BufferedReader getOEIn() {
        return oeIn;
    }

    public static PrintWriter getOEOut() {
        return oeOut;
    }

    public static SynchReader getSynchReader() {
        return synchReader;
    }

    public static AsynchReader getAsynchReader() {
        return asynchReader;
    }

    public static OEReader getOEReader() {
        return oeReader;
    }

    /**
     * Responses still in the old table can no longer be reached through getResponse or fatalError.
     */
    public static void reset() {
        responseTable = new Hashtable();
    }

    /**
     * Tries one port at a time until all three sockets open on the same port. Example: starting at
     * 5000, if the asynch socket fails on 5000, the synch socket just opened is closed and 5001 is
     * tried; if all three open there, value becomes true and the loop stops. After _TRIES failures
     * it returns false without starting readers or sending anything.
     */
    public static boolean connect(String host, int port, String modelName) {
        boolean value = false;
        int end = port + _TRIES;
        // try successive ports until all three sockets are open
        for (; !value && port < end; port++) {
            Socket newSynch = null, newAsynch = null, newOE = null;
            try {
                // Each socket sends its role line before the next socket is opened, so the server
                // sees synch, then asynch, then OE. The readers get a 500000-character buffer, and
                // the writers flush on every println.
                synchSocket = newSynch = new Socket (host, port);
                synchIn = new BufferedReader (new InputStreamReader (synchSocket.getInputStream ()), 500000);
                synchOut = new PrintWriter (new BufferedOutputStream(synchSocket.getOutputStream (), 1024), true);

                synchOut.println (":ditops-synch ;");

                asynchSocket = newAsynch = new Socket (host, port);
                asynchIn = new BufferedReader (new InputStreamReader (asynchSocket.getInputStream ()), 500000);
                asynchOut = new PrintWriter (new BufferedOutputStream(asynchSocket.getOutputStream (), 1024), true);

                asynchOut.println (":ditops-asynch ;");

                oeSocket = newOE = new Socket (host, port);
                oeIn = new BufferedReader (new InputStreamReader (oeSocket.getInputStream ()), 500000);
                oeOut = new PrintWriter (new BufferedOutputStream(oeSocket.getOutputStream (), 1024), true);

                oeOut.println (":ditops-oe ;");

                value = true;
            }
            catch (IOException e) {
                closeQuietly(newSynch);
                closeQuietly(newAsynch);
                closeQuietly(newOE);
            }
        }
        if (!value) return false;

        // Reader threads are created only after the port loop, once all three sockets are open.
        asynchReader = new AsynchReader();
        // Threads are started before Start is sent, so they are already running when the server
        // answers.
        synchReader = new SynchReader();
        oeReader = new OEReader();

        asynchReader.start();
        synchReader.start();
        oeReader.start();

        // Reopens the log with the current flag; when logging is on this truncates log.txt for the
        // new session.
        createLog(log);

        // Sent as a command, not a request, so no Response is registered for it.
        sendCommand(Commands.Start, modelName);

        return value;
    }

    /**
     * Fills the missing arguments from Global.
     */
    public static boolean connect (String host) {
        return connect(host, Global.port, Global.model);
    }

    public static boolean connect (int port) {
        return connect(Global.host, port, Global.model);
    }

    public static boolean connect () {
        return connect(Global.host, Global.port, Global.model);
    }

    /**
     * Only sends CloseInterface; the sockets stay open and the JVM keeps running.
     */
    public static void disconnect () {
        sendAsynchRequest(Commands.CloseInterface);
        System.err.println("DISCONNECT.CLOSING SOCKETS");
        System.err.println("DISCONNECT.EXITING JAVA");
    }

    /**
     * Sends CloseInterface, then closeInterface closes the synch and asynch sockets and ends the
     * JVM.
     */
    public static void disconnectAndExit () {
        sendAsynchRequest(Commands.CloseInterface);
        System.err.println("DISCONNECT&EXIT.CLOSING SOCKETS");
        System.err.println("DISCONNECT&EXIT.EXITING JAVA");
        closeInterface();
    }

    /**
     * System.exit(0) runs even if a close throws; an exception from the synch close skips the
     * asynch close.
     */
    public static void closeInterface () {
        // Closing the Sockets
        System.err.println("closeInterface.Stopping the Synch Socket");
        System.err.println("closeInterface.CLOSING SOCKETS");
        try {
            synchSocket.close();
            asynchSocket.close();
        }
        catch (IOException e) {
            System.err.println("closeInterface:"+e);
        }

        // Exiting Java
        System.err.println("closeInterface.EXITING JAVA");
        System.exit(0);
    }

    public static boolean isCreatingLog () {
        return log;
    }

    /**
     * Any open writer is closed before a new one is made, so at most one file handle is held. A
     * new FileWriter with append false empties log.txt. When logging is turned off the closed
     * writer stays non-null, so every writer checks the log flag before touching it.
     */
    public static void createLog (boolean value) {
        log = value;

        try {
	    if (log) {
		if (fileWriter != null) {
		    fileWriter.close();
		}
		fileWriter = new FileWriter (System.getProperty("user.home")+"/log.txt", false);
	    }
	    else {
		if (fileWriter != null) {
		    fileWriter.close();
		}
	    }
	}
        catch (IOException e) {
	    System.err.println("createLog:"+e);
	}
    }

    /**
     * Closes in order synch, asynch, OE; the first IOException stops the remaining closes.
     */
    public static void closeSockets () {
        try {
            synchSocket.close ();
            asynchSocket.close();
            oeSocket.close();
        }
        catch (IOException e) {
            System.err.println("closeSockets:"+e);
        }
    }

    /**
     * Closes a socket from a failed connect attempt, ignoring null and any close error.
     */
    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            }
            catch (IOException e) {}
        }
    }

    public static Response sendRequest (String request) {
        return sendRequest(request, "");
    }

    public static void sendAsynchRequest (String request) {
        sendAsynchRequest(request, "");
    }

    /**
     * The id is the decimal form of the new Response's hash code. The Response is registered and
     * metered before the line is written, so a reply can't arrive for an id missing from the
     * table. Example: hash code 12345, request "java-get-orders", value "a b" gives
     * "java-get-orders 12345 a b ;". The Response is returned at once, before any reply.
     */
    public static Response sendRequest (String request, String value) {
        Response response = new Response();
        String id = new String((new Integer(response.hashCode())).toString());
        response.setID(id);
        Global.meter(id, true);
        responseTable.put(id, response);
        String message = request + " " + id;
        String parameters = message + " " + value + " ;";
        if (log) {
            try {
                if (fileWriter != null) {
                    fileWriter.write("R: "+parameters+"\n");
                    fileWriter.flush();
                }
            }
            catch (IOException e) {
                System.err.println("sendRequest:"+e);
            }
        }
        synchOut.println(parameters);
        return response;
    }

    /**
     * Has no id and registers no Response, and it writes on the synch writer. With an empty value
     * the line keeps both spaces: CloseInterface goes out as "close-interface  ;".
     */
    public static void sendAsynchRequest (String request, String value) {
        String message = request + " " + value + " ;";
        if (log) {
            try {
                if (fileWriter != null) {
                    fileWriter.write("R: "+message+"\n");
                    fileWriter.flush();
                }
            }
            catch (IOException e) {
                System.err.println("sendAsynchRequest:"+e);
            }
        }
        synchOut.println(message);
    }



    /**
     * Removing the entry means each id can be taken only once; an unknown or already-taken id
     * returns null.
     */
    public static Response getResponse (String id) {
        Response response = (Response)responseTable.get(id);
        if (response != null) {
            responseTable.remove(id);
        }
        return response;
    }

    public static void sendCommand (String command) {
        sendCommand(command, "");
    }

    /**
     * Example: id 42, command "START-UI", value "m" gives "command 42 :START-UI m ;".
     */
    public static void sendCommand (String command, String value) {
        int commandId = random.nextInt();
        String output = "command" + " " + commandId + " :" + command + " " + value + " ;";
        if (log) {
            try {
                if (fileWriter != null) {
                    fileWriter.write("C: "+output+"\n");
                    fileWriter.flush ();
                }
            }
            catch (IOException e) {
                System.err.println("sendCommand:"+e);
            }
        }
        synchOut.println(output);
    }

    /**
     * Returns null at end of stream but "-1" on an IOException, so callers can tell a read error
     * from a closed stream; asynchRead and oeRead return null in both cases.
     */
    protected static String synchRead () {
        String line = null;
        try {
            line = synchIn.readLine();

            if (log) {
                try {
                    if (fileWriter != null && line!=null) {
                        fileWriter.write("S: "+line+"\n");
                        fileWriter.flush();
                    }
                }
                catch (IOException e) {
                    System.err.println("synchRead1:"+e);
                    e.printStackTrace();
                }
            }
        }
        catch (IOException e) {
            System.err.println("synchRead2:"+e);
            line = "-1";
        }
        return line;
    }

    protected static String asynchRead () {
        String line = null;
        try {
            line = asynchIn.readLine();

            if (log) {
                try {
                    if (fileWriter != null && line!=null) {
                        fileWriter.write("A: "+line+"\n");
                        fileWriter.flush ();
                    }
                }
                catch (IOException e) {
                    System.err.println("asynchRead1:"+e);
                    e.printStackTrace();
                }
            }
        }
        catch (IOException e) {
            System.err.println("asynchRead2:"+e);
        }
        return line;
    }

    /**
     * Writes the line as given: no " ;" terminator is added and nothing is logged.
     */
    protected static void asynchWrite (String line) {
        asynchOut.println(line);
    }

    /**
     * Builds a message over several lines, ended by a line holding only ";". Example: spec "S",
     * ids 3 and 7, limits 2 and 0, null result gives "S\n3,7\n2,0\n;". A non-null oeresult adds
     * one line before the ";". A null spec sends nothing.
     */
    public static void sendOERequest(String spec, int operationId1, int operationId2,
int swaplimit1, int swaplimit2, String oeresult) {
        if (spec != null) {
            String output = spec + "\n" +
                Integer.toString(operationId1) + "," +
                Integer.toString(operationId2) + "\n" +
                Integer.toString(swaplimit1) + "," +
                Integer.toString(swaplimit2) + "\n";

            if (oeresult != null)
                output += oeresult + "\n";

            output += ";";

            if (log) {
                try {
                    if (fileWriter != null) {
                        fileWriter.write("OER: "+output+"\n");
                        fileWriter.flush();
                    }
                }
                catch (IOException e) {
                    System.err.println("sendOERequest:"+e);
                }
            }
            oeOut.println(output);
    	}
    }

    /**
     * Sends swaplimit2 as 0 and no result line.
     */
    public static void sendOERequest(String parameters,
int operationId1, int operationId2, int swapLimit1) {
    	sendOERequest(parameters,operationId1,operationId2,swapLimit1,0,null);
    }

    protected static String oeRead () {
        String line = null;
        try {
            line = oeIn.readLine();

            if (log) {
                try {
                    if (fileWriter != null && line!=null) {
                        fileWriter.write("OE: "+line+"\n");
                        fileWriter.flush();
                    }
                }
                catch (IOException e) {
                    System.err.println("oeRead1:"+e);
                }
            }
        }
        catch (IOException e) {
            System.err.println("oeRead2:"+e);
        }
        return line;
    }

    /**
     * Like asynchWrite: sent as given, not logged.
     */
    protected static void oeWrite (String line) {
        oeOut.println(line);
    }

    /**
     * Wraps the line in parentheses so the tokenizer reads it as one list, and uses its first
     * token's sval as the command name. Model commands are tried first, then general commands; a
     * dialog is shown only if both return false. A null line or a null first sval does nothing.
     */
    public static void executeAsynchCommand (String line) {
        if (line != null) {
            try {
                DjtListTokenizer st = new DjtListTokenizer("("+line+")");
                String token = null;
                st.nextToken();
                token = st.sval;

                if (token != null) {
                    if (!Global.modelManager.parseModelCommand(token, st) && !Global.modelManager.parseCommand(token, st)) {
                        JOptionPane.showMessageDialog(null, "Received unknown command: "+token, "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            catch (IOException e) {
                System.err.println("executeAsynchCommand:"+e);
            }
        }
    }

    /**
     * The double arguments are truncated to int, so 99.9 becomes 99. Unlike resetProgressBar, this
     * does not check for a missing bar.
     */
    protected static void progress (String label, double min, double max, double current) {
        DjtProgressBar djtProgressBar = StatusLine.getDjtProgressBar();
        djtProgressBar.setText(label);
        djtProgressBar.setMinimum((int)min);
        djtProgressBar.setMaximum((int)max);
        djtProgressBar.setValue((int)current);
    }

    public static void resetProgressBar () {
        DjtProgressBar djtProgressBar = StatusLine.getDjtProgressBar();
        if (djtProgressBar != null) {
            djtProgressBar.setValue(0);
        }
    }

    /**
     * Joins the word and number tokens with single spaces and shows the result as the bar text.
     * Numbers are printed through Double, so 3 shows as "3.0". Each "idle" word also resets the
     * bar and calls CursorManager.done once. Other token types are skipped.
     */
    protected static void statusChange (String line) {
        try {
            StringBuffer buffer = new StringBuffer();
            DjtListTokenizer tokenizer = new DjtListTokenizer(line);
            int token = -1;
            // token types: -1 end of input, 5 word, 4 number
            do {
                token = tokenizer.nextToken();

                if (token != DjtListTokenizer.TT_EOF) {
                    if (token == DjtListTokenizer.TT_STRING_ELEMENT) {
                        if (tokenizer.sval.equals("idle")) {
                            resetProgressBar();
                            CursorManager.done ();
                        }
                        buffer.append(tokenizer.sval+" ");
                    }
                    if (token == DjtListTokenizer.TT_NUMBER_ELEMENT) {
                        buffer.append((new Double(tokenizer.nval)).toString()+" ");
                    }
                }
            } while (token != DjtListTokenizer.TT_EOF);

            DjtProgressBar djtProgressBar = StatusLine.getDjtProgressBar();
            if (djtProgressBar != null) {
                djtProgressBar.setText(buffer.toString().trim());
            }
        }
        catch (IOException e) {
            System.err.println("statusChange:"+e);
        }
    }

    /**
     * Tells every pending Response about the failure but leaves them in the table; the code is
     * only printed.
     */
    public static void fatalError (int code) {
        Enumeration enumeration = responseTable.elements();
        Response theResponse;
        while (enumeration.hasMoreElements()) {
           theResponse = (Response) (enumeration.nextElement());
           theResponse.fatalError();
        }

        System.err.println("Fatal error: "+code);
    }
}

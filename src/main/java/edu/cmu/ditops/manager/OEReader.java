/*
 * Runs forever, reading lines from CommManager.oeRead. Leading blank lines are skipped, and lines
 * are gathered until one that starts with ";". The gathered batch, without that terminator line,
 * goes to OEManager.executeOECommand.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.objeditor.OEManager;

import java.util.Vector;

class OEReader extends Thread {
    public OEReader() {
        super("DITOPS-OEReader");
    }

    public void run() {
        for (; ;) {
            Vector messageLines = new Vector();
            String s = CommManager.oeRead();

            if (s != null) {

                while (s != null && s.equals(""))  // skip empty lines
                    s = CommManager.oeRead();
                if (s == null)
                    continue;

                do {
                    messageLines.addElement(s);
                    s = CommManager.oeRead();

                } while (s != null && !s.startsWith(";"));
                // A null read ends the batch early, and the partial batch is dropped.
                if (s != null)
                    OEManager.executeOECommand(messageLines);
            }
        }
    }

}

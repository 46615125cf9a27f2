/*
 * Routes object editor replies from the communication layer to the ObjectEditor that sent the
 * query. All state is static: a list of live editors, a counter that hands out port IDs, and four
 * header values of the current message. update parses two header lines into pid, qid, mid and num,
 * looks up the editor by pid, feeds it num item lines and then calls the editor method that
 * matches the message kind, so header parsing must finish before dispatch.
 */
package edu.cmu.ditops.objeditor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class OEManager {

    /**
     * Last port ID handed out; the first one given is 1.
     */
    public static int portID;
    public static Vector OEList;

    /**
     * Header values of the message being processed, overwritten by each update call.
     */
    public static int pid;
    public static int qid;
    public static int mid;
    public static int num;

    public OEManager (){

    }

    static {
        portID = 0;
        OEList = new Vector();

        pid = 0;
        qid = 0;
        mid = 0;
        num = 0;
    }

    public static int getNewPortID(){
        portID++;
        return portID;
    }

    public static void add(ObjectEditor oe){
        OEList.addElement(oe);
    }

    public static void remove(ObjectEditor oe){
        OEList.removeElement(oe);
    }


    public static void getIdentifiers(String s) {
        // Reads two numbers from a line such as "12,3": comma is a separator, StreamTokenizer
        // parses each number into nval, so pid becomes 12 and qid 3.
        ObjectEditorTokenizer st = new ObjectEditorTokenizer(s);
        try {
            st.nextToken(); //pid
            pid = (new Double(st.nval)).intValue();
            st.nextToken(); // qid
            qid = (new Double(st.nval)).intValue();
        } catch(IOException e) {
            System.err.println("getIdentifiers:" + e);
        }
    }

    public static void getMessageInfo(String s) {
        ObjectEditorTokenizer st = new ObjectEditorTokenizer(s);
        try {
            st.nextToken(); //mid
            mid = (new Double(st.nval)).intValue();
            st.nextToken(); //num
            num = (new Double(st.nval)).intValue();
        } catch(IOException e) {
            System.err.println("getMessageInfo:" + e);
        }
    }


    public static void executeOECommand(Vector params){

        String first = new String();

        if(params.isEmpty())
            return;

        // The first element names the command; it is removed before update so that the vector then
        // starts with the header lines.
        first = (String) params.firstElement();

        if(first.equals("OE-STATUS") || first.equals("OE-RESPONSE")) {
            params.removeElement(first);
            update(params);
        } else {
            System.err.println("Warning: Unknown OE Command: " + first);
        }
    }


    /**
     * Function: update
     *
     * This function uses the port id of the message to find the
     * object editor that requested the update and forwards the
     * message items to that specific object editor.
     */

    public static void update(Vector params){
        String q;
        Enumeration e;
        ObjectEditor oe;

        e = params.elements();
        if(e.hasMoreElements()) {
            q = (String) e.nextElement();
            getIdentifiers(q); //sets pid & qid
            q = (String) e.nextElement();
            getMessageInfo(q); //sets msg id & number of items

            oe = getOE(pid);
            // A login reply carries no items to read; it only triggers the schema query.
            if(mid == ObjectEditor.MsgLogIn) {
                oe.requestObjectSchema();
           } else {
               // Exactly num more lines are read, so for these messages the vector must hold at
               // least num + 2 elements.
               for(int i = 0; i < num; i++) {
                   q = (String) e.nextElement();
                   oe.addItemList(q);
               }

               if(mid == ObjectEditor.MsgQuerySchema) {
                   oe.createObjectEditorDialog(num);
               } else if (mid == ObjectEditor.MsgQueryRecord) {
                   oe.updateObjectEditorDialog();
                } else if (mid == ObjectEditor.MsgQueryRanges) {
                    oe.updateObjectEditorFieldRanges();
                } else if (mid == ObjectEditor.MsgCheckError) {
                    if(num > 0) {
                        oe.displayErrorMessage();
                    } else { //Object has no errors
                        oe.updateEditContents();
                    }
                }
           }
        }
    }


    /**
     * Linear search; returns null when no registered editor has that port ID.
     */
    public static ObjectEditor getOE(int portID){
        ObjectEditor oe;
        Enumeration e = OEList.elements();

        while(e.hasMoreElements()) {
            oe = (ObjectEditor) e.nextElement();
            if(oe.portID == portID)
                return oe;
        }
        return null;
    }
}

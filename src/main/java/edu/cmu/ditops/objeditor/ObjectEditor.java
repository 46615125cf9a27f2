/*
 * Drives the editing of one named object through a fixed exchange of query messages and builds its
 * Swing dialog from the replies. Creating an editor registers it with OEManager and sends a login;
 * OEManager calls back on each reply, which fills itemList and leads to the next request: schema,
 * then record values, then value ranges. The fields vector, created by the dialog, is shared
 * between the dialog and these callbacks, and itemList is emptied after each reply is used.
 * Accepting the dialog sends an error check, and a clean result sends the update and closes the
 * dialog.
 */
package edu.cmu.ditops.objeditor;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtButton;
import edu.cmu.ditops.misc.DjtLabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class ObjectEditor{
    /**
     * Routing key given by OEManager; replies whose pid equals it reach this editor.
     */
    public int portID;

    public static final String OELog = "JAVA-OE-LOG";
    public static final String OEQuery = "JAVA-OE-QUERY";
    public static final String OEUpdate = "JAVA-OE-UPDATE";

    /**
     * Message kinds sent as mid; OEManager compares incoming replies against these same values.
     */
    public static final int MsgLogOut = 0;
    public static final int MsgLogIn = 1;
    public static final int MsgQuerySchema = 2;
    public static final int MsgQueryRecord = 3;
    public static final int MsgQueryRanges = 4;
    public static final int MsgCheckError = 5;
    public static final int MsgCheckWarning = 6;
    public static final int MsgUpdate = 7;

    /**
     * Query counter for this editor; each request takes the next value, starting at 1.
     */
    private int curQryID = 0;
    private String objName;
    /**
     * Reply lines collected by OEManager, consumed and then cleared by the method that handles
     * each reply.
     */
    private Vector itemList;
    private Vector fields;
    private ObjectEditorDialog oeDialog;

   public ObjectEditor(String objName_) {

        objName = parseObjName(objName_);
        portID = OEManager.getNewPortID();
        itemList = new Vector();

        // The login is sent at once, so the editor is registered first for the reply to find it.
        OEManager.add(this);
        requestObjectLogIn();
    }

   /**
    * Removes one pair of surrounding double quotes, so "\"truck\"" becomes "truck"; other names
    * pass unchanged.
    */
   public String parseObjName(String objName_) {
        if(objName_.startsWith("\"") && objName_.endsWith("\"")) {
            return new String(objName_.substring(1, objName_.length()-1));
        } else {
            return objName_;
        }
   }


   public String getObjectName(){
        return objName;
    }

    public int getNewQueryID(){
        curQryID++;
        return curQryID;
    }

    public void requestObjectLogIn(){
        // The name is sent as a named-object value, the O tag followed by the name.
        String buffer = new String(ObjectEditorTokenizer.OE_NAMED_OBJ + objName);

        CommManager.sendOERequest(OELog, portID, getNewQueryID(), MsgLogIn, 1,
                                  buffer);
    }

    public void requestObjectLogOut(){
        CommManager.sendOERequest(OELog, portID, getNewQueryID(), MsgLogOut);
    }

    public void requestObjectSchema(){
        CommManager.sendOERequest(OEQuery, portID, getNewQueryID(),
                                  MsgQuerySchema, 1, "KSTD");
    }

    /**
     * The request methods differ only in channel name and message kind; params holds numParams
     * lines joined by newlines.
     */
    public void requestObjectRecord(String params, int numParams){
        CommManager.sendOERequest(OEQuery, portID, getNewQueryID(),
                                  MsgQueryRecord, numParams, params);
    }

    public void requestObjectRecordRanges(String params, int numParams){
        CommManager.sendOERequest(OEQuery, portID, getNewQueryID(),
                                  MsgQueryRanges, numParams, params);
    }

    public void requestErrorCheck(String params, int numParams){
        CommManager.sendOERequest(OEQuery, portID, getNewQueryID(),
                                  MsgCheckError, numParams, params);
    }

    public void updateObject(String params, int numParams){
        CommManager.sendOERequest(OEUpdate, portID, getNewQueryID(),
                                  MsgUpdate, numParams, params);
    }

    /*
     * Method which parses the data stored in the itemList data field
     * which is a buffer containing a list of lines from a query
     * message.  This is used to parse the data for a specific field
     * of the object.  Ie. the slot values of an individual.
     */

    public void objectReader(String s) {

        int type;
        ObjectEditorTokenizer st = new ObjectEditorTokenizer(s);

        try {
            for(type = st.nextToken(); type != st.TT_EOF;  type = st.nextToken()) {
            }
        } catch(IOException e) {
        }
    }

    public void addItemList(String s){
        itemList.addElement(s);
    }


    /**
     * Builds the dialog from the schema lines in itemList, which also creates the fields, then
     * asks for the current value of every field; fields speed and color give "Yspeed\nYcolor" with
     * a count of 2.
     */
    public void createObjectEditorDialog(int numItems){
        String params = new String();
        EditorField field;
        int numParams = 0;

        oeDialog = new ObjectEditorDialog(this, this, numItems);

        Enumeration e = fields.elements();

        while(e.hasMoreElements()) {
            field = (EditorField) e.nextElement();
            if(params.length() == 0) {
                params = ObjectEditorTokenizer.OE_SYMBOL + field.name;
            } else {
                params += "\n" + ObjectEditorTokenizer.OE_SYMBOL + field.name;
            }
            numParams++;
        }
        if(numParams > 0)
            requestObjectRecord(params, numParams);
    }

    /**
     * Each reply line holds a field name and its tagged value, so "Y\tspeed,I40" sets speed to
     * "40", while a B0 value clears the field; every field found is then listed in a ranges
     * request.
     */
    public void updateObjectEditorDialog(){
        String params = new String();
        String field_name;
        String field_value;
        int type;
        int numParams = 0;

        EditorField field;
        Enumeration e = itemList.elements();
        ObjectEditorTokenizer st;

        while(e.hasMoreElements()) {
            st = new ObjectEditorTokenizer((String) e.nextElement());
            try {
                type = st.nextToken();
                    // Tab is a word character and comma a separator in ObjectEditorTokenizer, so
                    // name and value come back as two words.
                    field_name = st.sval.substring(2); //cut OE_SYMBOL & tab
                    type = st.nextToken();
                    if(type != st.TT_EOF){ //cut off front identifier char
                        field_value = st.sval.substring(1);
                        // Names with no matching field are skipped and left out of the ranges
                        // request.
                        field = getEditorField(field_name);
                        if(field != null){
                            if(st.sval.equals("B0")){
                                field.setField("");
                            } else {
                                field.setField(field_value);
                            }
                        /* request ranges for the updated fields */
                        if(params.length() > 0) {
                            params += "\n" + ObjectEditorTokenizer.OE_SYMBOL + field.name;
                        } else {
                            params = ObjectEditorTokenizer.OE_SYMBOL + field.name;
                        }
                        numParams++;
                        }
                    }
            } catch(IOException ex) {
            }
        }
        itemList.removeAllElements();
        if(numParams > 0)
            requestObjectRecordRanges(params, numParams);
    }


    /**
     * Each line pairs a field name with its list of allowed values; a B0 value means no range, and
     * names not in the dialog are skipped.
     */
    public void updateObjectEditorFieldRanges(){
        Enumeration e;
        EditorField field;
        String field_name;
        String range_buffer;
        int type;
        ObjectEditorTokenizer st;

        e = itemList.elements();

        while(e.hasMoreElements()) {
            st = new ObjectEditorTokenizer((String) e.nextElement());
                try {
                    type = st.nextToken();
                    field_name = st.sval.substring(2); // Cut "Y" & tab
                    type = st.nextToken();
                    if(type != st.TT_EOF){ //cut off front identifier char
                        // For a list value such as "SYred\tYblue" the S tag is cut here and
                        // setRange cuts each item's Y, giving red and blue.
                        range_buffer = st.sval.substring(1);
                        field = getEditorField(field_name);
                        if(field != null && ! st.sval.equals("B0")){
                            field.setRange(range_buffer);
                        }
                    }
                } catch(IOException ex) {
                }
        }
        itemList.removeAllElements();
    }

    /**
     * Sends every field as a "Yname,value" line, such as "Yspeed,I40", to ask for an error check;
     * the reply arrives as a MsgCheckError message.
     */
    public void checkEditContents(){
        int numParams = 0;
        EditorField field;
        String field_value;
        String params = new String();
        Enumeration e;

        e = fields.elements();
        while(e.hasMoreElements()) {
            field = (EditorField) e.nextElement();
            field_value = field.getValue();
            if(params.length() > 0) {
                params += "\n" + ObjectEditorTokenizer.OE_SYMBOL + field.name + "," + field_value;
            } else {
                params = ObjectEditorTokenizer.OE_SYMBOL + field.name + "," + field_value;
            }
            numParams++;
        }
        // Cleared before the request: the answer may fill the list before this method returns.
        itemList.removeAllElements();
        if(numParams > 0){
            requestErrorCheck(params, numParams);
        }
    }


    /**
     * Called when the error check returned lines; they are shown in a window and then dropped.
     */
    public void displayErrorMessage(){
        if(itemList.size() > 0) {
            new ErrorMessageDialog(this, itemList);
            itemList.removeAllElements();
        }
    }

    /**
     * Sends the same field list as checkEditContents, now as an update, and closes the edit
     * window; oeDialog is set only by createObjectEditorDialog, so that must have run first.
     */
    public void updateEditContents(){
        EditorField field;
        String field_value;
        String params = new String();
        int numParams = 0;
        Enumeration e;

        e = fields.elements();
        while(e.hasMoreElements()) {
            field = (EditorField) e.nextElement();
            field_value = field.getValue();
            if(params.length() > 0) {
                params += "\n" + ObjectEditorTokenizer.OE_SYMBOL + field.name + "," + field_value;
            } else {
                params = ObjectEditorTokenizer.OE_SYMBOL + field.name + "," + field_value;
            }
            numParams++;
        }
        itemList.removeAllElements();
        if(numParams > 0) {
            updateObject(params, numParams);
        }
        oeDialog.dispose();
    }



    /**
     * Window listing one error message per reply line, with a Close button.
     */
    public static class ErrorMessageDialog extends DitopsFrame{

        private DjtComponent panel;
        private DjtButton closeBtn;
        private final ObjectEditor owner;

        class ErrorMsgCloseListener implements ActionListener {
            public void actionPerformed(ActionEvent ev) {
                dispose();
            }
        }

        public ErrorMessageDialog(ObjectEditor owner_, Vector itemList) {
            super("Object Editor Error Dialog");

            owner = owner_;
            ObjectEditorTokenizer st;

            int numLines = itemList.size();
            String line = new String();
            int type;
            DjtLabel label;

            //build in error message label

            panel = new DjtComponent();
            panel.setLayout(new GridLayout(numLines, 1));
            Enumeration e = itemList.elements();
            while(e.hasMoreElements()) {
                line = (String) e.nextElement();
                st = new ObjectEditorTokenizer(line);
                try {
                    type = st.nextToken();
                    if(type != st.TT_EOF) {
                        // Space is a word character in the tokenizer, so a whole message is one
                        // word; only its tag character is cut.
                        label = new DjtLabel(st.sval.substring(1), 1);
                        panel.add(label);
                    }
                } catch(IOException ex) {
                }
            }
            getContentPane().add(panel);

            DjtComponent footer = new DjtComponent();
            footer.setLayout(new GridLayout(1,2));
            footer.add(closeBtn = new DjtButton("Close"));
            getContentPane().add(footer, BorderLayout.SOUTH);

            closeBtn.addActionListener(new ErrorMsgCloseListener());
            // Height is 40 pixels per message plus one row for the footer, so three messages give
            // 160.
            show(100, 100, 500, (numLines + 1)*40);
        }
    }

    /**
     * Edit window with one row per schema line, each a label beside an input, and Accept and
     * Cancel buttons; Accept starts the error check rather than saving at once.
     */
    public static class ObjectEditorDialog extends DitopsFrame {

        private DjtComponent panel;
        private DjtButton okBtn;
        private DjtButton closeBtn;
        private final ObjectEditor owner;

        class SaveObjectListener implements ActionListener {
            public void actionPerformed(ActionEvent ev) {
                owner.checkEditContents();
            }
        }

        class CloseListener implements ActionListener {
            public void actionPerformed(ActionEvent ev) {
                dispose();
            }
        }


        /**
         * Method: initLayout
         *
         * This method initializes the GUI layout.
         *
         */

        public void initLayout(DjtComponent panel, int numItems, int numCols){
            // Each EditorField adds two components, so with numCols 2 every field fills one row.
            panel.setLayout(new GridLayout(numItems, numCols));
        }

        public void initButtons(){
            okBtn.addActionListener(new SaveObjectListener());
            closeBtn.addActionListener(new CloseListener());
        }

        /**
         * Must run before initButtons, which attaches listeners to the buttons created here.
         */
        public void initFooter(DitopsFrame dlg){
            DjtComponent footer = new DjtComponent();

            footer.setLayout(new GridLayout(1,2));
            footer.add(okBtn = new DjtButton("Accept"));
            footer.add(closeBtn = new DjtButton("Cancel"));
            dlg.getContentPane().add(footer, BorderLayout.SOUTH);
        }

        public ObjectEditorDialog(ObjectEditor owner_,
                                  ObjectEditor parent,
                                  int numItems){
            super("Object Editor");

            String line;
            String field_name;
            String field_pretty_name;
            ObjectEditorTokenizer st;
            EditorField field;
            int type;
            owner = owner_;

            // The owner's field list is replaced here, so any earlier fields are dropped.
            owner.fields = new Vector();

            //Setup GUI Layout For Object Editor Dialog

            panel = new DjtComponent();
            initLayout(panel, numItems, 2);

            Enumeration e = owner.itemList.elements();
            while(e.hasMoreElements()){
                line = (String) e.nextElement();
                st = new ObjectEditorTokenizer(line);
                try {
                    // A schema line holds three words, name, label and type, each with its tag
                    // character cut, so "Yspeed,ASpeed,YINTEGER" gives name speed, label Speed and
                    // type INTEGER; lines with fewer words add no field.
                    type = st.nextToken();
                    field_name = st.sval.substring(1); // cut off front identifier char
                    type = st.nextToken();
                    if(type == st.TT_EOF) continue;
                    field_pretty_name = st.sval.substring(1);
                    type = st.nextToken();
                    if(type != st.TT_EOF) { //cut off front identifier char
                        field = new EditorField(panel, field_name,
                                                field_pretty_name, st.sval.substring(1));
                        owner.fields.addElement(field);
                    }
                } catch(IOException ex) {
                }
            }
            getContentPane().add(panel);
            initFooter(this);
            initButtons();
            // numItems rows plus one footer row at 40 pixels each, so five items give a 500 by 240
            // window.
            show(100, 100, 500, (numItems + 1)*40);

            // The schema lines are cleared so the record reply starts with an empty list.
            owner.itemList.removeAllElements();
        }
    }

    /**
     * Returns the first field with that name, or null; fields exists only once the edit dialog has
     * been built.
     */
    public EditorField getEditorField(String name){
        Enumeration e = fields.elements();
        EditorField field;

        while(e.hasMoreElements()) {
            field = (EditorField) e.nextElement();
            if(field.name.equals(name))
                return field;
        }
        return null;
    }

    /**
     * Sets only the first field with a matching name; an unknown name does nothing.
     */
    public void setFieldValue(String name, String val) {
       Enumeration e = fields.elements();
       EditorField field;

       while(e.hasMoreElements()) {
           field = (EditorField) e.nextElement();
           if(field.name.equals(name)) {
               field.setField(val);
               break;
           }
       }
    }

    /**
     * Same search as getEditorField.
     */
    public EditorField getField(String name){
        Enumeration e = fields.elements();
        EditorField field;

        while(e.hasMoreElements()) {
            field = (EditorField) e.nextElement();
            if(field.name.equals(name))
                return field;
        }
        return null;
    }
}

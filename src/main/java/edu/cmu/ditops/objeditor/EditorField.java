/*
 * Builds one labelled input for an object field and converts between the widget's contents and the
 * tagged strings of the object editor protocol. The constructor adds a label and then a text
 * field, a date/time editor or an editable combo box to the given panel, chosen by the field type
 * string. Exactly one of tf, df and pl is set, and every later method branches on the same type
 * string to pick it. setField and setRange fill the widget from received values, and getValue
 * reads it back with a one-character type tag in front, using the tags defined in
 * ObjectEditorTokenizer.
 */
package edu.cmu.ditops.objeditor;

import com.dlsc.djt.DjtBorder;
import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.manager.TimeManager;

import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class EditorField {

    /**
     * Field name that ObjectEditor uses to match protocol lines to this field; prettyName is the
     * label text.
     */
    public String name;
    public String prettyName;
    private String fieldType;
    private JTextField tf;
    private DateTimeEditField df;
    private JComboBox pl;
    /**
     * Text field width in columns.
     */
    private final int FIELD_LEN = 25;
    private final long date_fmt = 31L;
    private TimeManager tm;

    public EditorField (DjtComponent panel,
                        String name_, String prettyName_, String fieldType_) {
        name = new String(name_);
        prettyName = new String(prettyName_);
        fieldType = new String(fieldType_);

        // The label is added before the editor so that, in a two-column grid, each field takes
        // exactly one row.
        JLabel fieldLabel = new JLabel(prettyName, JLabel.CENTER);
        fieldLabel.setBorder(new DjtBorder(true));
        panel.add(fieldLabel);

        if(fieldType.equals("TYPE") ||
           fieldType.equals("STRING") ||
           fieldType.equals("INTEGER") ||
           fieldType.equals("SYMBOL") ||
           fieldType.equals("NAMED-OBJECT") ||
           fieldType.equals("LIST-OF-SYMBOL")) {
               tf = new JTextField("", FIELD_LEN);
               tf.setBorder(new DjtBorder(false));
               panel.add(tf);
        } else if (fieldType.equals("DATE") || fieldType.equals("DURATION")){
            df = new DateTimeEditField();
            df.setBorder(new DjtBorder(false));
            panel.add(df);
    } else if (fieldType.equals("PULLDOWN-SYMBOL") ||
                   fieldType.equals("PD-SYMBOL") ||
                   fieldType.equals("LIST-OF-PULLDOWN-SYMBOL")) {
               pl = new JComboBox();
               pl.setBorder(new DjtBorder(false));
               pl.setEditable(true);
               panel.add(pl);
           } else {
               // Unknown types, FIELD-NAME included, still get a plain text field so the grid
               // keeps its two components per row.
               System.err.println("Error: init_field: field type ("
                    + fieldType_ + ") undefined");
               tf = new JTextField("", FIELD_LEN);
               tf.setBorder(new DjtBorder(false));
               panel.add(tf);
           }
    }

    public String getFieldType(){
        return fieldType;
    }


    public String getValue() {
        String field_value = new String();
        String str = new String();
        StringTokenizer st;

        if(fieldType.equals("LIST-OF-SYMBOL")) {
            // Splits the text on whitespace and joins the words as tab-separated Y items after an
            // S tag, so "red blue" gives "SYred\tYblue", the same form that setField and setRange
            // take apart.
            st = new StringTokenizer(tf.getText());
            while(st.hasMoreTokens()) {
                str = st.nextToken();
                if(str.length() > 0) {
                    if(field_value.length() > 0) {
                        field_value += "\t" + ObjectEditorTokenizer.OE_SYMBOL + str;
                    } else {
                        field_value = ObjectEditorTokenizer.OE_LIST + "" + ObjectEditorTokenizer.OE_SYMBOL + str;
                    }
                }
            }
            if(field_value.length() <= 0) {
                field_value = ObjectEditorTokenizer.OE_BOOL + "" + "0";
            }
            return field_value;
        }

        if(fieldType.equals("DATE") || fieldType.equals("DURATION")) {

            Calendar cal = df.getCalendar();
            // The calendar is reduced to one number by TimeManager and sent as an integer value.
            Long lt = new Long(TimeManager.getTimeUnit(cal));
            field_value = ObjectEditorTokenizer.OE_INTEGER + "" + lt.toString();
        } else {
            if(fieldType.equals("PULLDOWN-SYMBOL") ||
               fieldType.equals("PD-SYMBOL") ||
               fieldType.equals("LIST-OF-PULLDOWN-SYMBOL")) {
                str = (String) pl.getSelectedItem();
            } else {
                str = tf.getText();
            }
            if(str == null || str.length() <= 0) {
                field_value = ObjectEditorTokenizer.OE_BOOL + "" + "0";
            } else {
                // A STRING value keeps its A tag and then falls through to the last branch, so
                // "hi" is sent as "YAhi"; TYPE, SYMBOL and unknown types get only the Y tag.
                if(fieldType.equals("STRING")) {
                    str = ObjectEditorTokenizer.OE_STRING + "" +str;
                }
                if(fieldType.equals("INTEGER")) {
                    field_value = ObjectEditorTokenizer.OE_INTEGER + "" + str;
                } else if(fieldType.equals("NAMED-OBJECT")) {
                    field_value = ObjectEditorTokenizer.OE_NAMED_OBJ +  "" + str;
                } else if(fieldType.equals("FIELD-NAME")) {
                    field_value = ObjectEditorTokenizer.OE_FIELD_TYPE + "" + str;
                } else {
                    field_value = ObjectEditorTokenizer.OE_SYMBOL + "" + str;
                }
            }
        }
        return field_value;
  }


  /**
   * Fills the widget from a value whose own type tag the caller has already removed; an empty
   * string clears a text field.
   */
  public void setField(String field_value) {
      String str = new String();
      String list_str = new String();
      StringTokenizer st;

      if(fieldType.equals("TYPE") ||
         fieldType.equals("STRING") ||
         fieldType.equals("INTEGER") ||
         fieldType.equals("NAMED-OBJECT") ||
         fieldType.equals("FIELD-NAME") ||
         fieldType.equals("SYMBOL")) {
             tf.setText(field_value);
          } else if (fieldType.equals("LIST-OF-SYMBOL")){
              // Splits on tabs, drops each item's leading tag character and joins with spaces, so
              // "Ya\tYb" is shown as "a b".
              st = new StringTokenizer(field_value, "\t");
              while(st.hasMoreTokens()) {
                  str = st.nextToken();
                  if(str.length() > 0) {
                      if(list_str.length() > 0) {
                          list_str = list_str + " " + str.substring(1);
                      } else {
                          list_str = str.substring(1);
                      }
                  }
              }
              tf.setText(list_str);
          } else if (fieldType.equals("PULLDOWN-SYMBOL") ||
                     fieldType.equals("PD-SYMBOL") ||
                     fieldType.equals("LIST-OF-PULLDOWN-SYMBOL")) {
                         // The editable combo accepts a value even when it is not among its items.
                         pl.setSelectedItem(field_value);
                     } else if (fieldType.equals("DATE") ||
                                fieldType.equals("DURATION")) {
                                    // The value is parsed as a decimal number and truncated, so
                                    // "12.9" gives 12; text that is not a number throws
                                    // NumberFormatException.
                                    long lt = (new Double(field_value)).longValue();

                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(TimeManager.getDate(lt));
                                    df.setCalendar(cal);
                                } else {
                                    tf.setText(field_value);
                                }
  }


  /**
   * Loads the choices of a pulldown field from a tab-separated list of tagged items; fields of any
   * other type ignore the call.
   */
  public void setRange(String range_buffer) {

      String item;
      StringTokenizer st;

      if(fieldType.equals("PULLDOWN-SYMBOL") ||
         fieldType.equals("PD-SYMBOL") ||
         fieldType.equals("LIST-OF-PULLDOWN-SYMBOL")) {

             st = new StringTokenizer(range_buffer, "\t");
             while(st.hasMoreElements()){
                 item = st.nextToken().substring(1); //remove OE_SYMBOL type field
                 pl.addItem(item);
                 // After setField("") the selection is the empty string, so the first item
                 // received replaces it; a non-empty current value is kept.
                 if(((String) pl.getSelectedItem()).equals(""))
                     pl.setSelectedItem(item);
             }
         } else {
             return;
         }
  }
}

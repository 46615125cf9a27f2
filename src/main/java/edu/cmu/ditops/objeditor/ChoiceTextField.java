/*
 * Combines a text field with a button that opens a popup list of preset choices. Picking an item
 * from the popup copies its text into the field, and the first choice added also fills the field
 * if it is still empty. Most public methods simply pass through to the inner JTextField, so this
 * component can be used much like a plain text field.
 */
package edu.cmu.ditops.objeditor;

import com.dlsc.djt.DjtComponent;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class ChoiceTextField extends DjtComponent {

  protected JTextField textField;
  protected JButton    choice;
  protected JPopupMenu popup;

  /**
   * pred is the starting text of the field, and cols sets its width in columns.
   */
  public ChoiceTextField(String text, int cols, String pred, boolean readOnly) {
    setLayout( new FlowLayout( FlowLayout.LEFT) );

    choice     = new JButton();
    popup      = new JPopupMenu();
    choice.add(popup);
    choice.addActionListener( new ChoiceButtonListener() );

    if (pred!=null)
      textField  = new JTextField(pred, cols);
    else
      textField  = new JTextField(cols);

    if (readOnly)
      textField.setEditable(false);

    add(textField);
    add(choice);
  }

  public ChoiceTextField(String text, int cols, boolean readOnly) {
    this( text, cols, null,   readOnly );
  }

  public ChoiceTextField(String text, int cols, String pred) {
    this( text, cols, pred,   false );
  }

  public ChoiceTextField(String text, int cols) {
    this( text, cols, null, false );
  }

  public int getColumns() { return textField.getColumns(); }
  public void setText(String s) { textField.setText(s); }
  public String getText() { return textField.getText(); }
  public String getSelectedText() { return textField.getSelectedText(); }
  public boolean isEditable() { return textField.isEditable(); }
  public void setEditable(boolean b) { textField.setEditable(b); }
  public int getSelectionStart() { return textField.getSelectionStart(); }
  public int getSelectionEnd() { return textField.getSelectionEnd(); }
  public void select(int start, int end ) { textField.select(start,end); }
  public void selectAll() { textField.selectAll(); }

  /**
   * Each item gets its own listener; only the first choice added to an empty field becomes the
   * shown text.
   */
  public void addChoice( String choice ) {
    JMenuItem item = new JMenuItem( choice );
    item.addActionListener( new SelectItemListener() );
    popup.add ( item );
    if ( getText().equals( "" ) )
      setText( choice );
  }

  class ChoiceButtonListener implements ActionListener {
    public void actionPerformed( ActionEvent e ) {
      // Opens the list 22 pixels below the button's top-left corner.
      popup.show( choice , 0, 22 );
    }
  }

  class SelectItemListener implements ActionListener {
    public void actionPerformed( ActionEvent e ) {
      // A JMenuItem's action command defaults to its label, so the chosen item's text is copied
      // into the field.
      setText( e.getActionCommand() );
    }
  }

  /**
   * Listeners attach to the text field only, so they fire on Enter in the field and not on a popup
   * pick.
   */
  public void addActionListener( ActionListener l ) {
    textField.addActionListener( l );
  }

  public void removeActionListener( ActionListener l ) {
    textField.removeActionListener( l );
  }

}

/*
 * Opens a frame in which the user chooses and orders relaxation options for comparisons. The
 * options string is read as pairs of lists, all options and then the currently selected ones;
 * keywords are mapped to display labels, and selected labels are taken out of the unused list.
 * Arrow buttons move labels between the two lists and move selected entries up or down. Commit
 * maps the selected labels back to lowercase keywords, in list order, sends them as one
 * parenthesised list with "java-set-relaxation-sequence", and closes the frame.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.util.DjtImageLoader;

import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtListTokenizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * This class shows a pair of option lists side by side along with
 * arrow buttons and buttons to control simple actions on the lists
 */
public class OptionsScriptWindow extends DjtComponent
                          implements ActionListener{

  /**
   * JList backed by a DefaultListModel; the prototype cell value fixes the width from a long label
   * rather than from the contents.
   */
  protected static class ScriptList extends JList {
    private final OptionsScriptWindow owner;

    ScriptList(OptionsScriptWindow owner) {
      super(new DefaultListModel());
      this.owner = owner;
      setPrototypeCellValue("OVERALLOCATION & DELAY");
    }

    public DefaultListModel getContents() {
      return (DefaultListModel) getModel();
    }

    public void addElement(String s) {
      getContents().addElement(s);
    }

    /**
     * Drains the given Vector: the caller's vector is empty afterwards, as the constructor's
     * option vectors are.
     */
    public void addElements(Vector v) {
      while (!v.isEmpty()) {
        getContents().addElement(v.firstElement());
        v.removeElementAt(0);
      }
    }

    public void addElements(Object [] a) {
      int size = a.length;
      for (int i=0; i<size; i++) {
        getContents().addElement((String) a[i]);
      }
    }

    public void removeElement(Object s) {
      getContents().removeElement(s);
    }

    public void removeElements(Object [] a) {
      int size = a.length;
      for (int i=0; i<size; i++) {
        getContents().removeElement(a[i]);
      }
    }

    /**
     * Removes by value, so with duplicate labels the first equal entry is taken, not necessarily
     * the one at from; the entry is then inserted at to in the shortened list.
     */
    public void moveElement(int from, int to) {
      Object tmp = getContents().elementAt(from);
      getContents().removeElement(tmp);
      getContents().insertElementAt(tmp, to);
    }

    public String[] getStrings() {
      String as[] = new String[getContents().size()];
      getContents().copyInto(as);
      return as;
    }
  }

  protected DitopsFrame window;
  protected ScriptList selectedOptions;
  protected ScriptList unusedOptions;

  protected JButton commitButton;
  protected JButton cancelButton;

  protected JButton upButton;
  protected Icon upIcon;
  protected JButton downButton;
  protected Icon downIcon;

  protected JButton addButton;
  protected Icon addIcon;
  protected JButton removeButton;
  protected Icon removeIcon;

  protected JLabel selectedLabel;
  protected JLabel unusedLabel;

  /**
   * Display labels; parseOptionsValue maps server keywords to them and sendScript maps them back.
   */
  private static final String delay = "DELAY";
  private static final String overalloc = "OVERALLOCATE";
  private static final String bump = "BUMP";
  private static final String merge = "MERGE";
  private static final String overallocDelay = "OVERALLOC & DELAY";
  private static final String bumpDelay = "BUMP & DELAY";
  private static final String altMDS = "Alternate MDS";

  /**
     Create the window holding the selected and unused option lists
     and show it.
     */
  public OptionsScriptWindow(String title, String options, String sequence) {
    window = new DitopsFrame(title);

    DjtListTokenizer tok = new DjtListTokenizer (options);
    int t;
    Vector options_array= new Vector();
    Vector selected_array= new Vector();
    try{
       t=tok.nextToken();
       // Each pass reads an all-options list and then a selected list; with several pairs only the
       // last pair is kept, and an IOException leaves whatever was assigned so far.
       while ( t != DjtListTokenizer.TT_EOF )
      {
        options_array=parseOptionsValue(tok.sval);
        t=tok.nextToken();
        selected_array=parseOptionsValue(tok.sval);
        t=tok.nextToken();
	}
        }
    catch (IOException ex) {}

    // Each selected label is removed from the options list, so it appears in only one of the two
    // lists.
    for (int i=0; i<selected_array.size(); i++){
        options_array.removeElement(selected_array.elementAt(i));
        }

    
    setBorder(new TitledBorder("Scripting for Compare Options"));
    commitButton = new JButton("Commit Script");
    commitButton.addActionListener(this);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    // Add points left and remove points right because the selected list sits in column 1 and the
    // unused list in column 3, with these buttons between them in column 2.
    addButton= new JButton(new ImageIcon(DjtImageLoader.load("Images/Back16.gif",
		      "edu.cmu.ditops.order.OptionsScriptWindow",this, true)));
    addButton.addActionListener(this);
    removeButton= new JButton(new ImageIcon(DjtImageLoader.load("Images/Forward16.gif",
		      "edu.cmu.ditops.order.OptionsScriptWindow",this, true)));
    removeButton.addActionListener(this);
    upButton= new JButton(new ImageIcon(DjtImageLoader.load("Images/Up16.gif",
		       "edu.cmu.ditops.order.OptionsScriptWindow",this, true)));
    upButton.addActionListener(this);
    downButton= new JButton(new ImageIcon(DjtImageLoader.load("Images/Down16.gif",
		       "edu.cmu.ditops.order.OptionsScriptWindow",this, true)));
    downButton.addActionListener(this);

    selectedLabel= new JLabel("Selected Options", SwingConstants.CENTER);
    unusedLabel= new JLabel("Unused Options", SwingConstants.CENTER);

    selectedOptions = new ScriptList(this);
    unusedOptions = new ScriptList(this);
    
    unusedOptions.addElements(options_array);
    selectedOptions.addElements(selected_array);

    add(selectedLabel);
    add(unusedLabel);
   
    add(upButton);
    add(downButton);
   
    add(selectedOptions);
    add(addButton);
    add(removeButton);
    add(unusedOptions);

    add(commitButton);
    add(cancelButton);
    

    // Grid: column 0 holds up/down, column 1 the selected list, column 2 add/remove, column 3 the
    // unused list; row 0 holds the labels, rows 1–4 the lists and row 5 commit/cancel.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    c.ipadx=2;
    c.ipady=2;
    c.insets=new Insets(5,5,5,5);
    c.weightx=0.0;
    c.weighty=1;
    c.anchor=GridBagConstraints.CENTER;
    
    c.gridx=1;
    c.gridy=0;
    gridbag.setConstraints(selectedLabel,c);
    c.gridx=3;
    gridbag.setConstraints(unusedLabel,c);

    c.gridx=0;
    c.gridy=2;
    gridbag.setConstraints(upButton,c);
    c.gridx=0;
    c.gridy=3;
    
    gridbag.setConstraints(downButton,c);
    c.gridx=2;
    c.gridy=2;
    gridbag.setConstraints(addButton,c);
    c.gridx=2;
    c.gridy=3;
    gridbag.setConstraints(removeButton,c);
    
    c.gridx=1;
    c.gridy=5;
    gridbag.setConstraints(commitButton,c);
   
    c.gridx=3;
    gridbag.setConstraints(cancelButton,c);

    c.gridx=1;
    c.gridy=1;
    // The constraints object is reused, so gridheight 4 and NORTH are set last and apply only to
    // the two lists.
    c.gridheight=4;
    c.anchor=GridBagConstraints.NORTH;
    gridbag.setConstraints(selectedOptions, c);
    
    c.gridx=3;
    c.gridheight=4;
    c.anchor=GridBagConstraints.NORTH;
    gridbag.setConstraints(unusedOptions, c);

    setLayout(gridbag);
    window.getContentPane().add(this);
    window.setSize(450, 260);
    fixSize();
    window.center();
    window.show();
  }


/**
 * Unknown keywords are dropped silently; an IOException returns the labels mapped so far.
 */
private Vector parseOptionsValue (String optionsLine) {
   
    Vector current_options=new Vector();
    DjtListTokenizer tok = new DjtListTokenizer (optionsLine);
    try {
      int t  = tok.nextToken();
      String label="";
      String value = "";
      while ( t != DjtListTokenizer.TT_EOF ) {
	value = tok.sval;
	if (value.equals ("DUE-DATE"))
	  current_options.add(delay);
	else if (value.equals ("BUMPING"))
	  current_options.add(bump);
        else if (value.equals ("ALTERNATIVE-RESOURCE-TYPE"))
	  current_options.add(altMDS);
        else if (value.equals ("COMBINE-MISSIONS"))
	  current_options.add(merge);
        else if (value.equals ("OVERALLOCATE"))
	  current_options.add(overalloc);
        else if (value.equals ("DELAY-WITH-OVERALLOCATION"))
	  current_options.add(overallocDelay);
        else if (value.equals ("DELAY-WITH-BUMPING"))
	  current_options.add(bumpDelay);

	t = tok.nextToken();
      }
    } catch (IOException ex) {
    }
    return current_options;
  }

 

  /**
     This is a convenience function that can be used to create an instance
     of this window without having to call the constructor.
     */
  public static void makeNewWindow(String title, String options, String sequence) {
    new OptionsScriptWindow(title,options,sequence);
  }

  public void actionPerformed (ActionEvent e) {
    Object source = e.getSource();
    Object [] sels;
    int [] rows;
    int size;
    if (source == addButton) {
      sels = unusedOptions.getSelectedValues();
      unusedOptions.removeElements(sels);
      selectedOptions.addElements(sels);
      fixSize();
    } else if (source == removeButton) {
      sels = selectedOptions.getSelectedValues();
      selectedOptions.removeElements(sels);
      unusedOptions.addElements(sels);
      fixSize();
    } else if (source == upButton) {
      rows = selectedOptions.getSelectedIndices();
      size = rows.length;
      int [] newrows = new int[size];
      if (size == 0) return;
      for (int i=0; i<size; i++) {
        newrows[i] = rows[i];
        if (newrows[i] > i) newrows[i]--;
        selectedOptions.moveElement(rows[i], newrows[i]);
      }
      selectedOptions.setSelectedIndices(newrows);
    } else if (source == downButton) {
      rows = selectedOptions.getSelectedIndices();
      size = rows.length;
      int a = selectedOptions.getContents().size();
      int [] newrows = new int[size];
      if (size == 0) return;
      for (int i=size-1; i>=0; i--) {
        newrows[i] = rows[i];
        if (newrows[i] < a-size+i) newrows[i]++;
        selectedOptions.moveElement(rows[i], newrows[i]);
      }
      selectedOptions.setSelectedIndices(newrows);
    } else if (source == commitButton) {
      sendScript();
    } else if (source == cancelButton) {
      done();
    }
  }

  public void done() {
    window.processWindowEvent(null);
  }

  /**
   * Joins the keywords with spaces, so [BUMP, DELAY] becomes "(bumping due-date)" and an empty
   * list becomes "()"; a label with no mapping adds nothing but still gets a separating space.
   */
  public void sendScript() {
    String options = new String("(");
    String strs [] = selectedOptions.getStrings();
    int length = strs.length;

    if (length >= 1) {
      for (int i=0; i<length; i++) {
        if (i>0) options += " ";
        if (strs[i].equals(delay)) options += "due-date";
        if (strs[i].equals(bump)) options += "bumping";
        if (strs[i].equals(altMDS)) options += "alternative-resource-type";
        if (strs[i].equals(merge)) options += "combine-missions";
        if (strs[i].equals(overalloc)) options += "overallocate";
        if (strs[i].equals(overallocDelay)) options += "delay-with-overallocation";
        if (strs[i].equals(bumpDelay)) options += "delay-with-bumping";
      }
    } else {
      options += "";
    }
    options += ")";
    System.err.println("java-set-relaxation-sequence");
    System.err.println(options);
    CommManager.sendAsynchRequest("java-set-relaxation-sequence",options);
    done();
  }

  /**
   * Called after every transfer between the lists, to reapply the 125×150 minimum size to both
   * lists.
   */
  public void fixSize() {
    unusedOptions.setMinimumSize(new Dimension(125, 150));
    selectedOptions.setMinimumSize(new Dimension(125, 150));
  }

}

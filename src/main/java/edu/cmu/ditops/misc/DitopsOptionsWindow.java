/*
 * Builds a Swing options window from a Lisp-style list description and sends the edited values
 * back as a Lisp list. The constructor calls getOptions, which turns each top-level list into a
 * RelaxationOption through getOption, and getOption calls makeComponent once for the main triple
 * and once for each sub-option triple. Each COItem holds a label and an editor, which the
 * constructor lays out one row per item in a GridBagLayout. setOptions walks the same options
 * array in the same order, joins each item's getStatus text and sends it with the stored command
 * through CommManager. getPref is a separate static query for model parameters.
 */
package edu.cmu.ditops.misc;

import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.listener.CalendarFrameListener;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.objeditor.CalendarFrame;
import edu.cmu.ditops.types.Response;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StreamTokenizer;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * An extension of DitopsFrame for creating Lisp-interactive
 * option windows from text descriptions written in Lisp. Construction takes
 * description strings and commands.
 */

public class DitopsOptionsWindow extends DitopsFrame implements ActionListener {
  private GridBagLayout gbl;

  private String command = null; // Lisp command to set options.

  public static Font defaultfont = new Font("SansSerif", Font.PLAIN, 10);

  /**
   * makeComponent raises this to the longest description length in characters, so it is only
   * meaningful after getOptions has run.
   */
  private int maxlen = 0; // Used to find needed width.
  /**
   * setOptions emits statuses in this array's order, one parenthesised group per element.
   */
  private RelaxationOption options[]; // Array of options.

  /**
   * Builds the window from an option description read in from Lisp. The
   * width follows the longest option description.
   */

  public DitopsOptionsWindow(String t, String cmdstr, String command) {
	  super(t);
	  this.command = command;
	  new JFrame();
	  setFont(defaultfont);
	  setJMenuBar(createMenuBar());
	  // Must run before the layout and setSize below, because parsing is what fills maxlen.
	  options = getOptions(cmdstr);
	  gbl = new GridBagLayout();
	  Container cp = getContentPane();
	  cp.setLayout(gbl);

	  GridBagConstraints c = new GridBagConstraints();
	  c.fill = GridBagConstraints.HORIZONTAL;
	  c.weightx = 1.0;

	  c.gridx = 0;
	  c.gridy = 0;
	  c.insets = new Insets(0, 10, 0, 10);

	  int comps = 0;
	  for (int os = 0; os < options.length; os++) {
		  RelaxationOption op = options[os];
		  // A main item of kind COMMENT leaves comp[1] null, so that option and its sub-options
		  // get no rows here, though setOptions still sends their statuses.
		  if (op.main.comp[1] != null) {
			  // The label spans grid columns 0 and 1 and the editor sits in column 2, so each row
			  // is three columns wide, matching the three buttons placed below.
			  c.gridwidth = 2;
			  if (op.main.comp[1] instanceof JScrollPane) {
				  // A scrolling list gets 80 extra pixels of internal height and adds 100 to the
				  // height estimate; any other editor adds 20.
				  c.ipady = 80;
				  comps += 100;
			  } else {
				  c.ipady = 0;
				  comps += 20;
			  }
			  gbl.setConstraints(op.main.comp[0], c);
			  cp.add(op.main.comp[0]);

			  c.gridx += 2;
			  c.gridwidth = 1;
			  gbl.setConstraints(op.main.comp[1], c);
			  cp.add(op.main.comp[1]);

			  c.gridx = 0;
			  c.gridy += 1;

			  for (int i = 0; i < op.suboption.length; i++) {
				  COItem o = op.suboption[i];

				  // Sub-option labels are indented 30 pixels instead of 10, and the insets go back
				  // to 10 before the editor so all editors share the same left edge.
				  c.insets = new Insets(0, 30, 0, 10);

				  c.gridwidth = 2;
				  gbl.setConstraints(o.comp[0], c);
				  cp.add(o.comp[0]);

				  c.gridx += 2;
				  c.gridwidth = 1;
				  c.insets = new Insets(0, 10, 0, 10);
				  gbl.setConstraints(o.comp[1], c);
				  cp.add(o.comp[1]);

				  c.gridx = 0;
				  c.gridy += 1;
				  comps += 20;
			  }
		  }
	  }

	  JButton okButton = new JButton("OK");
	  JButton applyButton = new JButton("Apply");
	  JButton cancel = new JButton("Cancel");
	  // OK sends the values and then takes the same processWindowEvent(null) path as Cancel and
	  // the Close Window menu item.
	  okButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent ae) {
			  setOptions();
			  processWindowEvent(null);
		  }
	  });
	  applyButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent ae) {
			  setOptions();
		  }
	  });
	  cancel.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent ae) {
			  processWindowEvent(null);
		  }
	  });

	  // The last option row may have left ipady at 80. Here gridx is 0 and gridy is the row after
	  // the last option, so Apply, OK and Cancel land in columns 0, 1 and 2, each one column wide.
	  c.ipady = 0;
	  gbl.setConstraints(applyButton, c);
	  cp.add(applyButton);
	  c.gridx += 1;
	  gbl.setConstraints(okButton, c);
	  cp.add(okButton);

	  c.gridx += 1;
	  gbl.setConstraints(cancel, c);
	  cp.add(cancel);

	  // Width grows by 3 pixels per character of the longest description and height by the per-row
	  // estimate. For example, a 40-character longest description and two plain options each with
	  // one sub-option give 395 by 180.
	  setSize(275 + maxlen * 3, 100 + comps);
	  center();
  }

  static final private String CloseWindow = "Close Window";

  static final private String ApplyOptions = "Apply Options";

  /**
   * Actions mirror menu bar.
   */
  public void actionPerformed(ActionEvent evt) {
	  // A JMenuItem with no explicit action command reports its text, so the item labels double as
	  // the commands compared here.
	  String cmd = evt.getActionCommand();
	  if (cmd.equals(CloseWindow)) // Custom menu item.
		  processWindowEvent(null);
	  else if (cmd.equals(ApplyOptions)) // Custom menu item.
		  setOptions();
  }

  private JMenuBar createMenuBar() {
	  JMenuBar menuBar = new JMenuBar();

	  JMenu menu1 = new JMenu("Edit");
	  JMenuItem menuItem1 = new JMenuItem(CloseWindow);
	  JMenuItem menuItem2 = new JMenuItem(ApplyOptions);
	  menuItem1.addActionListener(this);
	  menuItem2.addActionListener(this);
	  menu1.add(menuItem1);
	  menu1.add(menuItem2);
	  menuBar.add(menu1);

	  return menuBar;
  }

  /**
   * Each item keeps a right-aligned description label in comp[0] and its editor, or null, in
   * comp[1]. getStatus returns the Lisp text for the item's value; this base form yields NIL.
   */
  class COItem {
	  protected JComponent comp[] = new JComponent[2];

	  public COItem(String cmt) {
		  comp[0] = new JLabel(cmt);
		  ((JLabel) comp[0]).setHorizontalAlignment(SwingConstants.RIGHT);
		  comp[1] = null;
	  }

	  public String getStatus() {
		  return "NIL";
	  }
  }

  class COComment extends COItem {
	  public COComment(String cmt) {
		  super(cmt);
		  comp[1] = null;
	  }

	  public String getStatus() {
		  // Quotes the description text as it is, without escaping.
		  return "\"" + ((JLabel) comp[0]).getText() + "\"";
	  }
  }

  class COText extends COItem {
	  public COText(String cmt, String dflt) {
		  super(cmt);
		  // A default of NIL, quoted or not, means an empty field.
		  if (dflt.equals("NIL") || dflt.equals("\"NIL\""))
			  comp[1] = new JTextField();
		  else
			  comp[1] = new JTextField(dflt);
	  }

	  public String getStatus() {
		  // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		  // are not doubled again. Text a"b\ becomes "a\"b\\".
		  return "\"" + ((JTextField) comp[1]).getText().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	  }
  }

  class COLabel extends COItem {
	  public COLabel(String cmt, String dflt) {
		  super(cmt);
		  ((JLabel) comp[0]).setHorizontalAlignment(SwingConstants.LEFT);
		  // The default is ignored. The editor is an empty label, and the status is the quoted
		  // description.
		  comp[1] = new JLabel();
	  }

	  public String getStatus() {
		  return "\"" + ((JLabel) comp[0]).getText() + "\"";
	  }
  }

  class COCheck extends COItem {
	  public COCheck(String cmt, String dflt) {
		  super(cmt);
		  // Checked unless the default is NIL, quoted or not.
		  comp[1] = new JCheckBox("",
				  !(dflt.equals("NIL") || dflt.equals("\"NIL\"")));
	  }

	  public String getStatus() {
		  if (((JCheckBox) comp[1]).isSelected())
			  return "T";
		  else
			  return "NIL";
	  }
  }

  class CODrop extends COItem {
	  /**
	   * Here the kind token itself is the list of choices. An IOException from the tokenizer is
	   * swallowed, keeping the choices read so far.
	   */
	  public CODrop(String cmt, String dflt, String droplist) {
		  super(cmt);
		  Vector drops = new Vector(6);
		  DjtListTokenizer dlt = new DjtListTokenizer(droplist);
		  try {
			  int type = dlt.nextToken();
			  while (type != StreamTokenizer.TT_EOF) {
				  drops.addElement(dlt.sval);
				  type = dlt.nextToken();
			  }
		  } catch (java.io.IOException ex) {
		  }

		  comp[1] = new JComboBox(drops);
		  ((JComboBox) comp[1]).setEditable(false);
		  // The default must be NIL or a decimal index within the choice count; otherwise parseInt
		  // or setSelectedIndex throws and construction fails.
		  if (dflt.equals("NIL") || dflt.equals("\"NIL\""))
			  ((JComboBox) comp[1]).setSelectedIndex(0);
		  else
			  ((JComboBox) comp[1]).setSelectedIndex(
					  Integer.parseInt(dflt));
	  }

	  public String getStatus() {
		  // Reports the chosen position, not the choice text.
		  return String.valueOf(((JComboBox) comp[1]).getSelectedIndex());
	  }
  }

  class COList extends COItem {
	  JList drops;

	  JScrollPane slist;

	  /**
	   * The list alternates a name token and a flag token. A flag of T, quoted or not, preselects
	   * that name. count only advances for kept names, so the stored indices match JList rows. For
	   * example, tokens a T b NIL c T give rows a, b, c with rows 0 and 2 selected.
	   */
	  public COList(String cmt, String droplist) {
		  super(cmt);
		  Vector names = new Vector();
		  Vector defchoices = new Vector();
		  DjtListTokenizer dlt = new DjtListTokenizer(droplist);
		  try {
			  int type = dlt.nextToken();
			  int count = 0;
			  while (type != StreamTokenizer.TT_EOF) {
				  // Skip empty entries.
				  if (!dlt.sval.equals("")) {
					  names.addElement(dlt.sval);
					  dlt.nextToken();
					  String t = dlt.sval;
					  if (t.equals("T") || t.equals("\"T\""))
						  defchoices.addElement(new Integer(count));
					  count++;
				  }
				  type = dlt.nextToken();
			  }
		  } catch (java.io.IOException ex) {
		  }

		  drops = new JList(names);
		  drops.setSelectionMode(
				  javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		  int defsel[] = new int[defchoices.size()];
		  for (int i = 0; i < defchoices.size(); i++) {
			  defsel[i] = ((Integer) (defchoices.elementAt(i))).intValue();
		  }
		  drops.setSelectedIndices(defsel);
		  drops.setVisibleRowCount(5);

		  slist = new JScrollPane(drops);
		  comp[1] = slist;
	  }

	  /**
	   * Selected names are joined unquoted, each followed by a space, inside parentheses. The
	   * example above yields "(a c )", and no selection yields "()".
	   */
	  public String getStatus() {
		  String stat = "";
		  if (!drops.isSelectionEmpty()) {
			  Object vobs[] = drops.getSelectedValues();
			  for (int vi = 0; vi < vobs.length; vi++) {
				  String v = (String) vobs[vi];
				  stat += (v + " ");
			  }
		  } else
			  stat = "";
		  return "(" + stat + ")";
	  }
  }

  class CODate extends COItem implements ActionListener, CalendarFrameListener {
	  private CalendarFrame popup;

	  private Calendar cal;

	  private JButton button;

	  /**
	   * The default is an integer time unit that TimeManager converts to a Calendar, and getStatus
	   * converts it back the same way.
	   */
	  public CODate(String cmt, int dflt) {
		  super(cmt);
		  cal = TimeManager.getCalendar(dflt);
		  button = new JButton(getDateString());
		  button.addActionListener(this);
		  popup = new CalendarFrame(this, cal);
		  popup.setBounds(0, 0, 260, 300);
		  comp[1] = button;
	  }

	  public String getDateString() {
		  // Calendar.MONTH is zero-based, hence the +1 for display.
		  return new String((cal.get(Calendar.MONTH) + 1) + "/"
				  + cal.get(Calendar.DAY_OF_MONTH) + "/"
				  + cal.get(Calendar.YEAR));
	  }

	  public String getStatus() {
		  return String.valueOf(TimeManager.getTimeUnit(cal));
	  }

	  /**
	   * Keeps the popup selection, the stored calendar and the button caption in step.
	   */
	  public void setCalendar(Calendar c) {
		  if (popup != null)
			  popup.setSelection(c);
		  cal = c;
		  button.setText(getDateString());
	  }

	  public Calendar getCalendar() {
		  return cal;
	  }

	  public void actionPerformed(ActionEvent ae) {
		  popup.show();
	  }
  }

  // Instance classes for full data structure.

  class RelaxationOption {
	  public COItem main = null;

	  public COItem suboption[] = null;
  }

  /**
   * Reads the description, default and kind tokens for the main item, then repeats for each
   * following sub-option triple until another token type appears. A swallowed IOException keeps
   * whatever was read so far. suboption is always set, possibly to an empty array.
   */
  private RelaxationOption getOption(String str) {
	  RelaxationOption ropt = new RelaxationOption();
	  DjtListTokenizer dlt = new DjtListTokenizer(str);
	  Vector subopts = new Vector(1);
	  try {
		  dlt.nextToken();
		  String comment = dlt.sval;
		  dlt.nextToken();
		  String dflt = dlt.sval;
		  dlt.nextToken();
		  String kind = dlt.sval;
		  // The three tokens are description, default value and component kind, in that order,
		  // matching makeComponent's descript, dflt and kind parameters.
		  ropt.main = makeComponent(comment, dflt, kind);
		  // Token type 5 of DjtListTokenizer starts another sub-option.
		  for (int type = dlt.nextToken(); type == DjtListTokenizer.TT_STRING_ELEMENT; type = dlt
				  .nextToken()) {
			  comment = dlt.sval;
			  dlt.nextToken();
			  dflt = dlt.sval;
			  dlt.nextToken();
			  kind = dlt.sval;
			  COItem so = makeComponent(comment, dflt, kind);
			  if (so != null)
				  subopts.addElement(so);
		  }
	  } catch (java.io.IOException ex) {
	  }
	  ropt.suboption = new COItem[subopts.size()];
	  subopts.copyInto(ropt.suboption);
	  return ropt;
  }

  /**
   * Stops at the first token that is not a list. An empty or unparsable description gives a
   * zero-length array and a window with only the buttons.
   */
  private RelaxationOption[] getOptions(String str) {
	  Vector opts = new Vector(8);
	  DjtListTokenizer dlt = new DjtListTokenizer(str);
	  try {
		  // Token type 3 of DjtListTokenizer holds one option description.
		  for (int type = dlt.nextToken(); type == DjtListTokenizer.TT_LIST; type = dlt
				  .nextToken()) {
			  opts.addElement(getOption(dlt.sval));
		  }
	  } catch (java.io.IOException ex) {
	  }
	  RelaxationOption optar[] = new RelaxationOption[opts.size()];
	  opts.copyInto(optar);
	  return optar;
  }

  /**
   * Returns the model parameters as an array of two vectors: the first holds
   * the second entry of each parameter triple, the second the third entry.
   * 
   * @return an array of two vectors, or null if there are none
   */
  public static Vector[] getPref(String model) {
	  Vector[] prefs = new Vector[2];
	  prefs[0] = new Vector();
	  prefs[1] = new Vector();
	  // The reply's first element holds the parameter list, or NIL when there is none.
	  Response resp = CommManager.sendRequest(
			  "java-get-model-parameters", model);

	  Object obj = null;
	  String cmdstr = resp.getNextElement();
	  if (cmdstr != null && !cmdstr.equals("NIL")) {
		  DjtListTokenizer dlt = new DjtListTokenizer(cmdstr);
		  try {
			  dlt.nextToken();
			  while (true) {
				  // Each entry is itself a list tokenized separately. Its first token is skipped,
				  // and the second and third go to prefs[0] and prefs[1].
				  String trippel = dlt.sval;
				  DjtListTokenizer dlt2 = new DjtListTokenizer(trippel);
				  dlt2.nextToken();
				  dlt2.nextToken();
				  if (dlt2.sval != null)
					  prefs[0].addElement(dlt2.sval);
				  dlt2.nextToken();
				  // The third token is added even when null, while a null second token is not, so
				  // the two vectors can differ in length.
				  prefs[1].addElement(dlt2.sval);
				  int type = dlt.nextToken();
				  if (type == StreamTokenizer.TT_EOF)
					  break;
			  }
		  } catch (java.io.IOException ex) {
		  }

	  } else {
		  System.err
				  .println("Error in order return value: " + cmdstr);
	  }
	  // A NIL or missing reply, or one with no second tokens, returns null rather than empty
	  // vectors.
	  if (prefs[0].size() == 0)
		  return null;
	  return prefs;
  }

  /**
   * Make the right type of component.
   * 
   */
  private COItem makeComponent(String descript, String dflt, String kind) {
	  // Keeps the longest description length for the constructor's width calculation.
	  int len = descript.length();
	  if (len > maxlen)
		  maxlen = len;
	  COItem co = null;
	  // Kinds match with or without surrounding quotes.
	  if (kind.equals("EDIT") || kind.equals("\"EDIT\"")) {
		  co = new COText(descript, dflt);
	  } else if (kind.equals("CHECK") || kind.equals("\"CHECK\"")) {
		  co = new COCheck(descript, dflt);
	  } else if (kind.equals("LABEL") || kind.equals("\"LABEL\"")) {
		  co = new COLabel(descript, dflt);
	  } else if (kind.equals("COMMENT") || kind.equals("\"COMMENT\"")) {
		  co = new COComment(descript);
	  } else if (kind.equals("DATE") || kind.equals("\"DATE\"")) {
		  // DATE requires a numeric default, or parseInt throws.
		  co = new CODate(descript, Integer.parseInt(dflt));
	  } else if (kind.equals("LIST") || kind.equals("\"LIST\"")) {
		  // For LIST, the default slot carries the name and flag list.
		  co = new COList(descript, dflt);
	  } else {
		  // Any unrecognised kind is treated as the list of choices for a drop-down.
		  co = new CODrop(descript, dflt, kind);
	  }
	  return co;
  }

  /**
   * Static creation function.
   */
  public static void makeNewWindow(String t, String cmdstr, String command) {
	  new DitopsOptionsWindow(t, cmdstr, command).show();
  }

  /**
   * Sends the current option values to Lisp; called by the OK and Apply
   * buttons and the Apply Options menu item.
   */
  public void setOptions() {
	  // Builds one outer list with one inner list per option, holding the main status and then
	  // each sub-option status, each followed by a space. A checked option with one text
	  // sub-option holding x gives ((T "x" )).
	  StringBuffer ast = new StringBuffer();
	  ast.append("(");
	  for (int i = 0; i < options.length; i++) {
		  ast.append("(");
		  RelaxationOption option = options[i];
		  ast.append(option.main.getStatus());
		  ast.append(" ");
		  for (int j = 0; j < option.suboption.length; j++) {
			  ast.append(option.suboption[j].getStatus());
			  ast.append(" ");
		  }
		  ast.append(")");
	  }
	  ast.append(")");
	  System.err.println(ast.toString());
	  // The text is also echoed to stderr, then sent without waiting for a reply, using the
	  // command given at construction as the request name.
	  CommManager.sendAsynchRequest(command, ast.toString());
  }
}

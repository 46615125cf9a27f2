/*
 * Parses a scheduling transcript string into a three-level table and shows it in a frame. Each
 * top-level record becomes a gray operation row. Its children are name/role rows and role rows,
 * and each role row holds message rows that carry an object name and a time span. After parsing,
 * all levels are opened and counted to size the window. Double clicking a message row opens a
 * capacity window for that resource with the span selected; double clicking any other row shows an
 * error dialog.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSelectionEntry;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.table.DjtTableListener;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.resource.CapacityWindow;
import edu.cmu.ditops.types.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollBar;

public class OrderLogWindow extends DitopsFrame implements DjtTableListener
{
    /**
     * Leaf row for one message: object names the resource to look up, and startUnit and endUnit
     * give the span to select in its capacity window.
     */
    static class MessageEntry extends DjtTableEntry {
	public String object;
	public int startUnit, endUnit;
	private final OrderLogWindow owner;

	public MessageEntry(OrderLogWindow owner, String msg,
			    String obj,
			    int first, int last) {
	    super(msg);
	    this.owner = owner;
	    object = obj;
	    startUnit = first;
	    endUnit = last;
	    setFont(new Font("Helvetica", Font.ITALIC, 12));
	}
    }

    public OrderLogWindow(String diagString)
    {
	super("Scheduling Transcript");

	// Parse the transcript and add the resulting entries

	DjtTableEntry entry;
	Vector v = new Vector();

	try {
	    DjtListTokenizer tokenizer = new DjtListTokenizer(diagString);
	    int token = -1;

	    // Record layout: operation name, two skipped tokens, a list of name/role pairs or nil,
	    // then a list of role groups or nil.
	    do {
		token = tokenizer.nextToken();
		if (token != DjtListTokenizer.TT_EOF) {
		    String opname = tokenizer.sval; 
		    entry = new DjtTableEntry(opname);
		    entry.setBackground(Color.lightGray, Color.lightGray);
		    v.addElement(entry);

		    tokenizer.nextToken();
		    tokenizer.nextToken();
		    
		    tokenizer.nextToken();
		    // Case and surrounding spaces are ignored, so "NIL" and " nil " both mean an empty
		    // list.
		    if (!tokenizer.sval.trim().toLowerCase().equals("nil")) {
			DjtListTokenizer tk = new DjtListTokenizer(tokenizer.sval);
			int tt = -1;
			do {
			    tt = tk.nextToken();
			    if (tt != DjtListTokenizer.TT_EOF && tk.sval != null) {
				// Each pair is a sublist read by its own tokenizer; only its first two tokens are
				// used.
				DjtListTokenizer tk1 = new DjtListTokenizer(tk.sval);
				if (tk1.nextToken() != DjtListTokenizer.TT_EOF) {
				    String name = tk1.sval;
				    tk1.nextToken();
				    String role = tk1.sval;
				    DjtTableEntry e = new DjtTableEntry(name + " " + role);
				    entry.addChild(e);
				}
			    }
			} while (tt != DjtListTokenizer.TT_EOF);
		    }
		    tokenizer.nextToken();
		    if (!tokenizer.sval.trim().toLowerCase().equals("nil")) {
			DjtListTokenizer tk = new DjtListTokenizer(tokenizer.sval);
			int tt = -1;
			do {
			    tt = tk.nextToken();
			    if (tt != DjtListTokenizer.TT_EOF) {
				// A role group is a role, a start time and a stop time, followed by triples of
				// name, object and a number that is read but not stored. Every message in the
				// group shares the group's start and stop times.
				DjtListTokenizer tk1 = new DjtListTokenizer(tk.sval);
				int tkk = -1;
				if (tk1.nextToken() != DjtListTokenizer.TT_EOF) {
				    String role = tk1.sval;
				    DjtTableEntry e2 = new DjtTableEntry(role);
				    entry.addChild(e2);
				    tk1.nextToken();
				    int startTime = (int)tk1.nval;
				    tk1.nextToken();
				    int stopTime = (int)tk1.nval;
				    do {
					tkk = tk1.nextToken();
					if (tkk != DjtListTokenizer.TT_EOF) {
					    String name = tk1.sval;
					    tk1.nextToken();
					    String obj = tk1.sval;
					    tk1.nextToken();
					    int msg = (int)tk1.nval;
					    MessageEntry e1 = new MessageEntry(this,
									       name + " " + obj,
									       obj,
									       startTime,
									       stopTime);
					    e2.addChild(e1);
					}
				    } while (tkk != DjtListTokenizer.TT_EOF);
				}
			    }
			} while (tt != DjtListTokenizer.TT_EOF);
		    }
		}
	    } while (token != DjtListTokenizer.TT_EOF);
	} catch(IOException e) {
	    System.err.println("OrderLogWindow:<init>:" + e);
	}

	// Counts top-level rows, their children, and the children of any child that has some; 2
	// operations with 3 children and 4 messages give 9 rows.
	int nrRows = 0;
	DjtTable table = new DjtTable();
	table.addTableListener(this);

	if (v.size() > 0) {
	    DjtTableEntry[] children1 = new DjtTableEntry[v.size()];
	    for (int i = 0; i < v.size(); i++) {
		children1[i] = (DjtTableEntry)v.elementAt(i);
		nrRows++;
	    }

	    table.setEntries(children1);

	    for (int i = 0; i < v.size(); i++) {
		table.open(children1[i]);

		DjtTableEntry[] children2 = children1[i].getChildren();

		if (children2 != null) {
		    nrRows += children2.length;

		    for (int j = 0; j < children2.length; j++) {
			if (children2[j].hasChildren()) {
			    table.open(children2[j]);
			    nrRows += children2[j].getChildren().length;
			}
		    }
		}
	    }
	}

	System.err.println("Nr=" + nrRows);

	Container contentPane = getContentPane();
	contentPane.add(table);
	JScrollBar vScrollBar = new JScrollBar(JScrollBar.VERTICAL);
	contentPane.add(vScrollBar, BorderLayout.EAST);
	table.setScrollBar(vScrollBar);
	// Height is row height times row count plus 100, capped at 500; 9 rows of 16 pixels give 244.
	setSize(400,
		Math.min(500, table.getRowHeight() * nrRows + 100));

    }

    public void tableEntriesChange(DjtTableEntry[] entries) {
    }

    public void tableValuesChange(int first, int last, int value) {
    }

    public void tableCategoriesChange(DjtCategory[] categories) {
    }

    public void tableSelectionChange(DjtTableEntry entry, boolean select) {
    }

    public void tableSizeChange(Dimension dim) {
    }

    /**
     * Only double clicks act. The resource from getResource must be non-null, since its name
     * builds the window title and the diagram lookup. The window is shown only when it has a
     * diagram for that resource.
     */
    public void tableMouseEvent(DjtTableEntry entry,
				MouseEvent event) {
	if (event.getID() == event.MOUSE_CLICKED &&
	    event.getClickCount() == 2) {

	    if (entry instanceof MessageEntry) {
		MessageEntry message = (MessageEntry) entry;

		Resource res = Global.resourceManager.getResource(message.object, true);
		Resource[] resources = new Resource[1];
		resources[0] = res;
		CapacityWindow window = Global.modelManager.
		    newCapacityWindow("Capacity window for " + res.getName(),
				      resources);
		DjtDiagram diagram = window.getDiagram(res.getName());
		if (diagram != null) {
		    DjtSelectionEntry sel =
		      new DjtSelectionEntry(message.startUnit,
					    message.endUnit);
		    diagram.addSelection(sel);
		    window.show();
		}
	    } else {
		JOptionPane.showMessageDialog(this,
					      "Only messages can be clicked",
					      "Error",
					      JOptionPane.ERROR_MESSAGE);
	    }
	}
    }

    public void tableValid() {
    }
}

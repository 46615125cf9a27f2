package edu.cmu.ditops.objeditor;

import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.types.Response;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor window with one tab per weaponeering table. Each tab shows the rows fetched from the
 * server, and new rows can be added and sent back.
 */
public class TableEditor extends DitopsFrame
					implements ChangeListener, ActionListener
{
	private	JTabbedPane 	tPane;
	protected final static String SaveTable = "Update ...";
	protected final static String AddRecord = "New item";
	protected final static String CloseWindow = "Close";
	TablePanel table;
	/**
	 * One WSItem per displayed row, in row order. saveTable reads table row n back into element n,
	 * so this order must match the order of the rows on screen.
	 */
	Vector dataCache = new Vector();
	// Row cache of each table panel, keyed by the panel.
	Hashtable caches = new Hashtable();

	final static String[] columnNames = { "Fleet", "Munitions",  "Munitions Count", "Strike Duration(min.)", "Prob. of Kill (%)" };
	
	/**
	 * One table row, kept as display strings. count and duration hold integer text and kf holds
	 * float text, as produced by createWSPanel.
	 */
	class WSItem {
		WSItem( String pfl, String munitions, String pcount, String pdur, String pkf,
				boolean touched ) {
			fleet = pfl;
			this.munitions = munitions;
			count = pcount;
			duration = pdur;
			kf = pkf;
			this.touched = touched;
		}

		WSItem( String pfl, String munitions, String pcount, String pdur, String pkf) {
			this( pfl, munitions, pcount, pdur, pkf, false);
		}

		/**
		 * Request form of a row: quoted fleet, quoted munitions, then the three numbers bare. For
		 * example, fleet A, munitions B, 4, 30, 0.9 gives "A" "B" 4 30 0.9.
		 */
		public String toString() {
			StringBuffer result = new StringBuffer();
			result.insert(0, '"');
			result.append( fleet);
			result.append( "\" \"");
			result.append( munitions);
			result.append( "\" ");
			result.append( count);
			result.append( ' ');
			result.append( duration);
			result.append( ' ');
			result.append( kf); 
			return result.toString();
		}
			  
		
		String fleet;
		String munitions;
		String count;
		String duration;
		String kf;
		/**
		 * Rows built by createWSPanel start false. Rows from addNewRow start true.
		 */
		boolean touched; // Is true if any field touched
	}
	
	/**
	 * tPane must exist before getWeaponeeringSolutions runs, because each parsed table is added to
	 * it as a tab. The frame is sized and shown only after the tabs are in place.
	 */
	public TableEditor( String orders) {
		super( "Weaponeering Editor");

		setJMenuBar( createMenuBar());

		// Create main window layout
		getContentPane().setLayout( new BorderLayout());

		// OK, create the tabs. Each tab contains a table object.
		tPane = new JTabbedPane();
		getContentPane().add( "Center", tPane);
		tPane.addChangeListener( this);

		getWeaponeeringSolutions( orders);
		
		setSize( getPreferredSize());
		show();
	}

	public Dimension getScreenSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	public Dimension getPreferredSize() {
		return new Dimension( 800, 300);
	}

	public void closeWindow() {
		setVisible( false);

	}
	
	public void addPanel( TablePanel tp) {
		tPane.addTab( tp.getName(), tp);
	}
	
	/**
	 * Parses one table: a name token, then groups of five tokens (fleet, munitions, count,
	 * duration, kill probability). Each table becomes a new tab, and table points at the newest
	 * one.
	 */
	public void createWSPanel( String s) {
		try {
			dataCache = new Vector();
			DjtListTokenizer tk = new DjtListTokenizer( s);
			tk.nextToken();
			String tableName = tk.sval;
			int next = tk.nextToken();
			// -1 marks the end of the input
			while ( next != DjtListTokenizer.TT_EOF) {
				// Fill in dataCache elements
				String flt, munitions, count, dur, kf; 
				flt = tk.sval;
				tk.nextToken();
				munitions = tk.sval;
				tk.nextToken();
				// Count and duration are truncated to integers, so 3.7 becomes "3". kf keeps Float
				// text, so 12 becomes "12.0".
				count = (new Integer( (int) tk.nval)).toString();
				tk.nextToken();
				dur = (new Integer( (int) tk.nval)).toString();
				tk.nextToken();
				kf = (new Float( (float) tk.nval)).toString();
				// Reads ahead so that the loop test sees the first token of the next group, or the
				// end of input.
				next = tk.nextToken();

				dataCache.addElement( new WSItem( flt, munitions, count, dur, kf));
			}

			// Build display vector
			int nentries = dataCache.size();
			// JTable takes a fixed array, so the display array is rebuilt from the whole cache.
			Object wsValues[][] = new Object[nentries][5];
			int n = 0;
			// Fill in display elements
			Enumeration e = dataCache.elements();
			for ( int i = 0; i < nentries; i++) {
				WSItem item = (WSItem) e.nextElement();
				wsValues[i][0] = item.fleet;
				wsValues[i][1] = item.munitions;
				wsValues[i][2] = item.count;
				wsValues[i][3] = item.duration;
				wsValues[i][4] = item.kf;
			}
			
			table = new TablePanel( tableName, wsValues, columnNames);
			caches.put( table, dataCache);
			addPanel( table);

		} catch( IOException excep) {
			System.err.println( excep);
		}
		
	}

	
	/**
	 * Polls the response until it is consumed. Every element that arrives becomes one tab, through
	 * the first string token of that element.
	 */
	public void getWeaponeeringSolutions( String orders) {
		Response resp = CommManager.sendRequest( "java-get-weaponeering-soln", orders);
		while (! resp.isConsumed()) {
			while ( resp.hasMoreElements()) {
				String stringValue = resp.nextElement();
				// Parse string
				try {
					DjtListTokenizer tk = new DjtListTokenizer( stringValue);
					tk.nextToken();
					// Create GUI element
					createWSPanel( tk.sval);
				} catch( IOException excep) {
					System.err.println( excep);
				}
			}
		}

		return;
	}

	/**
	 * Appends a blank row marked touched, then replaces the JTable of the current table panel, with
	 * the cells of the other rows as they are shown. A JTable built from an array cannot grow in
	 * place.
	 */
	public void addNewRow() {
		selectCurrentTable();
		// Extend the elements in dataCache;
		dataCache.addElement( new WSItem( new String(""), new String(""), new String( ""),
										  new String( ""), new String( ""), true));
		
		// build new object array for display
		int nentries = dataCache.size();
		Object wsValues[][] = new Object[nentries][5];
		// Fill in display elements
		Enumeration e = dataCache.elements();
		for ( int i = 0; i < nentries; i++) {
			WSItem item = (WSItem) e.nextElement();
			wsValues[i][0] = item.fleet;
			wsValues[i][1] = item.munitions;
			wsValues[i][2] = item.count;
			wsValues[i][3] = item.duration;
			wsValues[i][4] = item.kf;
		}
		// Cells edited but not yet saved stay as shown, so that saveTable still finds them edited.
		for ( int i = 0; i < nentries - 1; i++)
			for ( int c = 0; c < columnNames.length; c++)
				wsValues[i][c] = table.getValueAt( i, c);
		table.resetView( wsValues, columnNames);
	}
	
	/**
	 * Copies the cells of touched rows (new rows, and rows with an edited cell) back into their
	 * WSItem and sends each row as "table name" followed by the row's text. Requests are
	 * asynchronous and the method does not wait for replies.
	 */
	public void saveTable() {
		selectCurrentTable();
		Vector temp = new Vector();
		int nEntries = dataCache.size();

		// Update only table entries which have been changed.
		Enumeration e = dataCache.elements();
		for ( int n = 0; n < nEntries; n++) {
			WSItem item = (WSItem) e.nextElement();
			WSItem shown = new WSItem( (String) table.getValueAt( n, 0), (String) table.getValueAt( n, 1),
									   (String) table.getValueAt( n, 2), (String) table.getValueAt( n, 3),
									   (String) table.getValueAt( n, 4));
			if ( item.touched || !shown.toString().equals( item.toString())) {
				// Handle item
				temp.addElement( item);
				// Row n on screen is assumed to be dataCache element n.
				item.fleet = shown.fleet;
				item.munitions = shown.munitions;
				item.count = shown.count;
				item.duration = shown.duration;
				item.kf = shown.kf;
				System.err.println( item.toString());
				// Build new request for weaponeeringSolution
				CommManager.sendAsynchRequest( "java-update-weaponeering-soln",
											   "\"" + table.getName() + "\" " + item.toString());

				// Reset indicator so the row is not sent again on a later save
				item.touched = false;
			}
		}
	}

	private void selectCurrentTable() {
		TablePanel tp = (TablePanel) tPane.getSelectedComponent();
		if ( tp != null) {
			table = tp;
			dataCache = (Vector) caches.get( tp);
		}
	}

	// Not used; menu items are handled by MenuListener.
	public void actionPerformed( ActionEvent ae) {}

	// Tab changes are ignored.
	public void stateChanged( ChangeEvent ce) {}

	// Menu Handler
	class MenuListener implements ActionListener {
		// Edit Ops
		public void actionPerformed( ActionEvent ae) {
			String cmdString = ae.getActionCommand();
			if ( cmdString.equals( AddRecord)) {
				// addNewRow needs a table tab to exist.
				if ( tPane.getSelectedComponent() != null)
					addNewRow();
			} else if ( cmdString.equals( SaveTable)) {
				// Save closes the window after the update requests are sent.
				saveTable();
				closeWindow();
			} else if ( cmdString.equals( CloseWindow))
				closeWindow();
		}
	}

	public JMenuBar createMenuBar() {
		JMenuBar	  menuBar = new JMenuBar();

		MenuListener  menuListener = new MenuListener();

		JMenu menu = new JMenu( "File");
		JMenuItem menuItem;
		menuItem = new JMenuItem( SaveTable);
		menuItem.addActionListener( menuListener);
		menu.add( menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem( CloseWindow);
		menuItem.addActionListener( menuListener);
		menu.add( menuItem);

		menuBar.add( menu);

		menu = new JMenu( "Edit");
		menuItem = new JMenuItem( AddRecord);
		menuItem.addActionListener( menuListener);
		menu.add( menuItem);
		menuBar.add( menu);

		return menuBar;
	}


}

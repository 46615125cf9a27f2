/*
 * Scroll pane around a JTable built from a row array and column names; resetView swaps in a new
 * JTable, and getValueAt reads cells from whichever table the viewport shows now.
 */
package edu.cmu.ditops.objeditor;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TablePanel extends JScrollPane
{

	public TablePanel( String name, Object data[][], String columnNames[]) {
		super( new JTable( data, columnNames));
		setName( name);
	}

	public void resetView( Object data[][], String columnNames[]) {
		setViewportView( new JTable( data, columnNames));
	}
	
	public JTable getTable() {
		return (JTable) getViewport().getView();
	}
	
	public Object getValueAt( int row, int col) {
		return getTable().getValueAt( row, col);
	}

}

package edu.cmu.ditops.tree;

import com.dlsc.djt.DjtComponent;

import java.awt.BorderLayout;

/**
 * {@link edu.cmu.ditops.tree.DjtTreePanel DjtTreePanel} wraps a
 * {@link edu.cmu.ditops.tree.DjtTree DjtTree} in a panel. To make it
 * scrollable you have to put this component in a ScrollPane and also
 * resize the whole component when the main component is resized.
 *
 */

public class DjtTreePanel
	extends DjtComponent
{
	/** DjtTree to which this panel belongs */
 	private DjtTree tree;
 	
	/*-----------------------------------------------------------------------*
	 *
	 *                      C O N S T R U C T O R
	 *
	 *-----------------------------------------------------------------------*/
	/**
	 * Creates a panel holding the given tree.
	 */
	public DjtTreePanel(DjtTree tree)
	{
		this.tree = tree;
		setLayout(new BorderLayout());
		setBorder(null);
		// "Center" is the BorderLayout.CENTER constraint, so the tree fills the whole panel.
		add("Center", tree);
	}
	

	/*-----------------------------------------------------------------------*
	 *
	 *                 G E T T E R S
	 *
	 *-----------------------------------------------------------------------*/
	public DjtTree getTree()
	{
		return tree;
	}
}

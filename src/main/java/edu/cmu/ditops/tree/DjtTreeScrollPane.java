package edu.cmu.ditops.tree;

import com.dlsc.djt.DjtComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

/**
 * This wraps a DjtTree in a JScrollPane whose scrollbars appear only when needed, and re-lays
 * itself out after each tree action.
 */
public class DjtTreeScrollPane
	extends DjtComponent
{
	/** DjtTree to which this panel belongs */
 	private DjtTree tree;
	private JScrollPane scrollPane;
 	
	/*-----------------------------------------------------------------------*
	 *
	 *                      C O N S T R U C T O R
	 *
	 *-----------------------------------------------------------------------*/
	/**
	 * Creates a scroll pane holding the given tree.
	 */
	public DjtTreeScrollPane(DjtTree tree)
	{
		// A null tree is rejected because getPreferredSize and the listener registration both
		// dereference it.
		if(tree!=null)
		{
			this.tree = tree;
			setLayout(new BorderLayout());
			add("Center",scrollPane= new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
			scrollPane.setViewportView(tree);
			// Tree actions can change the tree's size. Revalidating on each one lets the
			// scrollbars follow the new extent.
			tree.addActionListener(new AListener());
		}
		else throw(new IllegalArgumentException("DjtTreeScrollPane:<init>:tree==null"));
	}
	

	/*-----------------------------------------------------------------------*
	 *
	 *                 G E T T E R S
	 *
	 *-----------------------------------------------------------------------*/
	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}
	public DjtTree getTree()
	{
		return tree;
	}
	/**
	 * The preferred size is the full tree size, so scrollbars show only when the container grants
	 * less space.
	 */
	public Dimension getPreferredSize()
	{	
		int width=tree.getPreferredSize().width;
		int height=tree.getPreferredSize().height;
		return new Dimension(width,height);
	}
	/** Re-validates the scroll pane whenever the tree fires an event. */
	class AListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// invalidate() marks the layout stale, and validate() recomputes it at once instead of
			// waiting.
			DjtTreeScrollPane.this.invalidate();
			DjtTreeScrollPane.this.validate();
		}		
		
	}
}

package edu.cmu.ditops.tree;

/**
 * This interface can be used for extending a component
 * so that can be used as a label for a DjtTreeNode
 * in a {@link edu.cmu.ditops.tree.DjtTree DjtTree}.
 * <p>
 * Any component implementing the interface is notified
 * whenever the node is selected or deselected. You could
 * implement a highlighting algorithm similar to the one
 * in {@link edu.cmu.ditops.tree.DjtTreeNodePanel DjtTreeNodePanel}
 * or implement a totally different behavior.
 * </p>
 *
 */

public interface DjtTreeNodeInterface
{
	/**
	 * Function to be called when the component is selected.
	 */
	public void select();
	/**
	 * Function to be called when the component is deselected.
	 */
	public void deselect();
}

package edu.cmu.ditops.tree;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Node class for {@link edu.cmu.ditops.tree.DjtTree DjtTree}.
 *
 * <p>This class is used by {@link edu.cmu.ditops.tree.DjtTree DjtTree}
 * to build a very general hierarchical tree structure.  The tree is built with
 * DjtTreeNodes.  Each node may have as many 'sons' as the programmer wants.
 * A node uses a one-dimensional array to store its references to the children.
 * </p>
 *
 * <p>Nodes are displayed in a DjtTree tree.  Every DjtTreeNode is initialized
 * with a java.awt.Component or <i>label</i>.  The node will use this label
 * whenever it is displayed.  The user can open and close the nodes in the
 * tree and call back to the code that created the tree when the user selects
 * a node.
 * </p>
 */

public class DjtTreeNode implements MouseListener
{
	/** Node label **/
	private Component comp;
	/** Background color when not selected **/
	private Color background;
	/** Highlight background color **/
	private Color selectionColor = new Color(0, 80, 220);	//default
	/** Array of son nodes **/
	private DjtTreeNode[] sons;
	/** true if node is open **/
	private boolean isOpen;
	/** true if node is selected **/
	private boolean isSelected;
	/** Node switch for activating son nodes **/
	private DjtTreeNodeSwitch sw;

	/** Listener for communication between nodes and listeners in the program **/
	private ActionListener actionListener = null;
	/** Number of sons in the array **/
	private int sonCount = 0;
	/** HTML URL **/
	private URL url;
	/** HTML Target **/
	private String target;
	/** Message for status bar **/
	private String msg;
	/** Hostcomponent of the node- DjtTree, of course :-) **/
	private DjtTree tree;
	
	/*-----------------------------------------------------------------------*
	 *
	 *                              C T O R S	
	 *
	 *-----------------------------------------------------------------------*/

   /** 
    * Constructs a new DjtTreeNode with the java.awt.Component to be used as the label.
	* The URL and its HTML target which is to be shown if the node is selected are also
	* initialized. Furthermore open/closed state, and a message for the status bar of
	* the browser are set.
	*
	* @param comp label
	* @param isOpen open/closed state
	* @param url URL to be opened in a browser if node is selected
	* @param target HTML target for URL
	* @param msg Message for the status bar
	*/ 
	public DjtTreeNode(Component comp, boolean isOpen, URL url, String target, String msg)
	{	
		// The label is required because the constructor reads its background and registers on it.
		// Every other method here dereferences comp without a check.
		if (comp == null)
			throw (new IllegalArgumentException("Component == null!"));
		this.comp = comp;
		this.isOpen = isOpen;
		this.url = url;
		this.target = target;
		this.msg = msg;
		// The switch is built before any tree is set. DjtTreeNodeSwitch.getPreferredSize falls
		// back to 15x15 while the tree is still null.
		sw = new DjtTreeNodeSwitch(this);
		// This is the colour that deselect() restores for labels that do not implement
		// DjtTreeNodeInterface. select() captures it again before highlighting.
		background = comp.getBackground();
		// Only mouse events on the label reach this node. Clicks on the switch are not seen here.
		addListener(comp);
	}

   /** 
    * Constructs a new DjtTreeNode with the java.awt.Component to be used
	* as the label. The URL which is to be shown if the node is selected is also
	* initialized. Furthermore open/closed state, and a message for the status bar of
	* the browser are set. HTMLTarget is set to default.
	*
	* @param comp label
	* @param isOpen open/closed state
	* @param url URL to be opened in a browser if node is selected
	* @param msg Message for the status bar
	*/ 
	public DjtTreeNode(Component comp, boolean isOpen, URL url, String msg)
	{	
		this(comp, isOpen, url, null, msg);
	}
	
   /** 
    * Constructs a new DjtTreeNode with the java.awt.Component to be used as the label.
	* The URL which is to be shown if the node is selected is also
	* initialized. Furthermore open/closed state of node is set. HTMLTarget  and statusbar
	* message are set to default. 
	*
	* @param comp label
	* @param isOpen open/closed state
	* @param url URL to be opened in a browser if node is selected
	*/ 
	public DjtTreeNode(Component comp, boolean isOpen, URL url)
	{	
		this(comp, isOpen, url, null);
	}
	
   /** 
    * Constructs a new DjtTreeNode with the java.awt.Component to be used
	* as the label. Only the open/closed state of the node is set. HTML target, URL
	* and statusbr message are set to default.
	*
	* @param comp label
	* @param isOpen open/closed state
	*/ 
	public DjtTreeNode(Component comp, boolean isOpen)
	{	
		this(comp, isOpen, null, null);
	}
	
	/**
	 * Constructs a new DjtTreeNode with the java.awt.Component to be
	 * used as the label.  The open state of the node defaults to false; 
	 * the programmer can open it with setOpen().
	 */
	public DjtTreeNode(Component comp)
	{
		this(comp, false, null, null);
	}
	
   /** 
    * Constructs a new DjtTreeNode with the java.lang.String to be used as the label.
	* The URL and its HTML targetwhich is to be shown if the node is selected are also
	* initialized. Furthermore open/closed state, and a message for the status bar of
	* the browser are set. Please note: java.lang.String will be transformed to a DjtTreeNodePanel 
	* containing a javax.swing.JLabel. This panel will be used as the label!
	*
	* @param label label text
	* @param isOpen open/closed state
	* @param url URL to be opened in a browser if node is selected
	* @param target HTML target for URL
	* @param msg Message for the status bar
	*/ 
	public DjtTreeNode(String label, boolean isOpen, URL url, String target, String msg)
	{	
		// String labels are wrapped in a DjtTreeNodePanel, which implements DjtTreeNodeInterface.
		// Selection is then shown as its outline, and this node's selectionColor is not used.
		this(new DjtTreeNodePanel(new JLabel(label)), isOpen, url, target, msg);
	}
	
   /** 
    * Constructs a new DjtTreeNode with the java.lang.String to be used as the label.
	* The URL  which is to be shown if the node is selected are also
	* initialized. Furthermore open/closed state, and a message for the status bar of
	* the browser are set. HTML target is set to default.
	* Please note: java.lang.String will be transformed to a DjtTreeNodePanel 
	* containing a javax.swing.JLabel. This panel will be used as the label!
	*
	* @param label label text
	* @param isOpen open/closed state
	* @param url URL to be opened in a browser if node is selected
	* @param msg Message for the status bar
	*/ 
	public DjtTreeNode(String label, boolean isOpen, URL url, String msg)
	{	
		this(new DjtTreeNodePanel(new JLabel(label)), isOpen, url, null, msg);
	}
	
   /** 
    * Constructs a new DjtTreeNode with the java.lang.String to be used as the label.
	* The URL which is to be shown if the node is selected is  also
	* initialized. Furthermore open/closed state of the node is set. Target of HTML and
	* message for browser's status bar are set to default.
	* Please note: java.lang.String will be transformed to a DjtTreeNodePanel 
	* containing a javax.swing.JLabel. This panel will be used as the label!
	*
	* @param label label text
	* @param isOpen open/closed state
	* @param url URL to be opened in a browser if node is selected
	*/ 
	public DjtTreeNode(String label, boolean isOpen, URL url)
	{	
		this(new DjtTreeNodePanel(new JLabel(label)), isOpen, url, null, null);
	}
	
   /** 
    * Constructs a new DjtTreeNode with the java.lang.String to be used as the label.
	* Only the open/closed state of the node is set.
	* Please note: java.lang.String will be transformed to a DjtTreeNodePanel 
	* containing a javax.swing.JLabel. This panel will be used as the label!
	*
	* @param label label text
	* @param isOpen open/closed state
	*/ 
	public DjtTreeNode(String label, boolean isOpen)
	{	
		this(new DjtTreeNodePanel(new JLabel(label)), isOpen, null, null, null);
	}
	
   /** 
    * Constructs a new DjtTreeNode with the java.lang.String to be used as the label.
	* Open/closed state is set to closed. All other features are set to default values!
	*
	* @param label label text
	*/ 
	public DjtTreeNode(String label)
	{	
		this(new DjtTreeNodePanel(new JLabel(label)), false, null, null, null);
	}
	
	/*-----------------------------------------------------------------------*
	 *
	 *                              M E T H O D S	
	 *
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Sets the tree hosting this node and updates the label's look&feel.
	 */
	protected void setTree(DjtTree t)
	{
		tree = t;
		// The label may have been built under a different look and feel. Updating the whole label
		// subtree brings nested Swing children in line with the tree.
		if (comp != null) updateUI(comp);
	}
	
	/**
	 * Update the look&feel
	 */
	private void updateUI(Component c)
	{
		// A JComponent is also a Container, so a Swing label is updated itself and then recursed
		// into.
		if (c instanceof JComponent) ((JComponent)c).updateUI();
		if (c instanceof Container)
		{
			Component[] c_array = ((Container)c).getComponents();
			if (c_array != null)
				for (int i = 0; i < c_array.length; i++)
					updateUI(c_array[i]);
		}
	}
	
	/**
	 * Sets the foreground color of the DjtTreeNodeSwitch.
	 */
	public void setSwitchForeground(Color fg)
	{
		sw.setForeground(fg);
	}
	
	/**
	 * Sets the background color of the DjtTreeNodeSwitch's drawing
	 * area.
	 */
	public void setSwitchBackground(Color bg)
	{
		sw.setBackground(bg);
	}

	/**
	 * returns the foreground color of the DjtTreeNodeSwitch.
	 */
	public Color getSwitchForeground()
	{
		return sw.getForeground();
	}
	
	/**
	 * returns the background color of the DjtTreeNodeSwitch's drawing
	 * area.
	 */
	public Color getSwitchBackground()
	{
		return sw.getBackground();
	}
	
	/**
	 * Makes the node listen to mouse events from its label.
	 */
	private void addListener(Component comp)
	{
		comp.addMouseListener(this);
	}
	
	/**
	 * Returns the host component of the node- the parental DjtTree.
	 */
	public DjtTree getTree()
	{
		return (tree);
	}
	/**
	 * Adds an ActionListener to the node.
	 * Events: if the node is selected, an event with command SELECTED is fired.
	 * If the node is deselected, an event with command DESELECTED is fired.
	 * Please note:
	 * The node itself is the source of the event, not the node's label.
	 * The modifiers are MouseEvent modifiers.
	 */
	protected void addActionListener(ActionListener listener)
	{
		// AWTEventMulticaster.add with a null side returns the other listener, so the first call
		// just stores it. Removing the last listener returns null, which fireEvent checks.
		actionListener = 
				AWTEventMulticaster.add(actionListener, listener);
	}
	
	/**
	 * Removes listener from this node.
	 */
	protected void removeActionListener(ActionListener listener)
	{
		actionListener = 
				AWTEventMulticaster.remove(actionListener, listener);
	}
	
	/**
	 * Fires an ActionEvent to ActionListeners.
	 */
	private void fireEvent(MouseEvent e, String command)
	{
		// The node, not its label, is the event source. The mouse modifiers are passed through so
		// listeners can see shift or control.
		ActionEvent evt =
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, 
								e.getModifiers());
		if (actionListener != null)
			actionListener.actionPerformed(evt);					
	}
	
	/**
	 * Sets all sons of this node. Replaces all existing nodes!
	 */
	public void setChildren(DjtTreeNode[] array)
	{
		// A null array is ignored and keeps the current sons. The caller's array is stored without
		// a copy, so later edits to it change this node. An empty array leaves sons non-null, so
		// hasSons() still reports true.
		if (array != null)
		{
			sons = array;
			sonCount = array.length;
			//activate all listeners
			for (int i=0; i<sonCount; i++)
			{
				// Each child gets the listener chain as it is at this moment. Listeners added to
				// this node later are not passed on to existing children.
				sons[i].addActionListener(actionListener);
			}
		}
		else return;
	}
	
	/**
	 * Adds a node to this node's sons.
	 */
	public void addChild(DjtTreeNode node)
	{
		// The array grows by exactly one per call, so sonCount always equals sons.length. Adding a
		// fourth son copies the three existing references into a new array of 4.
		if (sons == null)
		{
			sons = new DjtTreeNode[1];
			sons[0] = node;
			sonCount = 1;
		} else
		{
			DjtTreeNode[] new_sons = 
				new DjtTreeNode[sonCount + 1];
			System.arraycopy(sons, 0, new_sons, 0, sonCount);
			sons = new_sons;
			sonCount = sons.length;
			sons[sonCount-1] = node;					
		}
		//activate
		node.addActionListener(actionListener);
	}
	
	/**
	 * Adds an array of nodes to this node's sons.
	 */
	public void addChildren(DjtTreeNode[] nodes)
	{
		// A null array is a no-op. Each element goes through addChild, so adding n nodes
		// reallocates the array n times.
		if (nodes == null) return;
		for (int i = 0; i < nodes.length; i++)
			addChild(nodes[i]);
	}
	
	/**
	 * Removes all nodes of a node.
	 */
	public void removeAllChildren()
	{
		// Sons dropped here keep the listeners they were given.
		sons = null;
		sonCount = 0;
	}
	
	/**
	 * Removes the given son from this node's array.
	 */
	public void removeChild(DjtTreeNode son)
	{
		// Matching is by reference (==), not equals(). The method throws if this node has no sons
		// or if the given node is not among them.
		if (sons != null)
		{
			boolean found = false;
			for (int i = 0; i < sonCount && found == false; i++)
				if (sons[i] == son) found = true;
			if (found)
			{
				//Generate new array with length -1
				DjtTreeNode[] new_sons = new DjtTreeNode[sonCount - 1];
				int ns_i = 0;
				for (int i = 0; i < sonCount; i++)
				{
					if (sons[i] != son)
					{
						new_sons[ns_i] = sons[i];
						ns_i++;
					}
				}
				// An empty result resets sons to null, so hasSons() returns false again.
				if (new_sons.length > 0) sons = new_sons;
				else sons = null;
				sonCount = new_sons.length;
			} else
				//What?  Node is not in your array?
				throw 
					(new IllegalArgumentException("DjtTreeNode:remove():" + 
												  "attempt to remove an unknown node!"));
		} else
			//This node won't let you remove its sons!
			throw 
				(new IllegalArgumentException("DjtTreeNode:remove():" + 
														"attempt to remove a son " +
														"although node has no sons!"));		
		
	}
	
	/**
	 * The color which is used as background if the node is selected.
	 */
	public void setSelectionColor(Color c)
	{
		selectionColor = c;
	}
	
	/**
	 * Returns true if this node has son nodes.
	 */
	public boolean hasSons()
	{
		// This tests only whether the array exists, not sonCount.
		if (sons == null) return (false);
		else return (true);
	}
	
	/**
	 * Returns true if node is open.
	 */
	public boolean isOpen()
	{
		return (isOpen);
	}
	
	/**
	 * Tells if the node is closed.
	 */
	public boolean isClosed()
	{
		return (!isOpen);
	}
	
	/**
	 * Sets the node's open/closed state.
	 */
	public void setOpen(boolean state)
	{
		// Only the flag changes; nothing is repainted or laid out here.
		isOpen = state;
	}
	
	/**
	 * Selects the node AND its label.
	 */
	public void select()
	{
		// The guard stops a second select() from saving selectionColor as the background, which
		// would leave deselect() nothing to restore.
		if (!isSelected)
		{
			isSelected = true;
			if (comp instanceof DjtTreeNodeInterface)
			{
				((DjtTreeNodeInterface)(comp)).select();
			} else
			{
				// The background is re-read at selection time, so colour changes made after
				// construction are still restored on deselect.
				background = comp.getBackground();
				comp.setBackground(selectionColor);
			}
		}		
	}

	/**
	 * Deselects node AND label.
	 */
	public void deselect()
	{
		if (isSelected)
		{
			isSelected = false;
			if (comp instanceof DjtTreeNodeInterface)
			{
				((DjtTreeNodeInterface)(comp)).deselect();
			} else
				comp.setBackground(background);			
		}
	}
	
	/**
	 * Returns true if node AND its label is selected.
	 */
	public boolean isSelected()
	{
		return (isSelected);
	}
	
	/**
	 * Returns the node's number of own son nodes.
	 */
	public int getSonCount()
	{
		return (sonCount);
	}
	
	/**
	 * returns the node at index.
	 */
	public DjtTreeNode sonAt(int index)
	{
		// An index past the end yields null. A negative index throws
		// ArrayIndexOutOfBoundsException.
		DjtTreeNode[] currentSons = getSons();
		if (currentSons != null)
			if (currentSons.length > index)
				return (currentSons[index]);
			else 
				return (null);
		else return (null);
	}
	
	/**
	 * Returns the node's array of own son nodes.
	 */
	public DjtTreeNode[] getSons()
	{
		// This returns the internal array itself, so changes to it alter the node's sons.
		return (sons);
	}
	
	/**
	 * Returns this node's component.
	 */
	public Component getComponent()
	{
		return (comp);
	}
	
	/**
	 * Returns this node's switch.
	 */
	protected DjtTreeNodeSwitch getSwitch()
	{
		return (sw);
	}
	
	/*-----------------------------------------------------------------------*
	 *
	 *                       M O U S E   L I S T E N E R
	 *
	 *-----------------------------------------------------------------------*/
	/** 
	 * Node was clicked to be selected/deselected.
	 */
	public void mouseClicked(MouseEvent e)
	{
		// Clicking toggles the selection. A tree must have been set through setTree() first,
		// because the tree's modes are read without a null check.
		if (isSelected())
		{
			deselect();
			fireEvent(e, "DESELECTED");
		} else
		{
			//First check if the tree is exclusive, and if it is
			//deselect all other nodes
			if (tree.isExclusive())
			{
				tree.deselectAll();
				select();
			}
			if (tree.isMultipleSelection())
				select();
			if (tree.isMultipleSelectionShift())
			{
				//Keep other selections only if shift or control is pressed, otherwise deselect all others
				if (e.isShiftDown() || e.isControlDown()) 
					select();
       			else
       			{
       				tree.deselectAll();
       				select();
       			}
			}
			// SELECTED is fired after the state changes and before any document is shown.
			// Deselecting never opens the URL.
			fireEvent(e, "SELECTED");
			if (url != null) showDocument(url);
		}
	}

	/** 
	 * mousePressed.
	 */
	public void mousePressed(MouseEvent e)
	{
		fireEvent(e, "PRESSED");
	}

	/** 
	 * mouseReleased.
	 */
	public void mouseReleased(MouseEvent e)
	{
		fireEvent(e, "RELEASED");
	}

	/** 
	 * mouse moved outside of this node, fire event.
	 */
	public void mouseExited(MouseEvent e)
	{
		fireEvent(e, "EXITED");
	}
	
	/** 
	 * mouse moved in this node, fire event.  Also fire message to
	 * status bar.
	 */
	public void mouseEntered(MouseEvent e)
	{
		fireEvent(e, "ENTERED");
		// The status text is shown only if an AppletContext is found.
		if (msg != null) showStatus(msg);
	}

	/*-----------------------------------------------------------------------*
	 *
	 *                              H E L P S
	 *
	 *-----------------------------------------------------------------------*/

	//----- retrieves the AppletContext of this tree
	private AppletContext getAppletContext()
	{
		// This walks up from the tree to the first enclosing Applet, so tree must not be null.
		// Outside an applet it returns null, and URL and status display silently do nothing.
		Container comp = tree;
		// The loop body is empty; all the work happens in the condition.
		while (((comp = comp.getParent()) != null) && 
		       (!(comp instanceof Applet)));
		if (comp instanceof Applet)
			return ((Applet)comp).getAppletContext();
		else return (null);
	}
	
	//----- shows the html page in a window
	private void showDocument(URL url)
	{
		if (url != null)
		{
			AppletContext ac = getAppletContext();
			// With no target, the one-argument showDocument lets the browser pick the frame.
			if (ac != null)
				if (target != null)
					ac.showDocument(url, target);
				else
					ac.showDocument(url);
		}					
	}
	
	//----- shows a message in the browser's status bar
	private void showStatus(String msg)
	{
		if (msg != null)
		{
			AppletContext ac = getAppletContext();
			if (ac != null)
				ac.showStatus(msg);
		}
	}
}

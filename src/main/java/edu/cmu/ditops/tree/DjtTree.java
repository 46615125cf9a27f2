package edu.cmu.ditops.tree;

import com.dlsc.djt.DjtComponent;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

// top most view
public class DjtTree extends DjtComponent {
    private DjtTreeNode[] roots;
    private int gap=2;  // pixels between components of node
    private ActionListener actionListener=null;
    private boolean exclusive=false;
    private int inset=10;  // pixels of indentation
    private MouseListener mListener=new MListener();
    private ActionListener aListener=new AListener();
    private LayoutManager layout=new Layout();
    private Color lineColor;
    public static final int EXCLUSIVE=0;
    public static final int MULTIPLE_SELECTION=1;
    public static final int MULTIPLE_SELECTION_SHIFT=2;
    private int selectionMode=EXCLUSIVE;
    public static final int ARROWS=0;
    public static final int PLUS_MINUS=1;
    private int switchType=PLUS_MINUS;
    private Image img;

    // Creates the tree component given a single root.
    //
    public DjtTree (DjtTreeNode root) {
	roots = new DjtTreeNode [1];
	roots[0] = root;
	this.add (root.getComponent());
	this.add (root.getSwitch());
	root.getSwitch().addMouseListener(mListener);
	root.addActionListener(aListener);
	root.setTree(this);

	setLayout (layout);
	setSize (getPreferredSize());
	setBorder (null);
    }



    // Creates the tree component given all roots.
    // no roots would cause error in layout, so creation fails
    //
    public DjtTree (DjtTreeNode[] trees) {
	// A null array is rejected, but an empty one is accepted.
	if (trees==null) {
	    throw new IllegalArgumentException("DjtTree:<init>:Roots is NULL");
	}
	// The caller's array is kept as it is, not copied.
	roots = trees;
	for (int i=0; i<roots.length; i++) {
	    this.add (roots[i].getComponent());
	    this.add (roots[i].getSwitch());
	    roots [i].getSwitch().addMouseListener(mListener);
	    roots[i].addActionListener(aListener);
	    roots[i].setTree(this);
	}

	setLayout (layout);
	setSize (getPreferredSize());
	setBorder (null);
    }

    // Add a root node
    //
    public void addRoot (DjtTreeNode root) {
	root.setTree(this);
	DjtTreeNode [] array=new DjtTreeNode[1];
	array[0]=root;
	addRoot (array);
    }

    // Adds a root node array to the tree
    //
    public void addRoot (DjtTreeNode[] trees) {
	// Builds a larger array: the old roots keep their order and the new ones follow. Only the new
	// roots get components, switches and listeners registered here.
	DjtTreeNode[] all=new DjtTreeNode [roots.length+trees.length];
	for (int i=0; i<roots.length; i++) {
	    all[i]=roots[i];
	}
	for (int i=0; i<trees.length; i++) {
	    all[i+roots.length]=trees[i];
	    this.add (trees[i].getComponent());
	    this.add (trees[i].getSwitch());
	    trees[i].getSwitch().addMouseListener(mListener);
	    trees[i].addActionListener(aListener);
	    trees[i].setTree(this);
	}
	roots=all;

	setSize (getPreferredSize());
	invalidate();
	validate();
    }

    // Switch type is either ARROWS or PLUS_MINUS
    //
    public void setSwitchType (int type) {
	if ((type != ARROWS) && (type != PLUS_MINUS)) {
	    throw new IllegalArgumentException ("DjtTree:setSwitchType():Unknown switch type!");
	}
	switchType = type;
    }

    public int getSwitchType () {
	return switchType;
    }

    // Adds an action listener which will receive events when a state
    // of th tree has been changed. A node has been closed, or has been
    // opened, a node has been selected. 
    // 
    public void addActionListener (ActionListener l) {
	actionListener = AWTEventMulticaster.add(actionListener, l);  
    }

    // removes the action listener
    //
    public void removeActionListener (ActionListener l) {
	actionListener = AWTEventMulticaster.remove (actionListener, l);  
    }

    // returns the actionListeners or null
    //
    public ActionListener getActionListener () {
	return actionListener;
    }

    // Fires an event to all action listeners
    //
    private void fireEvent (DjtTreeNode node, boolean state) {
	// The source is the node, and the command is "OPENED" or "CLOSED" depending on the node's new
	// state.
	if (actionListener != null) {
	    Object source = node;
	    String type = "CLOSED";
	    if (state==true) {
		type="OPENED";
	    }
	    ActionEvent event = 
		new ActionEvent (source, ActionEvent.ACTION_PERFORMED,
				 type, 0);
	    actionListener.actionPerformed(event);
	}
    }

    // set the indentation. Default is 10 pixels
    //
    public void setInset (int ins) {
	inset = ins;
    }

    public int getInset () {
	return inset;
    }

    // Sets the selection mode to single selection (true) or to
    // multiple selection (false)
    //
    public void setExclusive (boolean exclusive) {
	// Keeps exclusive and selectionMode in step. Passing false always picks MULTIPLE_SELECTION,
	// never the shift variant.
	this.exclusive = exclusive;
	if (exclusive == true) {
	    selectionMode=EXCLUSIVE;
	} else {
	    selectionMode=MULTIPLE_SELECTION;
	}
    }


    // Sets the selection mode. Mode can be EXCLUSIVE,
    // MULTIPLE_SELECTION or MULTIPLE_SELECTION_SHIFT
    public void setSelectionMode (int mode) {
	if ((mode != EXCLUSIVE) && 
	    (mode != MULTIPLE_SELECTION) &&
	    (mode != MULTIPLE_SELECTION_SHIFT)) {
	    throw new IllegalArgumentException ("DjtTree:setSelectionMode():unknown mode!");
	}
	selectionMode = mode;
	// The exclusive flag mirrors selectionMode so that code reading either one agrees.
	if (mode == EXCLUSIVE) {
	    exclusive=true;
	} else {
	    exclusive=false;
	}
    }

    public boolean isExclusive () {
	if (selectionMode == EXCLUSIVE) {
	    return true;
	} 
	return false;
    }

    public boolean isMultipleSelection () {
	if (selectionMode == MULTIPLE_SELECTION) {
	    return true;
	} 
	return false;
    }

    public boolean isMultipleSelectionShift () {
	if (selectionMode == MULTIPLE_SELECTION_SHIFT) {
	    return true;
	} 
	return false;
    }

    // set the gap between the Switch and the Component of a node
    //
    public void setGap (int gap) {
	this.gap = gap;
    }

    public int getGap () {
	return gap;
    }

    public DjtTreeNode[] getRoots () {
	return roots;
    }


    public Dimension getPreferredSize () {
	// Starts from the fixed 2-pixel insets, so an empty tree is 4x4. Roots stack vertically, and
	// the widest one sets the width.
	int width=getInsets().left+getInsets().right;
	int height=getInsets().top+getInsets().bottom;
	for (int i=0; i<roots.length; i++) {
	    Dimension dim = getPreferredSize (roots[i]);
	    width = Math.max (width, dim.width);
	    height += dim.height;
	}
	return new Dimension (width, height);
    }

    private Dimension getPreferredSize (DjtTreeNode node) {
	Component comp = node.getComponent();
	// Depends on where the last layout put the component, so the result can change after layout.
	// Example: component at x=22 with width 80 gives 22+80+6+6+2 = 116.
	int width = comp.getLocation().x + comp.getPreferredSize().width + 6 + 6 + getInsets().right;
	int height = Math.max(comp.getPreferredSize().height, node.getSwitch().getPreferredSize().height) + gap;
	// A closed subtree adds nothing beyond the node's own row.
	if ((node.hasSons()==false) || (node.isOpen()==false)) {
	    return new Dimension (width, height);
	}
	DjtTreeNode[] sons = node.getSons();
	for (int i=0; i<sons.length; i++) {
	    Dimension dim = getPreferredSize(sons[i]);
	    width = Math.max(width, dim.width);
	    height += dim.height;
	}
	return new Dimension (width, height);
    }

    //=========================================================================
    // Tree operations
    //=========================================================================

    public void closeRoots () {
	for (int i=0; i<roots.length; i++) {
	    closeNode(roots[i]);
	}
    }

    // Closes recursively starting from node down to all the leaves
    // The selection of the nodes is preserved, i.e. when node is reopened
    // then the selection will not be lost
    //
    public void closeNode (DjtTreeNode node) {
	// Must run before setOpen(false), because close() returns at once for a node that is already
	// closed. The node's own component stays. The open flags of its descendants are left alone, so
	// reopening restores the expanded branches.
	close (node);
	node.setOpen(false);
	setSize (getPreferredSize()); 
	invalidate(); 
	validate();
	repaint();
	fireEvent(node, false);
    }

    private void close (DjtTreeNode node) {
	if ((node.hasSons()==false) || (node.isOpen()==false)) {
	    return;
	}
	DjtTreeNode[] sons = node.getSons();
	for (int i=0; i<sons.length; i++) {
	    // Removes the whole visible subtree and detaches the listeners, so hidden nodes neither
	    // receive clicks nor relay events.
	    Component comp1 = sons[i].getComponent();
	    DjtTreeNodeSwitch sw = sons[i].getSwitch();
	    remove (comp1);
	    remove (sw);
	    sw.removeMouseListener(mListener);
	    sons[i].removeActionListener(aListener);
	    close (sons[i]);
	}
    }

    public void openRoots () {
	for (int i=0; i<roots.length; i++) {
	    roots[i].setOpen(true);
	    openNode(roots[i]);
	}
    }

    // starting from node recursively opens all the nodes and add them to 
    // the Tree view
    //
    public void openNode (DjtTreeNode node) {
	// Must come before open(), which returns at once for a closed node.
	node.setOpen (true);
	open (node);
	setSize (getPreferredSize()); 
	invalidate(); 
	validate(); 
	repaint();
	fireEvent(node, true);
    }

    private void open (DjtTreeNode node) {
	// Descends only into sons that were left open, which restores the earlier expansion.
	if ((node.hasSons()==false) || (node.isOpen()==false)) {
	    return;
	}
	DjtTreeNode[] sons = node.getSons();
	for (int i=0; i<sons.length; i++) {
	    Component comp1 = sons[i].getComponent();
	    DjtTreeNodeSwitch sw = sons[i].getSwitch();
	    add (comp1);
	    add (sw);
	    sw.addMouseListener(mListener);
	    sons[i].addActionListener(aListener);
	    sons[i].setTree(this);
	    open (sons[i]);
	}
    }

    //=====================================================
    // Selection operations
    //=====================================================

    // Returns all selected nodes within this tree
    // 
    public DjtTreeNode[] getSelectedNodes () {
 	// Only visible nodes are searched; selections inside closed branches are not reported. The
 	// order is depth-first, parent before sons.
 	Vector selVector=new Vector();
 	for (int i=0; i<roots.length; i++) {
 	    DjtTreeNode[] x=getSelectedNodes(roots[i]);
 	    for (int k=0; k<x.length; k++) {
 		selVector.addElement(x[k]);
 	    }
 	}
 	int size=selVector.size();
 	DjtTreeNode[] selectedNodes=new DjtTreeNode[size];
 	for (int i=0; i<size; i++) {
 	    selectedNodes[i]=(DjtTreeNode)selVector.elementAt(i);
 	}
 	return selectedNodes;
    }

    // Returns all selected nodes within this tree starting from 
    // the given root node
    //
     public DjtTreeNode[] getSelectedNodes (DjtTreeNode root) {
 	Vector selVector=new Vector();
 	if (root.isSelected()) {
	    selVector.addElement(root);
 	}
 	if (root.hasSons()&&root.isOpen()) {
 	    DjtTreeNode[] sons=root.getSons();
	    if(sons != null){
		for (int i=0; i<sons.length; i++) {
		    DjtTreeNode[] x=getSelectedNodes(sons[i]);
		    for (int k=0; k<x.length; k++) {
			selVector.addElement(x[k]);
		    }
		}
	    }
 	}
 	int size=selVector.size();
 	DjtTreeNode[] selectedNodes=new DjtTreeNode[size];
 	for (int i=0; i<size; i++) {
 	    selectedNodes[i]=(DjtTreeNode)selVector.elementAt(i);
 	}
 	return selectedNodes;
     }


    // selects all nodes
    // 
    public void selectAll () {
	// In exclusive mode nothing is selected.
	if (exclusive==true) {
	    return;
	}
	for (int i=0; i<roots.length; i++) {
	    selectAll(roots[i]);
	}
    }

    // selects all nodes starting from the given root node
    //
    public void selectAll (DjtTreeNode root) {
	// The root is selected even in exclusive mode; only the descent stops there. Closed branches
	// are skipped.
	root.select();
	if ((root.hasSons()==false) || (root.isOpen()==false) || (exclusive==true)) {
	    return;
	}
	DjtTreeNode[] sons=root.getSons();
	for (int i=0; i<sons.length; i++) {
	    selectAll (sons[i]);
	}
    }

    // deselects all nodes
    //
    public void deselectAll () {
	for (int i=0; i<roots.length; i++) {
	    deselectAll(roots[i]);
	}
    }

    // deselects all nodes within starting from the given root node
    //
    public void deselectAll (DjtTreeNode root) {
	// Closed branches are skipped, so their selections remain.
	root.deselect();
	if ((root.hasSons()==false) || (root.isOpen()==false)) {
	    return;
	}
	DjtTreeNode[] sons=root.getSons();
	for (int i=0; i<sons.length; i++) {
	    deselectAll (sons[i]);
	}
    }

    //===========================================================================
    // paint operation
    //===========================================================================
    
    public void setLineColor (Color color) {
	lineColor=color;
    }

    public Color getLineColor () {
	return lineColor;
    }
    
    public void paintComponent (Graphics g) {
	if (g==null) {
	    return;
	}
	super.paintComponent (g);
	// Connecting lines are drawn only in PLUS_MINUS mode.
	if (switchType == ARROWS) {
	    return;
	}

	if (lineColor==null) {
	    // With no line colour set, the lines use a darker shade of the background.
	    g.setColor(getBackground().darker());
	} else {
	    g.setColor(lineColor);
	}
	for (int i=0; i<roots.length; i++) {
	    paintNode (roots[i], g);
	}
    }


    private void paintNode (DjtTreeNode root, Graphics g) {
	if ((root.isOpen()==false) || (root.hasSons()==false)) {
	    return;
	}
	DjtTreeNode[] sons=root.getSons();
	if (sons == null) {
	    return;
	}
	// Relies on switch locations set by the last layout. Each son gets a vertical line from the
	// parent's switch down to the son's row, then a horizontal line. For a son with its own sons
	// the horizontal line stops just left of its switch; for a leaf it runs further right.
	Component comp=root.getSwitch();
	int x=comp.getLocation().x;
	int y=comp.getLocation().y;
	
	for (int i=0; i<sons.length; i++) {
	    Component comp1=sons[i].getSwitch();
	    int x1=comp1.getLocation().x;
	    int y1=comp1.getLocation().y;
	    
	    g.drawLine (x+4, y+9, x+4, y1+4);  
	    if (((DjtTreeNodeSwitch)comp1).getNode().hasSons()) {
		g.drawLine (x+4, y1+4, x1-1, y1+4);
	    } else {
		g.drawLine (x+4, y1+4, x1+8, y1+4);
	    }
	    
	    paintNode (sons[i], g);
	}
    }


    //=========================================================================
    // insets
    //=========================================================================
    
    public Insets getInsets () {
	// Fixed insets, independent of any border.
	return new Insets(2,2,2,2);
    }

    //=========================================================================
    // layout manager
    //=========================================================================
      
    class Layout implements LayoutManager {
	
	public void addLayoutComponent (String name, Component comp) {  }

	public void removeLayoutComponent (Component comp) {  }
	
	/**
	 * The tree overrides getPreferredSize itself, so its size comes from the nodes and not from
	 * this value.
	 */
	public Dimension preferredLayoutSize (Container parent) {
	    return new Dimension (100,100);
	}
	
	public Dimension minimumLayoutSize (Container parent) {
	    return preferredLayoutSize (parent);
	}
	
	public void layoutContainer (Container parent) {
	    DjtTreeNode[] roots=getRoots();
	    Insets insets = getInsets();
	    // Roots are stacked top to bottom, each one starting below the previous root's open
	    // subtree.
	    int x = insets.left;
	    int y = insets.top;
	    for (int i=0; i<roots.length; i++) {
		y=layoutNode (roots[i], x, y);
	    }
	    
	}

	// lays out the bounds of the components of the given node
	//
	private int layoutNode (DjtTreeNode node, int x, int y) {
	    Component comp = node.getComponent();
	    DjtTreeNodeSwitch  sw = node.getSwitch();
	    int xsw = sw.getPreferredSize().width;
	    int ysw = sw.getPreferredSize().height;
	    int xcomp = comp.getPreferredSize().width;
	    int ycomp = comp.getPreferredSize().height;
	    // The component sits right of the switch, separated by gap.
	    comp.setBounds (x+xsw+getGap(), y, xcomp, ycomp);
	    // Centers the switch against the component. Example: component height 20 and switch width
	    // 10 give a 5-pixel offset.
	    sw.setBounds (x, y+(ycomp-xsw)/2, xsw, ysw);
	    // Returns the next free y below this node and all its open descendants. Sons are indented
	    // by inset per level.
	    int yEnd = y+Math.max (ysw, ycomp)+getGap();  
	    if (node.isOpen()) {
		for (int i=0; i<node.getSonCount(); i++) {
		    yEnd = layoutNode(node.sonAt(i), x+getInset(), yEnd);
		}
	    }
	    return yEnd;
	}
    }
    

    //=================================================================
    //  mouse listener 
    //=================================================================

    // mouse listener that listens to events of a
    // DjtTreeNodeSwitch component. It looks only for mouse
    // clicks (no press, release ) and then activates or deactivates 
    // the node 
    // 
    class MListener implements MouseListener {
	public void mouseClicked (MouseEvent e) {
	    Component comp=e.getComponent();
	    if (comp instanceof DjtTreeNodeSwitch) {
		DjtTreeNode node=((DjtTreeNodeSwitch)comp).getNode();
		// Clicks on leaves do nothing.
		if ((node.hasSons()==false) || (node.getSons() == null)) {
		    return;
		} 
		
		if (node.isOpen()) {
		    closeNode(node);
		} else {
		    // Shows the wait cursor while a possibly large subtree is added, then restores the
		    // previous cursor.
		    Cursor old=getCursor();
		    setCursor(new Cursor(Cursor.WAIT_CURSOR));
		    openNode(node);
		    setCursor(old);
		}
	    } 
	}

	public void mousePressed (MouseEvent e) { }
	public void mouseReleased (MouseEvent e) {}
	public void mouseEntered (MouseEvent e) {}
	public void mouseExited (MouseEvent e) {}
    }



    //==============================================================
    // Action listener 
    //=============================================================

    // action listener which receives events from the nodes and
    // relays them unchanged to the listeners of the tree.
    // 
    class AListener implements ActionListener {
	public void actionPerformed (ActionEvent e) {
	    // Tree listeners receive the node's event before other nodes are deselected.
	    ActionListener l=getActionListener();
	    if (l!= null) {  // there is somebody who needs to be informed
		l.actionPerformed(e);
	    } 
	    
	    // if we are exclusive and the event was a selection, then we 
	    // deselect all other nodes
	    
	    if (isExclusive() && e.getActionCommand().equals("SELECTED")) {
		// The event source must be a DjtTreeNode. Only visible selected nodes other than the
		// source are deselected.
		DjtTreeNode node=(DjtTreeNode) e.getSource();
		DjtTreeNode[] selectedNodes = getSelectedNodes();
		for (int i=0; i<selectedNodes.length; i++) {
		    if (selectedNodes[i] != node) {
			selectedNodes[i].deselect();
		    }
		}
	    }
	}
    }
}

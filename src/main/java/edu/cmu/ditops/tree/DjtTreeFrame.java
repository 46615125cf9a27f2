package edu.cmu.ditops.tree;

import com.dlsc.djt.DjtFrame;

/**
 *  Creates a tree frame for a general hierarchical structure
 *  <br>
 *  The DjtTreeFrame is a DjtFrame containing the tree inside
 *  a DjtTreeScrollPane.
 *  <br>
 *
 */ 
public class DjtTreeFrame extends DjtFrame {
    private DjtTree tree;
    private DjtTreeScrollPane scrollPane;
    
    public DjtTreeFrame (String title, DjtTree tree) {
	super(title);
	this.tree = tree;
	// The tree is shown through a scroll pane in the center of the content pane.
	scrollPane = new DjtTreeScrollPane(tree);
	getContentPane().add("Center", scrollPane);
	// Initial frame size is 200 by 300 pixels.
	setSize(200,300);
    }
    
    public DjtTree getTree () {
	return tree;
    }
    
    public DjtTreeScrollPane getTreeScrollPane () {
	return scrollPane;
    }
}

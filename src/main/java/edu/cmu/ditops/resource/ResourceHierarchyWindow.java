package edu.cmu.ditops.resource;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.manager.BookmarkManager;
import edu.cmu.ditops.manager.PropertyManager;
import edu.cmu.ditops.misc.DjtButton;
import edu.cmu.ditops.misc.DjtLabel;
import edu.cmu.ditops.tree.DjtTree;
import edu.cmu.ditops.tree.DjtTreeNode;
import edu.cmu.ditops.tree.DjtTreeScrollPane;
import edu.cmu.ditops.types.Resource;

import java.awt.BorderLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/*********************************************************************
 ResourceHierarchyWindow shows the resource hierarchy tree.
*********************************************************************/
public class ResourceHierarchyWindow extends DitopsFrame
  implements ActionListener {

// variables
protected int today;
protected int horizon;
protected int units;

// resource, bookmark options
protected BookmarkEntryField bookmarkField;
protected BookmarkList bookmarkList;
protected Hashtable bookmarkTable;

// tree
protected DjtTree tree;

// menu items and menu bar
 protected JMenu bookmarkMenu;
 protected JMenuBar bar;

// flag for including children in new bookmarks
protected boolean children = true;

// constructors
// ------------
public ResourceHierarchyWindow(String title, boolean dial) {
  // Builds only the frame: tree, bookmark panels, bookmark table and menu bar stay null here.
  super(title);
}
public ResourceHierarchyWindow(String title) {
  super(title);

  // bookmark entry and bookmark lists
  bookmarkField = new BookmarkEntryField(this, this);
  // Both bookmark panels start hidden and only one at a time is placed in the NORTH slot by the
  // Edit menu actions.
  bookmarkField.setVisible(false);
  bookmarkList = new BookmarkList(this, this);
  bookmarkList.setVisible(false);

  // make the bookmark table
  bookmarkTable = new Hashtable();

  // create the tree of node names
  Resource root = Global.resourceManager.getResourceRoot();
  // With no root there is no tree and no menu bar, only a label.
  if (root != null) {

    // root DjtTreeNode
    ResourceNode rootNode = new ResourceNode(this, root);
    tree = new DjtTree(rootNode);
    tree.setSwitchType(DjtTree.ARROWS);
    tree.openRoots();
    tree.setSelectionMode(DjtTree.MULTIPLE_SELECTION_SHIFT);
    DjtTreeScrollPane scroller = new DjtTreeScrollPane(tree);

    // place everything in window, add menu entries
    getContentPane().add(scroller); 

    // view menu
    JMenu view = new JMenu("View");
    JMenuItem cmci = PropertyManager.getMenuItem("Capacity Profile", this);
    JMenuItem cwci = PropertyManager.getMenuItem("Close Window", this);
    JMenuItem itemi = PropertyManager.getMenuItem("Information", this);
    itemi.setEnabled(false);
    view.add(cmci);
    view.add(itemi);
    view.addSeparator();
    view.add(cwci);
    bar = new JMenuBar();
    bar.add(view);

    // bookmark add and remove entries
    JMenu bookmarkEdit = new JMenu("Edit");
    // These labels are also the action commands matched in actionPerformed, so renaming one here
    // means changing the match there too.
    JMenuItem addSelf = new JMenuItem("Add Bookmark");
    JMenuItem addChildren = new JMenuItem("Add Bookmark for Children");
    JMenuItem removeBookmarks = new JMenuItem("Remove Bookmark");
    bookmarkEdit.add(addSelf);
    bookmarkEdit.add(addChildren);
    bookmarkEdit.add(removeBookmarks);
    addSelf.addActionListener(this);
    addChildren.addActionListener(this);
    removeBookmarks.addActionListener(this);
    bar.add(bookmarkEdit);

    // bookmark spot
    bookmarkMenu = new JMenu("Bookmarks");
    bar.add(bookmarkMenu);
    // The menu is handed to BookmarkManager; this class adds no items to it.
    BookmarkManager.addClient(bookmarkMenu);

    // set menu bar
    setJMenuBar(bar);
    
  } else {
    getContentPane().add(new DjtLabel("No Resources Available!"));
  } // end if..else

  // size and location
  if (Global.lowRes) {
    // x, y, width, height: the low-resolution layout is smaller and nearer the top-left corner.
    setBounds(50, 300, 250, 300);
  } else {
    setBounds(100, 400, 300, 350);
  } // end if..else
  
}

// create bookmark routine
// -----------------------
protected void createBookmark(String bookmarkName) {
  
  // make the bookmark entry field invisible, validate
  bookmarkField.setVisible(false);
  // The field is hidden before the name check so it closes even when the name is rejected.
  invalidate();
  validate();

  // check name is OK
  if ((bookmarkName == null) || (bookmarkName.equals(""))) return;

  // get selected nodes
  DjtTreeNode[] sNodes = tree.getSelectedNodes();
  // A null selection does nothing; an empty one shows an error dialog.
  if (sNodes != null) {
    if (sNodes.length > 0) {
      String[] sons;

      // collect the names of the selected nodes
      Vector v = new Vector();
      // Every node in the tree is built as a ResourceNode, so the cast holds.
      for (int i = 0; i < sNodes.length; i++) v.addElement(((ResourceNode)sNodes[i]).getName());
      int size = v.size();
      if (size > 0) {
        sons = new String[size];
        for (int j = 0; j < size; j++) sons[j] = (String) v.elementAt(j);

        // tell the manager to add the new bookmark
        BookmarkManager.addBookmark(bookmarkName, sons, children);
      } // end if
     
    } else {
      JOptionPane.showMessageDialog(this, "No resources selected!", "Error", JOptionPane.ERROR_MESSAGE);
    } // end if..else
  } // end if
  
} // end createBookmark

// close remove-bookmark panel routine
// -----------------------------------
public void closeRemoveBookmark() {
  remove(bookmarkList);
  invalidate();
  validate();
}

// action performed routine
// ------------------------
public void actionPerformed(ActionEvent event) {

  // repaint
  repaint();

  // what was selected?
  boolean done = false;
  String ac = event.getActionCommand();

  // adding self-bookmark?
  if (ac.equals("Add Bookmark")) {
    // Adding to NORTH does not take the other panel out of the container, so it is removed first.
    getContentPane().remove(bookmarkList);
    getContentPane().add(bookmarkField, BorderLayout.NORTH);
    bookmarkList.setVisible(false);
    bookmarkField.setVisible(true);
    invalidate();
    validate();
    // false means the bookmark covers only the selected nodes; it is read later in createBookmark.
    children = false;
    done = true;
  }
  
  // adding children bookmark?
  if (ac.equals("Add Bookmark for Children")) {
    getContentPane().remove(bookmarkList);
    getContentPane().add(bookmarkField, BorderLayout.NORTH);
    bookmarkList.setVisible(false);
    bookmarkField.setVisible(true);
    invalidate();
    validate();
    children = true;
    done = true;
  }
  
  // removing bookmark?
  if (ac.equals("Remove Bookmark")) {
    getContentPane().remove(bookmarkField);
    getContentPane().add(bookmarkList, BorderLayout.NORTH);
    bookmarkList.fillList();
    bookmarkField.setVisible(false);
    bookmarkList.setVisible(true);
    invalidate();
    validate();
    done = true;
  }

  // capacity profile?
  if (ac.equals("Capacity Profile")) {

    // get selected resource nodes
    DjtTreeNode[] nodes = tree.getSelectedNodes();
    int num = nodes.length;
    if (num > 0) {

      // get array of resource names
      String[] names = new String[num];
      for (int i = 0; i < num; i++) names[i] = ((ResourceNode)nodes[i]).getName();

      // show the resources
      showResources(names);
      done = true;
    }

  }

  // close window?
  if (ac.equals("Close Window")) processWindowEvent(null);

}

// show resources routine
// ----------------------
protected void showResources(String[] names) {

  // mini-vector for resources
  Vector vmini = new Vector();
  Resource[] miniArray = null;

  // process each name
  Resource[] rms;

  // get the corresponding resource objects
  for (int i = 0; i < names.length; i++) {

    // get sub-resources
    rms = Global.resourceManager.getSubResources(names[i]);
    // An aggregate name expands to its sub-resources; otherwise the name is looked up directly and
    // an unknown name is dropped.
    if (rms != null) {
      for (int j = 0; j < rms.length; j++) vmini.addElement(rms[j]);
    } else {
      Resource theOne = Global.resourceManager.getResource(names[i]);
      if (theOne != null) vmini.addElement(theOne);
    } // end if..else

  } // end for

  // check for no resources having been found
  if (vmini.size() == 0) {
    // No capacity window is opened when nothing resolves.
    System.err.println("Error in showResources:  No resources found!");
    return;
  } // end if

  // get array of resource objects
  Resource[] rResources = new Resource[vmini.size()];
  vmini.copyInto(rResources);

  // title
  String rTitle = "";
  // Each name gets a leading space, e.g. {"A", "B"} gives " A B".
  for (int i = 0; i < names.length; i++) rTitle += " " + names[i];

  // launch capacity graph with given resources
  Global.modelManager.newCapacityWindow(rTitle, rResources).show();
  
}


/*********************************************************************
 ResourceNode is a node containing a window and a resource.
*********************************************************************/
static class ResourceNode extends DjtTreeNode
  implements MouseListener {

// DjtTreeNodes
private final ResourceHierarchyWindow owner;
protected Resource resource;
protected ResourceNode[] sons;

// constructor
// -----------
public ResourceNode(ResourceHierarchyWindow owner, Resource resource) {
  // resource must not be null; its name becomes the node label.
  super(resource.getName());
  this.owner = owner;
  sons = null;
  this.resource = resource;
}

// mouse listener (for double-click on resource)
// ---------------------------------------------
public void mouseClicked(MouseEvent event) {
  // Single clicks keep the default node behaviour; a double click shows every selected node, not
  // just the clicked one.
  if (event.getClickCount() != 2) super.mouseClicked(event);  else {

    // get selected resource nodes
    DjtTreeNode[] nodes = owner.tree.getSelectedNodes();
    int num = nodes.length;
    if (num > 0) {

      // get array of resource names
      String[] names = new String[num];
      for (int i = 0; i < num; i++) names[i] = ((ResourceNode)nodes[i]).getName();

      // show the resources
      owner.showResources(names);
    }
    
  }
}

// has sons?
// ---------
public boolean hasSons() {
  // Answers from the resource itself, so it works before the sons are loaded.
  return resource.isAggregate();
}

// get sons routine
// ----------------
public DjtTreeNode[] getSons() {

  // see if sons exist
  if (sons == null) {

    // get the resource's subordinates
    Resource[] children = Global.resourceManager.getSubResources(resource);
    if (children != null) {

      // make the sons
      int num = children.length;
      sons = new ResourceNode[num];
      for (int i = 0; i < num; i++) sons[i] = new ResourceNode(owner, children[i]);

    } // end if

  } // end if
        
  // return the sons
  return sons;
}

// get son count routine
// ---------------------
public int getSonCount() {
  // Returns 0 until getSons has loaded the sons.
  if (sons != null) return sons.length;
  return 0;
}

// name routine
// ------------
public String getName() { return resource.getName(); }

// resource
// --------
public Resource getResource() { return resource; }

} // end class ResourceHierarchyWindow.ResourceNode


/*********************************************************************
 BookmarkList is a list of bookmarks.
*********************************************************************/
static class BookmarkList extends DjtComponent
  implements ActionListener {

// labels and list
protected ResourceHierarchyWindow window;
protected javax.swing.JList list;
protected Vector vector;

// owner
private final ResourceHierarchyWindow owner;

// constructor
// -----------
public BookmarkList(ResourceHierarchyWindow owner, ResourceHierarchyWindow w) {

  // set owner
  this.owner = owner;
  setLayout(new BorderLayout());
  window = w;

  // list
  list = new javax.swing.JList();
  add("Center", new javax.swing.JScrollPane(list));

  // text
  DjtLabel label1;
  add("North", label1 = new DjtLabel("Remove which Bookmark?", 8));

  // button panel
  DjtButton OK, cancel;
  DjtComponent panel = new DjtComponent();
  panel.setLayout(new BorderLayout());
  // The button labels are the action commands; only "OK" is tested in actionPerformed.
  panel.add("West", OK = new DjtButton("OK"));
  panel.add("East", cancel = new DjtButton("Cancel"));
  panel.add("Center", new DjtComponent());
  OK.addActionListener(this);
  cancel.addActionListener(this);
  add("South", panel);

  // vector to hold bookmark names
  vector = new Vector();
  fillList();
}

// fill list routine
// -----------------
protected void fillList() {

  // clear previous entries, get my bookmarks
  vector.removeAllElements();
  // The list is rebuilt from BookmarkManager each time; a null result leaves it empty.
  String[] bookmarks = BookmarkManager.getBookmarks();
  if (bookmarks != null) {
    for (int i = 0; i < bookmarks.length; i++) vector.addElement(bookmarks[i]);
  } // end if  

  // add items
  list.setListData(vector);
  invalidate();
  validate();
  list.repaint();
}

// action listener
// ---------------
public void actionPerformed(ActionEvent event) {
        
  // button pushed?
  if (event.getActionCommand().equals("OK")) {

    // remove selected bookmark, refill list
    BookmarkManager.removeBookmark((String)list.getSelectedValue(), list.getSelectedIndex());
    fillList();
  } // end if

  // close the thing down
  window.closeRemoveBookmark();
    
}

// add string routine
// ------------------
public void add(String val) {
  vector.addElement(val);
  list.repaint();
}

// remove string routine
// ---------------------
public void remove(String val) {
  // Changes only the local vector, not the bookmarks held by BookmarkManager.
  vector.removeElement(val);
  list.repaint();
}

// remove all routine
// ------------------
public void removeAll() {

  // remove all entries
  vector.removeAllElements();

  // repaint
  list.repaint();
}

} // end class ResourceHierarchyWindow.BookmarkList


/*********************************************************************
 BookmarkEntryField is a field/label panel used to enter new bookmarks.
*********************************************************************/
static class BookmarkEntryField extends DjtComponent 
  implements ActionListener {
  
// entry field
protected TextField textField;

// owners
private final ResourceHierarchyWindow owner;
protected ResourceHierarchyWindow window;

// constructor
// -----------
public BookmarkEntryField(ResourceHierarchyWindow owner, ResourceHierarchyWindow w) {

  // set window variable
  this.owner = owner;
  window = w;
  
  // layout, entry field
  setLayout(new BorderLayout());
  // The text is never cleared, so the panel reopens with the last entered name.
  add("Center", textField = new TextField("New Bookmark"));
  textField.addActionListener(this);

  // add
  add("North", new DjtLabel("Name for new Bookmark?", 8));
}

// action listener
// ---------------
public void actionPerformed(ActionEvent event) {
  // An AWT TextField fires this on Enter, which is the only way to submit a name.
  window.createBookmark(textField.getText());
}

} // end class ResourceHierarchyWindow.BookmarkEntryField
    
} // end class ResourceHierarchyWindow

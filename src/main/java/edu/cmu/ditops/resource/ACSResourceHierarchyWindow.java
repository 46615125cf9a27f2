/*
 * Shows the global resource manager's resource tree, loading each node's children only when it is
 * expanded, and lets the user open capacity windows for the selected resources or add and remove
 * named bookmarks. Menu items go to actionPerformed, which puts either the bookmark name field or
 * the bookmark removal list into the north slot of the content pane. Pressing Enter in the name
 * field calls createBookmark, which hands the selected resource names and the children flag to
 * BookmarkManager. The children flag holds whichever Add Bookmark item was chosen last, so that
 * choice must come before the name is entered. Double-clicking a node and the Capacity Profile
 * item both end in showResources.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.manager.BookmarkManager;
import edu.cmu.ditops.misc.DjtButton;
import edu.cmu.ditops.misc.DjtLabel;
import edu.cmu.ditops.tree.DjtTree;
import edu.cmu.ditops.tree.DjtTreeNode;
import edu.cmu.ditops.tree.DjtTreeScrollPane;
import edu.cmu.ditops.types.ACSResource;

import java.awt.BorderLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class ACSResourceHierarchyWindow extends ResourceHierarchyWindow
{


    protected int today;
    protected int horizon;
    protected int units;

    protected BookmarkEntryField bookmarkField;
    protected BookmarkList bookmarkList;
    protected Hashtable bookmarkTable;

    protected DjtTree tree;
    protected JMenu bookmarkMenu;
    protected JMenuBar bar;

    /**
     * Passed as the third argument of BookmarkManager.addBookmark; it starts true, Add Bookmark
     * sets it false and Add Bookmark for Children sets it true.
     */
    protected boolean children = true;


public ACSResourceHierarchyWindow(String name) {

    // The given name gets an ACS prefix, so "Fleet" becomes "ACSFleet".
    super("ACS" + name, false);

    setDispose(true);
    // Both bookmark panels are built hidden here and only go into the content pane when a menu
    // item asks for them. Each gets this window twice: once as owner and once as the window whose
    // callbacks it invokes.
    bookmarkField = new BookmarkEntryField(this, this);
    bookmarkField.setVisible(false);
    bookmarkList = new BookmarkList(this, this);
    bookmarkList.setVisible(false);
    bookmarkTable = new Hashtable();

    ACSResource root = (
        (ACSResource)edu.cmu.ditops.Global.resourceManager.
        getResourceRoot());

    // With no root only a label is shown, and neither the tree nor the menu bar is built.
    if (root != null) {
        ResourceNode rootNode = new ResourceNode(this, root);
        // Only the root node is built here; deeper nodes are made on demand by
        // ResourceNode.getSons.
        tree = new DjtTree(rootNode);
        tree.setSwitchType(DjtTree.ARROWS);
        tree.openRoots();
        // Allows several resources to be selected at once, and the capacity and bookmark actions
        // take the whole selection as an array.
        tree.setSelectionMode(DjtTree.MULTIPLE_SELECTION_SHIFT);
        DjtTreeScrollPane treeScroller = new DjtTreeScrollPane(tree);
        getContentPane().add(treeScroller);

        // View Menu
        JMenu menu = new JMenu("View"); 
        // A JMenuItem's action command defaults to its label, so actionPerformed matches these
        // exact texts.
        JMenuItem capacityItem = new JMenuItem("Capacity Profile");
        JMenuItem infoItem = new JMenuItem("Information");
        // Information is disabled, and no branch of actionPerformed matches its label.
        infoItem.setEnabled(false);
        capacityItem.addActionListener(this);
        infoItem.addActionListener(this);
        menu.add(capacityItem);
        menu.add(infoItem); 

        bar = new JMenuBar();
        bar.add(menu);

        // Edit Menu
        JMenu editMenu = new JMenu("Edit");
        JMenuItem addBookmarkItem = new JMenuItem("Add Bookmark");
        JMenuItem addChildrenBookmarkItem = 
            new JMenuItem("Add Bookmark for Children");
        JMenuItem removeBookmarkItem = new JMenuItem("Remove Bookmark");
        editMenu.add(addBookmarkItem);
        editMenu.add(addChildrenBookmarkItem);
        editMenu.add(removeBookmarkItem);
        addBookmarkItem.addActionListener(this);
        addChildrenBookmarkItem.addActionListener(this);
        removeBookmarkItem.addActionListener(this);
        bar.add(editMenu);
        setJMenuBar(bar);
    } else {
        getContentPane().add(new DjtLabel("No Resources Available!"));
    }
    setBounds(0, 0, 300, 350);        
}


protected void createBookmark(String bookmarkName) {

    // The field is hidden before the name is checked, so an empty or null name just closes it
    // without creating a bookmark.
    bookmarkField.setVisible(false);
    invalidate();
    validate();

    if ((bookmarkName != null) && (!(bookmarkName.equals("")))) {
        DjtTreeNode[] nodes = tree.getSelectedNodes();
        // A null selection ends quietly; only an empty array shows the error dialog.
        if (nodes != null) {
            if (nodes.length > 0) {
                Vector vector = new Vector();
                for (int i = 0; i < nodes.length; i++) {
                    // The cast holds because every node in this tree is a ResourceNode, built
                    // either by the constructor or by getSons.
                    vector.addElement( ((ResourceNode)nodes[i]).
                                       getName());
                }
                int size = vector.size();
                if (size > 0) {
                    String[] nodeNames = new String[size];
                    for (int i = 0; i < size; i++) {
                        nodeNames[i] = (String)vector.elementAt(i);
                    }
                    BookmarkManager.
                        addBookmark(bookmarkName, 
                                    nodeNames, 
                                    children);
                }
            } else {
                JOptionPane.showMessageDialog(this,
                                              "No resources selected!",
                                              "Error",
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}

/**
 * BookmarkList calls this after OK or Cancel to take the removal list off the window.
 */
public void closeRemoveBookmark () {
    remove(bookmarkList);
    invalidate();
    validate();
}

/**
 * Only the menu items send events here; the bookmark panels have their own listeners. Each branch
 * first swaps out the other bookmark panel, so at most one of the two sits in the north slot.
 */
public void actionPerformed(ActionEvent e) {
    boolean done = false;
    this.repaint();
    String command = e.getActionCommand();
    if (command.equals("Add Bookmark")) {
        getContentPane().remove(bookmarkList);
        getContentPane().add(bookmarkField, "North");
        bookmarkList.setVisible(false);
        bookmarkField.setVisible(true);
        invalidate();
        validate();
        children = false;
        done = true;
    }
    if (command.equals("Add Bookmark for Children")) {
        getContentPane().remove(bookmarkList);
        getContentPane().add(bookmarkField, "North");
        bookmarkList.setVisible(false);
        bookmarkField.setVisible(true);
        invalidate();
        validate();
        children = true;
        done = true; 
    }
    if (command.equals("Remove Bookmark")) {
        // The list is refilled from BookmarkManager before it is shown, so it includes bookmarks
        // added since it was last open.
        bookmarkList.fillList();
        getContentPane().remove(bookmarkField);
        getContentPane().add(bookmarkList, "North");
        bookmarkField.setVisible(false);
        bookmarkList.setVisible(true);
        invalidate();
        validate();
        done = true;
    }
    if (command.equals("Capacity Profile")) {
        DjtTreeNode nodes[] = tree.getSelectedNodes();
        // With nothing selected, nothing opens.
        int count = nodes.length;
        if (count > 0) {
            String resourceNames[] = new String[count];
            for (int i = 0; i < count; i++) {
                resourceNames[i] = ((ResourceNode)nodes[i]).getName();
            }
            showResources(resourceNames);
            done = true;
        }
    }
}


/**
 * Opens one capacity window for each name that resolves to a resource. Names that resolve to null
 * are skipped and left out of the titles.
 */
protected void showResources(String[] names)
{	
    String title = "";
    
    for (int i = 0; i < names.length; i++) {
        ACSResource r = ((ACSResource)
                         edu.cmu.ditops.Global.resourceManager.
                         getResource(names[i],true));
        if (r != null) {
            // Titles build up: for names A and B, the first window is titled " A" and the second "
            // A B".
            title = title + " " + names[i];
            ACSCapacityWindow resourceWindow;
            resourceWindow = (ACSCapacityWindow)
                edu.cmu.ditops.Global.modelManager.
                newCapacityWindow(title,r);
	    resourceWindow.show();
        }
    }
}

/**********************   Nested Classes  **************************/


static class ResourceNode 
    extends DjtTreeNode 
    implements MouseListener
{

    /**
     * The resource this node shows; the node's label and getName both come from it.
     */
    protected ACSResource resource;
    /**
     * Child nodes cached after the first getSons call. The field stays null if getSubResources
     * returns null, so the next call asks again.
     */
    protected ResourceNode[] sons;
    /**
     * Used to open capacity windows on a double-click, and handed on to every child node.
     */
    private final ACSResourceHierarchyWindow hierarchyWindow;    

public ResourceNode(final ACSResourceHierarchyWindow hierarchyWindow, 
                    ACSResource r) {
    super(r.getName());
    this.hierarchyWindow = hierarchyWindow;
    sons = null;
    resource = r;
}

/**
 * A double-click opens windows for the tree's whole current selection, not only for the clicked
 * node; any other click count goes to the DjtTreeNode handling.
 */
public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2) {
        super.mouseClicked(e);
    } else {
        DjtTreeNode[] selectedNodes = (getTree().getSelectedNodes());
        int count = selectedNodes.length;
        if (count > 0) {
            String resourceNames[] = new String[count];
            for (int i = 0; i < count; i++) {
                resourceNames[i] = 
                    ((ResourceNode)selectedNodes[i]).getName();
            }
            hierarchyWindow.showResources(resourceNames);
        }
    }
}

public boolean hasSons() {
    // Taken from the aggregate flag, so the tree can show an expander before any children are
    // loaded.
    return resource.isAggregate();
}

/**
 * Returns null when the resource manager gives no sub-resources.
 */
public DjtTreeNode[] getSons() {
    if (sons == null) {
        ACSResource[] subs =
             ((ACSResource[])
                edu.cmu.ditops.Global.
                resourceManager.getSubResources(resource));
        if (subs != null) {
            int size = subs.length;
            sons = new ResourceNode[size];
            for (int i = 0; i < size; i++) {
                sons[i] = new ResourceNode(hierarchyWindow, subs[i]);
            }
        }
    }
    return (DjtTreeNode[])sons;
}

public int getSonCount() {
    // Counts only children already loaded, so it returns 0 until getSons has run, even for an
    // aggregate resource.
    if (sons != null) {
        return sons.length;
    } else {
        return 0;
    }
}

public String getName() {
    return resource.getName();
}

public ACSResource getResource() {
    return resource;
}

}



/**
 * A panel listing bookmark names with OK and Cancel buttons; either button closes it through the
 * window's closeRemoveBookmark.
 */
static class BookmarkList 
    extends DjtComponent
    implements ActionListener
{
    /**
     * The window whose closeRemoveBookmark is called; the hierarchy window passes itself here.
     */
    protected ResourceHierarchyWindow window;
    protected JList list;

    /**
     * Holds the bookmark names and backs the JList through setListData.
     */
    protected Vector vector;
    private final ACSResourceHierarchyWindow owner;

public BookmarkList(final ACSResourceHierarchyWindow owner, 
                    ResourceHierarchyWindow w) {
    this.owner = owner;
    setLayout(new BorderLayout());
    window = w;
    list = new JList();
    add("Center", new JScrollPane(list));
    DjtLabel label = new DjtLabel("Remove which Bookmark?", 
                                  8);
    add("North", label);

    DjtComponent function = new DjtComponent();
    function.setLayout(new BorderLayout());
    DjtButton ok = new DjtButton("OK");
    function.add("West", ok);
    DjtButton cancel = new DjtButton("Cancel");
    function.add("East", cancel);
    DjtComponent dummy = new DjtComponent();
    function.add("Center", dummy);
    ok.addActionListener(this);
    cancel.addActionListener(this);
    add("South", function);
    vector = new Vector();
    fillList();
}

protected void fillList() {
    // Rebuild from scratch so refills do not duplicate entries
    vector.removeAllElements();
    String[] l = BookmarkManager.getBookmarks();
    // When getBookmarks returns null, the list ends up empty.
    if (l != null) {
        for (int i = 0; i < l.length; i++) {
            vector.addElement(l[i]);
        }
    }
    list.setListData(vector);
    invalidate();
    validate();
    list.repaint();
}

public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("OK")) {
        // Sends both the selected name and its index; with nothing selected, JList gives null and
        // -1.
        BookmarkManager.
            removeBookmark((String)list.getSelectedValue(),
                           list.getSelectedIndex());
        fillList();
    }
    // Runs for Cancel as well as OK, so the panel always closes after any button.
    window.closeRemoveBookmark();
}

/**
 * These edit the backing vector and repaint without calling setListData again.
 */
public void add(String item) {
    vector.addElement(item);
    list.repaint();
}

public void remove(String item) {
    vector.removeElement(item);
    list.repaint();
}

/**
 * This overrides Container.removeAll, so calling it on the panel clears the bookmark names and
 * leaves the list, label and buttons in place.
 */
public void removeAll() {
    vector.removeAllElements();
    list.repaint();
}

}	


/**
 * A text field prefilled with "New Bookmark"; pressing Enter in an AWT TextField fires its action
 * event.
 */
static class BookmarkEntryField
    extends DjtComponent
    implements ActionListener
{
    protected TextField textField;
    protected ResourceHierarchyWindow window;
    private final ACSResourceHierarchyWindow owner;

public BookmarkEntryField(final ACSResourceHierarchyWindow owner, 
                          ResourceHierarchyWindow w) {
    this.owner = owner;
    // The hierarchy window passes itself here, so createBookmark runs in
    // ACSResourceHierarchyWindow.
    window = w;
    setLayout(new BorderLayout());
    add("Center", textField = new TextField("New Bookmark"));
    textField.addActionListener(this);
    add("North", new DjtLabel("Name for new Bookmark?", 
                              8));
}

public void actionPerformed(ActionEvent e) {
    // The text goes through unchanged; createBookmark rejects only a null or empty name.
    window.createBookmark(textField.getText());
}

}
}

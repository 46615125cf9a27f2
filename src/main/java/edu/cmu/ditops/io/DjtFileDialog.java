/*
 * Builds a file-picking panel: a header showing the current directory, a list of that directory's
 * entries, and a toolbar with OK, Cancel and Update buttons and a text field. Clicking an entry
 * once copies its name into the text field, and double-clicking a directory moves the listing into
 * it. OK, or Enter in the text field, sends a FILE_SELECTED event carrying the full path to the
 * registered listeners, and Cancel sends CANCEL. The field dir holds the directory on show and is
 * shared by listing, navigation and path building; setDirectory must run before any action,
 * because actionPerformed reads dir.
 */
package edu.cmu.ditops.io;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtToolBar;
import com.dlsc.djt.util.DjtSort;

import edu.cmu.ditops.misc.DjtButton;
import edu.cmu.ditops.misc.DjtLabel;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 *
 * A custom filedialog component that is built off the JFC.
 */
public class DjtFileDialog extends DjtComponent implements ActionListener, MouseListener {

    private JList list;
    /**
     * A null filter lets every entry of the directory into the list.
     */
    private FilenameFilter filter = null;
    private boolean canceled = false;
    private String filename;
    private String directory;
    private DjtButton okButton;
    private DjtButton cancelButton;
    private DjtButton updateButton;
    /**
     * Chain of registered listeners built with AWTEventMulticaster; null while none is registered,
     * so every send checks it first.
     */
    private ActionListener actionListener;

    /**
     * Used as the id of the ActionEvent sent for OK or Enter; its command string is the chosen
     * full path.
     */
    public static final int FILE_SELECTED = 0;
    /**
     * Used as the id of the ActionEvent sent for Cancel; its command string is "CANCEL".
     */
    public static final int CANCEL = 1;
    /**
     * Directory whose entries are listed; replaced by each setDirectory call with a non-null path.
     */
    private java.io.File dir;

    private TextField textField;
    private DjtLabel header;

    public DjtFileDialog(String header, String path, FilenameFilter filter,
    boolean exclusiveDirs) {
        this.filter = filter;
        directory = path;

        setLayout(new BorderLayout());
        if (header != null) {
            this.header = new DjtLabel(header);
            add("North", this.header);
        }

        list = new JList();
        list.addMouseListener(this);
        add("Center", new JScrollPane(list));
        // Must come after the header and list are created, since setDirectory writes to both.
        setDirectory(path);

        DjtToolBar tb = new DjtToolBar();
        tb.adjustHeight();
        tb.setSeparatorSpace(5);

        textField = new TextField(32);
        textField.addActionListener(this);
        DjtComponent textFieldPanel = new DjtComponent();
        textFieldPanel.setLayout(new BorderLayout());
        textFieldPanel.add("Center", textField);

        okButton = new DjtButton("OK");
        okButton.addActionListener(this);
        cancelButton = new DjtButton("Cancel");
        cancelButton.addActionListener(this);
        updateButton = new DjtButton("Update");
        updateButton.addActionListener(this);

        tb.add(okButton);
        tb.addSeparator();
        tb.add(cancelButton);
        tb.addSeparator();
        tb.add(updateButton);
        tb.addSeparator();
        tb.addHelp(textFieldPanel);
        add("South", tb);
    }

    public DjtFileDialog() {
        // Opens in the user's home directory under the header "Directory".
        this("Directory", System.getProperty("user.home"), null, true);
    }

    public void mousePressed(MouseEvent event) {
    }
    public void mouseReleased(MouseEvent event) {
    }

    /**
     * A double click also delivers a single click first, so the name is already in the text field;
     * only a directory then changes anything.
     */
    public void mouseClicked(MouseEvent event) {
        String key = (String) list.getSelectedValue();
        if (key != null) {
            if (event.getClickCount() == 2) {
                java.io.File f = new java.io.File(dir, key);
                if (f.isDirectory()) {
                    try {
                        // The canonical path resolves "..", so double-clicking ".." in /home/a
                        // lists /home.
                        setDirectory(f.getCanonicalPath());
                    } catch (java.io.IOException e) {
                        System.err.println(
                        "DjtFileDialog:mouseClicked():" + event);
                    }
                    textField.setText("");
                }
            } else {
                textField.setText(key);
            }
        }
    }

    public void mouseEntered(MouseEvent event) {
    }
    public void mouseExited(MouseEvent event) {
    }

    /**
     * The path is built for every event, including Update and Cancel, which do not use it.
     */
    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        String fullPath = "";
        try {
            // If the canonical path cannot be found, fullPath stays empty and the event carries an
            // empty command.
            fullPath = dir.getCanonicalPath() + 
                System.getProperty("file.separator") + textField.getText();
        } catch (java.io.IOException e) {
            System.err.println("DjtFileDialog:actionPerformed():" + e);
        }
        java.io.File f =  new java.io.File(fullPath);
        // A directory gets a trailing separator, so "docs" in /home/a becomes "/home/a/docs/" on
        // Unix.
        if (f.isDirectory()) {
            fullPath += System.getProperty("file.separator");
        }
        
        if (event.getSource() == updateButton) {
            // Re-reads the current directory from disk, so files added or removed since the last
            // listing show up.
            setDirectory(dir.getAbsolutePath());
        } else {
            // An empty text field or ".." is not reported as a selection.
            if ((event.getSource() == okButton ||
                 event.getSource() == textField) &&
                textField.getText() != null &&
                !textField.getText().equals("") &&
                !textField.getText().equals("..")) {
                ActionEvent evt = new ActionEvent(this, FILE_SELECTED, fullPath);
                if (actionListener != null) {
                    actionListener.actionPerformed(evt);
                }
            }
            if (event.getSource() == cancelButton) {
                ActionEvent evt = new ActionEvent(this, CANCEL, "CANCEL");
                if (actionListener != null) {
                    actionListener.actionPerformed(evt);
                }
            }
        }
    }

    public void addActionListener(ActionListener actionListener) {
        // The multicaster chains the new listener behind those already added, so each one gets
        // every event.
        this.actionListener = AWTEventMulticaster.add(this.actionListener, 
            actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        this.actionListener = AWTEventMulticaster.remove(this.actionListener, 
            actionListener);
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFile() {
        return "";
    }

    /**
     * A null path is ignored; any other path replaces dir and the header text even when it is not
     * a directory.
     */
    public void setDirectory(String directory) {
        if (directory != null) {
            Vector files = new Vector();
            // ".." is always the first entry, so the user can go up even from an empty or
            // unreadable directory.
            files.addElement("..");
            if (this.header != null) {
                this.header.setText(directory);
            }
            dir = new java.io.File(directory);
            if (dir.isDirectory()) {
                String[] s = dir.list();
                // list() returns null when the directory cannot be read; the list then shows only
                // "..".
                if (s != null) {
                    // Names are sorted before filtering, so the entries that pass keep sorted
                    // order below "..".
                    s = DjtSort.qsort(s);
                    for (int i=0; i< s.length; i++) {
                        if (filter != null) {
                            if (filter.accept(dir, s[i])) {
                                java.io.File f = new DjtFile(s[i]);
                                files.addElement(s[i]);
                            }
                        } else {
                            java.io.File f = new DjtFile(s[i]);
                            files.addElement(s[i]);
                        }
                    }
                }
            }
            list.setListData(files);
        }
    }

    public void setExclusive(boolean exclusive) {
    }

    public void setFilenameFilter(FilenameFilter filter) {
        this.filter = filter;
    }

    public String getFilename() {
        return null;
    }

}

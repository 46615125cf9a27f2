/*
 * Panel that shows a list of files sent as one tokenized string and lets the user pick one for the
 * engine. The first token is a path shown as a heading, and the remaining tokens become sorted
 * list entries. Ok sends the path joined with the chosen name to CommManager, using a request
 * picked by fileType. After any button, the shared CardLayout flips mainPanel back to its TITLE
 * card.
 */
package edu.cmu.ditops;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.util.DjtSort;

import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.misc.DjtFactory;
import edu.cmu.ditops.misc.DjtListTokenizer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

class FileDisplay extends DjtComponent implements ActionListener {

  protected JList list;
  protected JButton ok, cancel;
  protected String fileType, path;
  protected CardLayout cardLayout;
  protected DjtComponent mainPanel;

  public FileDisplay(String fileType, String files, DjtComponent mainPanel,
    CardLayout cardLayout) {
    this.cardLayout = cardLayout;
    this.fileType = fileType;
    this.mainPanel = mainPanel;
    DjtListTokenizer stokens = new DjtListTokenizer(files);
    Vector fileV = new Vector();

    setLayout(new BorderLayout());
    try {
      // An empty string leaves path null, adds no heading and yields an empty list.
      if (stokens.nextToken() != StreamTokenizer.TT_EOF) {
        path = stokens.sval;
        JComponent label = new JLabel(path, JLabel.CENTER);
        label.setBorder(DjtSystem.getBorder());
        add("North",label);

        int tokenType;
        // Every token after the first is a file name; tokens P, b, a give the heading P and the
        // entries a, b after sorting.
        do {
          tokenType = stokens.nextToken();
          if (tokenType != StreamTokenizer.TT_EOF) {
            fileV.addElement(stokens.sval);
          }
        } while (tokenType != StreamTokenizer.TT_EOF);
      }
    } catch (IOException e) {
      System.err.println("DitopsMenu:FileDisplay:<init>:" + e);
    }

    int fileSize = fileV.size();
    // A zero-length array instead of null lets the JList be built when no names arrived; qsort
    // runs only when there is something to sort.
    String[] fileData = new String[0];
    if (fileSize > 0) {
      fileData = new String[fileSize];
      fileV.copyInto(fileData);
      DjtSort.qsort(fileData);
    }
    JScrollPane filePane = new JScrollPane(list = new JList(fileData));
    add("Center",filePane);

    DjtComponent buttonPane = new DjtComponent();
    buttonPane.setLayout(new GridLayout(1,2));
    buttonPane.add(ok = DjtFactory.getOkButton("Ok"));
    buttonPane.add(cancel = DjtFactory.getCancelButton("Cancel"));
    cancel.addActionListener(this);
    ok.addActionListener(this);
    add("South",buttonPane);
  }

  /**
   * Both buttons share this listener; only an action command equal to "Ok" can send a request.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("Ok")) {
      Object theSelection = list.getSelectedValue();
      // Nothing is sent with no selection, or when fileType is none of RESOURCES, ORDERS and their
      // CLEAR- forms.
      if (theSelection != null)
        if (fileType.equals("RESOURCES")) {
          // The path is joined straight onto the selection and wrapped in double quotes, so path
          // /data/ and selection x.res are sent as "/data/x.res".
          CommManager.sendAsynchRequest("java-set-resource-file" ,
            "\"" + path + theSelection + "\"");
        } else if (fileType.equals("ORDERS")) {
          CommManager.sendAsynchRequest("java-set-order-file",
            "\"" + path + theSelection + "\"");
        } else if (fileType.equals("CLEAR-RESOURCES") || fileType.equals("CLEAR-ORDERS")) {
          CommManager.sendAsynchRequest(fileType.equals("CLEAR-ORDERS") ? "java-set-clear-order-file"
            : "java-set-clear-resource-file", "\"" + path + theSelection + "\"");
        }
    }
    // Runs for every action, Ok or not, so the card panel always returns to TITLE.
    cardLayout.show(mainPanel,"TITLE");
  }
}

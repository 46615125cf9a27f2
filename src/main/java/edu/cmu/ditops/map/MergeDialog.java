/*
 * Modal dialog that edits three merge parameters and sends a merge query for the map frame's first
 * mission. The parameters are layover (0 to 120), distance (0 to 10000) and cost reduction (0 to
 * 50), and each has a label, a slider and a text field. The sliders start from MapManager's static
 * values after MapManager.updateValues() refreshes them. Moving a slider copies its value into its
 * field and writes all three slider values back to MapManager, and Enter in a field moves its
 * slider. Query reads the three fields and sends an asynchronous java-show-map request, Close
 * hides the dialog, and the dialog acts as the content pane's layout manager.
 */
package edu.cmu.ditops.map;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtDialog;
import com.dlsc.djt.DjtSystem;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.MapManager;
import edu.cmu.ditops.misc.DjtFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MergeDialog extends DjtDialog implements ActionListener, LayoutManager, ChangeListener {
  /**
   * stateChanged copies these slider values into the text fields and into MapManager's static
   * values.
   */
  private JSlider costSL;
  private JSlider layoverSL;
  private JSlider distanceSL;

  private JLabel costL;
  private JLabel layoverL;
  private JLabel distanceL;

  private JTextField costTF;
  private JTextField layoverTF;
  private JTextField distanceTF;

  /**
   * Holds the Query and Close buttons in one row; layoutContainer gives it a 50-pixel strip along
   * the bottom.
   */
  private DjtComponent buttonPanel;

  // The map whose first mission is used for the merge query.
  private DitopsMapFrame mapFrame; 

  /**
   * Constructor.
   * Set up the dialog window.
   */
  public MergeDialog(DitopsMapFrame aMapFrame) {
    super(aMapFrame, "Merge Parameters", true);
    setSize(300, 250);
    center();
    this.mapFrame = aMapFrame;

    // Refreshes MapManager's static values before they seed the sliders and fields below.
    MapManager.updateValues();
    // The dialog places every child itself in layoutContainer by field reference, so the order of
    // the add calls below does not decide where anything appears.
    getContentPane().setLayout(this);

    layoverL  = new JLabel("Layover", JLabel.CENTER);
    distanceL = new JLabel("Distance", JLabel.CENTER);
    costL = new JLabel("Cost Red.", JLabel.CENTER);

    // Initialize: the actual values come from the manager.
    layoverSL  = new JSlider(JSlider.HORIZONTAL, 0, 120, MapManager.layoverTime);
    // With an increment equal to the whole range, the standard labels mark only the two ends, 0
    // and 120, while major ticks fall every 24.
    Hashtable labelTable =
      layoverSL.createStandardLabels(120);

    layoverSL.setPaintTicks(true);
    layoverSL.setMajorTickSpacing(24);
    layoverSL.setPaintLabels(true);
    layoverSL.setLabelTable(labelTable);
    layoverSL.addChangeListener(this);

    distanceSL = new JSlider(JSlider.HORIZONTAL, 0, 10000, MapManager.distance);
    // Labels only at 0 and 10000; major ticks every 1000.
    Hashtable labelTable2 =
      distanceSL.createStandardLabels(10000);

    distanceSL.setPaintTicks(true);
    distanceSL.setMajorTickSpacing(1000);
    distanceSL.setPaintLabels(true);
    distanceSL.setLabelTable(labelTable2);
    distanceSL.addChangeListener(this);

    costSL = new JSlider(JSlider.HORIZONTAL, 0, 50, MapManager.costReduction);
    // Labels only at 0 and 50; major ticks every 10.
    Hashtable labelTable3 =
      costSL.createStandardLabels(50);

    costSL.setPaintTicks(true);
    costSL.setMajorTickSpacing(10);
    costSL.setPaintLabels(true);
    costSL.setLabelTable(labelTable3);
    costSL.addChangeListener(this);

    // The fields start from the same manager values as the sliders, so both show the same numbers
    // when the dialog opens.
    layoverTF  = new JTextField((new Integer(MapManager.layoverTime)).toString());
    distanceTF = new JTextField((new Integer(MapManager.distance)).toString());
    costTF     = new JTextField((new Integer(MapManager.costReduction)).toString());

    layoverTF.addActionListener(this);
    distanceTF.addActionListener(this);
    costTF.addActionListener(this);

    layoverTF.setBorder(DjtSystem.getBorder());
    distanceTF.setBorder(DjtSystem.getBorder());
    costTF.setBorder(DjtSystem.getBorder());

    layoverL.setBorder(DjtSystem.getBorder());
    distanceL.setBorder(DjtSystem.getBorder());
    costL.setBorder(DjtSystem.getBorder());

    layoverSL.setBorder(DjtSystem.getBorder());
    distanceSL.setBorder(DjtSystem.getBorder());
    costSL.setBorder(DjtSystem.getBorder());

    getContentPane().add(layoverL);
    getContentPane().add(distanceL);
    getContentPane().add(costL);

    getContentPane().add(layoverTF);
    getContentPane().add(distanceTF);
    getContentPane().add(costTF);

    getContentPane().add(layoverSL);
    getContentPane().add(distanceSL);
    getContentPane().add(costSL);

    JButton okB;
    JButton cancelB;

    // The Query button's action leads to the merge request in actionPerformed, and the Close
    // button's action hides the dialog.
    okB = DjtFactory.getOkButton("Query");
    cancelB = DjtFactory.getCancelButton("Close");

    okB.addActionListener(this);
    cancelB.addActionListener(this);

    buttonPanel = new DjtComponent();

    buttonPanel.setBorder(DjtSystem.getBorder());
    buttonPanel.setLayout(new GridLayout(1, 2));
    buttonPanel.add(okB);
    buttonPanel.add(cancelB);

    getContentPane().add(buttonPanel);

    layoverSL.addChangeListener(this);
    distanceSL.addChangeListener(this);
    costSL.addChangeListener(this);
  }

  /**
   * Update widgets with the current values from the manager.
   */
  public void updateValues() {
    MapManager.updateValues();

    int layover = MapManager.layoverTime;
    int distance = MapManager.distance;
    int costReduction = MapManager.costReduction;

    // A setValue that changes a slider fires stateChanged, which rewrites the matching text field
    // and copies all three values back to MapManager.
    layoverSL.setValue(layover);
    distanceSL.setValue(distance);
    costSL.setValue(costReduction);
  }

  /**
   * Slider was changed.
   */  
  public void stateChanged(ChangeEvent e) {
    // Only the field that belongs to the slider that fired is rewritten.
    if(e.getSource() == layoverSL) {
      layoverTF.setText((new Integer((layoverSL.getValue()))).toString());
      layoverTF.repaint();
    } else if(e.getSource() == distanceSL) {
      distanceTF.setText((new Integer((distanceSL.getValue()))).toString());
      distanceTF.repaint();
    } else if(e.getSource() == costSL) {
      costTF.setText((new Integer((costSL.getValue()))).toString());
      costTF.repaint();
    }
    // All three values are written on every event, not just the changed one, so after each event
    // MapManager holds all three current slider positions.
    MapManager.layoverTime   = layoverSL.getValue();
    MapManager.distance      = distanceSL.getValue();
    MapManager.costReduction = costSL.getValue();
  }

  /* Text field entered or button pressed */
  public void actionPerformed(ActionEvent e) {
    // Enter in a field moves its slider and returns, so only the buttons reach the query below.
    // setValue clamps to the slider range: typing 150 for layover sets 120, and stateChanged then
    // rewrites the field to "120". Text that is not a whole number is replaced by the slider's
    // current value.
    if(e.getSource() == layoverTF) {
      fieldToSlider(layoverTF, layoverSL);
      return;
    } else if(e.getSource() == distanceTF) {
      fieldToSlider(distanceTF, distanceSL);
      return;
    } else if(e.getSource() == costTF) {
      fieldToSlider(costTF, costSL);
      return;
    }

    // The action command is compared case-insensitively with "query"; any other action, such as
    // Close, hides the dialog without sending anything.
    if(!e.getActionCommand().toLowerCase().equals("query")) {
      setVisible(false);
      return;
    }

    // The query takes its numbers from the text fields, not from the sliders.
    int layover = new Integer(layoverTF.getText());
    int distance = new Integer(distanceTF.getText());
    int costReduction = new Integer(costTF.getText());

    String missionName = mapFrame.getFirstMissionName();
    // The query depends on a first mission. Without one, only an error line is printed and the
    // dialog stays open.
    if(missionName != null) {
      String missionString = "(\"" + missionName + "\")";

      // Raises the shared Global.mergeQueryActive flag before the request is sent; nothing in this
      // dialog clears it again.
      Global.mergeQueryActive = true;

      // With title Map, values 24, 1000 and 10, and mission M1, the arguments read "Map" :MERGE 24
      // 1000 10 ("M1"), with the mission name quoted inside a parenthesized list.
      CommManager.sendAsynchRequest("java-show-map",
				    "\"" + mapFrame.getTitle() + "\" :MERGE " + layover  + " " + distance + " " + costReduction + " " + missionString);
    } else {
      System.err.println("MapToolBar:actionPerformed():missionName==null");
    }
  }

  /* Moves the slider to the field's whole number, or puts the slider's value back in the field */
  private void fieldToSlider(JTextField field, JSlider slider) {
    try {
      slider.setValue(new Integer(field.getText()));
    } catch (NumberFormatException ex) {
      field.setText(Integer.toString(slider.getValue()));
    }
  }

  /* Layout manager stuff */

  public void addLayoutComponent(String s, Component c) {

  }

  public void removeLayoutComponent(Component c) {

  }

  /* Returns the preferred Dimension */
  public Dimension preferredLayoutSize(Container parent) { 
    // Both size methods report the dialog's own sizes instead of measuring the children.
    return getPreferredSize(); 
  }

  /* Returns the minimun dimension */
  public Dimension minimumLayoutSize(Container parent) {
    return getMinimumSize();
  }

  public void layoutContainer(Container parent) {
    // Three equal rows share the height above the 50-pixel button strip. The columns are the
    // labels, then 80% of the remaining width for the sliders and 20% for the fields.
    int x = 0;
    int y = 0;
    int w = 0;
    int h = 0;

    int space = 0;

    space = distanceL.getPreferredSize().width +  10;
    // A 280-pixel-high content pane gives rows of (280 - 50) / 3 = 76 pixels each.
    h = (getContentPane().getSize().height - 50) / 3;

    layoverL.setBounds(x, y, space, h);
    y = h;

    distanceL.setBounds(x, y, space, h);
    y += h;

    costL.setBounds(x, y, space, h);
    y += h;

    x += space;
    // w is the width to the right of the label column; with a 290-pixel pane and a 70-pixel label
    // column, the sliders get (int)(0.8 * 220) = 176 pixels and the fields 44.
    w = getContentPane().getSize().width - space;

    layoverSL.setBounds(x, 0, (int)(0.8 * w), h);
    y = h;

    distanceSL.setBounds(x, y, (int)(0.8 * w), h);
    y += h;

    costSL.setBounds(x, y, (int)(0.8 * w), h);
    y += h;

    x += ((int) (0.8 * w));

    layoverTF.setBounds(x, 0, (int)(0.2 * w), h);
    y = h;

    distanceTF.setBounds(x, y, (int)(0.2 * w), h);
    y += h;

    costTF.setBounds(x, y, (int)(0.2 * w), h);
    y = 0;

    x += ((int) (0.2 * w));
    w = getContentPane().getSize().width - x;
    h = 50;

    // The button strip spans the full pane width along the bottom, below the three rows.
    y = getContentPane().getSize().height - h;
    w = getContentPane().getSize().width;
    buttonPanel.setBounds(0, y, w, h);
  }
}

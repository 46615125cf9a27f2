/*
 * A dialog for adding resources of a chosen type. It lists the type names from ResourceTypeManager
 * and fills six parameter fields with defaults when a type is picked. On Add it sends a request
 * string through CommManager, turns each reply line into a Resource, registers it with the global
 * resource manager, and passes the new resources to the capacity window it was given, if there is
 * one. The dialog disposes itself after any action.
 */
package edu.cmu.ditops.resource;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtDialog;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.ResourceTypeManager;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.types.Resource;
import edu.cmu.ditops.types.ResourceType;
import edu.cmu.ditops.types.Response;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

public class AddResourcesWindow extends DjtDialog implements ItemListener, ActionListener  {
    private Vector typeList;
    private List list;

    private TextField qt; //quantity
    private TextField st; //start time
    private TextField et; //end time
    private TextField lt; //location
    private TextField vt; //velocity
    private TextField dt; //load duration

    private Button button;
    private Frame parent;
    /**
     * May be null (see the one-argument constructor); then replies to the request are not read.
     */
    private CapacityWindow resourceWindow;

public AddResourcesWindow(Frame parent, CapacityWindow resourceWindow) {

    super(parent, "Add Resources");
    this.parent = parent;
    this.resourceWindow = resourceWindow;

    // The outer grid has three rows: the two headings in row 0, the type list and the parameter
    // panel in row 1, and the Add button spanning both columns in row 2.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();


    // Build the general layout
    getContentPane().setLayout(gridbag);

    // Create and add the Label for the types list
    DjtComponent ltb = new DjtComponent();
    ltb.setLayout(new BorderLayout());
    ltb.add("Center", new Label("Types",Label.CENTER));
    getContentPane().add(ltb);

    // Create and add the list
    DjtComponent lb = new DjtComponent();
    lb.setLayout(new BorderLayout());
    list = new List();
    list.addItemListener(this);
    lb.add("Center",list);
    getContentPane().add(lb);

    // Create and add the Label for the parameters
    DjtComponent ptb = new DjtComponent();
    ptb.setLayout(new BorderLayout());
    ptb.add("Center", new Label("Parameters",Label.CENTER));
    getContentPane().add(ptb);

    // Create and add the panel for parameters
    DjtComponent pb = new DjtComponent();
    // This GridLayout is replaced by gridbag2 further down, before anything is added to pb.
    pb.setLayout(new GridLayout(6,2));


    getContentPane().add(pb);

    // Create and add the button for adding the resources
    DjtComponent bb = new DjtComponent();
    bb.setLayout(new BorderLayout());
    button = new Button("Add");
    button.addActionListener(this);
    bb.add("Center",button);
    getContentPane().add(bb);

    // Build the constraints for the layout
    gbc.weightx = .2;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gridbag.setConstraints(ltb,gbc);
    
    // Weights of .2 and .8 give the parameter column four times as much of the extra width as the
    // type list.
    gbc.weightx = .8;
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(ptb,gbc);

    gbc.weightx = .2;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gridbag.setConstraints(lb,gbc);

    gbc.weightx = .8;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 1;
    gbc.gridy = 1;
    gridbag.setConstraints(pb,gbc);

    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gridbag.setConstraints(bb,gbc);



    // Lay out the labels and text fields
    // for inserting the parameters
  
    GridBagLayout gridbag2 = new GridBagLayout();
    GridBagConstraints gbc2 = new GridBagConstraints();
    
    pb.setLayout(gridbag2);
    
    // Build the constraints for the layout
    gbc2.weightx = 0;
    gbc2.weighty = 0;
    // The label column keeps its preferred width, and the text field column takes all extra space.
    gbc2.fill = GridBagConstraints.VERTICAL;
    gbc2.gridx = 0;
    gbc2.gridy = 0;
    DjtComponent labels = new DjtComponent();
    labels.setLayout(new GridLayout(6,1));
    pb.add(labels);
    gridbag2.setConstraints(labels,gbc2);

    gbc2.weightx = 1.0;
    gbc2.weighty = 1.0;
    gbc2.fill = GridBagConstraints.BOTH;
    gbc2.gridx = 1;
    gbc2.gridy = 0;
    DjtComponent tfs = new DjtComponent();
    tfs.setLayout(new GridLayout(6,1));
    pb.add(tfs);
    gridbag2.setConstraints(tfs,gbc2);    

    // Create the labels
    Label ll1 = new Label("Quantity:",Label.RIGHT);
    Label ll2 = new Label("Start Time (Day):",Label.RIGHT);
    Label ll3 = new Label("End Time (Day):",Label.RIGHT);
    Label ll4 = new Label("Location:",Label.RIGHT);
    Label ll5 = new Label("Velocity:",Label.RIGHT);
    Label ll6 = new Label("Load Duration:",Label.RIGHT);

    // Create the text fields
    qt = new TextField();
    st = new TextField();
    et = new TextField();
    lt = new TextField();
    vt = new TextField();
    dt = new TextField();
    // labels
    labels.add(ll1);
    tfs.add(qt);

    labels.add(ll2);
    tfs.add(st);

    labels.add(ll3);
    tfs.add(et);

    labels.add(ll4);
    tfs.add(lt);

    labels.add(ll5);
    tfs.add(vt);

    labels.add(ll6);
    tfs.add(dt);

    // Set dialog size
    setSize(350,300);

    // Get the resource types and add them to the list
    String[] l = ResourceTypeManager.getTypeNames();
    // With no type names, the list stays empty and Add closes the dialog without sending anything.
    if (l != null)
	{
	    for (int i = 0; i < l.length ; i++)
		list.add(l[i]);
	}
    setDispose(true);
}

/**
 * Without a capacity window, Add still sends the request but the reply is not processed.
 */
public AddResourcesWindow(Frame parent)
{
    this(parent,null);
}


public void itemStateChanged(ItemEvent e) 
{
    // Sets fixed defaults of quantity 1, start day 1 and end day 10, then copies location,
    // velocity and load duration from the selected type.
    String name = list.getSelectedItem();
    ResourceType t = ResourceTypeManager.getType(name);
    
    qt.setText(new Integer(1).toString());
    st.setText(new Integer(1).toString());
    et.setText(new Integer(10).toString());
    lt.setText(t.getLocation());
    vt.setText(new Integer(t.getVelocity()).toString());
    dt.setText(new Integer(t.getLoadDuration()).toString());    
}

public void actionPerformed(ActionEvent e) 
{
    if (e.getActionCommand() == "Add")
	{
	    // Parameters are: id quantity start-time
	    // end-time &key location load-duration velocity
	    
	    this.setVisible(false);
	    String id = list.getSelectedItem();
	    // With no type selected, the dialog closes without sending a request.
	    if (id == null) { dispose(); return; }
	    // Field text goes in unchecked. For type Truck, quantity 2, days 1 to 10, location Depot,
	    // load duration 3 and velocity 40, the result is "Truck 2 1 10 (:LOCATION Depot
	    // :LOAD-DURATION 3 :VELOCITY 40 )".
	    String cm = "";
	    cm = cm + id + " ";
	    cm = cm + qt.getText() + " ";
	    cm = cm + st.getText() + " ";
	    cm = cm + et.getText() + " ";
	    cm = cm + "(";	    
	    cm = cm + ":LOCATION " + lt.getText() + " ";
	    cm = cm + ":LOAD-DURATION " + dt.getText() + " ";
	    cm = cm + ":VELOCITY " + vt.getText() + " ";
	    cm = cm + ")";
	    Response rs = CommManager.sendRequest("java-set-new-resource",cm);
	    if (resourceWindow != null)
		{
		    Vector vector = new Vector();	    
		    // Drains the available elements again and again until the response reports itself
		    // consumed.
		    while(!rs.isConsumed()) {
			while(rs.hasMoreElements()) {
			    String s = rs.nextElement();
			    try {
				// Each reply line should begin with the owner name, followed by a numeric activity
				// id; a line that fails to parse is printed and skipped.
				DjtListTokenizer tokenizer = new DjtListTokenizer(s);
				tokenizer.nextToken();
				String resourceOwnerName = tokenizer.sval;
				tokenizer.nextToken();
				int resourceActivityID  = (int)tokenizer.nval;
				Resource r = new Resource(resourceOwnerName,resourceActivityID, false);
				Global.resourceManager.addResource(r);
				vector.addElement(r);
			    } catch(IOException io) {
				System.err.println(io);
			    }
			}
		    }
		    // Copied into an array because addResources takes Resource[]; it may be empty when no
		    // line parsed.
		    Resource[] rarray = new Resource[vector.size()];
		    for (int i = 0; i < rarray.length; i++) {
			rarray[i] = (Resource)vector.elementAt(i);
		    }
		    resourceWindow.addResources(rarray);
		}
	}


    // Runs for every action, so the dialog is disposed even when the Add branch was skipped.
    dispose();
}
}

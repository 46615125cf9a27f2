/*
 * Builds a frame with a list filling the top row and Accept, Reject and Show buttons in equal
 * cells below it, all placed by one GridBagLayout. The frame registers itself as the action
 * listener of all three buttons.
 */
package edu.cmu.ditops.resource;

import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.misc.DjtButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

public class AddedResourcesWindow extends DitopsFrame implements ActionListener 
{

    private JList list;
    private DjtButton accept;
    private DjtButton reject;
    private DjtButton show;

public AddedResourcesWindow()
{
    super("Added Resources");

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.weighty = 1;
    // The list spans all three button columns and, with weighty 1, takes all vertical growth.
    gbc.gridwidth = 3;
    gbc.gridx = 0;
    gbc.gridy = 0;

    // Create and add the list
    list = new JList();
    getContentPane().add(list);
    // setConstraints stores a copy, so reusing gbc for the buttons does not change the list's
    // placement.
    gridbag.setConstraints(list,gbc);

    // Buttons get no vertical weight, so they keep their preferred height while the list
    // stretches.
    gbc.weighty = 0;

    // Create and add the buttons
    accept = new DjtButton("Accept");
    reject = new DjtButton("Reject");
    show = new DjtButton("Show");
    accept.addActionListener(this);
    reject.addActionListener(this);
    show.addActionListener(this);

    getContentPane().add(accept);
    getContentPane().add(reject);
    getContentPane().add(show);

    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gridbag.setConstraints(accept,gbc);
    gbc.gridx = 1;
    gbc.gridy = 1;
    gridbag.setConstraints(reject,gbc);
    gbc.gridx = 2;
    gbc.gridy = 1;
    gridbag.setConstraints(show,gbc);

    // The layout is installed after the components are added; constraints registered earlier with
    // setConstraints are kept in the layout and still apply.
    getContentPane().setLayout(gridbag);    
    
    setSize(200,300);
}

public void add(String name)
{
}

public void actionPerformed(ActionEvent ev)
{
}
}

/*
 * Shows a small form for host, port and model name and hands the entered values to the DitopsUI
 * passed in. The constructor prefills host and port from Global, lays out the fields and makes the
 * window visible. The button's action closes the window and then calls ui.start once with the
 * values.
 */
package edu.cmu.ditops;

import com.dlsc.djt.DjtFrame;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ConnectionWindow  extends DjtFrame implements ActionListener {
  private TextField hostField;
  private TextField portField;
  private TextField modelField;
  private Button    okButton;
  private DitopsUI  ui;
  public ConnectionWindow(DitopsUI ui) {
      super("Connection");
      this.ui = ui;
      setSize(300, 130);
      center(); 
      // Labels go in column 0 and fields in column 1 on rows 0 to 2, with the button on row 3; one
      // constraints object is reused, so fill and weights apply to every component and gridwidth 2
      // only to the button.
      GridBagLayout gbag        = new GridBagLayout();
      GridBagConstraints gbc    = new GridBagConstraints();
 
      getContentPane().setLayout(gbag);

      
      Label   hostLabel   = new Label("Host:", Label.RIGHT);
      Label   portLabel   = new Label("Port:", Label.RIGHT);
      Label   modelLabel  = new Label("Model:", Label.RIGHT);
      okButton            = new Button("Connect...");
      okButton.addActionListener(this);
      hostField           = new TextField(30);
      hostField.setText(Global.host);


      portField           = new TextField(4);
      modelField          = new TextField(10);

      portField.setText(String.valueOf(Global.port));
      
      getContentPane().add(hostLabel);
      getContentPane().add(portLabel);
      getContentPane().add(modelLabel);
      getContentPane().add(hostField);
      getContentPane().add(portField);
      getContentPane().add(modelField);
      getContentPane().add(okButton);
      gbc.fill    = GridBagConstraints.BOTH;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.gridx   = 0;
      gbc.gridy   = 0;
      gbag.setConstraints(hostLabel, gbc);
      gbc.gridx   = 0;
      gbc.gridy   = 1;
      gbag.setConstraints(portLabel, gbc);
      gbc.gridx   = 0;
      gbc.gridy   = 2;
      gbag.setConstraints(modelLabel, gbc);
      gbc.gridx   = 1;
      gbc.gridy   = 0;

      gbag.setConstraints(hostField, gbc);
      gbc.gridx   = 1;
      gbc.gridy   = 1;
      gbag.setConstraints(portField, gbc);
      gbc.gridx   = 1;
      gbc.gridy   = 2;
      gbag.setConstraints(modelField, gbc);
      gbc.gridx   = 0;
      gbc.gridy   = 3;
      gbc.gridwidth   = 2;
      gbag.setConstraints(okButton, gbc);

      
      // The window becomes visible as soon as it is constructed, so callers need no further call.
      show();
	  
  }
  public void actionPerformed(ActionEvent event) {
      String host   = null;
      // Defaults: port stays 1024 when the text is not a whole number (e.g. "80a" gives 1024), and
      // host is null and model "NIL" if the event did not come from the button.
      int port      = 1024;
      String model  = "NIL";
      if (event.getSource() == okButton) { 
          host    = hostField.getText();
          try {
              port    = (new Integer(portField.getText())).intValue(); 
          }
          catch (NumberFormatException e) {

          }
          model = modelField.getText();
      }
      // The window is hidden and disposed before ui.start runs, so it is gone however long
      // starting the connection takes.
      setVisible(false);
      dispose();
      ui.start(host, port, model);
  }
}

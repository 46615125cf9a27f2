package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtFrame;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.Commands;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Lets the user pick one of the engine's models. The chosen model is set up in the client
 * (Global.setModel) and then named to the engine with SET-MODEL, which answers with INITIALIZE-UI.
 */
public class ModelChooser extends DjtFrame implements ActionListener {
    private JList list;

    public ModelChooser(String model, String[] availableModels) {
        super("Choose a Model");
        list = new JList(availableModels);
        if (model != null) {
            for (int i = 0; i < availableModels.length; i++) {
                if (availableModels[i].equalsIgnoreCase(model)) {
                    list.setSelectedIndex(i);
                }
            }
        }
        JButton ok = new JButton("Start");
        ok.addActionListener(this);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(ok, BorderLayout.SOUTH);
        setSize(250, 200);
    }

    /**
     * Start with no model selected does nothing.
     */
    public void actionPerformed(ActionEvent e) {
        String model = (String) list.getSelectedValue();
        if (model == null) {
            return;
        }
        setVisible(false);
        Global.setModel(model.toLowerCase().trim());
        CommManager.sendCommand(Commands.SetModel, model);
    }
}

/*
 * Shows a fixed-size modal error dialog whose centre is one AWT button labelled with the message.
 * A mouse press on that button disposes the dialog. The constructor builds, centres and shows the
 * dialog itself, so because the dialog is modal, construction returns only after the user
 * dismisses it.
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class DitopsErrorMessage extends DjtDialog{
       
    private Color flashColor;

    class MListener implements MouseListener{
	
	public void mouseClicked(MouseEvent event){
	    return;
	}
	
	/**
	 * Dismissal happens on press rather than on click; the other mouse events do nothing.
	 */
	public void mousePressed(MouseEvent event){
	    DitopsErrorMessage.this.dispose();    
	}
	
	public void mouseReleased(MouseEvent event){
	    return;
	}
	
	public void mouseEntered(MouseEvent event){
	    return;
	}
	
	public void mouseExited(MouseEvent event){
	    return;
	}
	
    }
    
    public DitopsErrorMessage(Frame frame, String message){
	super(frame);        
       
	flashColor = new Color(210,100,100);
        
	setSize(300,120);
	setModal(true);
	setResizable(false);
	
	Button b = new Button(message);
	
	add("Center",b);
        
	b.addMouseListener(new MListener());
        
	center();

	show();
	
    }    
    

}

/*
 * Builds Swing OK and Cancel buttons with optional text and an optional icon. Each icon is loaded
 * from an image resource on the first request that wants one, then kept in a static field and
 * shared by every later button. The shorter overloads fill in the missing arguments from the
 * static defaults okString, cancelString and showIcons.
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.util.DjtImageLoader;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 *
 *******************************************************************************
 * DjtFactory class:
 *
 *    <p>
 *    Returns some predefined components. Just called
 *    static methods directly. 
 *    </p>
 *
 *******************************************************************************
 */
public class DjtFactory {
    
  /**
   * These stay null until the first request that wants an icon; after that the same icon is
   * reused.
   */
  public static Icon okIcon;
  public static Icon cancelIcon;
   
  public static  String okString="Ok";
  public static  String cancelString="Cancel";
  /**
   * The default for the overloads without a flag; changing it affects only the buttons made
   * afterwards.
   */
  public static  boolean  showIcons=true;
  
  public static JButton getOkButton(String s,boolean  showIcon) {
        JButton b=new JButton();
        
        if (s!=null) b.setText(s);
        
        // The icon is loaded only once, on the first request that wants it; a throwaway
        // DjtComponent is passed to the loader together with the path and the class name.
        if ((okIcon==null) && (showIcon==true)) {
          DjtComponent dc=new DjtComponent();
          
          okIcon=new ImageIcon(DjtImageLoader.load("Images/Check.gif" , "com.dlsc.djt.DjtButton" , dc , true)); 
      }
        // With showIcon false the button has no icon, even after the icon has been cached.
        if (showIcon==true) b.setIcon(okIcon);
        
        return b;
  }
  
  public static JButton getOkButton(String s) { 
        return getOkButton(s,showIcons);
  }   
 
   public static JButton getOkButton() {
     // Takes the text from okString, so changes to that static field apply to every later default
     // button.
     return getOkButton(okString);
   } 

  public static JButton getCancelButton(String s,boolean  showIcon) {
        JButton b=new JButton();
        
        if (s!=null) b.setText(s);
        
        if ((cancelIcon==null) && (showIcon==true))  {
            DjtComponent dc=new DjtComponent();
          cancelIcon =new ImageIcon(DjtImageLoader.load("Images/Delete.gif" , "com.dlsc.djt.DjtButton" , dc , true));    
        }
     
        if (showIcon==true) b.setIcon(cancelIcon);
        
      
        return b;
  }
    public static JButton getCancelButton(String s) {
        return getCancelButton(s,showIcons);
    }
   public static JButton getCancelButton() {
        return getCancelButton(cancelString);
   }

}

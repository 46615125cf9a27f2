package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtColorLegend;
import com.dlsc.djt.DjtFrame;

/**
 *
 *******************************************************************************
 * DjtColorLegendFrame class:
 *
 *    <pre>
 *    Container for displaying legend
 *    
 *    @see DjtColorLegend 
 *    @see DjtFrame
 *    </pre>
 *
 * @see DjtColorLegend
 * @see DjtFrame  
 *******************************************************************************
 */
public class DjtColorLegendFrame extends DjtFrame {

   
   /**
    * Legend that is being hold.
    */
    private DjtColorLegend legend;
    
    /**
     * Create frame for supplied legend.
     */
   public DjtColorLegendFrame(DjtColorLegend legend){
       super();
        // The legend is added with the default constraint and kept for getColorLegend.
        getContentPane().add(legend);
        this.legend = legend;
   }
   
    /**
     * Create frame for supplied legend.
     * @param    title   frame title
     * @param    legend  legend to display
     */
   public DjtColorLegendFrame(String title , DjtColorLegend legend){
       super(title);
        getContentPane().add(legend);
        this.legend = legend;
   }
  
    /**
     * Access to legend.
     */
   public DjtColorLegend getColorLegend() {
        // Returns the same instance that was passed in and is displayed.
        return legend;
   }
    
}

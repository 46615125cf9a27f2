/*
 * Named Gantt diagram that passes its name straight to the DjtDiagram constructor.
 */
package edu.cmu.ditops.common;

import com.dlsc.djt.gantt.DjtDiagram;

/**
* Ditops diagram.
*/
public class DitopsDiagram extends DjtDiagram {
   public DitopsDiagram (String name) {
      super (name);
   }
}

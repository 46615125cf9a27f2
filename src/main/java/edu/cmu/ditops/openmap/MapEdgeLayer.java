/*
 * Draws map edges as blue great-circle lines on an OpenMap layer and shows an edge's name in the
 * frame status when the mouse clicks or hovers near its line. Each constructor and updateLayer
 * store the edges as a Vector, substituting an empty one for null, then createGraphics rebuilds
 * one line per edge. projectionChanged reprojects those lines and repaints, and paint renders
 * them; the mouse handlers search the same list for the closest line.
 */
package edu.cmu.ditops.openmap;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.omGraphics.OMLine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class MapEdgeLayer extends Layer implements MapMouseListener
{
    private OMGraphic selectedGraphic;
    private ACMap mapFrame;
    private OMGraphicList omGraphics;
    /**
     * Never null after construction or updateLayer; createGraphics walks it by index.
     */
    private Vector edge = null;
    
    public MapEdgeLayer( ACMap mapFrame)
    {
		omGraphics = new OMGraphicList();
		edge = new Vector();
		this.mapFrame = mapFrame;

		createGraphics();
    }
    
    public MapEdgeLayer( Vector edge, ACMap mapFrame)
    {
		omGraphics = new OMGraphicList();
		this.edge = edge;
		if ( this.edge == null)
			this.edge = new Vector();
		this.mapFrame = mapFrame;

		createGraphics();
    }
    
    public MapEdgeLayer( MapEdge[] edge, ACMap mapFrame)
    {
		omGraphics = new OMGraphicList();
		// Convert array into vector for internal storage
		if ( edge != null) {
			this.edge = new Vector( edge.length);
			for ( int n = 0; n < edge.length; n++)
				this.edge.addElement( edge[n]);
		} else
			this.edge = new Vector();
		
		this.mapFrame = mapFrame;

		createGraphics();
    }

    /**
     * Keeps the caller's Vector itself, not a copy, and neither reprojects nor repaints.
     */
    public void updateLayer( Vector edge) {
		this.edge = edge;
		if ( this.edge == null)
			this.edge = new Vector();
		createGraphics();
    }
    
    public void updateLayer( MapEdge[] edge)
    {
		// Convert array into vector for internal storage
		if ( edge != null) {
			this.edge = new Vector( edge.length);
			for ( int n = 0; n < edge.length; n++)
				this.edge.addElement( edge[n]);
		} else
			this.edge = new Vector();

		createGraphics();
    }

    /**
     * Joins only the first two vertices; fewer than two throws ArrayIndexOutOfBoundsException, and
     * any beyond the second are ignored.
     */
    public void MEdraw( MapEdge me)
    {
		MapVertex[] vert = me.getVertex();
		OMEdgeLine line = new OMEdgeLine( this, me, vert);
		omGraphics.addOMGraphic( line);
    }

    public void createGraphics()
    {
		// Clearing first keeps lines from edges dropped by updateLayer from staying on the map.
		omGraphics.clear();
		for ( int i = 0; i < edge.size(); i++)
			MEdraw( (MapEdge) edge.elementAt( i));
    }
    
    public void paint( Graphics g) {
		omGraphics.render( g);
    }
    
    public void projectionChanged( ProjectionEvent pe) {
		omGraphics.project( pe.getProjection(), true);
		repaint();
    }
    
    public com.bbn.openmap.event.MapMouseListener getMapMouseListener() {
		return this;
    }

    /**
     * Returns the box mouse mode's ID as the only mode for which this layer takes map mouse
     * events.
     */
    public String[] getMouseModeServiceList() {
		String[] modes = new String[1];
		modes[0] = new String( edu.cmu.ditops.openmap.BoxMouseMode.modeID);
		return modes;
    }
    
// MapMouseListener Interface Methods

    public boolean mousePressed(MouseEvent e) { return false; }
    public boolean mouseReleased(MouseEvent e) { return false; }
    
    
    /**
     * Picks the line nearest the click within 2 pixels and stores it in the field; the cast holds
     * because MEdraw is the only code adding to omGraphics. Returning true consumes the click.
     */
    public boolean mouseClicked(MouseEvent e) {
		selectedGraphic = omGraphics.findClosest(e.getX(), e.getY(), 2);
		if (selectedGraphic != null) {
			OMEdgeLine ELine = (OMEdgeLine) selectedGraphic;
	    	mapFrame.setStatus( ELine.e.getName());
			return true;
		} else return false;
    }
    
    public void mouseEntered(MouseEvent e) { }
    
    public void mouseExited(MouseEvent e) { }
    
    public boolean mouseDragged(MouseEvent e) { return false; }
    
    public boolean mouseMoved(MouseEvent e) {
		// This local hides the field, so hovering leaves the clicked selection unchanged.
		OMGraphic selectedGraphic = omGraphics.findClosest(e.getX(), e.getY(),2);
		if (selectedGraphic != null) {
			OMEdgeLine ELine = (OMEdgeLine) selectedGraphic;
	    	mapFrame.setStatus( ELine.e.getName());
			return true;
		} else return false;
    }
    
    /**
     * No-argument overload outside the listener interface: clears selection marks on every line
     * and repaints.
     */
    public void mouseMoved() {
		omGraphics.deselectAll();
		repaint();
    }
    
    
    /**
     *  Extends the OMLine class.  It is used to associate
     *  the map edge with its respective OMLine.
     */
    static class OMEdgeLine extends OMLine {
		public MapEdge e;
		private final MapEdgeLayer owner;
			
		public OMEdgeLine(MapEdgeLayer owner,
					  MapEdge e,
					  MapVertex[] ev) {
			super(ev[0].getLocation().getLatitude(),
			  ev[0].getLocation().getLongitude(),
			  ev[1].getLocation().getLatitude(),
			  ev[1].getLocation().getLongitude(), com.bbn.openmap.omGraphics.OMGraphic.LINETYPE_GREATCIRCLE);
			this.owner = owner;
			this.setLineColor(Color.blue);
			this.setSelectColor(Color.white);
			this.e = e;
		}

    }

}

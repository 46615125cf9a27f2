package edu.cmu.ditops.openmap;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.omGraphics.OMCircle;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A Layer to draw MapVertexes on the Map.
 */
public class MapHighlightLayer extends Layer 
implements MapMouseListener, ActionListener {
	/**
	 * Last graphic found within 2 pixels of a press or click. It is null when nothing was close
	 * enough.
	 */
	private OMGraphic selectedGraphic;
	private ACMap mapFrame;
	private OMGraphicList omGraphics;
	/**
	 * Vertices shown by this layer. Every constructor and updateLayer leaves it non-null, which
	 * createGraphics relies on.
	 */
	private Vector vertex = null;
	private static final Color baseColor = Color.white;
	private static Color dmpiColor = Color.white;
	private static JPopupMenu infoWindow;
	private int baseSize = 15;
	private int dmpiSize = 15;
	static {
		setupDMPIs();
	}
	private static void setupDMPIs() {
	}
	/**
	 * Constructor for a MapHighlightLayer with no vertices.
	 */
	public MapHighlightLayer(ACMap mapFrame) {
		super();
		omGraphics = new OMGraphicList();
		vertex = new Vector();
		this.mapFrame = mapFrame;
		createGraphics();
		setRequestFocusEnabled(true);
	}
	/**
	 * Constructor for a MapHighlightLayer showing the given vertices.
	 */
	public MapHighlightLayer(Vector vertexList, ACMap mf) {
		super();
		omGraphics = new OMGraphicList();
		mapFrame = mf;
		// updateLayer sets the vertex list and also builds the graphics, so no separate
		// createGraphics call is needed here.
		updateLayer(vertexList);
		setRequestFocusEnabled(true);
	}
	/**
	 * Constructor for a MapHighlightLayer showing the given vertices.
	 */
	public MapHighlightLayer(MapVertex[] vertexs, ACMap mapFrame) {
		super();
		omGraphics = new OMGraphicList();
		if (vertexs != null) {
			vertex = new Vector(vertexs.length);
			for (int i=0;i<vertexs.length;i++) vertex.addElement(vertexs[i]);
		}
		else {
			vertex = new Vector();
		}
		this.mapFrame = mapFrame;
		createGraphics();
		setRequestFocusEnabled(true);
	}
	/**
	 * Keeps a reference to the caller's Vector rather than copying it. Later changes to it show up
	 * on the next createGraphics. A null list becomes empty.
	 */
	public void updateLayer(Vector vertex) {
		this.vertex = vertex;
		if (this.vertex == null) this.vertex = new Vector();
		createGraphics();
	}
	public void updateLayer(MapVertex[] vertexs) {
		if (vertexs != null) {
			vertex = new Vector(vertexs.length);
			for (int i=0;i<vertexs.length;i++) vertex.addElement(vertexs[i]);
		}
		else {
			vertex = new Vector();
		}
		createGraphics();
	}
        /** Shows a single vertex. */
	public void updateLayer(MapVertex vertex) {
		if (vertex == null) {
			this.vertex = new Vector();
		}
		else {
			this.vertex = new Vector(1);
			this.vertex.addElement(vertex);
		}
		createGraphics();
	}
	/**
	 * Every vertex, whatever its type, is drawn as a circle of dmpiSize pixels. So each entry in
	 * omGraphics is an OMVertexCircle.
	 */
	public void MVdraw(MapVertex v) {
		OMVertexCircle oc = new OMVertexCircle(this,v,dmpiSize);
		omGraphics.addOMGraphic(oc);
	}
	/**
	 * Rebuilds all graphics from the vertex list. New circles are not projected until the next
	 * projectionChanged.
	 */
	public void createGraphics() {
		omGraphics.clear();
		for (int i=0;i<vertex.size();i++) {
			MVdraw((MapVertex)vertex.elementAt(i));
		}
	}
	public void setBaseSize(int i) {
		baseSize = i;
	}
	/**
	 * Affects only circles built by later createGraphics or updateLayer calls.
	 */
	public void setDMPISize(int i) {
		dmpiSize = i;
	}
	/** implements ActionListener for context menu */
	public void actionPerformed(ActionEvent ae) {
		String name = null;
		if (ae.getSource() instanceof JMenuItem) {
			name = ((JMenuItem)ae.getSource()).getText();
		}
		else {
			name = ae.getActionCommand();
		}
		// The menu item's text, or the action command, is the name the object is looked up by.
		mapFrame.selectObject(CommObject.getObject(name));
	}
        /**
         * Render this layer into the Graphics context provided.
         * @param g The graphics context.
         */
        public void paint(java.awt.Graphics g) {
                omGraphics.render(g); // call render on all the OMGraphics
        }
        /**
         * Finds Vector of graphics near a certain location.
         * @param x The click x-position
         * @param y The click y-position
         * @param range Maximum distance at which a point is considered near
         */
        protected Vector findClose(int x, int y, float range) {
                Vector closest = omGraphics.findClose(x, y, range);
		System.err.println(closest.size());
                return closest;
        }
        /**
         * Called when a new projection is made available.
         * @param e ProjectionEvent contains the new projection.
         */
        public void projectionChanged(com.bbn.openmap.event.ProjectionEvent e) {
                // Forces every graphic to reproject, including ones added since the last
                // projection.
                omGraphics.project(e.getProjection(), true); // tell the graphics to project themselves
                repaint(); // ask to be rendered if we need to
        }
        /** This Layer is a MapMouseListener. */
        public MapMouseListener getMapMouseListener() {
                return this;
        }
        /** 
         * Available mouse modes.  Only the "Gestures" or standard
         * mouse mode is available.
         */
        public String[] getMouseModeServiceList() {
                String[] ret = new String[1];
                ret[0] = new String("Gestures"); // "Gestures" is the standard Mouse Mode
                return ret;
        }
        /**
        * Remembers the graphic closest to the pressed position.
        * @param e The mouse event.
        */
        public boolean mousePressed(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
                selectedGraphic = omGraphics.findClosest(x,y,2.0f);
                return false;
        }
        /**
         * No function.
         */
        public boolean mouseReleased(MouseEvent e) {
                return false;
        }
        /**
         * Shows the name of the clicked vertex in the status line.
         */
        public boolean mouseClicked(MouseEvent e) {
		selectedGraphic = omGraphics.findClosest(e.getX(), e.getY(), 2.0f);
		if (selectedGraphic != null) {
			// The cast holds because MVdraw puts only OMVertexCircle objects in omGraphics.
			OMVertexCircle s = (OMVertexCircle)selectedGraphic;
			mapFrame.setStatus(s.v.getName());
		}
		else {
			mapFrame.setStatus("OK!");
		}
                return false;
        }
        /**
         * No function.
         */
        public void mouseEntered(MouseEvent e) {}
        /**
         * No function.
         */
        public void mouseExited(MouseEvent e) {}
        /**
         * No function.
         */
        public boolean mouseDragged(MouseEvent e) {
                return false;
        }
        /**
         * Updates status of mouse location in Map.
         */
	public boolean mouseMoved(MouseEvent e) {
		OMGraphic graphic = omGraphics.findClosest(e.getX(), e.getY(), 2.0f);
		if (graphic != null) {
			OMVertexCircle s = (OMVertexCircle)graphic;
			mapFrame.setStatus(s.v.getName());
		}
		else {
			mapFrame.setStatus("OK!");
		}
                return false;
        }
	/**
	 * Clears any selection highlight on the graphics and redraws.
	 */
	public void mouseMoved() {
		omGraphics.deselectAll();
		repaint();
	}
	/**
	 * Circle of r by r pixels at the vertex's location, keeping the vertex so mouse handlers can
	 * read its name. Vertices of any type other than BASE or DMPI are logged and get no fill
	 * colour.
	 */
	static class OMVertexCircle extends OMCircle {
		private final MapHighlightLayer owner;
		public MapVertex v;
		public OMVertexCircle(MapHighlightLayer owner, MapVertex v, int r) {
			super(v.getLocation().getLatitude(),v.getLocation().getLongitude(),r,r);
			this.owner = owner;
			switch (v.getType()) {
				case MapVertex.BASE:
					setFillColor(baseColor);
					break;
				case MapVertex.DMPI:
					int i = (int)(v.getStatus()*10);
					// In this layer DMPIs share one colour, unlike MapVertexLayer's status shades.
					setFillColor(dmpiColor);
					break;
				default:
					System.err.println("Unknown MapVertex type "+v.getType()+" on vertex '"+v.getName()+"'!");
			}
			this.v = v;
		}
	}
}

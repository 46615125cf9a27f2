package edu.cmu.ditops.openmap;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.omGraphics.OMCircle;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.omGraphics.OMText;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A Layer to draw MapVertexes on the Map.
 */
public class MapVertexLayer extends Layer 
implements MapMouseListener, ActionListener {
	private OMGraphic selectedGraphic;
	private ACMap mapFrame;
	private OMGraphicList omGraphics;
	private Vector vertex = null;
	private static final Color baseColor = Color.green;
	/**
	 * Indexed by (int)(status*10), giving 0 to 10. Index 0 is pure red, 1 to 9 darken by 18 per
	 * step (1 is 237, 9 is 93), and 10 is black.
	 */
	private static Color[] dmpiColor = null;
	/**
	 * Static, so one popup reference is shared by all MapVertexLayer instances. Each right-click
	 * replaces it.
	 */
	private static JPopupMenu infoWindow;
	private int baseSize = 9;
	private int dmpiSize = 9;
	static {
		setupDMPIs();
	}
	private static void setupDMPIs() {
		dmpiColor = new Color[11];
		dmpiColor[0] = Color.red;
		dmpiColor[10] = new Color(0,0,0);
		for (int i=1;i<10;i++) {
			dmpiColor[i] = new Color(255-18*i,0,0);
		}
	}
	/**
	 * Press position saved by mousePressed. mouseReleased overwrites it with the top-left corner
	 * of the dragged rectangle.
	 */
	private int dragX = 0;
	private int dragY = 0;
	/**
	 * Constructor for a MapVertexLayer with no vertices.
	 */
	public MapVertexLayer(ACMap mapFrame) {
		super();
		omGraphics = new OMGraphicList();
		vertex = new Vector();
		this.mapFrame = mapFrame;
		createGraphics();
		setRequestFocusEnabled(true);
	}
	/**
	 * Constructor for a MapVertexLayer showing the given vertices.
	 */
	public MapVertexLayer(Vector vertexList, ACMap mf) {
		super();
		omGraphics = new OMGraphicList();
		mapFrame = mf;
		updateLayer(vertexList);
		setRequestFocusEnabled(true);
	}
	/**
	 * Constructor for a MapVertexLayer showing the given vertices.
	 */
	public MapVertexLayer(MapVertex[] vertexs, ACMap mapFrame) {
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
	 * Keeps the caller's Vector rather than copying it. A null list becomes empty.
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
	public void MVdraw(MapVertex v) {
		// DMPIs get only a dmpiSize circle. Other vertices get a baseSize circle and, when details
		// are shown, a text label listing their children.
		if (v.getType() == MapVertex.DMPI) {
			OMVertexCircle oc = new OMVertexCircle(this,v,dmpiSize);
			omGraphics.addOMGraphic(oc);
		}
		else {
			LatLonPoint loc = v.getLocation();
			// Read only while building. Toggling details takes effect on the next createGraphics
			// or updateLayer.
			if (mapFrame.isShowingDetails()) {
				String name = "";
				Vector list = v.getChildren();
				if (list != null && list.size() > 0) {
					for (int i=0;i<list.size();i++) {
						name = name+"  "+((CommObject)list.elementAt(i)).getName()+"\n";
					}
				}
				OMText omt = new OMText(loc.getLatitude(),loc.getLongitude(),name,OMText.JUSTIFY_LEFT);
				omGraphics.addOMGraphic(omt);
			}
			OMVertexCircle oc = new OMVertexCircle(this,v,baseSize);
			omGraphics.addOMGraphic(oc);
		}
	}
	public void createGraphics() {
		omGraphics.clear();
		for (int i=0;i<vertex.size();i++) {
			MVdraw((MapVertex)vertex.elementAt(i));
		}
	}
	public void setBaseSize(int i) {
		baseSize = i;
	}
	public void setDMPISize(int i) {
		// Affects only circles built by later rebuilds.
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
		// Popup items carry the vertex name as their text, and it is looked up by that name.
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
        * Remembers the start of a drag and shows the name of the
        * graphic closest to the pressed position.
        * @param e The mouse event.
        */
        public boolean mousePressed(MouseEvent e) {
		// Drag origin for mouseReleased. Every press resets it.
		dragX = e.getX();
		dragY = e.getY();
                selectedGraphic = omGraphics.findClosest(e.getX(), e.getY(), 2.0f);
		if (selectedGraphic instanceof OMVertexCircle) {
			OMVertexCircle s = (OMVertexCircle)selectedGraphic;
			mapFrame.setStatus(s.v.getName());
		}
		else {
			mapFrame.setStatus("OK!");
		}
                return false;
        }
        /**
         * Selects all vertices inside the dragged rectangle on a left button drag.
         */
        public boolean mouseReleased(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
		// Release at the press point counts as a click, not a drag selection.
		if (dragX == x & dragY == y) return false;
		// Swap corners so that dragX, dragY is the top-left and x, y the bottom-right, whichever
		// way the drag went.
		if (dragX > x) {
			int w = dragX;
			dragX = x;
			x = w;
		}
		if (dragY > y) {
			int h = dragY;
			dragY = y;
			y = h;
		}
		Vector v = new Vector();
		for (int i=0;i<omGraphics.size();i++) {
			OMGraphic graphic = omGraphics.getOMGraphicAt(i);
			// detail labels share the list with the circles
			if (!(graphic instanceof OMVertexCircle)) continue;
			OMVertexCircle g = (OMVertexCircle)graphic;
			int ix = g.getX();
			int iy = g.getY();
			// Bounds are inclusive, so a circle exactly on the rectangle's edge is selected.
			if (dragX <= ix & ix <= x & dragY <= iy & iy <= y) {
				v.addElement(g.v);
			}
		}
		// An empty rectangle leaves the current selection unchanged.
		if (v.size() == 0) return false;
                int mod = e.getModifiers();
                // Only left-button drags select. Other buttons gather the vertices but discard
                // them.
                if ((mod & InputEvent.BUTTON1_MASK) != 0) {
			mapFrame.selectObject(v);
                }
                return false;
        }
        /**
         * Left click selects a vertex, middle click shows its name,
         * right click opens a menu of the vertices nearby.
         */
        public boolean mouseClicked(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
                selectedGraphic = omGraphics.findClosest(e.getX(), e.getY(), 2.0f);
                int mod = e.getModifiers();
                if ((mod & InputEvent.BUTTON1_MASK) != 0) {
                        System.err.println("pressed.lc");
                        if (!(selectedGraphic instanceof OMVertexCircle)) {
				// The cast picks the selectObject(CommObject) overload. A bare null could also
				// match selectObject(Vector). A left click on empty map clears the selection.
				mapFrame.selectObject((CommObject)null);
				return false;
			}
                        OMVertexCircle s = (OMVertexCircle)selectedGraphic;
                        mapFrame.setStatus(s.v.getName());
			mapFrame.selectObject(s.v);
                }
                else if ((mod & InputEvent.BUTTON2_MASK) != 0) {
			if (!(selectedGraphic instanceof OMVertexCircle)) return false;
                        OMVertexCircle s = (OMVertexCircle)selectedGraphic;
                        mapFrame.setStatus(s.v.getName());
                }
                else if ((mod & InputEvent.BUTTON3_MASK) != 0) {
			// Lists everything within 2 pixels of the click. Only circles get menu items, so
			// detail labels are left out.
			Vector vec = omGraphics.findClose(x,y,2.0f);
			if (vec == null) return false;
			infoWindow = new JPopupMenu();
			System.err.println(vec.size());
			for (int k=0;k<vec.size();k++) {
				OMGraphic g = (OMGraphic)vec.elementAt(k);
                        	if (g instanceof OMVertexCircle) {
                               		OMVertexCircle s = (OMVertexCircle)g;
                               		JMenuItem item = new JMenuItem(s.v.getName());
                               		// Choosing an item calls actionPerformed, which selects the
                               		// vertex by its name.
                               		item.addActionListener(this);
                               		infoWindow.add(item);
                        	}
			}
			infoWindow.show(MapVertexLayer.this,x,y);
			return true;
		}
                // Left and middle clicks report the event as consumed. A middle click with nothing
                // near does not.
                return true;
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
		if (graphic instanceof OMVertexCircle) {
			OMVertexCircle s = (OMVertexCircle)graphic;
			mapFrame.setStatus(s.v.getName());
		}
		else {
			mapFrame.setStatus("OK!");
		}
                return false;
        }
	public void mouseMoved() {
		omGraphics.deselectAll();
		repaint();
	}
	static class OMVertexCircle extends OMCircle {
		private final MapVertexLayer owner;
		public MapVertex v;
		public OMVertexCircle(MapVertexLayer owner, MapVertex v, int r) {
			super(v.getLocation().getLatitude(),v.getLocation().getLongitude(),r,r);
			this.owner = owner;
			switch (v.getType()) {
				case MapVertex.BASE:
					setFillColor(baseColor);
					break;
				case MapVertex.DMPI:
					// The status must keep this index within 0 to 10. For example, 0.35 gives 3, a
					// red of 201.
					int i = (int)(v.getStatus()*10);
					setFillColor(dmpiColor[i]);
					break;
				default:
					System.err.println("Unknown MapVertex type "+v.getType()+" on vertex '"+v.getName()+"'!");
			}
			this.v = v;
		}
	}
}

package edu.cmu.ditops.map;

import com.bbn.openmap.BufferedMapBean;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.gui.ToolPanel;
import com.bbn.openmap.layer.shape.ShapeLayer;
import com.bbn.openmap.proj.Projection;
import com.dlsc.djt.DjtComponent;

import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.misc.DjtLabel;

import gjt.rubberband.RubberbandRectangle;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.MenuElement;

/**
 * This class is used to bring up a map panel, which can be
 * extended to include user interface components for a specific
 * application.
 */


public class MapFrame extends DitopsFrame {
    private JSplitPane splitPane;
    ToolPanel toolBar;

    public static class MapSpec {
	public String title;
	public LatLonPoint center;
	public float scale;

	MapSpec(String t, float lat, float lon, float s) {
	    title = t;
	    center = new LatLonPoint(lat, lon);
	    scale = s;
	}
	
	void show(MapFrame mm) {
	    mm.setCenterAndScale(center, scale);
	    mm.setTitle(title);
	}

	/**
	 * The listener holds on to the given frame, so each frame builds its own Regions menu.
	 */
	void makeMenuItem(JMenu menu, final MapFrame frame) {
	    JMenuItem item = new JMenuItem(title);
	    item.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			show(frame);
		    }
		});
	    menu.add(item);
	}
    }

    static class MapBeanWithRubberbandingRectangle extends BufferedMapBean {
        RubberbandRectangle rb;
        boolean pending;
        Dimension minSize;
	private final MapFrame mapFrame;
	
	MapBeanWithRubberbandingRectangle(MapFrame mapFrame) {
	    super();
	    
	    this.mapFrame = mapFrame;
            rb = new RubberbandRectangle(this);
            pending = false;
        }

	/**
	 * Return the minimum size of the panel, either the value set
	 * by setMinimumSize, or a default (50x50).
	 * @return Dimension minimum allowed size
	 */
        public Dimension getMinimumSize() {
            // Falls back to 50x50 until setMinimumSize is called, so the map keeps a usable size
            // inside the split pane.
            if (minSize == null)
                return new Dimension(50, 50); 
            return minSize;
        }

	/**
	 * Set the minimum size to be used for the window.  Needed
	 * so the window doesn't disappear, which is possible in a
	 * JSplitPane.
	 * @param dim Dimension minimum allowed size
	 */
        public void setMinimumSize(Dimension dim) {
            minSize = dim;
        }

	/**
	 * Initiate a non-blocking zoom to a new region defined
	 * by the user as a rectangle.  Show a crosshair cursor while
	 * the user selects the rectangle.
	 */
	void startGrab() {
	    // Only sets a flag; the next mouse press on the map anchors the rectangle in
	    // processMouseEvent.
	    pending = true;
	    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	    mapFrame.setMouseDoc("Select first corner of zoom rectangle");
	    mapFrame.objectLayer.setSelectRect(true);
	}

	/**
	 * Conclude the zooming.  We simply set the new map center
	 * and scale so that the selected rectangle fills the
	 * displayed map.
	 */
	void endGrab() {
	    // Does nothing unless a press has anchored the rubberband, so a release that follows no
	    // zoom press leaves the view alone.
	    if (rb.isActive()) {
		Projection pj = mapFrame.objectLayer.getProjection();
		Rectangle r = rb.lastBounds();
		float w = r.width;
		float h = r.height;
		Dimension dim = getSize();
		float scrW = dim.width;
		float scrH = dim.height;
		// The pixel midpoint is truncated to int before being turned into the new geographic
		// center.
		LatLonPoint center = pj.inverse((int) (r.x + w/2),
						(int) (r.y + h/2));
		float scale = getScale();
		// The larger of the two ratios is used so the whole rectangle fits on screen. For example,
		// a 100x50 box on a 500x150 map gives max(50/150, 100/500) = 1/3, so the scale shrinks to
		// a third (3x zoom in) and the box fills the height.
		float ratio = Math.max(h/scrH, w/scrW);
		if (ratio > 0) {
		    mapFrame.setCenterAndScale(center, scale*ratio);
		}
		pending = false;
		rb.setActive(false);
		setCursor(Cursor.getDefaultCursor());
		mapFrame.objectLayer.setSelectRect(false);
	    }
	}

        public void processMouseEvent(MouseEvent me) {
            // The superclass runs first so normal mouse handling still sees every event, including
            // those used for zooming.
            super.processMouseEvent(me);
            boolean active = rb.isActive();
            int id = me.getID();
            // The release check comes first: once the rubberband is active, a release ends the
            // grab. Otherwise a press while a grab is pending fixes the first corner and clears
            // pending, so only one press is taken per startGrab.
            if (active && id == MouseEvent.MOUSE_RELEASED) {
                endGrab();
	    } else if (pending && id == MouseEvent.MOUSE_PRESSED) {
                pending = false;
                rb.anchor(me.getPoint());
                rb.setActive(true);
		mapFrame.setMouseDoc("Select second corner of zoom rectangle");
            }
        }
    }

    static Vector hiddenMaps = new Vector(10);

    static final int width = 500;
    static final int height = 150;

    /**
     * The first entry is the default view for new and reused maps, so reordering this array
     * changes the startup region. Each entry also becomes an item in the Regions menu, in array
     * order.
     */
    static MapSpec [] mapSpecs = {
	new MapSpec("World (Atlantic)", 10, 0, 1.7e8f),
	new MapSpec("World (Pacific)", 10, 180, 1.7e8f),
	new MapSpec("US", 40, -96, 4.0e7f),
	new MapSpec("Europe", 52, 22, 5.0e7f),
	new MapSpec("Africa", -3.5f, 68.6f, 8.5e7f),
	new MapSpec("Australia", -30.4f, 142.8f, 43777500f),
	new MapSpec("Central America", 13.2f, -84.9f, 16150000f),
	new MapSpec("Gulf of Mexico", 18.6f, -77.9f, 32300000f),
	new MapSpec("Gulf of Siam", 13.7f, 113.4f, 25500000f),
	new MapSpec("Hawaii", 19.5f, -157.1f, 8500000f),
	new MapSpec("Indian Ocean", -3.5f, 89.1f, 63750000f),
	new MapSpec("Japan", 41.4f, 143.6f, 31875000f),
	new MapSpec("Korea", 39.6f, 131.2f, 27200000f),
	new MapSpec("Kuril Wedge", 53, 177.2f, 32233766f),
	new MapSpec("Mediterranean", 40, 16.3f, 26500000f),
	new MapSpec("North America", 49.2f, -103.6f, 76925000f),
	new MapSpec("North Atlantic", 45.4f, -36.4f, 75650000f),
	new MapSpec("North East Asia", 41.2f, 115.6f, 50558000f),
	new MapSpec("North Pacific", 32, -160, 83455000f),
	new MapSpec("Saudi Arabia", 23.4f, 50.4f, 34425000f),
	new MapSpec("South America", -25, -48.5f, 80750000f),
	new MapSpec("Southeast Asia", 8.6f, 127.9f, 42075000f),
	new MapSpec("West Indies", 18.1f, -71.7f, 16575000f)
    };

    protected MapBeanWithRubberbandingRectangle map;

    /**
     * Get the default map specification.  For most
     * applications, the initial MapSpec should be changed so it
     * corresponds to the region around your particular application.
     * @return the default MapSpec
     */
    public static MapSpec defaultSpec() {
	return mapSpecs[0];
    }

    /**
     * Reuses hidden frames first-in, first-out and returns null when none are kept. A reused frame
     * is put back to the first MapSpec's view and its object layer is reset.
     */
    protected static MapFrame getHiddenMap() {
	if (hiddenMaps.size() > 0) {
	    MapFrame mm = (MapFrame) hiddenMaps.elementAt(0);
	    hiddenMaps.removeElementAt(0);
	    MapSpec spec = mapSpecs[0];
	    mm.setCenterAndScale(spec.center, spec.scale);
	    if (mm.objectLayer != null) {
		mm.objectLayer.reset();
	    }
	    return mm;
	}
	return null;
    }
    

    /**
     * Hide the map and keep it for reuse.  Hidden maps are
     * not deleted, but may be shown again, saving in screen and
     * window startup time.
     */
    void hideMap() {
	// The frame stays referenced from the static list until quit removes it, so it is reused
	// rather than released.
	setVisible(false);
	hiddenMaps.addElement(this);
    }

    /**
     * Construct a MapFrame with a specific title. The DCW map directory
     * is chosen from the "ditops.map_path" System property.
     * @param title title text for the new frame
     */
    public MapFrame(String title) {
	this(title, System.getProperty("ditops.map_path"));
    }

    /**
     * Construct a MapFrame with title and DCW map directory.
     * @param title title text for the new frame
     * @param mapPath name of the DCW map directory
     */
    public MapFrame(String title, String mapPath) {
	super(title);

	pathname = mapPath;

	MapSpec spec = defaultSpec();
	
	setupFrame(spec.center, spec.scale);
    }

    /**
     * Returns the MapBean for this MapFrame.
     *
     */
    public MapBean getMap() {
	return map;
    }

    /**
     * Hook called after map parameters have or might have changed.
     * Does nothing here; subclasses may override it.
     */
    void notifyParameters() {
    }
		
    /**
     * Returns this MapFrame's ObjectLayer, where the vector of
     * associated objects can be manipulated.
     *
     */
    public MapObjectPlugInLayer getObjectLayer() {
	return objectLayer;
    }

    /**
     * Returns the geographic coordinates of the map center.
     *
     * @return the LatLonPoint of the map center.
     */
    LatLonPoint getMapCenter() {
	return map.getCenter();
    }

    /**
     * Makes the selected check box act like a radio button by clearing every other item in the
     * same popup. Every item in that menu must be a JCheckBoxMenuItem, or the cast fails.
     */
    static void radioMenuSelect(ActionEvent evt) {
	JCheckBoxMenuItem current = (JCheckBoxMenuItem)evt.getSource();
	JPopupMenu parent = ((JPopupMenu)current.getParent());
	MenuElement [] elements = parent.getSubElements();
	for (int i = 0; i < elements.length; i++) {
	    JCheckBoxMenuItem b = (JCheckBoxMenuItem) elements[i];
	    if (b != current) {
		b.setSelected(false);
	    }
	}
    }


    //----------------  MENU BUILDING METHODS --------------------
    /**
     * Make a JMenu that lists the projection options.
     * @return JMenu the new projections menu
     */
    JMenu makeProjectionsMenu() { 
	JMenu menu = new JMenu("Projections");
		
	JCheckBoxMenuItem mercator = new JCheckBoxMenuItem("Mercator");
	mercator.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    map.setProjectionType(2);
		    MapFrame.radioMenuSelect(evt);
		}
	    });
	// Only the first item starts checked; radioMenuSelect keeps a single item checked afterwards.
	mercator.setSelected(true);
	menu.add(mercator);

	JCheckBoxMenuItem ortho = new JCheckBoxMenuItem("Orthographic");
	ortho.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    map.setProjectionType(7);
		    MapFrame.radioMenuSelect(evt);
		}
	    });
	menu.add(ortho);

	JCheckBoxMenuItem cadrg = new JCheckBoxMenuItem("CADRG");
	cadrg.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    map.setProjectionType(42);
		    MapFrame.radioMenuSelect(evt);
		}
	    });
	menu.add(cadrg);

	return menu;
    }

    //----------------  MAP MANIPULATION METHODS --------------------
    /**
     * Get the current map scale.
     * @return the current scale
     */
    float getScale() 
    {
	return map.getScale();
    }

    /**
     * Set the map scale and repaint the map.
     * @param scale the new scale for the map
     */
    void setScale(float scale) {
	map.setScale(scale);
	// The hook runs after the map state changes and before the repaint is requested.
	notifyParameters();
	map.repaint();
    }

    /**
     * Set the map center and repaint the map.
     * @param center
     * The geographic point to center the map on. */
    void setCenter(LatLonPoint center) {
	map.setCenter(center);
	notifyParameters();
	map.repaint();
    }

    /**
     * Set the map center and scale, and repaint the map.
     * @param newcenter the new center of the map
     * @param newscale the new scale of the map.
     */
    void setCenterAndScale(LatLonPoint newcenter, float newscale) {
	// The scale and center are both set before a single notifyParameters and repaint, so a MapSpec
	// or a zoom rectangle applies as one change.
	map.setScale(newscale);
	map.setCenter(newcenter);
	notifyParameters();
	map.repaint();
    }

    public void backgroundMouseClick(MouseEvent me) 
    {
	boolean shiftPressed = ((me.getModifiers() & InputEvent.SHIFT_MASK) 
				   != 0);
    }

    /**
     * Set the documentation to that supplied.
     */
    public void setMouseDoc(String s) {
	if (documentationPane != null) {
	    // Null or empty text falls back to "OK!", the same text the pane starts with.
	    if (s == null || s.equals("")) {
		documentationPane.setText("OK!");
	    } else {
		documentationPane.setText(s);
	    }
	}
    }

    void setupControls() {

    }

    /**
     * Field initializers run before the constructor body, so this label already exists when the
     * constructor calls setupFrame and when setMouseDoc is called.
     */
    final DjtLabel documentationPane = new DjtLabel("OK!",1);

    MapObjectPlugInLayer objectLayer;
    ShapeLayer dcwLayer;

    /**
     * Zoom Out multiplies the scale by this and Zoom In divides by it. For example, 1.7e8 becomes
     * 4.25e7 after one Zoom In.
     */
    float scaleFactor = 4.0f;

    String pathname;

    JMenu makeRegionsMenu() {
	JMenu menu = new JMenu("Regions");
	for (int i = 0; i < mapSpecs.length; i++) {
	    mapSpecs[i].makeMenuItem(menu, this);
	}
	return menu;
    }

    JMenu makeViewMenu() {
	JMenu menu = new JMenu("View");

	JCheckBoxMenuItem mouseHighlighting = new JCheckBoxMenuItem("Mouse highlighting");
	mouseHighlighting.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    JCheckBoxMenuItem b = (JCheckBoxMenuItem) evt.getSource();
		    if (objectLayer != null) {
			objectLayer.setHighlighting(b.isSelected());
		    }
		}
	    });
	menu.add(mouseHighlighting);

	JCheckBoxMenuItem colorRegions = new JCheckBoxMenuItem("Color Regions");
	colorRegions.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    JCheckBoxMenuItem b = (JCheckBoxMenuItem) evt.getSource();
		    if (dcwLayer != null) {
			dcwLayer.repaint();
		    }
		}
	    });
	menu.add(colorRegions);

	return menu;
    }

    JMenu makeMapMenu() {
	JMenu menu = new JMenu("Map");

	JMenuItem zoomSelect = new JMenuItem("Zoom (select)");
	zoomSelect.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    map.startGrab();
		}
	    });
	menu.add(zoomSelect);

	JMenuItem zoomOut = new JMenuItem("Zoom Out");
	zoomOut.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    setScale(getScale()*scaleFactor);
		}
	    });
	menu.add(zoomOut);

	JMenuItem zoomIn = new JMenuItem("Zoom In");
	zoomIn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    setScale(getScale()/scaleFactor);
		}
	    });
	menu.add(zoomIn);


	JMenuItem selectCenter = new JMenuItem("Select new center");
	selectCenter.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    if (objectLayer != null) {
			objectLayer.selectNewCenter();
		    }
		}
	    });
	menu.add(selectCenter);

	JMenuItem refresh = new JMenuItem("Refresh");
	refresh.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    map.repaint();
		}
	    });
	menu.add(refresh);

	menu.addSeparator();
	
	JMenuItem close = new JMenuItem("Close");
	close.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    hideMap();
		}
	    });
	menu.add(close);

	return menu;
    }

    JMenuBar setupMenuBar() {
	JMenuBar bar = new JMenuBar();
	
	bar.add(makeMapMenu());
	bar.add(makeViewMenu());
	bar.add(makeRegionsMenu());

	bar.add(makeProjectionsMenu());

	return bar;
    }

    protected void setupFrame(LatLonPoint center, float scale) {
	setupControls();
	setJMenuBar(setupMenuBar());
	
	// Must come before the sizing calls below, because map is null until createMap assigns it.
	createMap(center, scale);
	splitPane =	new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	
	map.setSize(width, height);
	map.setMinimumSize(new Dimension(50, 50));
	map.setPreferredSize(new Dimension(width, height));
	map.setMaximumSize(new Dimension(10000, 3000));

	// The label sits above the map and the mouse documentation line below it.
	DjtComponent mapbox = new DjtComponent(); // to position the map
	mapbox.setLayout(new BorderLayout());
	mapbox.add(BorderLayout.NORTH, new DjtLabel("Mission Map", 1));
	mapbox.add(BorderLayout.CENTER, map);
	mapbox.add(BorderLayout.SOUTH, documentationPane);
	mapbox.setPreferredSize(new Dimension(width, height));

	toolBar = new ToolPanel();
	splitPane.setTopComponent(mapbox);
	// Gives the map box 10% of any extra height; the bottom component gets the rest.
	splitPane.setResizeWeight(.1);
	getContentPane().add(splitPane, BorderLayout.CENTER);
	getContentPane().add(toolBar, BorderLayout.NORTH);
    }

    public ToolPanel getToolPanel() {
	return toolBar;
    }

    public JSplitPane getSplitPane() {
	return splitPane;
    }

    protected MapObjectPlugInLayer createObjectLayer() {
	return new MapObjectPlugInLayer(this);
    }

    protected Layer createPoliticalLayer() {
	ShapeLayer pl = new ShapeLayer();
	Properties layerProps = new Properties();
	layerProps.put("political.prettyName",
		       "Political Solid");
	layerProps.put("political.lineColor", "000000");
	layerProps.put("political.fillColor", "808080");
	layerProps.put("political.shapeFile", new File(pathname, "dcwpo-browse.shp").getPath());
	layerProps.put("political.spatialIndex", new File(pathname, "dcwpo-browse.ssx").getPath());
	// The "political" prefix passed here must match the prefix on every property key above.
	// Otherwise the layer does not find its settings.
	pl.setProperties("political", layerProps);
	return pl;
    }
    
    protected void constructLayers() {

	objectLayer = createObjectLayer();

	map.add(objectLayer);

	if ((dcwLayer = (ShapeLayer) createPoliticalLayer()) != null) {
	    map.add(dcwLayer);
	}
    }

    /**
     * Creates the map bean before constructLayers, which adds layers to it. The center and scale
     * are applied only after the layers are attached.
     */
    protected void createMap(LatLonPoint center, float scaleValue) {
	map = new MapBeanWithRubberbandingRectangle(this);
	map.setPreferredSize(new Dimension(width, height));
	map.setMaximumSize(new Dimension(1000, 300));

	MouseDelegator mouseDelegator = new MouseDelegator(map);
	mouseDelegator.setDefaultMouseModes();
	mouseDelegator.setActiveMouseModeWithID("Gestures");

	constructLayers();
	
	map.setCenter(center);
	map.setScale(scaleValue);
    }

    protected void quit() {

   	// Removed before dispose so getHiddenMap never hands out a disposed frame.
   	hiddenMaps.removeElement(this);
	this.dispose();
    }
    
    /**
     * Show a map with a default title, reusing an 
     * old window if that is available.
     */
    public static void standardMap() 
    {
	MapFrame mm = getHiddenMap();
	if (mm == null) {
	    MapSpec spec = defaultSpec();
	    mm = new MapFrame(spec.title);
	    mm.setupFrame(spec.center, spec.scale);
	}
	mm.setVisible(true);
    }
    
    /**
     * Start a new map. 
     * @param path the name of the directory containing the DCW map
     * @return MapFrame the new MapFrame
     */
    public static MapFrame newMap(String path)
    {
	MapSpec spec = defaultSpec();
	
	MapFrame mm = new MapFrame(spec.title, path);
	mm.setupFrame(spec.center, spec.scale);
	mm.setVisible(true);
	return mm;
    }

    /**
     * Start a new map. 
     * @return MapFrame the new MapFrame
     */
    public static MapFrame newMap()
    {
	MapSpec spec = defaultSpec();
	
	MapFrame mm = new MapFrame(spec.title);
	mm.setupFrame(spec.center, spec.scale);
	mm.setVisible(true);
	return mm;
    }

    public static void main(String argv[]) {
	if (argv.length == 0) {
	    newMap("/afs/cs/project/ozone/openmap/dcw-thin");
	} else {
	    newMap(argv[0]);
	}
    }
}

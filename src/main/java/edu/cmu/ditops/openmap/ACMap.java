/*
 * Shows a map of base and DMPI vertices and strike edges in a Swing frame, with a tool panel
 * beside it whose cards show a schedule summary, map settings, a multi-object selection, or a
 * single base or DMPI. Picking objects sends "java-map-detail" requests through CommManager, fills
 * the matching card, and stores the returned strikes for the edge layer. Moving the time slider,
 * or pressing Play, calls OpenmapManager.mapUpdate with a time. While playBack is set, each
 * updateMap call moves the slider on by tickSize and issues the next mapUpdate itself, until the
 * time horizon is reached or Stop is pressed. Closing the frame unregisters it from Global and
 * OpenmapManager.
 */
package edu.cmu.ditops.openmap;

import com.bbn.openmap.BufferedMapBean;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.event.MapMouseMode;
import com.bbn.openmap.event.NavMouseMode;
import com.bbn.openmap.event.NullMouseMode;
import com.bbn.openmap.gui.OMToolSet;
import com.bbn.openmap.gui.ToolPanel;
import com.bbn.openmap.layer.shape.ShapeLayer;
import com.dlsc.djt.DjtComponent;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.common.DitopsFrame;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.OpenmapManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DitopsListTokenizer;
import edu.cmu.ditops.resource.ACSCapacityWindow;
import edu.cmu.ditops.types.ACSResource;
import edu.cmu.ditops.types.Response;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.RepaintManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A map frame whose selection state (selectedObj, strikes) and time state (time, playBack,
 * tickSize) are shared by the menu actions, the card panels and the inner listener classes.
 */
public class ACMap extends DitopsFrame {

  /**
   * Card names for the CardLayout in the info panel; createToolBar registers each dialog under one
   * of them and cl.show switches between them.
   */
  public static final String PANEL = "default panel";
  public static final String BPANEL = "base panel";
  public static final String CPANEL = "collection panel";
  public static final String DPANEL = "dmpi panel";
  public static final String SPANEL = "summary panel";

  /**
   * makeRegionsMenu walks this array by index, so the order of the entries sets the order of the
   * Regions menu items.
   */
  private static final MapSpec[] mapSpecs = 
     { new MapSpec("World (Atlantic)", 10, 0, 1.7e8f),
       new MapSpec("World (Pacific)", 10, 180, 1.7e8f),
       new MapSpec("US", 40, -96, 40000000),
       new MapSpec("Europe", 52, 22, 50000000),
       new MapSpec("Africa", -3.5f, 68.6f, 85000000),
       new MapSpec("Australia", -30.4f, 142.8f, 43777500),
       new MapSpec("Central America", 13.2f, -84.9f, 16150000),
       new MapSpec("Gulf of Mexico", 18.6f, -77.9f, 32300000),
       new MapSpec("Gulf of Siam", 13.7f, 113.4f, 25500000),
       new MapSpec("Hawaii", 19.5f, -157.1f, 8500000),
       new MapSpec("Indian Ocean", -3.5f, 89.1f, 63750000),
       new MapSpec("Japan", 41.4f, 143.6f, 31875000),
       new MapSpec("Korea", 39.6f, 131.2f, 27200000),
       new MapSpec("Kuril Wedge", 53, 177.2f, 32233766f),
       new MapSpec("Mediterranean", 40, 16.3f, 26500000),
       new MapSpec("North America", 49.2f, -103.6f, 76925000),
       new MapSpec("North Atlantic", 45.4f, -36.4f, 75650000),
       new MapSpec("North East Asia", 41.2f, 115.6f, 50558000),
       new MapSpec("North Pacific", 32,-160,83455000),
       new MapSpec("Saudi Arabia", 23.4f, 50.4f, 34425000),
       new MapSpec("South America", -25, -48.5f, 80750000),
       new MapSpec("Southeast Asia", 8.6f, 127.9f, 42075000),
       new MapSpec("West Indies", 18.1f, -71.7f, 16575000)
     };

  /**
   * Holds every layer. createToolBar and makeRegionsMenu bind to it, so it has to exist before
   * they run.
   */
  private BufferedMapBean mapBean;
  /**
   * Owns the three mouse modes set in createMapBean; the Mouse Zoom action switches its active
   * mode by ID.
   */
  private MouseDelegator md;
  private ShapeLayer shapeLayer;
  private MapHighlightLayer highlightLayer;
  private MapVertexLayer vertexLayer;
  private MapEdgeLayer edgeLayer;
  private Vector vertex, edge;
  private JLabel status;
  /**
   * ACTimeListener ignores slider changes while this is set, so during playback only updateMap and
   * Play call mapUpdate.
   */
  private boolean playBack = false;  // is auto map update on
  JCheckBoxMenuItem showDetailsCheckBox = null;
  JCheckBoxMenuItem cursorZoomCheckBox = null;
  /**
   * Only the initial check state of the Mouse Zoom item; it starts false and nothing here assigns
   * it.
   */
  private boolean cursorZoom;
  /**
   * Read through isShowingDetails. It is set by the Show Details item and again by Zoom Out.
   */
  private boolean showDetails = false;
  /**
   * Current-time slider, ranging from TimeManager's today to its horizon. Playback and Prev/Next
   * move it through setValue.
   */
  private JSlider time;
  private DjtComponent tb;
  private DjtComponent defaultDialog;
  private DjtComponent baseDialog;
  private DjtComponent collectionDialog;
  private DjtComponent dmpiDialog;
  private DjtComponent summaryDialog;
  /**
   * The current selection. Index 0 is the object used by showOrders and showBaseCapacity. A single
   * selection refills this vector; a multi-selection replaces it with the caller's vector.
   */
  private Vector selectedObj = new Vector();
  /**
   * Edges from the last detail reply for a base or DMPI. updateMapEdges() draws it, and it is set
   * to null when the selection is cleared.
   */
  private Vector strikes = null;
  /**
   * The card-layout panel on the right; cl is its layout. Both are set in createToolBar.
   */
  JComponent info;
  CardLayout cl;
  private JLabel baseName;
  private JLabel dmpiName;
  private JLabel baseDesc;
  private JLabel dmpiDesc;
  private JLabel baseLat;
  private JLabel dmpiLat;
  private JLabel baseLon;
  private JLabel dmpiLon;
  private JList baseWing;
  private JList baseWeap;
  private JList collNames;
  private JList summData;
  /**
   * Static, so every ACMap shares one step size. It starts at one day in time units, and
   * TickSizeListener resets it from a value in hours.
   */
  private static int tickSize = TimeManager.getTimeUnitsPerDay();
  /**
   * Zoom Out multiplies the scale by this and Zoom In divides by it; e.g. a scale of 1.2e9 becomes
   * 1.8e9 after Zoom Out and goes back to 1.2e9 after Zoom In.
   */
  public static final float scaleFactor = 1.5f;

  public ACMap(String title, Vector vertex, Vector edge) {
    super(title);
    // createMapBean always returns a new bean, so construction carries on past the check below.
    mapBean = createMapBean();
    if (mapBean == null) {
	return;
    }
    highlightLayer = new MapHighlightLayer((Vector)null, this);
    shapeLayer = createShapeLayer();
    edgeLayer = new MapEdgeLayer(edge, this);
    vertexLayer = new MapVertexLayer(vertex, this);
    if (edgeLayer != null) {
      mapBean.add(edgeLayer);
    }
    if (vertexLayer != null) {
      mapBean.add(vertexLayer);
    }
    if (highlightLayer != null) {
      mapBean.add(highlightLayer);
    }
    if (shapeLayer != null) {
      mapBean.add(shapeLayer);
    }
    // Centers on the first vertex. With no vertices, the center (43, -95) set in createMapBean
    // stays.
    if (vertex != null && vertex.size() > 0) {
      mapBean.setCenter(((MapVertex)vertex.elementAt(0)).getLocation());
    }

    // The left side of the split: the map fills the center and the status label sits below it. The
    // tool panel is on the right.
    DjtComponent p = new DjtComponent();

    // createToolBar needs mapBean for the tool palette. It also sets info and cl, which the menu
    // actions built next use when they fire.
    JComponent tb = createToolBar();
    JSplitPane split1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, p, tb);
    JMenuBar mb = createMenubar();
    setJMenuBar(mb);
    setSize(780, 520);
    p.setLayout(new BorderLayout());
    p.setPreferredSize(new Dimension(450, 450));
    p.add(mapBean, BorderLayout.CENTER);
    status = new JLabel("OK!");
    p.add(status, BorderLayout.SOUTH);
    getContentPane().add(split1);
    setVisible(true);
  }

  /**
   * Re-applies the current scale unchanged. Every layer update and selection change in this class
   * ends with it, in place of a plain repaint.
   */
  public final void refreshMap() {
     mapBean.setScale(mapBean.getScale());
  }

  /**
   * Replaces the vertex data and redraws. During playback it then advances one step. For example,
   * at time 100 with tickSize 24 and horizon 110, t is clamped to 110 and playback stops. Because
   * playBack is cleared before setValue, the slider's listener also asks for time 110.
   */
  public void updateMap(Vector mapVertex) {
    vertexLayer.updateLayer(mapVertex);
    refreshMap();
    if (playBack) {
      int t = time.getValue() + tickSize;
      // stop at the end of the time range
      if (t > TimeManager.getTimeHorizon()) {
	t = TimeManager.getTimeHorizon();
	playBack = false;
      }
      // setValue makes the slider fire its change event
      time.setValue(t);
      OpenmapManager.mapUpdate(getTitle(), t);
    }
  }

  /**
   * Part of the close sequence in processWindowEvent; it runs after the frame is hidden and before
   * dispose.
   */
  public void closeWindow() {
    CommObject.removeAllObjects();
  }

  /**
   * Draws the stored strikes field: the edges of the last selected base or DMPI, or null after the
   * selection was cleared.
   */
  public void updateMapEdges() {
    edgeLayer.updateLayer(strikes);
    refreshMap();
  }

  /**
   * The parameter shadows the field, so the given edges are drawn but the strikes field is left
   * unchanged.
   */
  public void updateMapEdges(Vector strikes) {
    edgeLayer.updateLayer(strikes);
    refreshMap();
  }

  /**
   * Same steps as the Vector overload, except that during playback it first paints all dirty
   * regions right away, so the current frame is on screen before the next time step is requested.
   */
  public void updateMap(MapVertex[] mapVertex) {
    vertexLayer.updateLayer(mapVertex);
    refreshMap();
    if (playBack) {
      // The Repaint Manager is used for repainting dirty regions
      RepaintManager currentManager = RepaintManager.currentManager(this);
      // This causes actual painting to take place.
      currentManager.paintDirtyRegions();

      int t = time.getValue() + tickSize;
      // stop at the end of the time range
      if (t > TimeManager.getTimeHorizon()) {
	t = TimeManager.getTimeHorizon();
	playBack = false;
      }
      // setValue makes the slider fire its change event
      time.setValue(t);
      OpenmapManager.mapUpdate(getTitle(), t);
    }
  }

  /**
   * Builds 4 BASE vertices, then 11 rounds of 4 DMPI vertices, 48 in all; the initial capacity
   * of 15 just grows. The per-vertex value steps from 0 to threshold in tenths, rising in loops 1
   * and 3 and falling in loops 2 and 4.
   */
  public static Vector fakeVertices(float threshold) {
    Vector vertices = new Vector(15);
    vertices.addElement(new MapVertex("1", MapVertex.BASE, 45, -100, threshold, "I am Object 1"));
    vertices.addElement(new MapVertex("2", MapVertex.BASE, 50, -100, threshold, "I am Object 2"));
    vertices.addElement(new MapVertex("3", MapVertex.BASE, 45, -95, threshold, "I am Object 3"));
    vertices.addElement(new MapVertex("4", MapVertex.BASE, 50, -95, threshold, "I am Object 4"));
    // Each round i places four DMPIs on a diagonal; e.g. i = 3 gives "3loop1" at (43, -98) with
    // 0.3 of the threshold and "3loop2" at (44, -98) with 0.7 of it.
    for (int i = 0; i < 11; i++) {
      vertices.addElement(new MapVertex(String.valueOf(i)+"loop1", MapVertex.DMPI, 40+i, -101+i,
				    threshold*0.1f*(float)i, "I am the pumpkin king"));
      vertices.addElement(new MapVertex(String.valueOf(i)+"loop2", MapVertex.DMPI, 41+i, -101+i,
				    threshold*0.1f*(float)(10-i), "I am the pumpkin king"));
      vertices.addElement(new MapVertex(String.valueOf(i)+"loop3", MapVertex.DMPI, 42+i, -101+i,
				    threshold*0.1f*(float)i, "I am the pumpkin king"));
      vertices.addElement(new MapVertex(String.valueOf(i)+"loop4", MapVertex.DMPI, 43+i, -101+i,
				    threshold*0.1f*(float)(10-i), "I am the pumpkin king"));
    }
    return vertices;
  }

  /**
   * Needs at least 15 vertices in fakeVertices order. E1 joins index 0 (base "1") to index 4
   * ("0loop1"), and E2 joins index 2 (base "3") to index 14 ("2loop3").
   */
  public static Vector fakeEdges(Vector vertices) {
    Vector edges = new Vector(10);
    Vector verticesIn = new Vector(2);
    verticesIn.addElement(vertices.elementAt(0));
    verticesIn.addElement(vertices.elementAt(4));
    edges.addElement(new MapEdge("E1", 1, verticesIn, "I am Edge 1"));
    verticesIn = new Vector(2);
    verticesIn.addElement(vertices.elementAt(2));
    verticesIn.addElement(vertices.elementAt(14));
    edges.addElement(new MapEdge("E2", 1, verticesIn, "I am Edge 2"));
    return edges;
  }


  /**
   * Builds the bean with its mouse modes and a default view; the constructor may recenter it on
   * the first vertex.
   */
  private BufferedMapBean createMapBean() {
    BufferedMapBean map = new BufferedMapBean();

    // create and set the mouse delegator
    md = new MouseDelegator(map);
    // The Mouse Zoom item later switches among these modes using the IDs "Gestures" and
    // "Navigation".
    md.setMouseModes(new MapMouseMode[] {
      new NavMouseMode(true),
      new BoxMouseMode(true),
      new NullMouseMode()
    }   
		     , 1
      );
    map.setCenter(new LatLonPoint(43f, -95f));
    map.setScale(1200000000f);
    return map;
  }

  /**
   * Builds the Map menu. Its actions work on mapBean, md, cl and info, all of which must be set
   * before any item is clicked.
   */
  private final JMenu makeMapMenu() {
    JMenu pmu = new JMenu("Map");
    showDetailsCheckBox = new JCheckBoxMenuItem("Show Details", 
      showDetails);
    showDetailsCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	// Only stores the flag; refreshMap is called right after so the layers are drawn again with
	// the new setting.
	showDetails(((JCheckBoxMenuItem)e.getSource()).getState());
	refreshMap();
      }
    });

    pmu.add(showDetailsCheckBox);

    cursorZoomCheckBox = new JCheckBoxMenuItem("Mouse Zoom",
						    cursorZoom);
    cursorZoomCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	// The choice follows the active mode, not the check box state: "Gestures" switches to
	// "Navigation", and any other mode switches to "Gestures".
	if (md.getActiveMouseModeID().equals("Gestures")) {
	  md.setActiveMouseModeWithID("Navigation");
	} else {
	  md.setActiveMouseModeWithID("Gestures");
	} 
      }
    });
    pmu.add(cursorZoomCheckBox);

    JMenuItem mi = new JMenuItem("Adjust Map Settings");
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	// Shows the map-settings card, which holds the time slider, the playback buttons and the size
	// sliders.
	cl.show(info, PANEL);
      }
    });
    pmu.add(mi);

    mi = new JMenuItem("Print Map");
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	printMap();   
      }
    });
    pmu.add(mi);

    mi = new JMenuItem("Zoom Out");
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	// Zoom Out also copies the check box into showDetails before rescaling; Zoom In does not.
	showDetails = showDetailsCheckBox.getState();
	mapBean.setScale(mapBean.getScale()*scaleFactor);
	mapBean.repaint();
      }
    });
    pmu.add(mi);

    mi = new JMenuItem("Zoom In");
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	mapBean.setScale(mapBean.getScale()/scaleFactor);
	mapBean.repaint();
      }
    });
    pmu.add(mi);

    mi = new JMenuItem("Refresh");
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	mapBean.repaint();
      }
    });
    pmu.add(mi);

    pmu.addSeparator();
 
    mi = new JMenuItem("Close");
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	// processWindowEvent treats a null event the same as a closing event, so this runs the full
	// close sequence.
	processWindowEvent(null);
      }
    });
    pmu.add(mi);

    return pmu;
  }

  JMenu makeRegionsMenu() { 
    JMenu rmu = new JMenu("Regions"); 
    
    // Each MapSpec adds its own item to the menu and binds it to mapBean.
    for (int i = 0; i < mapSpecs.length; i++) {
      MapSpec ms = mapSpecs[i];
      ms.makeMenuItem(rmu, mapBean);
    }
    return rmu; 
    
  }

  /**
   * Each radio button sets a numeric projection type on the map bean. The shared ButtonGroup keeps
   * exactly one selected, and Mercator starts out marked.
   */
  JMenu makeProjectionsMenu() { 
    JMenu pmu = new JMenu("Projections");
    JRadioButtonMenuItem rbmi = null;
    ButtonGroup group = new ButtonGroup();
    
    rbmi = new JRadioButtonMenuItem("Mercator");
    group.add(rbmi);
    rbmi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	mapBean.setProjectionType(2);
      }
    });
    rbmi.setSelected(true);
    pmu.add(rbmi);
    
    rbmi = new JRadioButtonMenuItem("Orthographic");
    group.add(rbmi);
    rbmi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	mapBean.setProjectionType(7);
      }
    });
    pmu.add(rbmi);

    rbmi = new JRadioButtonMenuItem("CADRG");
    group.add(rbmi);
    rbmi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	mapBean.setProjectionType(42);
      }
    });
    pmu.add(rbmi);
    
    return pmu;
  }
  /**
   * Menus appear left to right in the order they are added.
   */
  private final JMenuBar createMenubar() {
    JMenuBar mb = new JMenuBar();
    mb.add(makeMapMenu());
    mb.add(makeRegionsMenu());
    mb.add(makeProjectionsMenu());
    return mb;
  }

  /**
   * Lays out the base card in one column. The rows are name, description, latitude beside
   * longitude, a capacity button, a spacer, munitions, wings, a spacer, and two buttons. One
   * GridBagConstraints object is reused because setConstraints stores a copy for each component.
   * Rows with weighty 1 share any extra height.
   */
  private void createBaseDialog() {
    baseDialog = new DjtComponent();
    baseDialog.setLayout(new BorderLayout());
    GridBagLayout dlog = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 2;
    // Replaces the BorderLayout set just above; GridBagLayout is the one in use.
    baseDialog.setLayout(dlog);
    baseName = new JLabel("Base", JLabel.CENTER);
    dlog.setConstraints(baseName, gc);
    baseDialog.add(baseName);
    gc.gridy++;
    baseDesc = new JLabel("Base Desc", JLabel.CENTER);
    dlog.setConstraints(baseDesc, gc);
    baseDialog.add(baseDesc);
    gc.gridy++;
    gc.gridwidth = 1;
    baseLat = new JLabel("Latitude:", JLabel.CENTER);
    dlog.setConstraints(baseLat, gc);
    baseDialog.add(baseLat);
    gc.gridx++;
    baseLon = new JLabel("Longitude", JLabel.CENTER);
    dlog.setConstraints(baseLon, gc);
    baseDialog.add(baseLon);
    // The lat/lon row moved gridx to 1, so it is reset before the full-width rows that follow.
    gc.gridx = 0;
    gc.gridy++;
    gc.gridwidth = 2;
    gc.weighty = 1;
    JButton button = new JButton("Show Capacity");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	showBaseCapacity();
      }
    });
    dlog.setConstraints(button, gc);
    baseDialog.add(button);
    gc.gridy++;
    JLabel space = new JLabel();
    dlog.setConstraints(space, gc);
    baseDialog.add(space);
    gc.gridy++;
    gc.weighty = 0;
    JLabel label = new JLabel("Available Munitions", JLabel.CENTER);
    dlog.setConstraints(label, gc);
    baseDialog.add(label);
    gc.gridy++;
    gc.weighty = 1;
    // Filled by selectObject with the second sub-list of the base detail reply; baseWing gets the
    // first.
    baseWeap = new JList();
    baseWeap.setVisibleRowCount(4);
    JScrollPane scroll1 = new JScrollPane(baseWeap);
    dlog.setConstraints(scroll1, gc);
    baseDialog.add(scroll1);
    gc.gridy++;
    gc.weighty = 0;
    label = new JLabel("Available Base Wings", JLabel.CENTER);
    dlog.setConstraints(label, gc);
    baseDialog.add(label);
    gc.gridy++;
    gc.weighty = 1;
    baseWing = new JList();
    baseWing.setVisibleRowCount(4);
    JScrollPane scroll2 = new JScrollPane(baseWing);
    dlog.setConstraints(scroll2, gc);
    baseDialog.add(scroll2);
    gc.gridy++;
    gc.weighty = 1;
    space = new JLabel();
    dlog.setConstraints(space, gc);
    baseDialog.add(space);
    gc.gridy++;
    button = new JButton("Show Strikes on Map");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	updateMapEdges();
      }
    });
    dlog.setConstraints(button, gc);
    baseDialog.add(button);
    gc.gridy++;
    button = new JButton("Show Orders");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	showOrders();
      }
    });
    dlog.setConstraints(button, gc);
    baseDialog.add(button);
    gc.gridy++;
  }

  /**
   * Lays out the DMPI card: name, description, latitude beside longitude, then the order and
   * strike buttons. It uses the same reused-constraints pattern as the base card.
   */
  private void createDMPIDialog() {
    dmpiDialog = new DjtComponent();
    dmpiDialog.setLayout(new BorderLayout());
    GridBagLayout dlog = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 2;
    dmpiDialog.setLayout(dlog);
    dmpiName = new JLabel("DMPI", JLabel.CENTER);
    dlog.setConstraints(dmpiName, gc);
    dmpiDialog.add(dmpiName);
    gc.gridy++;
    dmpiDesc = new JLabel("DMPI Desc", JLabel.CENTER);
    dlog.setConstraints(dmpiDesc, gc);
    dmpiDialog.add(dmpiDesc);
    gc.gridy++;
    gc.gridwidth = 1;
    dmpiLat = new JLabel("DMPI Lat", JLabel.CENTER);
    dlog.setConstraints(dmpiLat, gc);
    dmpiDialog.add(dmpiLat);
    gc.gridx++;
    dmpiLon = new JLabel("DMPI Lon", JLabel.CENTER);
    dlog.setConstraints(dmpiLon, gc);
    dmpiDialog.add(dmpiLon);
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 2;
    gc.weighty = 1;
    JButton button = new JButton("Show Orders");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	showOrders();
      }
    });
    dlog.setConstraints(button, gc);
    dmpiDialog.add(button);
    gc.gridy++;
    button = new JButton("Show Strikes on Map");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	updateMapEdges();
      }
    });
    dlog.setConstraints(button, gc);
    dmpiDialog.add(button);
    gc.gridy++;
  }

  /**
   * One label over a scrolling list. showSummary fills the list with one row per token of the
   * summary reply.
   */
  private void createSummaryDialog() {
    summaryDialog = new DjtComponent();
    summaryDialog.setLayout(new BorderLayout());
    GridBagLayout dlog = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    summaryDialog.setLayout(dlog);

    gc.weighty = 0;
    JLabel label = new JLabel("Schedule Summary", JLabel.CENTER); 
    dlog.setConstraints(label, gc);
    summaryDialog.add(label);
    gc.gridy++;
    gc.weighty = 1;
    summData = new JList();
    summData.setVisibleRowCount(15);
    JScrollPane scroll1 = new JScrollPane(summData);
    dlog.setConstraints(scroll1, gc);
    summaryDialog.add(scroll1);
    gc.gridy++;
  }


  /**
   * Lists the names of a multi-selection. Its button sends all of those names in one orders
   * request.
   */
  private void createCollectionDialog() {
    collectionDialog = new DjtComponent();
    collectionDialog.setLayout(new BorderLayout());
    GridBagLayout dlog = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    collectionDialog.setLayout(dlog);

    gc.weighty = 0;
    JLabel label = new JLabel("Selected Objects", JLabel.CENTER); 
    dlog.setConstraints(label, gc);
    collectionDialog.add(label);
    gc.gridy++;
    gc.weighty = 1;
    collNames = new JList();
    collNames.setVisibleRowCount(15);
    JScrollPane scroll1 = new JScrollPane(collNames);
    dlog.setConstraints(scroll1, gc);
    collectionDialog.add(scroll1);
    gc.gridy++;

    JButton button = new JButton("Show Orders");                       
    button.addActionListener(new ActionListener() {                    
      public void actionPerformed(ActionEvent e) {                     
        showCollectionOrders();                               
      }                                                                
    });                                                                
    dlog.setConstraints(button, gc);                                   
    collectionDialog.add(button);                                      
    gc.gridy++;                                                        
  }

  /**
   * Builds the map-settings card. Its controls are the time slider, four playback buttons that
   * share one listener, and sliders for step size, base size and DMPI size.
   */
  private void createDefaultDialog() {
    defaultDialog = new DjtComponent();
    GridBagLayout dlog = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 4;
    defaultDialog.setLayout(dlog);
    JLabel tLabel;
    JButton stop, prev, play, next;
    tLabel = new JLabel("Current Time");
    dlog.setConstraints(tLabel, gc);
    defaultDialog.add(tLabel);
    gc.gridy++;
    // The initial value is passed to the constructor, and the listener is added after it, so no
    // change event fires while the card is built.
    time =
      new JSlider(JSlider.HORIZONTAL, TimeManager.getTimeToday(), 
		  TimeManager.getTimeHorizon(), TimeManager.getTimeToday());
    time.addChangeListener(new ACTimeListener());
    // Puts a major tick every seven days of time units.
    time.setMajorTickSpacing(7*TimeManager.getTimeUnitsPerDay());
    time.setPaintTicks(true);
    dlog.setConstraints(time, gc);
    defaultDialog.add(time);
    gc.gridy++;
    // JButton's action command defaults to its label, so this listener tells the buttons apart by
    // "Stop", "Prev", "Play" and "Next".
    PlaybackListener pl = new PlaybackListener();
    
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.NONE;
    gc.gridx = 0;
    stop = new JButton("Stop");
    dlog.setConstraints(stop, gc);
    defaultDialog.add(stop);
    stop.addActionListener(pl);
    gc.gridx++;
    prev = new JButton("Prev");
    dlog.setConstraints(prev, gc);
    defaultDialog.add(prev);
    prev.addActionListener(pl);
    gc.gridx++;
    play = new JButton("Play");
    dlog.setConstraints(play, gc);
    defaultDialog.add(play);
    play.addActionListener(pl);
    gc.gridx++;
    next = new JButton("Next");
    dlog.setConstraints(next, gc);
    defaultDialog.add(next);
    next.addActionListener(pl);
    gc.gridx++;

    gc.gridx = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridwidth = 4;
    gc.gridy++;
    JLabel label = new JLabel("Step Size (hours)");
    dlog.setConstraints(label, gc);
    defaultDialog.add(label);
    gc.gridy++;
    // Converts tickSize to hours for the initial knob position; e.g. with 1440 units per day and a
    // one-day tickSize, it starts at 1440*24/1440 = 24.
    JSlider size = new JSlider(JSlider.HORIZONTAL, 1, 48, tickSize*24/
			       TimeManager.getTimeUnitsPerDay());
    size.addChangeListener(new TickSizeListener());
    size.setMajorTickSpacing(12);
    size.setMinorTickSpacing(1);
    size.setPaintTicks(true);
    size.setPaintLabels(true);
    dlog.setConstraints(size, gc);
    defaultDialog.add(size);
    gc.gridy++;
    label = new JLabel("Base Size");
    dlog.setConstraints(label, gc);
    defaultDialog.add(label);
    gc.gridy++;
    size = new JSlider(JSlider.HORIZONTAL, 1, 10, 9);
    size.addChangeListener(new BaseListener());
    size.setMajorTickSpacing(2);
    size.setMinorTickSpacing(1);
    size.setPaintTicks(true);
    size.setPaintLabels(true);
    dlog.setConstraints(size, gc);
    defaultDialog.add(size); 
    gc.gridy++;
    label = new JLabel("DMPI Size");
    dlog.setConstraints(label, gc);
    defaultDialog.add(label);
    gc.gridy++;
    size = new JSlider(JSlider.HORIZONTAL, 1, 10, 9);
    size.addChangeListener(new DMPIListener());
    size.setMajorTickSpacing(2);
    size.setMinorTickSpacing(1);
    size.setPaintTicks(true);
    size.setPaintLabels(true);
    dlog.setConstraints(size, gc);
    defaultDialog.add(size); 
    gc.gridy++;
    gc.weighty = 1;
    label = new JLabel("");
    dlog.setConstraints(label, gc);
    defaultDialog.add(label);
  }

  /**
   * The five cards must exist before they are added. The summary card, added first, is the one
   * CardLayout shows at start. showSummary runs last because it fills summData, which
   * createSummaryDialog creates.
   */
  private JComponent createToolBar() {
    createBaseDialog();
    createCollectionDialog();
    createDMPIDialog();
    createSummaryDialog();
    createDefaultDialog();
    tb = new DjtComponent();
    tb.setLayout(new BorderLayout());
    ToolPanel tp = new ToolPanel();
    OMToolSet palette = new OMToolSet();
    palette.setupListeners(mapBean);
    tp.add(palette);
    info = new JPanel();
    cl = new CardLayout();
    info.setLayout(cl);
    info.add(summaryDialog, SPANEL);
    info.add(defaultDialog, PANEL);
    info.add(collectionDialog, CPANEL);
    info.add(baseDialog, BPANEL);
    info.add(dmpiDialog, DPANEL);
    tb.add(tp, BorderLayout.NORTH);
    tb.add(info, BorderLayout.CENTER);
    showSummary();
    return tb;
  }

  /**
   * Shows one object, or clears the selection when obj is null. For a base or DMPI it highlights
   * the object, fills its card from a detail request and stores the returned strikes. The edges
   * are drawn only when "Show Strikes on Map" is pressed.
   */
  public void selectObject(CommObject obj) {
    if (obj == null) {
      // Clearing also refetches the summary and calls updateMapEdges with strikes set to null.
      highlightLayer.updateLayer((Vector)null);
      showSummary();
      cl.show(info, SPANEL);
      strikes = null;
      updateMapEdges();
      return;
    }
    selectedObj.removeAllElements();
    selectedObj.addElement(obj);
    String reply;
    DitopsListTokenizer tok;
    Response response;
    // A base and a DMPI are handled. Any other type only logs, and leaves selectedObj holding
    // obj.
    switch (obj.getType()) {
    case MapVertex.BASE:
      // weapons, strikes, base wings
      highlightLayer.updateLayer((MapVertex)obj);
      baseName.setText(obj.getName());
      baseDesc.setText(obj.getDescription());
      LatLonPoint point = ((MapVertex)obj).getLocation();
      baseLat.setText("Lat: "+String.valueOf(point.getLatitude()));
      baseLon.setText("Lon: "+String.valueOf(point.getLongitude()));
      Vector v = null;
      response = CommManager.sendRequest("java-map-detail",
			 "\""+obj.getName()+"\"");
      // Spins until the response has an element or reports it is consumed. If it is consumed with
      // no element, the method returns before switching cards.
      while (true) {
	if (response.hasMoreElements()) {
	  reply = response.nextElement();
	  // The reply holds three sub-lists in order: wings, munitions, then strikes edges. A "NIL"
	  // reply leaves the lists and strikes as they were, but the base card is still shown.
	  if (!reply.equals("NIL")) {
	    tok = new DitopsListTokenizer(reply);
	    DitopsListTokenizer t2;
	    v = new Vector();
	    t2 = new DitopsListTokenizer(tok.sval());
	    while (t2.hasElements()) {
	      v.addElement(t2.sval());
	    }
	    baseWing.setListData(v);
	    v = new Vector();
	    t2 = new DitopsListTokenizer(tok.sval());
	    while (t2.hasElements()) {
	      v.addElement(t2.sval());
	    }
	    baseWeap.setListData(v);
	    t2 = new DitopsListTokenizer(tok.sval());
	    strikes = OpenmapManager.getEdges(t2);
	  }
	  break;
	} else if (response.isConsumed()) {
	  System.err.println("selectObject:base:Unexpected end of message!");
	  return;
	}
      }
      cl.show(info, BPANEL);
      refreshMap();
      break;
    case MapVertex.DMPI:
      highlightLayer.updateLayer((MapVertex)obj);
      dmpiName.setText(obj.getName());
      dmpiDesc.setText(obj.getDescription());
      point = ((MapVertex)obj).getLocation();
      dmpiLat.setText("Lat: "+String.valueOf(point.getLatitude()));
      dmpiLon.setText("Lon: "+String.valueOf(point.getLongitude()));
      response = CommManager.sendRequest("java-map-detail",
			 "\""+obj.getName()+"\"");
      while (true) {
	if (response.hasMoreElements()) {
	  reply = response.nextElement();
	  // A DMPI reply holds only the strikes edges; "NIL" leaves the previous strikes in place.
	  if (!reply.equals("NIL")) {
	    tok = new DitopsListTokenizer(reply);
	    strikes = OpenmapManager.getEdges(tok);
	  }
	  break;
	} else if (response.isConsumed()) {
	  System.err.println("selectObject:dmpi:Unexpected end of message!");
	  return;
	}
      }
      cl.show(info, DPANEL);
      refreshMap();
      break;
    default:
      System.err.println("Unknown type "+obj.getType()+"!\n");
      break;
    }
    return;
  }

  /**
   * Handles a multi-selection. Null or empty clears it as the single-object case does, except that
   * the summary is not fetched again. One element is passed to the single-object form. More
   * elements go to the collection card.
   */
  public void selectObject(Vector v) {
    if (v == null || v.size() == 0) {
      highlightLayer.updateLayer((Vector)null);
      cl.show(info, SPANEL);
      strikes = null;
      updateMapEdges();
      return;
    } 
    if (v.size() == 1) {
      selectObject((CommObject)v.elementAt(0));
      return;
    }
    // Keeps a reference to the caller's vector, so later changes to it show up in
    // showCollectionOrders.
    selectedObj = v;
    Vector s = new Vector(v.size());
    for (int i = 0; i < v.size(); i++) {
      s.addElement(((CommObject)v.elementAt(i)).getName());
    }
    collNames.setListData(s);
    cl.show(info, CPANEL);
    refreshMap();
  }

  /**
   * Opens a capacity window for the first selected object. Its button sits on the base card, which
   * is shown only after selectObject has stored a base. It logs and returns if the resource
   * manager has no such resource.
   */
  private void showBaseCapacity() {
    // bring up base capacity dialog/window
    String name = ((CommObject)selectedObj.elementAt(0)).getName();

    ACSResource res = (ACSResource)
      Global.resourceManager.getResource(name, true);
    if (res == null) {
      System.err.println("res is null\n");
      return;
    }

    ACSCapacityWindow win = (ACSCapacityWindow) 
      Global.modelManager.newCapacityWindow(name, res);

    win.show();
  }
    
  /**
   * Sends the detail request with "NIL" as the argument and turns each token of the reply into a
   * row of summData. A "NIL" reply leaves the list unchanged.
   */
  private void showSummary() {
    Response response = CommManager.sendRequest("java-map-detail",
			 "NIL");
    while (true) {
      if (response.hasMoreElements()) {
	String reply = response.nextElement();
	if (!reply.equals("NIL")) {
	  DitopsListTokenizer tok = new DitopsListTokenizer(reply);
	  Vector v = new Vector();
	  while (tok.hasElements()) {
	    v.addElement(tok.sval());
	  }
	  summData.setListData(v);
	} else {
	  break;
	}
	break;
      } else if (response.isConsumed()) {
	System.err.println("selectObject:dmpi:Unexpected end of message!");
	return;
      }
    }
  }
  
  /**
   * Sends every selected name in one list; e.g. names A and B give
   * java-show-demand-from-location("A" "B" ), and an empty selection gives ().
   */
  private void showCollectionOrders() {
    StringBuffer buf = new StringBuffer();
    buf.append("(");
    for (int i = 0; i < selectedObj.size(); i++) {
      buf.append("\"");
      buf.append(((CommObject)selectedObj.elementAt(i)).getName());
      buf.append("\" ");
    }
    buf.append(")");
    CommManager.sendAsynchRequest("java-show-demand-from-location"+buf.toString());
  }

  /**
   * Only the first selected object is sent, with its name quoted inside the parentheses.
   */
  private void showOrders() {
    CommObject obj = (CommObject)selectedObj.elementAt(0);
    CommManager.sendAsynchRequest("java-show-demand-from-location( "+
				  "\""+obj.getName()+"\")");
  }

  /**
   * The "political" prefix ties these keys to the layer through setProperties; the colors are hex
   * strings.
   */
  private final ShapeLayer createShapeLayer() {
    shapeLayer = new ShapeLayer();

    Properties shapeProps = new Properties();
    shapeProps.put("political.prettyName", "Political Solid");
    shapeProps.put("political.lineColor", "000000");
    shapeProps.put("political.fillColor", "808080");
    shapeProps.put("political.shapeFile", "dcwpo-browse.shp");
    shapeProps.put("political.spatialIndex", "dcwpo-browse.ssx");
    shapeLayer.setProperties("political" /*prefix*/, shapeProps);

    return shapeLayer;
  }

  /**
   * Asks for a file name, writes the frame as a JPEG, then asks the server to open it. Any ".jpg"
   * or ".jpeg" ending is removed first because printToJPG appends ".jpg"; e.g. maps/view.jpeg
   * becomes maps/view and is written as maps/view.jpg. Cancelling writes ./output.jpg.
   */
  public void printMap() {
    String outputFile = "." + File.separator;
    JFileChooser fc = 
      new JFileChooser(outputFile);
    fc.setDialogTitle("JPG Output filename");
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      outputFile = fc.getSelectedFile().getPath();
      String procDir = fc.getCurrentDirectory().getAbsolutePath();
      // chop off extension if present
      if (outputFile.endsWith(".jpg")) {
	outputFile = outputFile.substring(0, outputFile.length()-4);
      }
      if (outputFile.endsWith(".jpeg")) {
	outputFile = outputFile.substring(0, outputFile.length()-5);
      }
    } else {
      outputFile = "." + File.separator + "output";
    }
    printToJPG(outputFile);
    // Backslashes become forward slashes for the request; e.g. C:\maps\view is sent as
    // "C:/maps/view.jpg".
    CommManager.sendAsynchRequest("JAVA-OPEN-INTERNET-BROWSER",
				  " \""+outputFile.replace('\\','/')+".jpg\"");

  }

  /**
   * Sizes the image to the frame's bounds, paints the whole frame and its children into it, and
   * encodes it with the com.sun JPEG codec. Errors are printed, and the stream is closed in
   * finally on every path.
   */
  public final void printToJPG(String outputFile) {
    JFrame jf = this;
    Rectangle r1 = jf.getBounds();
    BufferedImage bi = new BufferedImage(r1.width, r1.height,
					 BufferedImage.TYPE_INT_RGB);
    if (bi == null) {
      System.err.println("OS:pAS:Warning:  bi is null");
    }
    Graphics g = bi.getGraphics();
    if (g == null) {
      System.err.println("OS:pAS:Warning:  g is null");
    }
    jf.paintAll(g);
    OutputStream out = null;
    try {
      out = new FileOutputStream(outputFile+".jpg");
      JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
      encoder.encode(bi);
      out.flush();
    } catch (Exception ioe) {
      System.out.println(ioe);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (Exception ioe) {
          System.out.println(ioe);
        }
      }
    }
  }

  public final JLabel getStatus() {
    return status;
  }


  public final void setStatus(String status) {
    this.status.setText(status);
  }

  public final boolean isShowingDetails() {
    return showDetails;
  }


  /**
   * Only stores the flag; callers call refreshMap themselves, as the Show Details action does.
   */
  public final void showDetails(boolean showDetails) {
    this.showDetails = showDetails;
  }

  public final void setSelected(CommObject obj) {
    System.err.println("displaying object "+obj);
  }

  /**
   * Only a null event or WINDOW_CLOSING acts; other events are not passed on to the superclass. It
   * unregisters the frame from Global and OpenmapManager by title, then hides it, clears the comm
   * objects and disposes it.
   */
  public final void processWindowEvent(WindowEvent evt) {
    if (evt == null || evt.getID() == WindowEvent.WINDOW_CLOSING) {
      Global.removeWindow(this);
      OpenmapManager.removeACMap(getTitle());
      setVisible(false);
      closeWindow();
      dispose();
    }
  }

  // Listener for time scrollbar
  class ACTimeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      JSlider source = (JSlider)e.getSource();
      // Skips changes while the knob is being dragged, and all changes during playback. Releasing
      // the knob at v, or Prev/Next setting v, calls mapUpdate(title, v).
      if (!source.getValueIsAdjusting() && !playBack) {
	OpenmapManager.mapUpdate(getTitle(), source.getValue());
	refreshMap();
      }
    }
  }

  // Listener for time tick_size scrollbar
  class TickSizeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      JSlider source = (JSlider)e.getSource();
      if (!source.getValueIsAdjusting()) {
	// Multiplies before dividing to keep integer precision; e.g. 6 hours with 1440 units per day
	// gives 6*1440/24 = 360.
	tickSize = source.getValue()*TimeManager.getTimeUnitsPerDay()/24;
      }
    }
  }

  // Listener for base size scrollbar
  class BaseListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      JSlider source = (JSlider)e.getSource();
      if (!source.getValueIsAdjusting()) {
	// Sets the size, rebuilds the vertex graphics, then refreshes the map. Only the value on
	// release is applied.
	vertexLayer.setBaseSize(source.getValue());
	vertexLayer.createGraphics();
	refreshMap();
      }
    }
  }

  // Listener for DMPI size scrollbar
  class DMPIListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      JSlider source = (JSlider)e.getSource();
      if (!source.getValueIsAdjusting()) {
	// Same steps as BaseListener, but it sets the DMPI marker size.
	vertexLayer.setDMPISize(source.getValue());
	vertexLayer.createGraphics();
	refreshMap();
     }
    }
  }

  // a listener for time controls (stop, play, prev, etc)
  class PlaybackListener implements ActionListener {
    /**
     * Prev and Next stop playback first, so the slider listener handles their setValue; e.g. at
     * 100 with tickSize 24 and today 90, Prev moves to max(90, 76) = 90. Play calls mapUpdate only
     * if playback was off; after that, updateMap drives each further step.
     */
    public void actionPerformed(ActionEvent e) {
      // stop
      if (e.getActionCommand().equals("Stop")) {
	playBack = false;
      } else if (e.getActionCommand().equals("Prev")) {
	playBack = false;
	time.setValue(Math.max(TimeManager.getTimeToday(), 
			       time.getValue()
			       -tickSize));
      } else if (e.getActionCommand().equals("Play")) {
	if (!playBack) {
	  playBack = true;
	  OpenmapManager.mapUpdate(getTitle(), time.getValue());
	}
      } else if (e.getActionCommand().equals("Next")) {
	playBack = false;
	time.setValue(Math.min(TimeManager.getTimeHorizon(), 
			       time.getValue()
			       +tickSize));
      }
    }
  }
}

/*
 * A button that draws one of forty icon codes as simple shapes and reports mouse clicks as action
 * events. The code stored by setDirection selects the preferred size, the shape that
 * paintComponent draws (scaled from the current size) and the command string sent when the mouse
 * is released. The pressed state is held only in the border: processMouseEvent swaps between the
 * normal and the alternative border from DjtSystem, and getState reads it back by comparing
 * references. A momentary button swaps back on release, while a state button keeps the swapped
 * border, so each click flips its state. Listeners are chained through AWTEventMulticaster and
 * called once per completed press and release.
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtDrawingMethods;
import com.dlsc.djt.DjtSystem;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

public class DjtNavigation extends DjtComponent {
	/**
	 * Holds one of the constants below, 0 to DIRECT_LINK. It selects the preferred size, the drawn
	 * shape and the action command.
	 */
	private int direction;
	/**
	 * Codes 0 to 8 form a 3x3 grid in row order: NORTH_WEST 0, NORTH 1, NORTH_EAST 2 on top, WEST
	 * 3, CENTER 4, EAST 5 in the middle and SOUTH_WEST 6, SOUTH 7, SOUTH_EAST 8 below. Codes 9 and
	 * up continue without gaps.
	 */
	public static final int NORTH = 1;
	public static final int SOUTH = 7;
	public static final int WEST = 3;
	public static final int EAST = 5;
	public static final int NORTH_WEST = 0;
	public static final int NORTH_EAST = 2;
	public static final int SOUTH_WEST = 6;
	public static final int SOUTH_EAST = 8;
	public static final int LEFT = 9;
	public static final int RIGHT = 12;
	public static final int TOP = 10;
	public static final int BOTTOM = 11;
	public static final int CENTER = 4;
	public static final int ZOOM_IN = 13;
	public static final int ZOOM_OUT = 14;
	public static final int ZOOM_RECT = 15;
	public static final int PLAY = 16;
	public static final int STOP = 17;
	public static final int PAUSE = 18;
	public static final int RECORD = 19;
	public static final int PLUS = 20;
	public static final int MINUS = 21;
	public static final int GRID = 22;
	public static final int CROSS = 23;
	public static final int SCALE = 24;
	public static final int SELECT = 25;
	public static final int CLEAR = 26;
	public static final int PRINT = 27;
	public static final int FINE = 28;
	public static final int ROUGH = 29;
	public static final int QUESTION = 30;
	public static final int COLOR = 31;
	public static final int ARROW = 32;
	public static final int RECTANGLE = 33;
	public static final int TEXT = 34;
	public static final int UNDO = 35;
	public static final int REDO = 36;
	public static final int HANDLE = 37;
	public static final int INDIRECT_LINK = 38;
	public static final int DIRECT_LINK = 39;

	private Image img;
	private int off = 3;
	/**
	 * Set on a press and cleared on release or exit. A release fires an action only while this is
	 * set, so pressing, dragging out and releasing sends nothing.
	 */
	private boolean mousePressed = false;
	private boolean state = false;
	/**
	 * When true, the border swapped on press is kept after release, so the button toggles. When
	 * false, the border swaps back and the button acts as a momentary push button.
	 */
	private boolean stateButton = false;
	/**
	 * Chain of listeners built by AWTEventMulticaster. It stays null until the first listener is
	 * added and returns to null when the last one is removed.
	 */
	private ActionListener actionListener = null;
	/**
	 * Read only by processMouseEvent. A disabled button is still painted normally; it just ignores
	 * its own press, release and exit handling.
	 */
	private boolean enabled = true;

	public DjtNavigation(int direction, boolean stateButton) {
		super();
		this.stateButton = stateButton;
		setDirection(direction);
		// Mouse events must be enabled here so that processMouseEvent receives them even when no
		// MouseListener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public DjtNavigation(int direction) {
		// The one-argument form creates a momentary button.
		this(direction, false);
	}

	public void setDirection(int direction) {
		// DIRECT_LINK is the largest constant. A new constant must also raise this bound and
		// get cases in paintComponent and processMouseEvent.
		if (direction < 0 || direction > DIRECT_LINK) {
			throw new IllegalArgumentException(
					"DjtNavigation:setDirection():unknown direction!");
		}
		// This only stores the code. It does not repaint or revalidate, so a visible button shows
		// its new icon and size on its next layout and paint.
		this.direction = direction;
	}

	public boolean isStateButton() {
		return stateButton;
	}

	public void setState(boolean state) {
		// the pressed state is shown with the alternative border
		if (state) {
			// This changes only the border. Later clicks toggle from whatever border is set here.
			setBorder(DjtSystem.getAltBorder());
		} else {
			setBorder(DjtSystem.getBorder());
		}
	}

	public boolean getState() {
		// This is a reference comparison, so only the exact alternative border from DjtSystem
		// reads as true. Any other border reads as false.
		if (getBorder() == DjtSystem.getAltBorder()) {
			return true;
		} else {
			return false;
		}
	}

	public void addActionListener(ActionListener l) {
		// AWTEventMulticaster.add with a null chain returns the new listener itself, so the first
		// add needs no special case.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public int getDirection() {
		return direction;
	}

	@Override
	public Dimension getPreferredSize() {
		// Both zoom icons need a wider area for their four ramps, and the handle is a narrow
		// strip. Every other code is a 20x20 square.
		switch (direction) {
		case ZOOM_IN:
			return new Dimension(26, 20);
		case ZOOM_OUT:
			return new Dimension(26, 20);
		case HANDLE:
			return new Dimension(10, 20);
		default:
			return new Dimension(20, 20);
		}
	}

	@Override
	public Dimension getMinimumSize() {
		// The minimum equals the preferred size, so layouts cannot shrink the icon below its
		// drawing size.
		return getPreferredSize();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void paintComponent(Graphics g) {
		if (g == null) {
			return;
		}
		int width = getSize().width;
		int height = getSize().height;
		// Returning before super.paintComponent means a zero-size component paints nothing at all,
		// not even its background.
		if (width <= 0 || height <= 0) {
			return;
		}
		super.paintComponent(g);

		g.setColor(getForeground());
		int cx = width / 2;
		int cy = height / 2;
		// d is the base unit for every shape. On the default 20x20 button d = max(2, 20/6) = 3 and
		// cx = cy = 10. On the 10x20 handle, 10/6 = 1, so the floor of 2 applies.
		int d = Math.max(2, Math.min(width, height) / 6);
		switch (direction) {
		case NORTH_WEST:
			g.fillPolygon(new int[] { cx - d, cx + d, cx - d }, new int[] {
					cy - d, cy - d, cy + d }, 3);
			break;
		case NORTH:
		case TOP:
			// TOP is the NORTH triangle plus a 2-pixel bar above its apex. With d = 3 the bar
			// spans x 4 to 15 at y 6 to 7, just touching the apex at y 7.
			if (direction == TOP) {
				g.fillRect(cx - 2 * d, cy - d - 1, 4 * d, 2);
			}
			g.fillPolygon(new int[] { cx, cx + 2 * d, cx - 2 * d }, new int[] {
					cy - d, cy + d + 1, cy + d + 1 }, 3);
			break;
		case NORTH_EAST:
			g.fillPolygon(new int[] { cx - d, cx + d, cx + d },
					new int[] { cy - d, cy - d, cy + d }, 3);
			break;
		case WEST:
		case LEFT:
			g.fillPolygon(new int[] { cx - d, cx + d, cx + d }, new int[] { cy,
					cy - 2 * d, cy + 2 * d }, 3);
			// LEFT adds a bar just left of the triangle's point at cx - d, matching the bar that
			// RIGHT adds at the other side.
			if (direction == LEFT) {
				g.fillRect(cx - d - 2, cy - 2 * d, 2, 4 * d);
			}
			break;
		case CENTER:
			g.fillOval(cx - d, cy - d, 2 * d, 2 * d);
			break;
		case EAST:
		case RIGHT:
		case PLAY:
			// EAST, RIGHT and PLAY share the same right-pointing triangle with its tip at cx + d.
			// Only RIGHT adds the bar at the tip.
			g.fillPolygon(new int[] { cx + d, cx - d, cx - d }, new int[] { cy,
					cy + 2 * d, cy - 2 * d }, 3);
			if (direction == RIGHT) {
				g.fillRect(cx + d, cy - 2 * d, 2, 4 * d);
			}
			break;
		case SOUTH_WEST:
			g.fillPolygon(new int[] { cx - d, cx + d, cx - d }, new int[] {
					cy - d, cy + d, cy + d }, 3);
			break;
		case SOUTH:
		case BOTTOM:
			g.fillPolygon(new int[] { cx, cx - 2 * d + 1, cx + 2 * d }, new int[] {
					cy + d, cy - d, cy - d }, 3);
			// BOTTOM's bar sits directly under the tip at cy + d, mirroring TOP.
			if (direction == BOTTOM) {
				g.fillRect(cx - 2 * d, cy + d, 4 * d, 2);
			}
			break;
		case SOUTH_EAST:
			g.fillPolygon(new int[] { cx - d, cx + d, cx + d }, new int[] {
					cy + d, cy - d, cy + d }, 3);
			break;
		case ZOOM_IN:
			// 4 kleine Dreiecke
			{
				// w is a quarter of the width and offset centres the leftover pixels. For width
				// 26, w = 6 and offset = 1, so the four ramps cover x 1 to 24.
				int w = width / 4;
				int offset = width % 4 / 2;
				for (int i = 0; i < w; i++) {
					// Each column i draws one vertical line in four ramps that alternately rise
					// and fall. With w = 6 the first ramp climbs to 10 pixels and the third to 15,
					// because their slopes are 2 and 3.
					g.drawLine(offset + i, height, offset + i, height - 2 * i);
					g.drawLine(offset + i + w, height - 2 * w + 2 * i,
							offset + i + w, height);
					g.drawLine(offset + i + 2 * w, height, offset + i + 2 * w,
							height - 3 * i);
					g.drawLine(offset + i + 3 * w, height - 3 * w + 3 * i,
							offset + i + 3 * w, height);
				}
			}
			break;
		case ZOOM_OUT:
			// 4 kleine, flachere Dreiecke
			{
				int w = width / 4;
				int offset = width % 4 / 2;
				for (int i = 0; i < w; i++) {
					// The same layout as ZOOM_IN, with the slopes lowered to 1 and 2.
					g.drawLine(offset + i, height, offset + i, height - i);
					g.drawLine(offset + i + w, height - w + i, offset + i + w,
							height);
					g.drawLine(offset + i + 2 * w, height, offset + i + 2 * w,
							height - 2 * i);
					g.drawLine(offset + i + 3 * w, height - 2 * w + 2 * i,
							offset + i + 3 * w, height);
				}
			}
			break;
		case STOP:
			// Casting after multiplying keeps the square centred when d is odd. With d = 3, (int)
			// 4.5 = 4, so the square starts at 6 and is 9 pixels wide.
			g.fillRect(cx - (int) (1.5 * d), cy - (int) (1.5 * d), 3 * d, 3 * d);
			break;
		case PAUSE:
			// The two bars are d wide, with a 2-pixel gap between cx - 1 and cx + 1.
			g.fillRect(cx - d - 1, cy - 2 * d, d, 4 * d);
			g.fillRect(cx + 1, cy - 2 * d, d, 4 * d);
			break;
		case RECORD:
			g.fillOval(cx - d, cy - d, 2 * d, 2 * d);
			break;
		case PLUS:
		case MINUS:
			// Horizontal
			g.fillRect(cx - 2 * d, cy - d / 2, 4 * d + 1, d);
			if (direction == PLUS) {
				g.fillRect(cx - d / 2, cy - 2 * d, d, 4 * d + 1);
			}
			break;
		case GRID:
			// graue Gitterlinien und 1 Rechteck
			g.setColor(getBackground().darker());
			// Lines every 4 pixels, inset 2 pixels from each edge. They are then framed in the
			// foreground colour.
			for (int j = 2; j < height - 2; j += 4) {
				g.drawLine(2, j, width - 3, j);
			}
			for (int i = 2; i < width - 2; i += 4) {
				g.drawLine(i, 2, i, height - 3);
			}
			g.setColor(getForeground());
			g.drawRect(2, 2, width - 5, height - 5);
			break;
		case CROSS:
			// 2 dunkelgraue gestrichelte Linien und 1 Punkt
			g.setColor(getBackground().darker());
			// Both dashed lines pass through (cx - d, cy - d), and the 4x4 dot below is centred on
			// that same point.
			DjtDrawingMethods.drawDashedLine(g, cx - d, 2, cx - d, height - 2,
					2., 2.);
			DjtDrawingMethods.drawDashedLine(g, 2, cy - d, width - 3, cy - d,
					2., 2.);
			g.setColor(getForeground());
			g.fillOval(cx - d - 2, cy - d - 2, 4, 4);
			break;
		case SCALE:
			// Ausmasse: 2 * d Breite und d Hoehe oben links dunkelgrau,
			// 3*d breit und 2*d hoch unten rechts dunkelgrau,
			// 2 gestrichelte Verbindungslinien
			g.setColor(getBackground().darker());
			g.fillRect(2, 2, 2 * d, d);
			g.setColor(getForeground());
			g.drawRect(2, 2, 2 * d, d);
			g.setColor(getBackground().darker());
			g.fillRect(width - 3 - 3 * d, height - 3 - 2 * d, 3 * d, 2 * d);
			g.setColor(getForeground());
			g.drawRect(width - 3 - 3 * d, height - 3 - 2 * d, 3 * d, 2 * d);
			g.setColor(getBackground().darker());
			// The line across the lower box is drawn only while the normal border is set, meaning
			// the button is not pressed. That branch also leaves the foreground colour active, so
			// the dashed connectors are dark grey only in the pressed state.
			if (getBorder() == DjtSystem.getBorder()) {
				g.setColor(getForeground());
				g.drawLine(width - 3 - 3 * d, height - 3 - d, width - 3, height
						- 3 - d);
			}
			// These connect the upper box's right and bottom edges to the corresponding edges of
			// the lower box.
			DjtDrawingMethods.drawDashedLine(g, 2 + 2 * d, 2, width - 3,
					height - 3 - 2 * d, 3., 3.);
			DjtDrawingMethods.drawDashedLine(g, 2, 2 + d, width - 3 - 3 * d,
					height - 3, 3., 3.);
			break;
		case SELECT:
			// 1 dunkelgraues Quadrat und 4 kleine Rechtecke auf
			// jeweils eine Ecke
			g.setColor(getBackground().darker());
			g.drawRect(cx - 2 * d, cy - 2 * d, 4 * d - 1, 4 * d - 1);
			g.setColor(getForeground());
			g.fillRect(cx - 2 * d - d / 2, cy - 2 * d - d / 2, d, d);
			g.fillRect(cx + 2 * d - d / 2 - 1, cy - 2 * d - d / 2, d, d);
			g.fillRect(cx - 2 * d - d / 2, cy + 2 * d - d / 2 - 1, d, d);
			g.fillRect(cx + 2 * d - d / 2 - 1, cy + 2 * d - d / 2 - 1, d, d);
			break;
		case CLEAR:
			// 1 dunkelgraues Quadrat und 1 gelber Stern oben rechts
			g.setColor(getBackground().darker());
			// The star is four 2-pixel-long strokes centred on (cx + 2d - 1, cy - 2d), the upper
			// right corner of the square.
			g.drawRect(cx - 2 * d, cy - 2 * d, 4 * d - 1, 4 * d - 1);
			g.setColor(Color.yellow);
			g.drawLine(cx + d - 1, cy - 2 * d, cx + 3 * d - 1, cy - 2 * d);
			g.drawLine(cx + 2 * d - 1, cy - d, cx + 2 * d - 1, cy - 3 * d);
			g.drawLine(cx + d - 1, cy - 3 * d, cx + 3 * d - 1, cy - d);
			g.drawLine(cx + d - 1, cy - d, cx + 3 * d - 1, cy - 3 * d);
			break;
		case PRINT:
			// 1 weisses Rechteck und 3 kurze dunkelgraue Striche
			g.setColor(Color.white);
			g.fillRect(cx - 2 * d, cy - 3 * d + 1, 4 * d - 1, 6 * d - 3);
			g.setColor(getForeground());
			g.drawRect(cx - 2 * d, cy - 3 * d + 1, 4 * d - 1, 6 * d - 3);
			g.setColor(getBackground().darker());
			g.drawLine(cx - d, cy - d, cx, cy - d);
			g.drawLine(cx - d, cy, cx + d, cy);
			g.drawLine(cx - d, cy + d, cx + d, cy + d);
			break;
		case FINE:
			// Stufe fein, 5 weiss-schwarze Linienpaare
			g.setColor(Color.white);
			// Each pair is a white line directly left of a black line. The pairs sit d apart at
			// cx, cx +/- d and cx +/- 2d.
			g.drawLine(cx - 1, cy - d, cx - 1, cy + d);
			g.setColor(Color.black);
			g.drawLine(cx, cy - d, cx, cy + d);
			g.setColor(Color.white);
			g.drawLine(cx - 1 - d, cy - d, cx - 1 - d, cy + d);
			g.setColor(Color.black);
			g.drawLine(cx - d, cy - d, cx - d, cy + d);
			g.setColor(Color.white);
			g.drawLine(cx - 2 * d - 1, cy - d, cx - 2 * d - 1, cy + d);
			g.setColor(Color.black);
			g.drawLine(cx - 2 * d, cy - d, cx - 2 * d, cy + d);
			g.setColor(Color.white);
			g.drawLine(cx + 2 * d - 1, cy - d, cx + 2 * d - 1, cy + d);
			g.setColor(Color.black);
			g.drawLine(cx + 2 * d, cy - d, cx + 2 * d, cy + d);
			g.setColor(Color.white);
			g.drawLine(cx + d - 1, cy - d, cx + d - 1, cy + d);
			g.setColor(Color.black);
			g.drawLine(cx + d, cy - d, cx + d, cy + d);
			break;
		case ROUGH:
			// Stufe grob, 3 weiss-schwarze Linienpaare
			g.setColor(Color.white);
			g.drawLine(cx - 1, cy - d, cx - 1, cy + d);
			g.setColor(Color.black);
			g.drawLine(cx, cy - d, cx, cy + d);
			g.setColor(Color.white);
			g.drawLine(cx - 2 * d - 1, cy - d, cx - 2 * d - 1, cy + d);
			g.setColor(Color.black);
			g.drawLine(cx - 2 * d, cy - d, cx - 2 * d, cy + d);
			g.setColor(Color.white);
			g.drawLine(cx + 2 * d - 1, cy - d, cx + 2 * d - 1, cy + d);
			g.setColor(Color.black);
			g.drawLine(cx + 2 * d, cy - d, cx + 2 * d, cy + d);
			break;
		case QUESTION:
			// Grosses Fragezeichen
			Font f = new Font("times", Font.PLAIN, height);
			g.setFont(f);
			FontMetrics fmetrics = getFontMetrics(f);
			if (fmetrics != null) {
				String s = "?";
				int swidth = fmetrics.stringWidth(s);
				int h1 = fmetrics.getAscent();
				int h2 = fmetrics.getDescent();
				g.setColor(getForeground());
				// The baseline is moved down by half the ascent and up by half the descent to
				// centre the glyph vertically. For example, with ascent 16, descent 4 and cy 10,
				// the baseline is 10 + 8 - 2 = 16.
				g.drawString(s, cx - swidth / 2, cy + h1 / 2 - h2 / 2);
			}
			break;
		case COLOR:
			// rotes Quadrat oben links, gruenes Quadrat oben rechts,
			// blaues Quadrat unten links, gelbes Quadrat unten rechts
			g.setColor(Color.red);
			// Each square is 2d wide, with 1 or 2 pixels of space from the centre lines. Each is
			// filled first and then outlined in black.
			g.fillRect(cx - 2 * d - 2, cy - 2 * d - 2, 2 * d, 2 * d);
			g.setColor(Color.black);
			g.drawRect(cx - 2 * d - 2, cy - 2 * d - 2, 2 * d, 2 * d);
			g.setColor(Color.green);
			g.fillRect(cx + 1, cy - 2 * d - 2, 2 * d, 2 * d);
			g.setColor(Color.black);
			g.drawRect(cx + 1, cy - 2 * d - 2, 2 * d, 2 * d);
			g.setColor(Color.blue);
			g.fillRect(cx - 2 * d - 2, cy + 1, 2 * d, 2 * d);
			g.setColor(Color.black);
			g.drawRect(cx - 2 * d - 2, cy + 1, 2 * d, 2 * d);
			g.setColor(Color.yellow);
			g.fillRect(cx + 1, cy + 1, 2 * d, 2 * d);
			g.setColor(Color.black);
			g.drawRect(cx + 1, cy + 1, 2 * d, 2 * d);
			break;
		case ARROW:
			// Pfeil nach links oben
			g.fillPolygon(new int[] {cx - 2*d, cx - 2*d + 1, cx + 2*d + 1, cx + 2*d - 1, cx - 2*d},
							new int[] {cy - 2*d, cy - 2*d, cy + 2*d - 1, cy + 2*d + 1, cy - 2*d + 1}, 5);
			g.fillPolygon(new int[] { cx - 2 * d, cx + d, cx - 2 * d },
					new int[] { cy - 2 * d, cy - 2 * d, cy + d }, 3);
			break;
		case RECTANGLE:
			// gestricheltes Rechteck
			DjtDrawingMethods.drawDashedLine(g, cx - 2 * d, cy - 2 * d, cx + 2
					* d - 1, cy - 2 * d, 2., 2.);
			DjtDrawingMethods.drawDashedLine(g, cx - 2 * d, cy + 2 * d, cx + 2
					* d - 1, cy + 2 * d, 2., 2.);
			DjtDrawingMethods.drawDashedLine(g, cx - 2 * d, cy - 2 * d, cx - 2
					* d, cy + 2 * d - 1, 2., 2.);
			DjtDrawingMethods.drawDashedLine(g, cx + 2 * d - 1, cy - 2 * d,
					cx + 2 * d - 1, cy + 2 * d - 1, 2., 2.);
			break;
		case TEXT:
			// Buchstabe T
			f = new Font("times", Font.PLAIN, height);
			g.setFont(f);
			fmetrics = getFontMetrics(f);
			if (fmetrics != null) {
				String s = "T";
				int swidth = fmetrics.stringWidth(s);
				int h1 = fmetrics.getAscent();
				int h2 = fmetrics.getDescent();
				g.setColor(getForeground());
				g.drawString(s, cx - swidth / 2, cy + h1 / 2 - h2 / 2);
			}
			break;
		case UNDO:
			// Balken mit Pfeilspitze nach links
			g.fillRect(cx - d, cy - d / 2, 3 * d, d);
			g.fillPolygon(new int[] { cx - 3 * d + 2, cx - d + 2, cx - d + 2 },
					new int[] { cy, cy - 2 * d, cy + 2 * d }, 3);
			break;
		case REDO:
			// Balken mit Pfeilspitze nach rechts
			g.fillRect(cx - 2 * d, cy - d / 2, 3 * d, d);
			g.fillPolygon(new int[] { cx + 3 * d - 2, cx + d - 2, cx + d - 2 },
					new int[] { cy, cy - 2 * d, cy + 2 * d }, 3);
			break;
		case HANDLE:
			// Griff (Schraegstriche)
			g.setClip(1, 1, width - 3, height - 3);
			// Stripes are spaced 5 pixels apart, and each one is a dark line followed by a bright
			// line. Starting at -max(width, height) lets stripes that begin left of the area still
			// cross it. In both branches a stripe shifts left by the height over its vertical run,
			// which gives 45-degree lines.
			for (int i = -Math.max(width, height); i < width
					+ Math.max(width, height); i += 5) {
				if (width <= height) {
					g.setColor(getBackground().darker());
					g.drawLine(i, 0, i - Math.max(width, height), height);
					g.setColor(getBackground().brighter());
					g.drawLine(i + 1, 0, i + 1 - Math.max(width, height),
							height);
				} else {
					g.setColor(getBackground().darker());
					g.drawLine(i, 0, i - Math.min(width, height), height);
					g.setColor(getBackground().brighter());
					g.drawLine(i + 1, 0, i + 1 - Math.min(width, height),
							height);
				}
			}
			g.setClip(0, 0, width, height);
			break;
		case INDIRECT_LINK:
			// S-Link
			g.drawLine(d, height / 4, width / 2, height / 4);
			g.drawLine(d, height / 4 + 1, width / 2, height / 4 + 1);
			g.drawLine(width / 2, height / 4, width / 2, height - height / 4);
			g.drawLine(width / 2 + 1, height / 4, width / 2 + 1, height
					- height / 4);
			g.drawLine(width / 2, height - height / 4, width - d, height - height / 4);
			g.drawLine(width / 2, height - height / 4 + 1, width - d, height - height / 4 + 1);
			break;
		case DIRECT_LINK:
			// Direkter Link
			g.drawLine(d, height / 4, width - d, height - height / 4);
			g.drawLine(d + 1, height / 4 + 1, width - d + 1, height - height / 4 + 1);
			break;
		}
	}

	public void processMouseEvent(MouseEvent evt) {
		// The superclass is called first, so registered MouseListeners receive every event even
		// while the button is disabled.
		super.processMouseEvent(evt);
		if (enabled) {
			switch (evt.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// A press always swaps the border. Only the exact normal border becomes the
				// alternative border; any other border, including one set from outside, becomes
				// the normal border.
				if (getBorder() == DjtSystem.getBorder()) {
					setBorder(DjtSystem.getAltBorder());
				} else {
					setBorder(DjtSystem.getBorder());
				}
				mousePressed = true;
				break;
			case MouseEvent.MOUSE_RELEASED:
				if (mousePressed) {
					// A momentary button swaps back on release, so a full click leaves its state
					// unchanged. A state button keeps the border swapped by the press.
					if (!stateButton) {
						if (getBorder() == DjtSystem.getBorder()) {
							setBorder(DjtSystem.getAltBorder());
						} else {
							setBorder(DjtSystem.getBorder());
						}
					}
					mousePressed = false;
					// The command is the name of the direction constant. Listeners can therefore
					// share one handler and dispatch on getActionCommand().
					String cmd = null;
					switch (direction) {
					case NORTH_WEST:
						cmd = "NORTH_WEST";
						break;
					case NORTH:
						cmd = "NORTH";
						break;
					case NORTH_EAST:
						cmd = "NORTH_EAST";
						break;
					case WEST:
						cmd = "WEST";
						break;
					case CENTER:
						cmd = "CENTER";
						break;
					case EAST:
						cmd = "EAST";
						break;
					case SOUTH_WEST:
						cmd = "SOUTH_WEST";
						break;
					case SOUTH:
						cmd = "SOUTH";
						break;
					case SOUTH_EAST:
						cmd = "SOUTH_EAST";
						break;
					case LEFT:
						cmd = "LEFT";
						break;
					case TOP:
						cmd = "TOP";
						break;
					case BOTTOM:
						cmd = "BOTTOM";
						break;
					case RIGHT:
						cmd = "RIGHT";
						break;
					case ZOOM_IN:
						cmd = "ZOOM_IN";
						break;
					case ZOOM_OUT:
						cmd = "ZOOM_OUT";
						break;
					case ZOOM_RECT:
						cmd = "ZOOM_RECT";
						break;
					case PLAY:
						cmd = "PLAY";
						break;
					case STOP:
						cmd = "STOP";
						break;
					case PAUSE:
						cmd = "PAUSE";
						break;
					case RECORD:
						cmd = "RECORD";
						break;
					case PLUS:
						cmd = "PLUS";
						break;
					case MINUS:
						cmd = "MINUS";
						break;
					case GRID:
						cmd = "GRID";
						break;
					case CROSS:
						cmd = "CROSS";
						break;
					case SCALE:
						cmd = "SCALE";
						break;
					case SELECT:
						cmd = "SELECT";
						break;
					case CLEAR:
						cmd = "CLEAR";
						break;
					case PRINT:
						cmd = "PRINT";
						break;
					case FINE:
						cmd = "FINE";
						break;
					case ROUGH:
						cmd = "ROUGH";
						break;
					case QUESTION:
						cmd = "QUESTION";
						break;
					case COLOR:
						cmd = "COLOR";
						break;
					case ARROW:
						cmd = "ARROW";
						break;
					case RECTANGLE:
						cmd = "RECTANGLE";
						break;
					case TEXT:
						cmd = "TEXT";
						break;
					case UNDO:
						cmd = "UNDO";
						break;
					case REDO:
						cmd = "REDO";
						break;
					case HANDLE:
						cmd = "HANDLE";
						break;
					case INDIRECT_LINK:
						cmd = "INDIRECT_LINK";
						break;
					case DIRECT_LINK:
						cmd = "DIRECT_LINK";
						break;
					default:
						cmd = "UNKNOWN_DIRECTION";
					}
					// The mouse modifiers are passed on, so listeners can tell, for example, a
					// shift-click from a plain click.
					ActionEvent a = new ActionEvent(this,
							ActionEvent.ACTION_PERFORMED, cmd, evt
									.getModifiers());
					// The chain is null when no listener has been added.
					if (actionListener != null) {
						actionListener.actionPerformed(a);
					}
				}
				break;
			case MouseEvent.MOUSE_EXITED:
				if (mousePressed) {
					// Leaving the button while it is pressed undoes the press, for state buttons
					// as well, and no action is sent on the later release.
					if (getBorder() == DjtSystem.getBorder()) {
						setBorder(DjtSystem.getAltBorder());
					} else {
						setBorder(DjtSystem.getBorder());
					}
					mousePressed = false;
				}
				break;
			}
			// A repaint is requested after every mouse event handled while enabled, including
			// enter and click, so border changes appear at once.
			repaint();
		}
	}
}

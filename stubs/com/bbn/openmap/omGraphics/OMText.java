// Stand-in for OpenMap 4.x com.bbn.openmap.omGraphics.OMText: a text label at a lat/lon, offset in pixels.
package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/** The first line's baseline starts at the point plus the offset; "\n" starts a new line. */
public class OMText extends OMGraphic {
    public static final int JUSTIFY_LEFT = 0, JUSTIFY_CENTER = 1, JUSTIFY_RIGHT = 2;

    protected float lat, lon;
    protected int xOffset, yOffset, justify;
    protected String text;
    protected Font font = new Font("SansSerif", Font.PLAIN, 12);
    private Point pos;
    private int shift; // set by declutter
    private Rectangle bounds;

    public OMText(float lat, float lon, String text, int justify) {
        this(lat, lon, 0, 0, text, null, justify);
    }

    public OMText(float lat, float lon, int xOffset, int yOffset, String text, Font font, int justify) {
        this.lat = lat;
        this.lon = lon;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.text = text == null ? "" : text;
        if (font != null) this.font = font;
        this.justify = justify;
    }

    public boolean generate(Projection p) {
        pos = p.isVisible(lat, lon) ? p.forward(lat, lon) : null;
        bounds = null;
        return pos != null;
    }

    /** Text box at the current position, or null when not shown. */
    private Rectangle box(FontMetrics fm) {
        if (pos == null) return null;
        String[] lines = text.split("\n", -1);
        int w = 0;
        for (String l : lines) w = Math.max(w, fm.stringWidth(l));
        int x = pos.x + xOffset - (justify == JUSTIFY_CENTER ? w / 2 : justify == JUSTIFY_RIGHT ? w : 0);
        return new Rectangle(x, pos.y + yOffset + shift - fm.getAscent(), w, fm.getHeight() * lines.length);
    }

    /** Moves the label down, a line at a time, until it overlaps none of the taken boxes; adds its own box. */
    void declutter(Graphics g, List<Rectangle> taken) {
        FontMetrics fm = g.getFontMetrics(font);
        shift = 0;
        Rectangle r = box(fm);
        for (int i = 0; r != null && i < 20 && taken.stream().anyMatch(r::intersects); i++) {
            shift += fm.getHeight();
            r = box(fm);
        }
        if (r != null) taken.add(r);
    }

    public void render(Graphics g) {
        if (pos == null) return;
        g.setFont(font);
        g.setColor(displayColor());
        FontMetrics fm = g.getFontMetrics();
        bounds = box(fm);
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            int w = fm.stringWidth(lines[i]);
            int x = justify == JUSTIFY_CENTER ? bounds.x + (bounds.width - w) / 2 : justify == JUSTIFY_RIGHT ? bounds.x + bounds.width - w : bounds.x;
            g.drawString(lines[i], x, bounds.y + fm.getAscent() + i * fm.getHeight());
        }
    }

    /** Distance to the text box as last drawn. */
    public float distance(int x, int y) {
        if (bounds == null) return Float.POSITIVE_INFINITY;
        double dx = Math.max(0, Math.max(bounds.x - x, x - bounds.x - bounds.width));
        double dy = Math.max(0, Math.max(bounds.y - y, y - bounds.y - bounds.height));
        return (float) Math.hypot(dx, dy);
    }
}

/*
 * Draws a string split at newline characters as stacked lines, each placed left, centered or
 * right, with the block centered vertically. split breaks the text into lines and sizes the widths
 * array. computeSize then measures each line and the line height with the current font's metrics,
 * and both painting and preferred size use those cached numbers. If no font or metrics were
 * available earlier, measuring is retried on the first preferred-size request or paint; setFont
 * and setText measure again at once.
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtComponent;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

/**
 * Supports multi-line strings.
 * 
 */
public class DjtLabel
    extends DjtComponent {
  private String string;
  private int alignment;
  private int gap = 2;
  private String[] strings;
  private int[] widths;
  private int height;
  private int width;
  private int ascent;
  /**
   * Stays true until computeSize finds a font and its metrics, and is never set back, so later
   * changes rely on setFont and setText measuring directly.
   */
  private boolean needsSizeComputation = true;
  private Image img;

  /**
   * Make a new DjtLabel with the string to be displayed and the alignment
   * (1 = left, 8 = center, 3 = right).
   */
  public DjtLabel(String string, int alignment) {
    super();
    // Only the codes 1, 3 and 8 are accepted, matching the cases paintComponent switches on.
    if (alignment != 1 &&
        alignment != 3 &&
        alignment != 8) {
      throw new IllegalArgumentException("Unknown alignment!");
    }
    this.string = string;
    this.alignment = alignment;
    split(this.string);
  }

  /**
   * Make a DjtLabel with this string and center alignment.
   */
  public DjtLabel(String string) {
    this(string, 8);
  }

  /**
   * StringTokenizer skips empty tokens, so "a\n\nb" yields two lines and an empty string yields
   * none. widths gets one slot per line for computeSize to fill.
   */
  private void split(String s) {
    StringTokenizer tokenizer = new StringTokenizer(s, "\n");

    int length = tokenizer.countTokens();
    strings = new String[length];
    widths = new int[length];
    for (int i = 0; i < length; i++) {
      strings[i] = tokenizer.nextToken();
    }
  }

  private void computeSize() {
    Font f = getFont();
    if (f != null) {
      FontMetrics fm = getFontMetrics(f);
      if (fm != null) {
        height = fm.getHeight();
        ascent = fm.getAscent();
        width = 0;
        if (strings != null) {
          for (int i = 0; i < strings.length; i++) {
            widths[i] = fm.stringWidth(strings[i]);
            // width includes the gap on both sides, and getPreferredSize adds it again: lines of
            // 40 and 60 pixels with gap 2 give width 64 and a preferred width of 68.
            width = Math.max(width, widths[i] + 2 * gap);
          }
          needsSizeComputation = false;
        }
      }
    }
  }

  public void setFont(Font newFont) {
    super.setFont(newFont);
    computeSize();
  }

  public void setText(String newString) {
    if (newString == null) {
      newString = "";
    }
    this.string = newString;
    split(this.string);
    computeSize();
    repaint();
  }

  public void setAlignment(int newAlignment) {
    if (newAlignment != 1 &&
        newAlignment != 3 &&
        newAlignment != 8) {
      throw new IllegalArgumentException("DjtLabel:setAlignment():unknown alignment!");
    }
    this.alignment = newAlignment;
    repaint();
  }

  public int getAlignment() {
    return alignment;
  }

  public void append(String s) {
    setText(string + "\n" + s);
  }

  /**
   * The cached width keeps the old gap until computeSize runs again, as it does on setFont or
   * setText.
   */
  public void setGap(int gap) {
    this.gap = gap;
  }

  public int getGap() {
    return gap;
  }

  public String getText() {
    return string;
  }

  public Dimension getPreferredSize() {
    if (needsSizeComputation) {
      computeSize();
    }
    // Three lines of height 15 with gap 2 give a preferred height of 49.
    return new Dimension(width + 2 * gap, strings.length * height + 2 * gap);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public void paintComponent(Graphics g) {
    boolean bailOut = false;
    // These locals hold the component's size, while this.height below is the line height from
    // computeSize.
    int width = getSize().width;
    int height = getSize().height;
    if (g == null) {
      bailOut = true;
    }
    if (!bailOut) {
      super.paintComponent(g);

      if (needsSizeComputation) {
        computeSize();
      }

      g.setFont(getFont());
      g.setColor(getForeground());

      int x = 0;
      // Centers the block vertically: a component 60 pixels high with three 15-pixel lines and
      // ascent 12 puts the first baseline at 12 + (60 - 45) / 2 = 19.
      int y = ascent + (height - strings.length * this.height) / 2;

      for (int i = 0; i < strings.length; i++) {
        switch (alignment) {
          case 1: // left
            x = gap;
            break;
          case 3: // right
            x = width - widths[i] - gap;
            break;
          case 8: // center
            // Centering ignores gap, unlike the left and right cases.
            x = (width - widths[i]) / 2;
            break;
          default:
            break;
        }
        g.drawString(strings[i], x, y);
        y += this.height;
      }
    }
  }

}

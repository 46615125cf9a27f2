package edu.cmu.ditops.tree;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtSystem;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Switch for a DjtTreeNode. Together with the label, these switches
 * make a node.
 * <p>
 * Switches may have two styles: a box style (switch type 1) and a triangle
 * style (any other switch type).
 * </p>
 * <p>
 * The symbol is filled with the switch's background color and outlined with
 * its foreground color. The shadow is drawn in a darker version of the
 * parent's background color.
 * </p>
 * <p>
 * In case of a box style switch, the shadow is a filled rectangle shifted
 * down and to the right of the box.
 * </p>
 * <p>
 * In case of a triangle style switch the triangle will be drawn twice, the
 * shadow shifted by two pixels to the right/down.
 * </p>
 */

public class DjtTreeNodeSwitch extends DjtComponent
{
	/** DjtTreeNode to which this switch belongs */
	private DjtTreeNode node;
	/** Image for the symbol (not drawn) */
	private Image img;

	/*-----------------------------------------------------------------------*
	 *
	 *                      C O N S T R U C T O R
	 *
	 *-----------------------------------------------------------------------*/
	/**
	 * Creates a switch for the given node.
	 */
	protected DjtTreeNodeSwitch(DjtTreeNode node)
	{
		this.node = node;
		// The background is the fill colour of the symbol, not of the whole switch area.
		setBackground(DjtSystem.getHighlight());	//standard
		setBorder(null);
	}
	
	/*-----------------------------------------------------------------------*
	 *
	 *                 G E T T E R S
	 *
	 *-----------------------------------------------------------------------*/
	protected DjtTreeNode getNode()
	{
		return node;
	}
	
	/*-----------------------------------------------------------------------*
	 *
	 *                              P A I N T
	 *
	 *-----------------------------------------------------------------------*/
	public void paintComponent(Graphics g)
	{
		// A node without sons paints nothing here, but the switch still takes its preferred size,
		// so labels stay aligned.
		if (node.hasSons())
		{
			// Unlike getPreferredSize, this assumes the node already has a tree.
			if (node.getTree().getSwitchType() == DjtTree.PLUS_MINUS)
			{
				//Check if there is a parent
				//Switch with symbol inside
				Container parent = getParent();
				if (parent != null)
				{
					//With shadow
					g.setColor(parent.getBackground().darker());
					// The shadow covers 2..11 and sticks out right and below the box outline,
					// which covers 0..8.
					g.fillRect(2, 2, 10, 10);
				}
				g.setColor(getBackground());
				// The fill stays inside the outline: pixels 1..7 within the 0..8 border.
				g.fillRect(1, 1, 7, 7);
				g.setColor(getForeground());
				// With size 8 the centre is 4. The minus bar runs from x 2 to 6, and the vertical
				// bar that turns it into a plus is drawn only while the node is closed.
				int size = 8;
				int center_x = size / 2;
				int center_y = size / 2;
				g.drawRect(0, 0, size, size);
				g.drawLine(center_x - 2, 
							center_y, 
							center_x + 2,
							center_y);
				if (!node.isOpen())
					g.drawLine(center_x, 
							center_y - 2, 
							center_x,
							center_y + 2);
			} else
			{
				int[] x = new int[3];
				int[] y = new int[3];
				// Closed triangles point right and open ones point down. Each shadow is roughly
				// the symbol shifted two pixels right and down.
				if (!node.isOpen())
				{
					//Shadow
					x[0] = 5; y[0] = 2;
					x[1] = 11; y[1] = 8;
					x[2] = 5; y[2] = 15;
				} else
				{
					//Shadow
					x[0] = 2; y[0] = 5;
					x[1] = 14; y[1] = 5;
					x[2] = 8; y[2] = 11;
				}
				Container parent = getParent();
				if (parent != null) {
					g.setColor(parent.getBackground().darker());
					g.fillPolygon(x, y, 3);				
				}
				if (!node.isOpen())
				{
					//closed switch
					x[0] = 3; y[0] = 0;
					x[1] = 9; y[1] = 6;
					x[2] = 3; y[2] = 12;
				} else
				{
					//open switch
					x[0] = 0; y[0] = 3;
					x[1] = 12; y[1] = 3;
					x[2] = 6; y[2] = 9;
				}
				g.setColor(getBackground());
				g.fillPolygon(x, y, 3);
				g.setColor(getForeground());
				g.drawPolygon(x, y, 3);
			}
		}
	}
	/**
	 * Returns the size of the component. Depends in which style the switch
	 * have to be initialized.
	 */
	public Dimension getPreferredSize()
	{
		// The preferred size may be requested before setTree(). 11 fits the 9-pixel box plus its
		// shadow, and 15 fits the triangles.
		if ((node != null) && (node.getTree() != null))
		{
			if (node.getTree().getSwitchType() == DjtTree.PLUS_MINUS)
				return (new Dimension(11, 11));
			else return (new Dimension(15,15));
		}
		else return (new Dimension(15, 15));
	}
}

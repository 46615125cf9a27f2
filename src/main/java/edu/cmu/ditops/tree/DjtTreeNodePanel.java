package edu.cmu.ditops.tree;

import com.dlsc.djt.DjtComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;

/**
 * Implements a user interface for a {@link edu.cmu.ditops.tree.DjtTreeNode DjtTreeNode}.
 * <br>
 * <p>
 * If you prefer your node to have your favorite look and feel instead
 * of the simple label-highlighting mechanism, than you have to adapt the
 * component you are using for your node with the DjtTreeNodeInterface. This
 * panel does not highlight the label's background. Instead, if a label is
 * selected (or deselected), a rectangle in the selection color encompassing
 * the complete component will be drawn with the paintComponent() routine and
 * removed again.<br>
 * This DjtTreeNodePanel wraps your personal component and adapts it for this task.
 */
public class DjtTreeNodePanel
	extends DjtComponent
	implements DjtTreeNodeInterface
{
	/** My personal component which is used in this node */
	private Component comp = null;
	/** true if this is selected */
	private boolean selected = false;
	/** Color that will be used for painting if component is selected */
	private Color selectionColor = Color.black;
	
	
	/**
	 * The usual ctor.
	 * <p>
	 * Among other things, will initialize the FlowLayout manager such that it 
	 * left-aligns its components with horizontal margins set to 2.  The default FlowLayout 
	 * is aligned centered, with horizontal and vertical margins set to 5.  We want the node 
	 * to be snug up against the tree's left edge, bumped up by the size of a single margin.
	 */
	public DjtTreeNodePanel()
	{
		// The zero vertical gap keeps rows tight; only a 2-pixel horizontal margin remains.
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		setBorder(null);
	}
	/**
	 * A panel built this way already holds a component, so a later setComponent() throws.
	 */
	public DjtTreeNodePanel(Component component)
	{
		this();
		this.comp = component;
		add(component);
	}
	
	/**
	 * Returns the wrapped component, or a placeholder label if there is none.
	 */
	public Component getComponent()
	{
		// The placeholder is created fresh on each call and is never added to the panel.
		if (comp != null) 
			return comp;
		else 
			return (new Label("Empty node!"));
	}

	/**
	 * Sets the java.awt.Component to be used as this node's label.
	 */
	public void setComponent(Component comp)
	{
		// Only one wrapped component is allowed; a second call throws instead of adding it.
		if (this.comp != null)
			throw 
				(new IllegalArgumentException("DjtTreeNodePanel:setComponent():" + 
											  "attempt to add more than " +
											  "one component!"));
		else this.comp = comp;
		add(comp); //The component will be the only one in this panel!
	}
	/**
	 * Reduces the size of this, so that the component
	 * has one pixel of space.
	 */
	public Insets getInsets()
	{
		// The 1-pixel inset on every side keeps the wrapped component off the outermost pixel
		// ring, where paintComponent draws the selection outline.
		return (new Insets(1, 1, 1, 1));
	}
	
	/**
	 * Selects the component.
	 */
	public void select()
	{
		selected = true;
		// The repaint is needed for the outline to appear or vanish, since only the flag changes.
		repaint();
	}
	
	/**
	 * Deselects the component.
	 */
	public void deselect()
	{
		selected = false;
		repaint();
	}
	
	/**
	 * A rectangle in the selection color will be placed around this component
	 * if it is selected.
	 */
	public void paintComponent(Graphics g)
	{
		// The superclass paints first, so the outline is drawn on top of the background.
		super.paintComponent(g);
		if (selected)
		{
			g.setColor(selectionColor);
			// drawRect covers width+1 pixels, hence the -1. A 50-pixel-wide panel gets drawRect(0,
			// 0, 49, h-1), spanning x 0 to 49.
			g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
		}
	}

	/**
	 * The color which is used for the outline if the component is selected.
	 */
	public void setSelectionColor(Color c)
	{
		selectionColor = c;
	}

	/**
	 * Returns the color which is used for the outline if the component is selected.
	 */
	public Color getSelectionColor()
	{
		return selectionColor;
	}
}

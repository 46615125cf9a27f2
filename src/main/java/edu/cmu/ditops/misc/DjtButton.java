/*
 * A clickable component that shows one of two variants, A or B, each a text label or an image, and
 * picks B while its boolean state is true. Mouse events drive it: a press sinks the border, a
 * release or exit raises it again, enter and exit swap in a highlight background, and a click
 * toggles the state of a two-state button and then notifies the registered action listeners.
 * getPreferredSize sizes the button to the larger variant plus gaps. paintComponent draws the
 * current variant with the chosen alignment, dims it when disabled, and adds a small box when
 * radio mode is on. The images flag selects labels or images for both sizing and painting.
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtSystem;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.border.Border;

/**
*
*  Button component
*
*/ 
public class DjtButton extends DjtComponent {
    /**
     * Label A is drawn when state is false and label B when it is true, and the image fields
     * follow the same rule; the image constructors leave these "TRUE" and "FALSE" defaults in
     * place.
     */
    private String labelA = "TRUE";
    private String labelB = "FALSE";
    private Image imageA    = null;
    private Image imageB    = null;
    /**
     * Current toggle state; setState refuses to change it unless stateButton is set, so a plain
     * button keeps it false.
     */
    private boolean state   = false;
    /**
     * Chooses what getPreferredSize and paintComponent measure and draw: the images when true, the
     * labels when false.
     */
    private boolean images  = false;
    private boolean enabled = true;
    /**
     * Set on a mouse press and cleared on release or exit, so the raised border is restored only
     * once per press.
     */
    private boolean modeChangeNeeded = false;
    /**
     * Gates setState and the toggle on click; it becomes true when both A and B variants are
     * supplied or later requested.
     */
    private boolean stateButton = false;
    private int hGap = 4;
    private int vGap = 4;
    private ActionListener actionListener = null;
    // 1 = left, 3 = right, 8 = center
    private int alignment = 8;
    private Color highlightColor = null;
    /**
     * Background saved on mouse enter so that exit can restore it; it is only written when a
     * highlight color is set.
     */
    private Color oldBackground;
    public boolean radioButton = false;
    /**
     * Width in pixels of the radio box; layout and text placement add 4 more pixels of spacing
     * after it.
     */
    private int RADIO = 10;
    private Color radioOnColor = DjtSystem.getHighlight();
    /**
     * When null, the radio box in the off state is drawn as an outline only instead of being
     * filled.
     */
    private Color radioOffColor = null;
    private Image img;
    private Border raisedBorder;
    private Border sunkenBorder;

    
    /**
    * Constructs a new text-labeled button.
    */
    public DjtButton(String labelA, String labelB) {

        this.labelA = labelA;
        this.labelB = labelB;

        // A button becomes two-state only when both labels are given; DjtButton(String) passes
        // null for B, so it stays a plain button.
        if (labelA != null && labelB != null) {
            stateButton = true;
        }

        enableEvents(511L);

        //
        // set default borders
        //
        raisedBorder = DjtSystem.getBorder();
        sunkenBorder = DjtSystem.getAltBorder();

    }

    /**
    * Constructs a new text-labeled button.
    */
    public DjtButton(String label) {
        this(label, null);
    }


    /**
    * Constructs a new image-labeled button.
    */
    public DjtButton(Image imageA, Image imageB) {

        this.imageA = imageA;
        this.imageB = imageB;

        // Waits for the images to load so that their width and height are known when
        // getPreferredSize runs; an interruption is printed and construction continues.
        MediaTracker mt = new MediaTracker(this);

        if (mt != null) {

            try {
                mt.addImage(imageA, 0);
                if (imageB != null) {
                    mt.addImage(imageB, 1);
                }
                mt.waitForID(0);
                if (imageB != null) {
                    mt.waitForID(1);
                }
            } catch (InterruptedException e) {
                System.err.println(e);
            }

            images = true;

            // Same rule as the text constructor: the button is two-state only when both images are
            // present.
            if (imageA != null && imageB != null) {
                stateButton = true;
            }

        }

        enableEvents(511L);

        //
        // set default borders
        //
        raisedBorder = DjtSystem.getBorder();
        sunkenBorder = DjtSystem.getAltBorder();

    }

    /**
    * Constructs a new image-labeled button.
    */
    public DjtButton(Image image) {
        this(image, null);
    }

    public boolean isStateButton() {
        return stateButton;
    }

    public boolean isRadioButton() {
        return radioButton;
    }

    public void setRadioButton(boolean isRadio) {
        radioButton = isRadio;
        
        //
        // If radio is selected, we require checking to work also.
        //
        if (isStateButton() == false) {
            stateButton = true;
            if (labelB == null) labelB = labelA;
            if (imageB == null) imageB = imageA;
        }
    }

    
    public void setRadioOnColor(Color radioOnColor) {
        this.radioOnColor = radioOnColor;
    }

    public void setRadioOffColor(Color radioOffColor) {
        this.radioOffColor = radioOffColor;
    }



    public void setHighlight(Color color) {
        highlightColor = color;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    /**
    * Set the horizontal label alignment.
    */
    public void setAlignment(int align) {

        // Only the codes 1, 3 and 8 are accepted; any other value throws and leaves the current
        // alignment unchanged.
        switch (align) {
            case 1:
                alignment = align;
                break;
            case 3:
                alignment = align;
                break;
            case 8:
                alignment = align;
                break;
            default:
                throw new IllegalArgumentException("DjtButton:setAlignment():unknown alignment!");
        }

    }

    /**
    * Get the horizontal label alignment.
    */
    public int getAlignment() {
        return alignment;
    }



    /**
    * setLabel() - Set the text label.
    *              Equivalent to setLabelA();
    */
    public void setLabel(String label) {
        setLabelA(label);
    }

    /**
    * setLabelA() - Set the A label text.
    */
    public void setLabelA(String labelA) {
        this.labelA = labelA;
    }

    /**
    * getLabel() - Get the text label. 
    *              Will return labelA or labelB depending on the current
    *              state setting.
    */
    public String getLabel() {

        if (state) {
            return labelB;
        } else {
            return labelA;
        }

    }

    /**
    * getLabelA() - Get the actual A label text.
    */
    public String getLabelA() {
        return labelA;
    }

    /**
    * setLabelB() - Set the B label text.
    */
    public void setLabelB(String labelB) {
        this.labelB = labelB;
        // Any call, even with null, makes the button two-state.
        stateButton = true;
    }

    /**
    * getLabelB() - Get the actual B label text.
    */
    public String getLabelB() {
        return labelB;
    }

    /**
    * setImage() - Set the image. (equivalent to setImageA()).
    */
    public void setImage(Image image) {
        setImageA(image);
    }

    /**
    * setImageA() - Set the A image label.
    */
    public void setImageA(Image imageA) {
        this.imageA = imageA;
    }

    /**
    * setImageB() - Set the B image label.
    */
    public void setImageB(Image imageB) {
        this.imageB = imageB;
        // As with setLabelB, any call, even with null, makes the button two-state.
        stateButton = true;
    }

    /**
    * getImage() - Get the image.
    *              Will return imageA or imageB depending on the current
    *              state setting.
    */
    public Image getImage() {

        if (state) {
            return imageB;
        } else {
            return imageA;
        }

    }

    /**
    * getImageA() - Get image A.
    */
    public Image getImageA() {
        return imageA;
    }

    /**
    * getImageB() - Get image B.
    */
    public Image getImageB() {
        return imageB;
    }

    /**
    * showImages() - Show either images or labels.
    */
    public void showImages(boolean flag) {
        // Switching modes needs at least one variant of the requested kind; otherwise it throws
        // and the current mode is kept.
        if (flag == true) {
            if (imageA != null || imageB != null) {
                images = true;
            } else {
                throw new IllegalArgumentException(
                "DjtButton:showImages(" + flag + 
                "):can't show images (no images A or B defined).");
            }
        } else {
            if (labelA != null || labelB != null) {
                images = false;
            } else {
                throw new IllegalArgumentException(
                "DjtButton:showImages(" + flag + 
                "):can't show labels (no labels A or B defined).");
            }
        }
    }
       
    /**
    * isImageButton() - Check if we are image button.
    */
    public boolean isImageButton() {
        return images;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setState(boolean state) {

        // Only two-state buttons may change state; processMouseEvent checks isStateButton first so
        // a click on a plain button never reaches this throw.
        if (!stateButton) {
            throw new IllegalArgumentException("DjtButton:setState():Not a state button!");
        }

        this.state = state;

    }

    public boolean getState() {
        return state;
    }

    public void setGap(int hgap, int vgap) {

        hGap = hgap; 
        vGap = vgap;

    }

    /**
    * getVGap() - Get the vertical gap of the text within the component boundaries.
    */
    public int getVGap() {
        return vGap;
    }

    /**
    * getHGap() - Get the horizontal gap of the text within the component boundaries.
    */
    public int getHGap() {
        return hGap;
    }
 
    public void addActionListener(ActionListener listener) {
        // AWTEventMulticaster chains the listeners, so several can be registered and each one
        // receives every action event.
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.remove(actionListener, listener);
    }

    public ActionListener getActionListener() {
        return actionListener;
    }


    /**
    * Set border to be used when the button is not pushed.
    */
    public void setRaisedBorder(Border border) {
        raisedBorder = border;
    }

    /**
    * Set border to be used when the button is pushed.
    */
    public void setSunkenBorder(Border border) {
        sunkenBorder = border;
    }

    protected void processMouseEvent(MouseEvent e) {

        // A disabled button skips all of this handling, but the event still reaches
        // super.processMouseEvent below, so ordinary mouse listeners still get it.
        if (isEnabled()) {
    
            if (e.getID() == MouseEvent.MOUSE_CLICKED) {

                //
                // Switch state.
                //
                if (isStateButton()) {
                    // The state is toggled before the event is fired, so the action command below
                    // reflects the new state.
                    setState(!getState());
                    repaint();
                }

                //
                // Send action event.
                //
                ActionListener listener = getActionListener();

                if (listener != null) {
                    // The action command is label B, or label A if B is null, when the state is
                    // now true, and label A otherwise; a plain button always sends label A. For
                    // image buttons the command is whatever the label fields hold.
                    listener.actionPerformed(
                        new ActionEvent(this, ActionEvent.ACTION_PERFORMED, 
                        (getState()) ? 
                        (getLabelB() != null) ? getLabelB() : getLabelA() : getLabelA(),
                        e.getModifiers()));
                }
           
            }

            if (e.getID() == MouseEvent.MOUSE_PRESSED) { 
                // A press sinks the border and records it so that a release or an exit can raise
                // it again.
                setBorder(sunkenBorder);  
                modeChangeNeeded = true;
                repaint();
            }
 
            // A release restores the border only if the press happened on this button and the
            // pointer has not left since.
            if (e.getID() == MouseEvent.MOUSE_RELEASED && modeChangeNeeded) {
                setBorder(raisedBorder);
                modeChangeNeeded = false;
                repaint();
            }

            if (e.getID() == MouseEvent.MOUSE_ENTERED && getHighlightColor() != null) {
                // The background is saved before highlighting so that exit can put it back.
                oldBackground = getBackground();
                setBackground(getHighlightColor());
                repaint();
            }

            // Leaving the button cancels a press in progress: the border is raised and the flag is
            // cleared, so a later release changes nothing.
            if (e.getID() == MouseEvent.MOUSE_EXITED) {
                if (getHighlightColor() != null) {
                    setBackground(oldBackground);
                    repaint();
                }
                if (modeChangeNeeded) {
                    setBorder(raisedBorder);
                    modeChangeNeeded = false;
                    repaint();
                }
            }

        }

        super.processMouseEvent(e);

    }

    /**
    * getPreferredSize() - Compute the preferred size based on A or B settings.
    */
    public Dimension getPreferredSize() {

        // Each size starts at 2, so a missing variant or an unavailable font still yields a small
        // non-zero size.
        int wA = 2; 
        int wB = 2; 
        int hA = 2;
        int hB = 2;

        if (images) {

            if (imageA != null) {
                // Example: a 32x16 image with the default 4-pixel gaps gives 40x24.
                wA = imageA.getWidth(this) + 2 * hGap;
                hA = imageA.getHeight(this) + 2 * vGap;
            }
     
            if (imageB != null) {
                wB = imageB.getWidth(this) + 2 * hGap;
                hB = imageB.getHeight(this) + 2 * vGap;
            }

        } else {

            Font f = getFont();
            if (f != null) {

                FontMetrics fm = getFontMetrics(f);
                if (fm != null) { 

                    if (labelA != null) {
                        wA = fm.stringWidth(labelA) + 2 * hGap;
                        hA = fm.getHeight() + 2 * vGap;
                        // Label B is measured only when label A exists; both labels use the same
                        // line height.
                        if (labelB != null) {
                            wB = fm.stringWidth(labelB) + 2 * hGap;
                            hB = fm.getHeight() + 2 * vGap;
                        }
                    }

                }

            }

        }

        // The button fits the larger of the two variants so that its size does not change when it
        // toggles.
        int w = Math.max(wA, wB);
        int h = Math.max(hA, hB);

        if (radioButton) {
            // Adds room for the radio box plus 4 pixels of spacing: 14 extra pixels, since RADIO
            // is 10.
            w += RADIO + 4;
        }
    
        return new Dimension(w, h);

    }

    public Dimension getMinimumSize() {
        // The minimum size equals the preferred size, so layouts that honour it will not shrink
        // the button below its content.
        return getPreferredSize();
    }

    
    static class GrayFilter extends RGBImageFilter {

        private final DjtButton button;

        public GrayFilter(DjtButton button) {
            this.button = button;
            // The result depends only on the pixel color, not on its position, so the filter may
            // be applied to a color table instead of to each pixel.
            canFilterIndexColorModel = true;
        }

        public int filterRGB(int x, int y, int rgb) {

            // Keeps alpha and averages each color channel with 255, moving it halfway to white.
            // For a red value of 0x40, 0x40+0xFF = 0x13F, shifted right gives 0x9F. The mask then
            // drops any bit carried into the neighbouring channel.
            return (rgb & 0xFF000000) |
                    (((((rgb & 0x00FF0000) + 0x00FF0000) >> 1) & 0x00FF0000)
                    | ((((rgb & 0x0000FF00) + 0x0000FF00) >> 1) & 0x0000FF00)
                    | ((((rgb & 0x000000FF) + 0x000000FF) >> 1) & 0x000000FF));

        }

    }




    public void paintComponent(Graphics g) {
       
 
// Prints diagnostic output only for a button whose label A reads "Test Button".
if (labelA.equals("Test Button")) {
System.err.println("paintComponent() inside " + labelA + " with " + g + " called");
System.err.println("size = " + getSize());
} 
      
        int w = getSize().width;
        int h = getSize().height;
       
        // The superclass paints first so that the label or image is drawn on top of it.
        super.paintComponent(g); 
    
        if (!images) {
 
            String label = (state) ? labelB : labelA;

            g.setFont(getFont());

            FontMetrics fm = g.getFontMetrics();

            if (label != null && label != "" && fm != null) {

                int lw = fm.stringWidth(label);
                int lh = fm.getHeight();
                int bd = fm.getDescent();

                int x = hGap;
                // y is the top of a line box centered vertically, and the baseline is placed later
                // at y + lh - bd. Example: h 24, lh 16 and descent 4 give y 4 and baseline 16.
                int y = (h-lh)/2;

                // With a radio box, left and center alignment shift the text past the box, while
                // right alignment ignores it. Example, centered: w 100 and lw 40 give
                // (100-10-40)/2+14 = 39.
                if (radioButton) {
                    switch (alignment) {
                        case 1:
                            x = hGap + RADIO + 4;
                            break;
                        case 8:
                            x = (w - RADIO - lw)/2 + RADIO + 4;
                            break;
                        case 3:
                            x = w - lw - hGap;
                            break;
                    }
                } else {
                    switch (alignment) {
                        case 1:
                            x = hGap;
                            break;
                        case 8:
                            x = (w - lw)/2;
                            break;
                        case 3:
                            x = w - lw - hGap;
                            break;
                    }
                }

                if (enabled) {
                    g.setColor(getForeground());
                } else {

                    Color fg = getForeground();
                    Color bg = getBackground();

                    //
                    // Approximate a shadow by averaging the background 
                    // and foreground colors.
                    //
                    int ared = (fg.getRed() + bg.getRed()) / 2;
                    int agreen = (fg.getGreen() + bg.getGreen()) / 2;
                    int ablue = (fg.getBlue() + bg.getBlue()) / 2;

                    // With black text on a white background each channel becomes 127, a mid gray.
                    g.setColor(new Color(ared, agreen, ablue));

                }

                g.drawString(label, x, y + lh - bd);

            }

        } else {

            Image image = (state) ? imageB : imageA;

            if (image != null) {

                int w1 = image.getWidth(this);
                int h1 = image.getHeight(this);

                int x = (w - w1)/2;
                int y = (h - h1)/2;

                if (enabled) {
                    g.drawImage(image,x,y,this);
                } else {

                    // A disabled image is lightened through GrayFilter. A new filtered image is
                    // built on every paint and waited for, so it is fully produced before it is
                    // drawn.
                    GrayFilter filter = new GrayFilter(this);
                    image = createImage(new FilteredImageSource(image.getSource(), filter));

                    MediaTracker mt = new MediaTracker(this);
                    try {
                        mt.addImage(image, 0);
                        mt.waitForID(0);
                    } catch (InterruptedException e) {
                        System.err.println(e);
                    }

                    g.drawImage(image, x, y, this);

                }
 
            }

        }

        if (radioButton) {

            // The box sits 3 pixels from the left and 2 from the top; it is RADIO wide and spans
            // the height less 5 pixels.
            int x = 3;
            int y = 2;
            int boxWidth = RADIO;
            int boxHeight = h-y-3;

            // On: the box is filled with radioOnColor and outlined in the background color as a
            // sunken 3D rectangle. Off: it is filled sunken in radioOffColor if that is set, and
            // otherwise only outlined.
            if (state) {
                g.setColor(radioOnColor);
                g.fillRect(x, y, boxWidth, boxHeight);
                g.setColor(this.getBackground());
                g.draw3DRect(x, y, boxWidth, boxHeight, false);
            } else {
                if (radioOffColor != null) {
                    g.setColor(radioOffColor);
                    g.fill3DRect(x, y, boxWidth, boxHeight, false);
                } else {
                    g.setColor(this.getBackground());
                    g.draw3DRect(x, y, boxWidth, boxHeight, false);
                }
            }
            
        }
   
    }

}

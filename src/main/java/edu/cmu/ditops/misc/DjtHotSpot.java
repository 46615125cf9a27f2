/*
 * Holds a Shape as a hot-spot region together with an optional image, the image's location and an
 * action to attach to it. It has no logic of its own: the getters and setters read and replace the
 * fields directly. The shorter constructors delegate to the four-argument one and leave the parts
 * they omit null.
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtHotSpotAction;

import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;

public class DjtHotSpot {
    private Image img;
    private Point imageLocation;
    private Shape hotSpot;
    private DjtHotSpotAction action;

    
    /**
     * Constructor.
     */
    public DjtHotSpot(Shape hotSpot, Point imageLocation, Image img, DjtHotSpotAction action) {
        this.hotSpot = hotSpot;
        this.imageLocation = imageLocation;
        this.img = img;
        this.action = action;
    }

    /**
     * Constructor.
     */
    public DjtHotSpot(Shape hotSpot, Point imageLocation, Image img) {
        // The image form leaves the action null.
        this(hotSpot, imageLocation, img, null);
    }

    /**
     * Constructor.
     */
    public DjtHotSpot(Shape hotSpot, DjtHotSpotAction action) {
        // The action-only form has no image or image location; both stay null.
        this(hotSpot, null, null, action);
    }


    public Shape getHotSpot() {
        return hotSpot;
    }

    public void setHotSpot(Shape hotSpot) {
        this.hotSpot = hotSpot;
    }

    public Point getLocation() {
        return imageLocation;
    }

    public void setLocation(Point imageLocation) {
        this.imageLocation = imageLocation;
    }

    public Image getImage() {
        return img;
    }

    public void setImage(Image img) {
        this.img = img;
    }
   
    public DjtHotSpotAction getAction() {
        return action;
    }

    public void setAction(DjtHotSpotAction action) {
        this.action = action;
    }

}

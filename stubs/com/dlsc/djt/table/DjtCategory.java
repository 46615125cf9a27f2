// Stand-in for the DJT toolkit class com.dlsc.djt.table.DjtCategory: one value column of a DjtTable (header, image, visibility, sortability, alignment, font).
package com.dlsc.djt.table;

import java.awt.Font;
import java.awt.Image;

public class DjtCategory {
    private final String name;
    private final Image image;
    boolean visible;
    private final boolean sortable;
    int alignment = 1;
    Font font;

    public DjtCategory(String name) {
        this(name, null, true, true);
    }

    public DjtCategory(String name, Image image) {
        this(name, image, true, true);
    }

    public DjtCategory(String name, boolean visible, boolean sortable) {
        this(name, null, visible, sortable);
    }

    public DjtCategory(String name, Image image, boolean visible, boolean sortable) {
        this.name = name;
        this.image = image;
        this.visible = visible;
        this.sortable = sortable;
    }

    public String getName() {
        return name;
    }

    Image getImage() {
        return image;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSortable() {
        return sortable;
    }

    /** 1 left, 3 right, 8 centre (DjtConstants locations). */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}

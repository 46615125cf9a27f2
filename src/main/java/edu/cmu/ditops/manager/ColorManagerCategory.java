/*
 * Holds one parsed color category: its id, its mode, and parallel arrays of tag labels and their
 * colors.
 */
package edu.cmu.ditops.manager;

import java.awt.Color;

class ColorManagerCategory
{
    public String name;
    public String mode;
    public String[] labels;
    public Color []colors;

    public ColorManagerCategory(String name, String mode, String[] labels, Color []colors)
    {
        this.name     = name;
        this.mode     = mode;
        this.labels   = labels;
        this.colors   = colors;
    }
}

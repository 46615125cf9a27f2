/*
 * Turns the :COLOR-DEFINITIONS property into colors for tags under a selectable color mode, and
 * into categories for a color legend window. Parsing is lazy: each public method that needs the
 * data calls initColors while tagColorTable is null. reset clears the parsed state so the next
 * call parses again, but the current mode is kept. Colors are stored under the lowercased mode
 * followed by the lowercased tag. getColor builds the same key from colorMode, which is held in
 * lower case.
 */
package edu.cmu.ditops.manager;

import com.dlsc.djt.DjtColorLegend;
import com.dlsc.djt.DjtSystem;

import edu.cmu.ditops.common.DitopsColorLegendFrame;
import edu.cmu.ditops.misc.DjtListTokenizer;

import java.awt.Color;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ColorManager
{
    private static Color      []late= null;
    /**
     * Returned for a null tag or for any tag with no entry under the current mode.
     */
    private static Color      defaultColor  = new Color(  0, 255, 255);
    private static Hashtable  tagColorTable = null;
    private static Vector     colorModeList = null;
    /**
     * Kept in lower case so it can be used directly as the prefix of table keys.
     */
    private static String     colorMode     = "normal";
    private static Vector     categories    = null;

    private static boolean    debug         = true;

    public static void reset()
    {
        tagColorTable = null;
        colorModeList = null;

        late = null;
        categories = null;
    }

    public static String getColorMode()
    {
        return colorMode;
    }

    /**
     * Returns a copy of the modes as written in the definitions, in first-seen order, so callers
     * can change the array without affecting the manager.
     */
    public static String[] getColorModes()
    {
        if (tagColorTable == null) initColors();

        if (colorModeList != null)
        {
            String[] res = new String[colorModeList.size()];
            colorModeList.copyInto(res);
            return res;
        }
        else System.err.println("ColorManager:getColorModes():ColorManager was not initialized!");
        return null;
    }

    public static void setColorMode(String cMode)
    {
        if (tagColorTable == null) initColors();

        if (colorModeList != null)
        {
            // The check is case-sensitive against the modes as written, while the stored value is
            // lowercased; for example, COMMITMENT-MATRIX is accepted only in that case and stored
            // as commitment-matrix.
            if (colorModeList.contains(cMode))
            {
                colorMode = cMode.toLowerCase();
            }
            else System.err.println("ColorManager:setColorMode():unknown mode "+cMode);
        }
        else System.err.println("ColorManager:setColorMode():ColorManager was not initialized!");
    }

    public static Color getAddedResourceColor()
    {
        return DjtSystem.getHighlight();
    }

    /**
     * Expects a list of category lists, each holding a category id, a mode and then one (tag r g
     * b) list per color. Example: (cat1 normal (busy 255 0 0)) stores red under the key normalbusy
     * and adds a category cat1 with the single label busy.
     */
    private static void initColors()
    {
        String colDefs = PropertyManager.getProperty(":COLOR-DEFINITIONS");
        tagColorTable = new Hashtable();
        colorModeList = new Vector();

        DjtListTokenizer ct = new DjtListTokenizer(colDefs);
        int tType = -1;

        do
        {
            try
            {
                tType = ct.nextToken();

                // token type 3: nested list
                if (tType == DjtListTokenizer.TT_LIST)
                {
                    // The text of the nested list is parsed again with its own tokenizer.
                    DjtListTokenizer t = new DjtListTokenizer(ct.sval);

                    t.nextToken(); String catID = t.sval;

                    t.nextToken(); String relmode = t.sval;

                    // Several categories may share a mode, but it is listed only once.
                    if (!colorModeList.contains(relmode))
                    {
                        colorModeList.addElement(relmode);
                    }

                    int    vT = -1;
                    Vector tags   = new Vector();
                    Vector colors = new Vector();

                    do
                    {
                        vT = t.nextToken();

                        if (vT != DjtListTokenizer.TT_EOF)
                        {
                            DjtListTokenizer stok = new DjtListTokenizer(t.sval);

                            stok.nextToken(); String tag = stok.sval.toLowerCase();

                            tags.addElement(tag);

                            // Components are read as numbers and truncated to int; Color rejects
                            // values outside 0 to 255.
                            stok.nextToken(); int r=(int)stok.nval;
                            stok.nextToken(); int g=(int)stok.nval;
                            stok.nextToken(); int b=(int)stok.nval;

                            Color col = new Color(r, g, b);
                            tagColorTable.put(relmode.toLowerCase()+tag, col);

                            colors.addElement(col);
                        }
                    }
                    while (vT != DjtListTokenizer.TT_EOF);

                    // Copied into parallel arrays so that label i pairs with color i.
                    String[] labels        = new String[tags.size()];
                    Color  [] catColors = new Color [tags.size()];

                    for (int i = 0; i < labels.length; i++)
                    {
                        labels    [i] = (String) tags.elementAt(i);
                        catColors[i] = (Color) colors.elementAt(i);
                    }

                    if (categories == null) categories = new Vector();
                    categories.addElement(new ColorManagerCategory(catID, relmode, labels, catColors));
                }
            }
            catch (IOException e)
            {
                System.err.println(e);
            }
        }
        while (tType != DjtListTokenizer.TT_EOF);

        // Runs after the table is filled, so setColorMode does not re-enter initColors.
        if (ModelManager.getModel().toLowerCase().equals("amc"))
            setColorMode("COMMITMENT-MATRIX");
    }


    /**
     * The lookup ignores the tag's case. For example, mode normal and tag Busy look up normalbusy,
     * and a miss prints the full key that was tried.
     */
    public static Color getColor(String inTag)
    {
        if (tagColorTable == null) initColors();

        Color res = null;

        if (inTag != null)
        {
            String tag = inTag.toLowerCase();
            res = null;

            if (tagColorTable != null && tagColorTable.containsKey(colorMode+tag))
            {
                res = (Color) tagColorTable.get(colorMode+tag);
            }
            else
            {
                if (tag != null) System.err.println("Color '"+colorMode+tag+"' unknown!");
                res = defaultColor;
            }
        }
        else
        {
            res = defaultColor;
        }

        return res;
    }

    /**
     * Builds a legend with every parsed category in parse order, opens the named category if one
     * is given, and wraps the legend in a 250 by 330 frame. Edits made in the legend go to a
     * ColorManagerListener, which only prints them.
     */
    public static DitopsColorLegendFrame createColorLegend(String category)
    {
        if (tagColorTable == null) initColors();

        DjtColorLegend dcl = new DjtColorLegend();
        dcl.addColorLegendListener(new ColorManagerListener());

        if (categories != null)
        {
            for (int i = 0; i < categories.size(); i++)
            {
                ColorManagerCategory cmcat = ((ColorManagerCategory)categories.elementAt(i));
                dcl.addCategory(cmcat.name, cmcat.labels, cmcat.colors);
            }
        }

        if (category != null)
        {
            dcl.showCategory(category);
        }

        DitopsColorLegendFrame res = new DitopsColorLegendFrame("Color Legend", dcl);
        res.setSize(250, 330);

        return res;
    }

    /**
     * Builds the same legend with no category preselected.
     */
    public static DitopsColorLegendFrame createColorLegend()
    {
        return createColorLegend(null);
    }
}

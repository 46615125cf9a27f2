/*
 * Keeps the named bookmarks of the current model in three places: in memory, in a text file named
 * Bookmarks under the directory given by the system property ditops.bookmark_path, and as items in
 * every registered Swing menu. All state is static and shared: a table from name to Bookmark, an
 * array of names that drives menu building, and the vector of menus. The first addClient call
 * loads the file through readBookmarks. After that, addBookmark and removeBookmark update the
 * menus, the array and the file together, and every menu item gets the same action listener.
 * addBookmark walks the menu vector, so a menu must be registered before it is called.
 */
package edu.cmu.ditops.manager;

import edu.cmu.ditops.Global;
import edu.cmu.ditops.misc.DjtListTokenizer;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class BookmarkManager
{
    /**
     * Maps a bookmark name to its Bookmark object; because names are the keys, a later entry with
     * the same name replaces the earlier one.
     */
    private static Hashtable    bookmarkTable = new Hashtable();

    /**
     * Bookmark names in the order the menus show them; null until a load succeeds or a bookmark is
     * added.
     */
    private static String[]     bookmarks;
    /**
     * Registered menus; stays null until the first addClient call, which is also what triggers
     * reading the file.
     */
    private static Vector       clients;
    /**
     * One shared listener, built over the bookmark table, is attached to every menu item this
     * class creates.
     */
    private static ActionListener listener = new BookmarkActionListener(bookmarkTable);

    public static void reset()
    {
        // Only the table is replaced; the name array and the registered menus keep their contents.
        bookmarkTable = new Hashtable();
    }

    /**
     * Reads every line of the bookmarks file, keeps those whose model matches Global.model after
     * trimming and lowercasing, and rebuilds the name array from the table keys. A missing file is
     * ignored and leaves the array unchanged; other read errors are printed and the file is still
     * closed.
     */
    public static void readBookmarks()
    {
        try
        {
            // oeffnet Datei mit den gespeicherten Lesezeichen
            BufferedReader in = new BufferedReader(new FileReader(System.getProperty("ditops.bookmark_path")+"/Bookmarks"));

            try
            {
                String  inString       = "";

                // liest gespeicherte Lesezeichen in die HashTable ein
                do
                {
                    // liest Zeile ein
                    inString = in.readLine();

                    if (inString != null)
                    {
                        // liest aus der eingelesenen Zeile das Zielsystem, den Namen des Lesezeichens, den Suchtyp und die Systemnamen aus
                        DjtListTokenizer t = new DjtListTokenizer(inString);
                        // Each line is a list of four items, as written by addBookmark: the model,
                        // the bookmark name, the predict flag, and the nested list of system
                        // names.
                        t.nextToken(); String modelName = t.sval;
                        t.nextToken(); String bookmarkName = t.sval;
                        t.nextToken(); String forChildren = t.sval;
                        t.nextToken(); String resourceList = t.sval;

                        // wenn das Zielsystem mit dem aktuellen Modell übereinstimmt,
                        // wird ein Bookmark-Objekt erzeugt und in eine HashTable gelegt
                        if (modelName.trim().toLowerCase().equals(Global.model))
                        {
                            // The constructor takes the system list before the predict flag, so
                            // resourceList comes ahead of forChildren here.
                            Bookmark bookmark = new Bookmark(bookmarkName, resourceList, forChildren);
                            bookmarkTable.put(bookmarkName, bookmark);
                        }
                    }
                }
                while (inString != null);

                // The table is not cleared before reading, so the array is sized from every entry
                // in it, including ones added earlier in the session.
                bookmarks = new String[bookmarkTable.size()];

                // holt alle Lesezeichen (Namen) der HashTable in ein String-Array
                Enumeration keys  = bookmarkTable.keys();
                int         count = 0;
                while (keys.hasMoreElements())
                {
                    bookmarks[count++] = (String) keys.nextElement();
                }
            }
            catch (IOException e)
            {
                System.err.println(e);
            }
            finally
            {
                // A failure while closing is ignored because the lines have already been read.
                try { in.close(); } catch (IOException e) {}
            }
        }
        catch (FileNotFoundException e) {}
    }

    public static String[] getBookmarks()
    {
        return bookmarks;
    }

    /**
     * Registers a menu and fills it with one item per known bookmark. Only the first call loads
     * the file before creating the vector, so later menus reuse the array already read.
     */
    public static void addClient(JMenu client)
    {
        if (clients == null)
        {
            readBookmarks();
            clients = new Vector();
        }

        clients.addElement(client);

        if (bookmarks != null)
        {
            for (int i = 0; i < bookmarks.length; i++)
            {
                JMenuItem item = new JMenuItem(bookmarks[i]);
                item.addActionListener(listener);
                client.add(item);
            }
        }
    }

    /**
     * Unregistering does not remove the menu's existing bookmark items; it only keeps later adds
     * and removes from reaching that menu.
     */
    public static void removeClient(JMenu client)
    {
        if (clients != null)
        {
            clients.removeElement(client);
        }
        else;
    }

    /**
     * Adds an item for the bookmark to every registered menu. Then, for a non-empty name, it
     * appends a line to the file and records the bookmark in the table and the name array.
     */
    public static void addBookmark(String name, String[] list, boolean predict)
    {
        JMenu    menu;
        JMenuItem item;

        // fügt das Lesezeichen in jedes registrierte Menü ein
        for (Enumeration e = clients.elements(); e.hasMoreElements(); menu.add(item))
        {
            menu   = (JMenu)           e.nextElement();
            item   = new JMenuItem(name);
            item.addActionListener(listener);
        }

        if (name != null && !name.equals(""))
        {
            try
            {
                FileWriter out;
                File file = new File(System.getProperty("ditops.bookmark_path")+"/Bookmarks");

                // Appends to the existing file, otherwise creates it.
                if (file.exists())
                    out = new FileWriter(System.getProperty("ditops.bookmark_path")+"/Bookmarks", true);
                else
                    out = new FileWriter(file);

                // Example: model m, name Run, predict true and list {A, B} give the line ("m"
                // "Run" true ("A" "B" )). Only a non-empty list produces a line in the file.
                String res = "(";

                // erzeugt einen Lesezeichen-Eintrag in Form einer Textzeile
                if (list != null && list.length > 0)
                {
                    int i;
                    for (i = 0; i < list.length; i++)
                    {
                        res = res + "\""+list[i]+"\" ";
                    }
                    res = res+")";

                    out.write("(\""+Global.model+"\" \""+name+"\" "+predict+" "+res+")\n");
                    out.flush();
                }
                out.close();

                // trägt das Lesezeichen in eine HashTable ein
                bookmarkTable.put(name, new Bookmark(name, res, predict?"true":"false"));

                String temp[];

                // Grows the array by one and puts the new name last, matching the item just
                // appended to each menu.
                if (bookmarks != null)
                {
                    temp = new String[bookmarks.length + 1];
                    for (int i = 0; i < bookmarks.length; i++)
                    {
                        temp[i] = bookmarks[i];
                    }
                    temp[bookmarks.length] = name;
                }
                else
                {
                    temp    = new String[1];
                    temp[0] = name;
                }

                bookmarks = temp;
            }
            catch (IOException e)
            {
                System.err.println(e);
            }
        }
        else;
    }

    /**
     * Removes the item at position index from each registered menu, drops every array entry equal
     * to name, and rewrites the file without the matching line. The same index is used for every
     * menu. An index of -1, a null name or no registered menus makes the call do nothing.
     */
    public static void removeBookmark(String name, int index)
    {
        if (index != -1 && name != null && clients != null)
        {
            JMenu menu;
            // The update clause removes the item at index after each menu is fetched.
            for (Enumeration e = clients.elements(); e.hasMoreElements(); menu.remove(index))
            {
                menu  = (JMenu) e.nextElement();
            }

            if (bookmarks != null)
            {
                // Example: the array {a, b, c} and the name b give a temp array of length 2 with
                // cnt 2, and the new array {a, c}.
                String[] temp = new String[bookmarks.length -1];
                int      cnt  = 0;
                for (int i = 0; i < bookmarks.length; i++)
                {
                    if (!bookmarks[i].equals(name))
                    {
                        temp[cnt] = bookmarks[i];
                        cnt++;
                    }
                    else;
                }
                bookmarks = new String[cnt];
                System.arraycopy(temp, 0, bookmarks, 0, cnt);

                // löscht Lesezeichen aus Lesezeichen-Datei
                try
                {
                    BufferedReader in = new BufferedReader(new FileReader(System.getProperty("ditops.bookmark_path")+"/Bookmarks"));
                    //den Filewriter für die temporäre Datei erzeugen
                    try
                    {
                        // Kept lines go to a temporary file, which then replaces the original.
                        FileWriter out = new FileWriter(System.getProperty("ditops.bookmark_path")+"/BookmarksTmp", false);
                        String  inString = "";

                        do
                        {
                            inString = in.readLine();
                            if (inString != null)
                            {
                                DjtListTokenizer t = new DjtListTokenizer(inString);
                                t.nextToken(); String modelName = t.sval;
                                t.nextToken(); String bookmarkName = t.sval;
                                t.nextToken(); String forChildren = t.sval;
                                t.nextToken(); String resourceList = t.sval;
                                // übernimmt alle Einträge außer dem zu löschenden
                                if (!modelName.equals(Global.model) || !bookmarkName.equals(name))
                                {
                                    out.write(inString+"\n");
                                    out.flush();
                                }
                            }
                        }
                        while (inString != null);

                        String path = System.getProperty("ditops.bookmark_path");
                        File f1 = new File(path+"/Bookmarks");
                        File f2 = new File(path+"/BookmarksTmp");

                        // Both streams are closed before the rename so that neither file is held
                        // open while it is replaced.
                        out.close();
                        in.close();
                        // If renaming over the existing file fails, the original is deleted and
                        // the rename is tried again; the message is printed only if that also
                        // fails.
                        if (!f2.renameTo(f1) && !(f1.delete() && f2.renameTo(f1)))
                            System.err.println("Bookmarks could not be replaced");
                    }
                    catch (IOException e)
                    {
                        System.err.println(e);
                    }
                    finally
                    {
                        try { in.close(); } catch (IOException e) {}
                    }
                }
                catch (FileNotFoundException e) {}
            }
            else;
        }
        else;
    }

}

/*
 * Checks how ObjectEditorTokenizer splits an oe line: nextToken returns each item's first
 * character as its type, sval holds the whole item, and a numeric item gives TT_EOF with its value
 * in nval.
 */
package edu.cmu.ditops.objeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The oe lines' tokens: a type prefix each, blanks and tabs inside, commas between, numbers as end. */
class ObjectEditorTokenizerTest {
    @Test
    void itemsSplitAtCommasOnlyAndNumbersReadAsEnd() throws Exception {
        // Blanks and tabs stay inside an item and only commas end it, so "SYKDOV\tYETAR" is a
        // single S item.
        ObjectEditorTokenizer st = new ObjectEditorTokenizer("Y\tdescription,AMove 1st_Bde,SYKDOV\tYETAR");
        assertEquals('Y', st.nextToken());
        assertEquals("Y\tdescription", st.sval);
        assertEquals('A', st.nextToken());
        assertEquals("AMove 1st_Bde", st.sval);
        assertEquals('S', st.nextToken());
        assertEquals("SYKDOV\tYETAR", st.sval);
        assertEquals(ObjectEditorTokenizer.TT_EOF, st.nextToken());
        // Each comma-separated number is returned as TT_EOF, and nval then holds that number: 3
        // first, then 12.
        st = new ObjectEditorTokenizer("3,12");
        assertEquals(ObjectEditorTokenizer.TT_EOF, st.nextToken());
        assertEquals(3.0, st.nval);
        assertEquals(ObjectEditorTokenizer.TT_EOF, st.nextToken());
        assertEquals(12.0, st.nval);
    }
}

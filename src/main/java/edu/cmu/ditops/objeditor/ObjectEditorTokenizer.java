/*
 * Splits protocol lines into words whose first character is a one-letter type tag, one of the
 * constants below. Spaces, tabs and underscores count as word characters and commas as separators,
 * so "Y\tspeed,I40" yields two words. nextToken returns each word's tag instead of the usual token
 * type.
 */
package edu.cmu.ditops.objeditor;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

public class ObjectEditorTokenizer extends StreamTokenizer {

    public static final char OE_SYMBOL = 'Y';
    public static final char OE_NAMED_OBJ = 'O';

    public static final char OE_BOOL = 'B';
    public static final char OE_INTEGER = 'I';
    public static final char OE_STRING = 'A';
    public static final char OE_LIST = 'S';

    public static final char OE_FIELD_TYPE = 'F';

    public static final char OE_RPC_LEN = 'l';

    public ObjectEditorTokenizer(String s) {
        super(new StringReader(s));
        wordChars(' ', ' '); //Normally treated as a delimiter
        wordChars('_', '_');
        wordChars('\t', '\t');
        whitespaceChars(',', ',');
    }


    public int nextToken() throws IOException {

        int token = -1;
        // Any non-word token, numbers and end of input included, gives -1, the value of TT_EOF;
        // nval and sval still hold what the base class read.
        if (super.nextToken() == TT_WORD)
            token = sval.charAt(0);
        return token;
    }




    public static void main(String arg[]) {
        ObjectEditorTokenizer st = new ObjectEditorTokenizer(arg[0]);
        int numArgs = arg.length;
        int sosNum = -1;
    }
}

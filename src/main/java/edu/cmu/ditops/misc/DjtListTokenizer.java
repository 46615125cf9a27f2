/*
 * Splits the text of one bracketed list into its elements: numbers, quoted or bare words, and
 * nested lists returned whole as text. The constructors strip the outer brackets and return '_',
 * '[', ']', ':' and newline as single characters. They also fix which bracket kind opens a nested
 * list. nextToken maps StreamTokenizer's types to the element types; on a nested opening bracket
 * it calls readToMatchingBracket, which rebuilds the nested text into sval so it can be fed to a
 * new tokenizer. getElementAt and elementCount consume tokens from the current position, so each
 * call moves the stream forward.
 */
package edu.cmu.ditops.misc;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Tokenizer for lists.
 * 
 */
public class DjtListTokenizer extends StreamTokenizer {
    public static final int PARENTHESES = 1;
    public static final int CURLY_BRACKETS = 2;
    public static final int TT_LIST = 3;
    public static final int TT_NUMBER_ELEMENT = 4;
    public static final int TT_STRING_ELEMENT = 5;
    private int openBracket;
    private int closeBracket;
    /**
     * The pattern "#" prints a whole number without a fraction, so 3.0 becomes "3".
     */
    private static final DecimalFormat format = new DecimalFormat("#");

    public DjtListTokenizer(String list, int listDelim) {
        // The trimmed text loses its first and last characters, taken to be the outer brackets
        // without a check, so "(1 (a 2.5) x)" is read as "1 (a 2.5) x". A one-character string
        // makes substring(1, 0) throw, and blank text gives an empty stream.
        super(list.trim().length() > 0 ? new StringReader(list.trim().substring(1, list.trim().length() - 1)) : new StringReader(""));
        // StreamTokenizer's other defaults remain, so single quotes also delimit strings and '/'
        // starts a comment that runs to the end of the line.
        this.quoteChar('"');
        this.ordinaryChar('_');
       this.ordinaryChar('[');
       this.ordinaryChar(']');
       this.ordinaryChars(':',':');
        this.ordinaryChar('\n');
        this.parseNumbers();
        this.eolIsSignificant(true);
        // The bracket kind only decides which nested bracket opens a list; the outer pair is
        // stripped either way.
        if (listDelim == PARENTHESES || listDelim == CURLY_BRACKETS) {
            if (listDelim == PARENTHESES) {
                this.openBracket = '(';
                this.closeBracket = ')';
            } else {
                this.openBracket = '{';
                this.closeBracket = '}';
            }
        } else {
            throw new IllegalArgumentException("DjtListTokenizer:<init>:bracketType must be " +
                                               "PARENTHESES or CURLY_BRACKETS!");
        }
    }
    
    /**
     * Defaults to a PARENTHESES tokenizer.
     */
    public DjtListTokenizer(String list) {
        super(list.trim().length() > 0 ? new StringReader(list.trim().substring(1, list.trim().length() - 1)) : new StringReader(""));
        this.quoteChar('"');
        this.ordinaryChar('_');
       this.ordinaryChar('[');
       this.ordinaryChar(']');
       this.ordinaryChar(':');
        this.ordinaryChar('\n');
        this.parseNumbers();
        this.eolIsSignificant(true);
        this.openBracket = '(';
        this.closeBracket = ')';
    }
    
    /**
     * A nested opening bracket is read whole and returned as TT_LIST with its text in sval. Numbers (nval),
     * quoted strings and words (sval) become element types, and anything else comes back
     * unchanged.
     */
    public int nextToken() throws IOException {
        int type = super.nextToken();
        // For "(1 (a 2.5) x)" the tokens are 1 as TT_NUMBER_ELEMENT, then "(a 2.5 )" as TT_LIST,
        // then x as TT_STRING_ELEMENT.
        if (type == this.openBracket) {
            this.sval = readToMatchingBracket().toString();
            return TT_LIST;
        }
        // Single-quoted text is not mapped; it comes back as '\'' with its text in sval, and a
        // closing bracket at the top level also comes back unchanged.
        switch (type) {
        case DjtListTokenizer.TT_NUMBER:
            type = TT_NUMBER_ELEMENT;
            break;
        case '"':
            type = TT_STRING_ELEMENT;
            break;
        case DjtListTokenizer.TT_WORD:
            type = TT_STRING_ELEMENT;
            break;
        }
        return type;
    }
    
    /**
     * Precondition: the initial opening bracket has already been read.
     * Returns the list from that bracket up to and including its matching bracket.
     */
    private StringBuffer readToMatchingBracket() {
        StringBuffer result = new StringBuffer(256);
        result.append((char)this.openBracket);
        int type;
        boolean eof = false;
        // Counts open brackets, starting at 1 for the one already read; the nested text is
        // complete when the count returns to 0.
        int level = 1;
        
        try {
            while (!eof) {
                type = super.nextToken();
                switch (type) {
                case TT_NUMBER:
                    // Whole numbers are printed as integers; other numbers keep their fraction.
                    result.append(this.nval == Math.rint(this.nval) ? format.format(this.nval)
                                  : BigDecimal.valueOf(this.nval).toPlainString());
                    // Each token is followed by a space so that tokenizing the rebuilt text again
                    // yields the same tokens.
                    result.append(' ');
                    break;
                case TT_WORD:
                    result.append(this.sval);
                    result.append(' ');
                    break;
                // Newlines are dropped, keeping the rebuilt nested text on one line.
                case TT_EOL:
                    // ignore
                    break;
                case TT_EOF:
                    eof = true;
                    break;
                // Quoted strings are put back inside their quote characters so they still read as
                // strings when tokenized again.
                case '"':
                    result.append('"');
                    result.append(this.sval);
                    result.append('"');
                    break;
                case '\'':
                    result.append('\'');
                    result.append(this.sval);
                    result.append('\'');
                    break;
                default:
                    if (type == this.openBracket) {
                        result.append((char)type);
                        ++level;
                        break;
                    }
                    if (type == this.closeBracket) {
                        result.append((char)type);
                        --level;
                        if (level == 0) {
                            return result;
                        }
                        break;
                    }
                    // Any other single character, such as ':' or '[', is copied followed by a
                    // space.
                    result.append((char)type);
                    result.append(' ');
                    break;
                }
            }
        } catch (IOException e) {
            System.err.println(e);
        }
        // With no matching closing bracket, a message is printed and the partial text is returned. The caller
        // still reports TT_LIST.
        if (eof) {
            System.err.println("\n---------------------------------------");
            System.err.println("Class: " + "DjtListTokenizer");
            System.err.println("   Method: " + "readToMatchingBracket()");
            System.err.println("      Error: no matching bracket found!");
            System.err.println("---------------------------------------\n");
        }
        return result;
    }
    
    /**
     * Reads <code>index</code> tokens and returns the type of the last one read,
     * or -1 if <code>index</code> is not positive.
     */
    public int getElementAt(int index) throws IOException {
        // Reads forward from the current position, not from the start: on a new tokenizer for "(1
        // (a b) x)", getElementAt(2) returns TT_LIST with "(a b )" in sval.
        int type = -1;
        for (int i = 0; i < index; i++) {
            type = nextToken();
        }
        return type;
    }
    
    /**
     * Reads the remaining tokens of the stream.
     * 
     * @return the number of elements read
     */
    public int elementCount() throws IOException {
        // A nested list counts as one element, so "(1 (a b) x)" gives 3, and the tokenizer is left
        // at the end.
        int result = 0;
        int type;
        do {
            type = nextToken();
            if (type != TT_EOF) { 
                ++result;
            }
        } while (type != TT_EOF);
        return result;
    }
    
    /**
     * Testing purposes only.
     */
    public static void main(String[] argv) {
        // Only a single argument is tokenized. With none the tokenizer stays null and the usage
        // branch runs, as it also does for two or more arguments.
        DjtListTokenizer tok = argv.length > 0 ? new DjtListTokenizer(argv[0]) : null;
        int type = -1;
        if (argv.length == 1) {
            do {
                try {
                    type = tok.nextToken();
                    if (type == TT_NUMBER_ELEMENT) {
                        System.out.println("TT_NUMBER_ELEMENT: " + tok.nval);
                    }
                    if (type == TT_STRING_ELEMENT) {
                        System.out.println("TT_STRING_ELEMENT: " + tok.sval);
                    }
                    if (type == TT_LIST) {
                        System.out.println("TT_LIST          : " + tok.sval);
                    }
                } catch (IOException e) {
                    System.err.println(e);
                }
            } while (type != TT_EOF);
            System.out.println("TT_EOF");
        } else {
            System.out.println("Usage: java DjtListTokenizer \"(list)\"");
        }
    }
}

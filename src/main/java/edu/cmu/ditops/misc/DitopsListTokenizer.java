package edu.cmu.ditops.misc;

import java.util.Vector;

/**
 * Splits a parenthesised, space-separated list into tokens. For example, (a "b c" (d e)) gives a,
 * b c and (d e). Nested lists stay whole, and quoted strings lose their quotes and escaping
 * backslashes. Tokens are read once, in order, through the val methods.
 */
public class DitopsListTokenizer {
    private SimpleQueue tokens;      // Keeps quoted strings together
    
    public DitopsListTokenizer(String orig) {
        int l; //length,
        int currentPosition = 0;  // current position in char array
        char[] in = orig.toCharArray();
        l = in.length;
        tokens = new SimpleQueue (this);
        
        
        // Text before the first '(' is ignored.
        while (currentPosition < l) {  // FIND BEGINNING OF LIST
            if (in[currentPosition] == '(') {
                break;  // found the opening of the list
            } else {
                currentPosition++;
            }
        }//end while
        
        currentPosition++;  // the next entry is the start of the first token
        
        // If there is no '(', or it is the last character, the queue stays empty.
        if (currentPosition >= l) { return; } // ensure there's array room to prevent error
        
        int startPosition;
        int endPosition;
        currentPosition = skipWhiteSpace (in, currentPosition);
        while (currentPosition < l) {
            
            switch (in [currentPosition]) {
                case '(':
                    startPosition = currentPosition;
                    endPosition = skipListToken (in, currentPosition);
                    tokens.push (orig.substring (startPosition, endPosition));
                    break;
                case '"':
                    startPosition = currentPosition + 1;
                    endPosition = skipQuoteToken (in, startPosition);
                    tokens.push (QuoteToken (in, startPosition, endPosition));
                    endPosition += 1; // step past the closing quote
                    break;
                default:
                    startPosition = currentPosition;
                    endPosition = skipNormalToken (in, currentPosition);
                    tokens.push (orig.substring (startPosition, endPosition));
                    break;
            }//end switch
            
            currentPosition = skipWhiteSpace (in, endPosition);
        }//end while
        
    }//end Constructor
    
    /**
     * The list must be closed by ')' before the string ends, because input[i] is read here after
     * the scan.
     */
    public static final int skipWhiteSpace (char[] input, int skip) {
        int i;
        for (i = skip; (i < input.length) && (input [i] == ' '); i++) {
        }//end for
        
        // A ')' ends the top-level list, and returning the length stops the constructor's loop.
        // Any text after it is ignored.
        if (input [i] == ')') {
            return input.length; // end of the list, so the caller's loop stops
        }
        return i;
    }//end skipWhiteSpace
    
    public static final String QuoteToken (char[] input, int start, int end) {
        boolean foundEscape = false;
        StringBuffer token = new StringBuffer ();
        
        for (int i = start; i < end; i++) {
            // a backslash that is not itself escaped starts an escape
            if (((input [i] == '\\') & !foundEscape)) {
                foundEscape = true;
            } else {
                token.append (input [i]);
                foundEscape = false;
            }//else
        }//end for
        
        return token.toString ();
    }//end QuoteToken
    
    public static final int skipListToken (char[] input, int skip) {
        // Starts at depth 1 for the '(' at skip. Returns the index just past its matching ')', or
        // input.length if the list is unbalanced.
        int endingsNeeded = 1;
        int i;
        
        for (i = skip + 1; i < input.length; i++) {
            switch (input [i]) {
                // Steps over a quoted string so that parentheses inside it are not counted.
                case '"':
                    do {
                        if ((input [i] == '\\') && (i + 1 < input.length)) {
                            i++; // step over the escaped character
                        }
                        i++;
                    } while ((i < input.length) && (input [i] != '"'));
                    
                    break;
                case '(':
                    endingsNeeded += 1; //nest the list
                    break;
                case ')':
                    endingsNeeded -= 1;
                    if (endingsNeeded == 0){
                        i += 1;  //want this to be returned
                        return i;
                    }
                    break;
            }//end switch
        }//end for
        return i;
    }//end skipListToken
    
    public static final int skipNormalToken (char[] input, int skip) {
        int i;
        // A token ends at a space, a quote or ')'; abc"d" gives abc and then d.
        for (i=skip; (i < input.length) && (input [i] != ' ') && (input [i] != '"') && (input [i] != ')'); i++) {
        }//end for
        
        return i;
    }//end skipNormalToken
    
    public static final int skipQuoteToken (char[] input, int skip) {
        int i;
        // A backslash escapes the character after it.
        for (i=skip; (i < input.length) && (input [i] != '"'); i++) {
            if ((input [i] == '\\') && (i + 1 < input.length)) {
                i++; // step over the escaped character
            }
        }//end for
        return i;
    }//end skipQuoteToken
    
    public final String sval() {
        return (String)tokens.pop();
    }//end sval
    
    public final int ival() {
        try {
            // A non-numeric token still consumes its entry and returns -1, which cannot be told
            // apart from a real -1.
            return Integer.parseInt ((String)tokens.pop());
        } catch (NumberFormatException e) {
            System.err.println(e);
        }
        return -1;
    }//end ival
    
    public final double dval() {
        try {
            return (Double.valueOf ((String)tokens.pop())).doubleValue();
        } catch (NumberFormatException e) {
            System.err.println (e);
            
        }
        return -1;
    }//end dval
    
    public final float fval() {
        try {
            return (Double.valueOf ((String)tokens.pop())).floatValue();
        } catch (NumberFormatException e) {
            System.err.println(e);
        }
        return -1;
    }//end fval
    
    public final boolean bval() {
        // Any token other than NIL counts as true, including the error text pop returns when the
        // queue is empty.
        return !(((String)tokens.pop()).equals ("NIL"));
    }//end bval
    
    public final void nullval() {
        // Skips one token without reading it; position may pass size, after which hasElements is
        // false.
        tokens.position += 1;
    }//end nullval
    
    public final SimpleQueue returnVector() {
        return tokens;
    }//end returnVector
    
    public final boolean hasElements() {
        return (tokens.hasElements ());
    }//end hasElements
    
    static class SimpleQueue extends Vector {
        
        /**
         * size counts pushed tokens and position is the next index to pop. Both only grow, so the
         * queue is read only once.
         */
        int position;
        int size;
        
        private final DitopsListTokenizer owner;
        SimpleQueue (DitopsListTokenizer tokens) {
            super(10);
            owner = tokens;
            position=0;
            size=0;
        }//end SimpleQueue
        
        SimpleQueue (DitopsListTokenizer tokens, Object element) {
            super(10);
            owner = tokens;
            position=0;
            size=1;
            addElement(element);
        }
        
        
        public final boolean hasElements () {
            return size > position;
        }//end hasElements
        
        public final Object pop() {
            if (hasElements()){
                return elementAt ( position++ );
            } else {
                // Past the end, pop still advances and returns an error string instead of null.
                position++;
                return "error -- No more entries";
            }
        }//end pop
        
        public final void push (Object o) {
            addElement (o);
            size++;
        }//end push
    }//end class SimpleQueue
    
}//end class DitopsListTokenizer

// Stand-in engine (stands in for the scheduling engine server): one parsed line from the client.
package engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A client line split as the engine reads it: the token, the reply id when the token expects a
 * synch reply, and the arguments. An argument is a String (a word, a number or a quoted string
 * without its quotes) or a List of such items for a parenthesised list.
 * "command <n> :CMD args ;" lines get the token CMD. Oe messages get their first line as token and
 * the other lines in {@link #lines}.
 */
public class Request {
    public final String line;
    public String token;
    public String id;
    public String rest = "";
    public List<Object> args = new ArrayList<>();
    public List<String> lines = new ArrayList<>();
    boolean replied;
    /** The synch connection the line came on; the reply goes back there. */
    java.io.PrintWriter out;

    Request(String line) {
        this.line = line;
    }

    /** Parses one synch line; replyTokens names the tokens that carry an id. */
    static Request parse(String line, java.util.Set<String> replyTokens) {
        Request r = new Request(line);
        String s = line.trim();
        if (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        int i = 0;
        while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '(') {
            i++;
        }
        r.token = s.substring(0, i);
        s = s.substring(i).trim();
        if (r.token.equals("command")) {
            String[] p = s.split("\\s+", 3);
            r.token = p.length > 1 ? p[1].replaceFirst("^:", "") : "";
            s = p.length > 2 ? p[2] : "";
        } else if (replyTokens.contains(r.token)) {
            String[] p = s.split("\\s+", 2);
            r.id = p[0];
            s = p.length > 1 ? p[1] : "";
        }
        r.rest = s;
        r.args = tokens(s);
        return r;
    }

    /** Number of top-level arguments. */
    public int size() {
        return args.size();
    }

    /** Argument i as text (a list is written back as "(a b)"); "" when absent. */
    public String arg(int i) {
        return i < args.size() ? text(args.get(i)) : "";
    }

    /** Argument i as a list; a single word gives a one-element list, an absent one an empty list. */
    @SuppressWarnings("unchecked")
    public List<Object> list(int i) {
        if (i >= args.size()) {
            return new ArrayList<>();
        }
        Object o = args.get(i);
        return o instanceof List ? (List<Object>) o : new ArrayList<>(List.of(o));
    }

    /** Items written back with spaces, lists in parentheses, quotes dropped. */
    public static String text(Object o) {
        if (!(o instanceof List)) {
            return o.toString();
        }
        StringBuilder b = new StringBuilder("(");
        for (Object x : (List<?>) o) {
            b.append(b.length() > 1 ? " " : "").append(text(x));
        }
        return b.append(')').toString();
    }

    /** Splits text into words, quoted strings (quotes removed) and nested lists. */
    public static List<Object> tokens(String s) {
        int[] pos = {0};
        return tokens(s, pos, false);
    }

    private static List<Object> tokens(String s, int[] pos, boolean nested) {
        List<Object> out = new ArrayList<>();
        while (pos[0] < s.length()) {
            char c = s.charAt(pos[0]);
            if (Character.isWhitespace(c)) {
                pos[0]++;
            } else if (c == '(') {
                pos[0]++;
                out.add(tokens(s, pos, true));
            } else if (c == ')') {
                pos[0]++;
                if (nested) {
                    return out;
                }
            } else if (c == '"') {
                int end = s.indexOf('"', pos[0] + 1);
                end = end < 0 ? s.length() : end;
                out.add(s.substring(pos[0] + 1, end));
                pos[0] = end + 1;
            } else {
                int start = pos[0];
                while (pos[0] < s.length() && "() \t\"".indexOf(s.charAt(pos[0])) < 0) {
                    pos[0]++;
                }
                out.add(s.substring(start, pos[0]));
            }
        }
        return out;
    }
}

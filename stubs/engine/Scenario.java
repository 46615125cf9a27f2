// Stand-in engine (stands in for the scheduling engine server): the model read from scenario files.
package engine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's model: a list of generic records read from plain text.
 * <pre>
 * # comment (a '#' outside quotes ends the line)
 * &lt;kind&gt; &lt;name&gt; key=value key="quoted value" key=(a list) flag
 * property :KEY value          the rest of the line is the value, e.g. ("A" "B") or 24
 * include other.file           read relative to this file's folder
 * </pre>
 * A record runs on over the next lines while a parenthesis is open. A key with no '=' gets "T".
 * Names and values keep their case; kinds are lower case.
 */
public class Scenario {
    /** One record: kind, name and its key=value pairs in file order. */
    public static class Rec {
        public final String kind;
        public final String name;
        public final Map<String, String> attrs = new LinkedHashMap<>();

        public Rec(String kind, String name) {
            this.kind = kind;
            this.name = name;
        }

        public String get(String key) {
            return attrs.get(key);
        }

        public String get(String key, String dflt) {
            return attrs.getOrDefault(key, dflt);
        }

        /** The value as an integer, or dflt when absent or not a number. */
        public int num(String key, int dflt) {
            try {
                return Integer.parseInt(attrs.get(key).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        public Rec set(String key, String value) {
            attrs.put(key, value);
            return this;
        }
    }

    public final List<Rec> recs = new ArrayList<>();
    public Path file;

    public static Scenario load(Path file) throws IOException {
        Scenario s = new Scenario();
        s.file = file.toAbsolutePath().normalize();
        s.read(s.file);
        return s;
    }

    private void read(Path f) throws IOException {
        String pending = "";
        for (String line : Files.readAllLines(f)) {
            pending += (pending.isEmpty() ? "" : " ") + stripComment(line).trim();
            if (pending.isEmpty() || depth(pending) > 0) {
                continue;
            }
            record(f, pending);
            pending = "";
        }
        if (!pending.isEmpty()) {
            record(f, pending);
        }
    }

    private void record(Path f, String text) throws IOException {
        String[] p = text.split("\\s+", 3);
        String kind = p[0].toLowerCase();
        String name = p.length > 1 ? unquote(p[1]) : "";
        String rest = p.length > 2 ? p[2] : "";
        if (kind.equals("include")) {
            read(f.resolveSibling(name));
        } else if (kind.equals("property")) {
            put(new Rec(kind, name).set("value", rest));
        } else {
            Rec r = new Rec(kind, name);
            for (String field : fields(rest)) {
                int eq = field.indexOf('=');
                r.set(eq < 0 ? field : field.substring(0, eq), eq < 0 ? "T" : unquote(field.substring(eq + 1)));
            }
            put(r);
        }
    }

    /** Splits at blanks outside quotes and parentheses. */
    static List<String> fields(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        int level = 0;
        for (char c : s.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                level++;
            } else if (!quoted && c == ')') {
                level--;
            }
            if (!quoted && level == 0 && Character.isWhitespace(c)) {
                if (b.length() > 0) {
                    out.add(b.toString());
                }
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            quoted ^= c == '"';
            if (c == '#' && !quoted) {
                return line.substring(0, i);
            }
        }
        return line;
    }

    private static int depth(String s) {
        int level = 0;
        boolean quoted = false;
        for (char c : s.toCharArray()) {
            quoted ^= c == '"';
            level += quoted ? 0 : c == '(' ? 1 : c == ')' ? -1 : 0;
        }
        return level;
    }

    static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** Writes the records back in the same format (includes are written out in full). */
    public void save(Path f) throws IOException {
        List<String> out = new ArrayList<>();
        for (Rec r : recs) {
            StringBuilder b = new StringBuilder(r.kind).append(' ').append(word(r.name));
            for (Map.Entry<String, String> a : r.attrs.entrySet()) {
                b.append(' ').append(r.kind.equals("property") ? "" : a.getKey() + "=")
                        .append(r.kind.equals("property") ? a.getValue() : word(a.getValue()));
            }
            out.add(b.toString());
        }
        Files.write(f, out);
    }

    private static String word(String v) {
        boolean plain = !v.isEmpty() && (v.startsWith("(") || v.matches("[^\\s\"#=()]+"));
        return plain ? v : "\"" + v + "\"";
    }

    /** Every record of a kind, in file order. */
    public List<Rec> all(String kind) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : recs) {
            if (r.kind.equals(kind)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Records of a kind whose key has the value (null value: records that have the key not at all). */
    public List<Rec> where(String kind, String key, String value) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : all(kind)) {
            if (value == null ? r.get(key) == null : value.equals(r.get(key))) {
                out.add(r);
            }
        }
        return out;
    }

    public Rec get(String kind, String name) {
        for (Rec r : recs) {
            if (r.kind.equals(kind) && r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** The raw text of a property line, or null. */
    public String property(String key) {
        Rec r = get("property", key);
        return r == null ? null : r.get("value");
    }

    /** Adds a record, replacing one of the same kind and name in place. */
    public void put(Rec r) {
        for (int i = 0; i < recs.size(); i++) {
            if (recs.get(i).kind.equals(r.kind) && recs.get(i).name.equals(r.name)) {
                recs.set(i, r);
                return;
            }
        }
        recs.add(r);
    }

    /** Drops every record of the given kinds and takes those of the other scenario instead. */
    public void replaceKinds(Scenario from, String... kinds) {
        for (String k : kinds) {
            recs.removeIf(r -> r.kind.equals(k));
            recs.addAll(from.all(k));
        }
    }
}

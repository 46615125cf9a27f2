// Stand-in engine (stands in for the scheduling engine server): the object editor (oe channel), the options window and Gantt chart pushes.
package engine;

import engine.Scenario.Rec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The object editor's oe messages (OEManager): JAVA-OE-LOG (login), JAVA-OE-QUERY (schema,
 * record, ranges, check) and JAVA-OE-UPDATE. The edited object is an order; its editable slots are
 * the scenario's records {@code slot ATTR label="..." type=STRING|INTEGER|SYMBOL|DATE|PULLDOWN-SYMBOL
 * range=(kind.attr ...) after=ATTR}: a pull-down offers, and the check accepts, only the values
 * that the named attributes of the records of those kinds have; a slot with after= may not be
 * before that slot. An empty date shows :TIME-NOW. A new name (java-create-object, MainHandlers)
 * becomes an order on update.
 * <p>
 * The options window (CREATE-RELAXATION-OPTION-WINDOW, DitopsOptionsWindow) is pushed, and the values
 * its OK / Apply send are kept, by BarrelHandlers (base and amc) from the records
 * {@code relaxation NAME desc="..." kind=CHECK|EDIT|DATE|LIST|(choice ...) value=... parent=MAIN}:
 * value= is T or NIL (CHECK), the text (EDIT), a time unit (DATE), (NAME T|NIL ...) pairs (LIST) or
 * the chosen index (choices); parent= makes a sub-option shown after its main option. acs keeps its
 * sets in {@code option NAME set=:SCHEDULE desc= default= kind=} (AcsHandlers). Gantt charts
 * (SHOW-GANTT-CHART, FILL-GANTT-CHART) and SelectOrders are only pushed by hand on standard input.
 */
public class EditorHandlers {
    static void register(Engine e) {
        Map<String, String> objects = new HashMap<>();
        e.register("JAVA-OE-LOG", (en, r) -> {
            String pid = r.lines.get(0).split(",")[0];
            if (mid(r) == 1) {
                objects.put(pid, items(r).get(0).substring(1));
                en.oe(reply(r, new ArrayList<>()));
            } else {
                objects.remove(pid);
            }
        });
        e.register("JAVA-OE-QUERY", (en, r) -> en.oe(reply(r, query(en, r, objects.get(r.lines.get(0).split(",")[0])))));
        e.register("JAVA-OE-UPDATE", (en, r) -> {
            String name = objects.get(r.lines.get(0).split(",")[0]);
            Rec o = en.scenario.get("order", name);
            if (o == null) {
                en.scenario.put(o = new Rec("order", name).set("status", "UNSCHEDULED"));
            }
            for (Map.Entry<String, String> v : values(en, r).entrySet()) {
                if (v.getValue().isEmpty()) {
                    o.attrs.remove(v.getKey());
                } else {
                    o.set(v.getKey(), v.getValue());
                }
            }
            en.oe(reply(r, new ArrayList<>()));
            Orders.pushUpdate(en, o);
        });
    }

    static int mid(Request r) {
        return Integer.parseInt(r.lines.get(1).split(",")[0].trim());
    }

    static List<String> items(Request r) {
        return r.lines.subList(2, r.lines.size());
    }

    /** OE-RESPONSE, the request's ids, its message id and the items. */
    static List<String> reply(Request r, List<String> items) {
        List<String> out = new ArrayList<>(List.of("OE-RESPONSE", r.lines.get(0), mid(r) + "," + items.size()));
        out.addAll(items);
        return out;
    }

    /** Schema (2), record (3), ranges (4) or check (5) of the order logged in under the port. */
    static List<String> query(Engine e, Request r, String name) {
        List<String> out = new ArrayList<>();
        Rec o = e.scenario.get("order", name);
        Map<String, String> given = mid(r) == 5 ? values(e, r) : null;
        for (Rec s : mid(r) == 2 ? e.scenario.all("slot") : requested(e, r)) {
            String type = s.get("type", "SYMBOL");
            String v = o == null ? "" : o.get(s.name, "");
            v = v.isEmpty() && type.equals("DATE") ? e.scenario.property(":TIME-NOW").trim() : v;
            if (mid(r) == 2) {
                out.add("Y" + s.name + ",A" + s.get("label", s.name) + ",F" + type);
            } else if (mid(r) == 3) {
                String prefix = type.equals("STRING") ? "A" : type.equals("INTEGER") || type.equals("DATE") ? "I" : "Y";
                out.add("Y\t" + s.name + "," + (v.isEmpty() ? "B0" : prefix + v));
            } else if (mid(r) == 4) {
                TreeSet<String> range = range(e, s);
                out.add("Y\t" + s.name + "," + (range.isEmpty() ? "B0" : "SY" + String.join("\tY", range)));
            } else {
                String g = given.getOrDefault(s.name, ""), after = s.get("after");
                String label = s.get("label", s.name);
                if (!range(e, s).isEmpty() && !g.isEmpty() && !range(e, s).contains(g)) {
                    out.add("AUnknown " + label + " " + g);
                } else if ((type.equals("INTEGER") || type.equals("DATE")) && !g.matches("-?\\d*")) {
                    out.add("A" + label + " is not a number " + g);
                } else if (after != null && g.matches("-?\\d+") && given.getOrDefault(after, "").matches("-?\\d+")
                        && Integer.parseInt(g) < Integer.parseInt(given.get(after))) {
                    out.add("A" + label + " is before " + e.scenario.get("slot", after).get("label", after));
                }
            }
        }
        return out;
    }

    /** The slots named by the request's items ("Yname" or "Yname,value"). */
    static List<Rec> requested(Engine e, Request r) {
        List<Rec> out = new ArrayList<>();
        for (String item : items(r)) {
            Rec s = e.scenario.get("slot", item.split(",")[0].substring(1));
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }

    /** The values of "Yname,value" items without their type prefixes; B0 is empty. */
    static Map<String, String> values(Engine e, Request r) {
        Map<String, String> out = new HashMap<>();
        for (String item : items(r)) {
            int comma = item.indexOf(',');
            Rec s = e.scenario.get("slot", item.substring(1, Math.max(comma, 1)));
            if (s != null) {
                String v = item.substring(comma + 1);
                v = v.equals("B0") ? "" : v.substring(1);
                out.put(s.name, s.get("type", "").equals("STRING") && v.startsWith("A") ? v.substring(1) : v);
            }
        }
        return out;
    }

    /** The values that the slot's range= attributes have in the scenario (kind.attr each). */
    static TreeSet<String> range(Engine e, Rec slot) {
        TreeSet<String> out = new TreeSet<>();
        for (Object src : Request.tokens(slot.get("range", "()"))) {
            for (Object ka : src instanceof List ? (List<?>) src : List.of(src)) {
                String[] p = ka.toString().split("\\.", 2);
                for (Rec x : e.scenario.all(p[0])) {
                    if (p.length > 1 && x.get(p[1]) != null) {
                        out.add(x.get(p[1]));
                    }
                }
            }
        }
        return out;
    }

    /** The value= to keep for an option from what its window sent: a LIST sets the T|NIL of its pairs. */
    static String kept(Rec option, Object sent) {
        if (!option.get("kind", "").equals("LIST")) {
            return Request.text(sent);
        }
        List<?> pairs = (List<?>) Request.tokens(option.get("value", "()")).get(0);
        List<?> chosen = sent instanceof List ? (List<?>) sent : List.of(sent);
        StringBuilder b = new StringBuilder("(");
        for (int i = 0; i + 1 < pairs.size(); i += 2) {
            b.append(i > 0 ? " " : "").append(pairs.get(i)).append(chosen.contains(pairs.get(i)) ? " T" : " NIL");
        }
        return b.append(')').toString();
    }
}

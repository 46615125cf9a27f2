// Stand-in engine (stands in for the scheduling engine server): resources and their capacity
// profiles, computed from the operations that use them.
package engine;

import engine.Scenario.Rec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

/** Capacity profiles (read by the client's ProfileParser) and the UpdateResource push. */
public class Resources {
    public static boolean aggregate(Engine e, Rec r) {
        return !e.scenario.where("resource", "parent", r.name).isEmpty();
    }

    /** The operations on a resource, or on any resource below it; for a port, those of its orders. */
    static List<Rec> operations(Engine e, Rec r) {
        List<Rec> ops = new ArrayList<>(e.scenario.where("operation", "resource", r.name));
        for (Rec o : r.get("class") == null ? List.<Rec>of() : e.scenario.all("order")) {
            if (r.name.equals(o.get("poe")) || r.name.equals(o.get("pod"))) {
                e.scenario.where("operation", "order", o.name).stream().filter(op -> !ops.contains(op)).forEach(ops::add);
            }
        }
        for (Rec son : e.scenario.where("resource", "parent", r.name)) {
            ops.addAll(operations(e, son));
        }
        return ops;
    }

    /** Capacity: the record's own, or the sum of its sons' for an aggregate without one. */
    public static int capacity(Engine e, Rec r) {
        int cap = r.num("capacity", 0);
        if (cap == 0) {
            for (Rec son : e.scenario.where("resource", "parent", r.name)) {
                cap += capacity(e, son);
            }
        }
        return Math.max(cap, 1);
    }

    /**
     * One resource's profile: NAME CAP PROPS AGG NCHILD, then one interval S E FREE LABEL CARGO MISC
     * for each span between the starts and ends of its operations over the horizon. Each operation
     * uses amount= units (default 1); the label is the status of the last operation in the span, the
     * cargo (TYPE units ...) what the orders' operations there take by order type (see use). The
     * misc lines, in units: ONE-TWENTY (4) and HUNDRED (3, second, the one the client's annotation
     * shows) from the contract level (default: the capacity), then FENCE-LINE (2) at fence= if given.
     */
    public static String profile(Engine e, Rec r) {
        int cap = capacity(e, r), level = r.num("contract", cap);
        String misc = "(4 " + Math.round(1.2 * level) + " 3 " + level
                + (r.get("fence") == null ? "" : " 2 " + r.get("fence")) + ")";
        int today = Integer.parseInt(e.scenario.property(":TIME-TODAY").trim());
        int end = today + Integer.parseInt(e.scenario.property(":TIME-HORIZON").trim());
        List<Rec> ops = operations(e, r);
        TreeSet<Integer> cuts = new TreeSet<>(List.of(today, end));
        for (Rec op : ops) {
            cuts.add(Math.max(today, Math.min(end, op.num("start", today))));
            cuts.add(Math.max(today, Math.min(end, op.num("end", today))));
        }
        StringBuilder b = new StringBuilder("(" + Engine.q(r.name) + " " + cap + " 0 " + (aggregate(e, r) ? 1 : 0)
                + " " + e.scenario.where("resource", "parent", r.name).size());
        Integer s = cuts.first();
        for (Integer t : cuts.tailSet(s, false)) {
            int used = 0;
            String label = "NIL";
            for (Rec op : ops) {
                if (op.num("start", 0) < t && op.num("end", 0) > s) {
                    used += op.num("amount", 1);
                    label = Engine.q(op.get("status", "ON-TIME"));
                }
            }
            String cargo = use(e, ops, s, t).entrySet().stream().map(u -> u.getKey() + " " + u.getValue())
                    .collect(Collectors.joining(" "));
            b.append(" ").append(s).append(" ").append(t).append(" ").append(Math.max(0, cap - used)).append(" ")
                    .append(label).append(" ").append(cargo.isEmpty() ? "NIL" : "(" + cargo + ")").append(" ").append(misc);
            s = t;
        }
        return b.append(")").toString();
    }

    /** The units that the operations of orders take between s and end, by order type (OTHER if none). */
    static Map<String, Integer> use(Engine e, List<Rec> ops, int s, int end) {
        Map<String, Integer> use = new LinkedHashMap<>();
        for (Rec op : ops) {
            Rec o = e.scenario.get("order", op.get("order", ""));
            if (o != null && op.num("start", 0) < end && op.num("end", 0) > s) {
                use.merge(o.get("type", "OTHER"), op.num("amount", 1), Integer::sum);
            }
        }
        return use;
    }

    /** Sends each named resource's whole profile, which replaces what the client shows. */
    public static void pushUpdates(Engine e, Iterable<String> names) {
        for (String n : names) {
            Rec r = e.scenario.get("resource", n);
            for (; r != null; r = e.scenario.get("resource", r.get("parent", ""))) {
                e.push("UpdateResource (" + profile(e, r) + ")");
            }
        }
    }
}

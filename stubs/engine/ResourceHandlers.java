// Stand-in engine (stands in for the scheduling engine server): resources, capacity profiles, the inspector, ports and usage.
package engine;

import engine.Scenario.Rec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Requests of resources, capacity profiles, the inspector, ports and usage. */
public class ResourceHandlers {
    static void register(Engine e) {
        e.register("java-get-resource-root", ResourceHandlers::root);
        e.register("java-get-resources", (en, r) -> {
            List<String> out = new ArrayList<>();
            for (Object n : r.list(0)) {
                Rec res = en.scenario.get("resource", Request.text(n));
                out.add(res == null ? "()" : "(" + triple(en, res) + ")");
            }
            en.reply(r, out);
        });
        e.register("java-get-resource-sons", (en, r) -> {
            StringBuilder b = new StringBuilder();
            for (Rec son : en.scenario.where("resource", "parent", r.arg(0))) {
                b.append(b.length() > 0 ? " " : "").append(triple(en, son));
            }
            en.reply(r, "(" + b + ")");
        });
        e.register("java-get-capacity-profile", (en, r) -> {
            StringBuilder b = new StringBuilder();
            for (Object n : r.list(0)) {
                Rec res = en.scenario.get("resource", Request.text(n));
                if (res != null) {
                    b.append(b.length() > 0 ? " " : "").append(Resources.profile(en, res));
                }
            }
            en.reply(r, "(" + b + ")");
        });
        e.register("java-get-scheduled-airports", (en, r) -> en.reply(r, ports(en, "airport")));
        e.register("java-get-scheduled-seaports", (en, r) -> en.reply(r, ports(en, "seaport")));
        e.register("java-get-resource-types", ResourceHandlers::types);
        e.register("java-set-new-resource", ResourceHandlers::newResource);
        e.register("java-get-resource-orders", (en, r) -> {
            List<String> out = new ArrayList<>();
            for (Rec o : orders(en, r.list(0), null)) {
                out.add(Engine.q(o.name) + Orders.record(en, o).substring(o.name.length()));
            }
            en.reply(r, out);
        });
        e.register("java-get-order-resources", (en, r) -> {
            StringBuilder b = new StringBuilder();
            for (Object n : r.list(0)) {
                for (Rec op : en.scenario.where("operation", "order", Request.text(n))) {
                    b.append(b.length() > 0 ? " " : "").append(Engine.q(op.get("resource"))).append(' ')
                            .append(op.num("start", 0)).append(' ').append(op.num("end", 0));
                }
            }
            en.reply(r, b.length() == 0 ? "NIL" : "(" + b + ")");
        });
        e.register("java-remove-updated-object", (en, r) -> en.reply(r, "T"));
        e.register("java-set-critical-lateness", (en, r) -> en.scenario.put(new Rec("property", ":CRITICAL-LATENESS")
                .set("value", r.arg(0))));
        e.register("java-remove-capacity", (en, r) -> capacity(en, r, true));
        e.register("java-restore-capacity", (en, r) -> capacity(en, r, false));
        e.register("java-unschedule-late", (en, r) -> unschedule(en, orders(en, r.list(0), "LATE")));
        e.register("java-unschedule-all", (en, r) -> unschedule(en, orders(en, r.list(0), null)));
        e.register("java-zero-resource", (en, r) -> {
            List<Object> intervals = List.of(List.of(r.arg(0), r.arg(1), r.arg(2)));
            String type = r.arg(3).equals("TOTAL") ? null : r.arg(3);
            List<Rec> os = orders(en, intervals, null);
            os.removeIf(o -> type != null && !type.equals(o.get("type", "OTHER")));
            unschedule(en, os);
        });
        // With no intervals (the main window's Compress Schedule) the handler registered before takes it.
        Engine.Handler all = e.handler("java-compress");
        e.register("java-compress", (en, r) -> {
            if (r.size() == 0 && all != null) {
                all.handle(en, r);
            } else {
                MainHandlers.change(en, "Compress", () -> compress(en, r));
            }
        });
        e.register("java-show-compression-opportunities", ResourceHandlers::opportunities);
        e.register("java-get-details", ResourceHandlers::details);
    }

    /** NAME CAP FLAG, the flag 1 for an aggregate. */
    static String triple(Engine e, Rec r) {
        return Engine.q(r.name) + " " + Resources.capacity(e, r) + " " + (Resources.aggregate(e, r) ? 1 : 0);
    }

    /** The first top resource that is no port; ("" 0 0), which the client takes as none, without resources. */
    static void root(Engine e, Request r) {
        List<Rec> top = e.scenario.where("resource", "parent", null);
        top.sort((a, b) -> Boolean.compare(a.get("class") != null, b.get("class") != null));
        e.reply(r, top.isEmpty() ? "(\"\" 0 0)" : "(" + triple(e, top.get(0)) + ")");
    }

    /** Ports of a class that a scheduled order leaves from or goes to: NAME CAPACITY lines. */
    static List<String> ports(Engine e, String kind) {
        List<String> out = new ArrayList<>();
        for (Rec p : e.scenario.where("resource", "class", kind)) {
            for (Rec o : e.scenario.all("order")) {
                if (!Orders.unscheduled(o) && (p.name.equals(o.get("poe")) || p.name.equals(o.get("pod")))) {
                    out.add(p.name + " " + Resources.capacity(e, p));
                    break;
                }
            }
        }
        return out;
    }

    /** TYPE LOCATION VELOCITY LOAD-DURATION for each type of resource; restype records give the numbers. */
    static void types(Engine e, Request r) {
        Map<String, Rec> first = new LinkedHashMap<>();
        for (Rec res : e.scenario.all("resource")) {
            if (res.get("type") != null) {
                first.putIfAbsent(res.get("type"), res);
            }
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Rec> t : first.entrySet()) {
            Rec rt = e.scenario.get("restype", t.getKey());
            rt = rt == null ? new Rec("restype", t.getKey()) : rt;
            b.append(b.length() > 0 ? " " : "").append(t.getKey()).append(' ')
                    .append(rt.get("location", t.getValue().get("port", "NIL"))).append(' ')
                    .append(rt.num("velocity", 0)).append(' ').append(rt.num("load-duration", 0));
        }
        e.reply(r, "(" + b + ")");
    }

    /** TYPE QTY START END (:LOCATION l ...): one new resource of that type with capacity QTY, beside the others. */
    static void newResource(Engine e, Request r) {
        String type = r.arg(0);
        List<Rec> same = e.scenario.where("resource", "type", type);
        int n = 1;
        while (e.scenario.get("resource", type + "-NEW-" + n) != null) {
            n++;
        }
        Rec res = new Rec("resource", type + "-NEW-" + n).set("capacity", r.arg(1)).set("type", type);
        if (!same.isEmpty() && same.get(0).get("parent") != null) {
            res.set("parent", same.get(0).get("parent"));
        }
        List<Object> keys = r.list(4);
        for (int i = 0; i + 1 < keys.size(); i += 2) {
            if (Request.text(keys.get(i)).equals(":LOCATION")) {
                res.set("port", Request.text(keys.get(i + 1)));
            }
        }
        e.scenario.put(res);
        e.reply(r, "(" + Engine.q(res.name) + " " + res.num("capacity", 1) + ")");
        Resources.pushUpdates(e, List.of(res.name));
    }

    /** Orders with an operation on an interval's resource (or below it) in (s e res) items; status null: any. */
    static List<Rec> orders(Engine e, List<Object> intervals, String status) {
        Set<Rec> out = new LinkedHashSet<>();
        for (Object item : intervals) {
            List<?> iv = item instanceof List ? (List<?>) item : List.of();
            Rec res = iv.size() < 3 ? null : e.scenario.get("resource", Request.text(iv.get(2)));
            if (res == null) {
                continue;
            }
            int s = Integer.parseInt(Request.text(iv.get(0))), end = Integer.parseInt(Request.text(iv.get(1)));
            for (Rec op : Resources.operations(e, res)) {
                Rec o = e.scenario.get("order", op.get("order", ""));
                if (o != null && op.num("start", 0) < end && op.num("end", 0) > s
                        && (status == null || status.equals(o.get("status")))) {
                    out.add(o);
                }
            }
        }
        return new ArrayList<>(out);
    }

    /** Resources named in (s e res) items. */
    static List<String> names(List<Object> intervals) {
        Set<String> out = new LinkedHashSet<>();
        for (Object item : intervals) {
            if (item instanceof List && ((List<?>) item).size() > 2) {
                out.add(Request.text(((List<?>) item).get(2)));
            }
        }
        return new ArrayList<>(out);
    }

    /** Unschedules the orders; the main window's change pushes them and their resources. */
    static void unschedule(Engine e, List<Rec> os) throws java.io.IOException {
        MainHandlers.change(e, "Unschedule", () -> os.forEach(o -> Orders.unschedule(e, o)));
    }

    /**
     * Removal: an operation of no order that takes the whole capacity over each interval. Restoring
     * drops such operations that overlap an interval.
     */
    static void capacity(Engine e, Request r, boolean remove) {
        for (Object item : r.list(0)) {
            List<?> iv = (List<?>) item;
            Rec res = e.scenario.get("resource", Request.text(iv.get(2)));
            String s = Request.text(iv.get(0)), end = Request.text(iv.get(1));
            if (res != null && remove) {
                e.scenario.put(new Rec("operation", "REMOVED-" + res.name + "-" + s).set("resource", res.name)
                        .set("start", s).set("end", end).set("amount", "" + Resources.capacity(e, res))
                        .set("status", "REMOVED"));
            } else if (res != null) {
                e.scenario.recs.removeIf(op -> op.kind.equals("operation") && op.get("order") == null
                        && res.name.equals(op.get("resource")) && op.num("start", 0) < Integer.parseInt(end)
                        && op.num("end", 0) > Integer.parseInt(s));
            }
        }
        Resources.pushUpdates(e, names(r.list(0)));
    }

    /** Operations of orders on the intervals' resources or below them (all with no value), by start. */
    static List<Rec> ordered(Engine e, Request r) {
        Set<Rec> ops = new LinkedHashSet<>();
        for (String n : names(r.list(0))) {
            Rec res = e.scenario.get("resource", n);
            ops.addAll(res == null ? List.of() : Resources.operations(e, res));
        }
        List<Rec> out = new ArrayList<>(r.size() == 0 ? e.scenario.all("operation") : ops);
        out.removeIf(op -> op.get("order") == null);
        out.sort((a, b) -> Integer.compare(a.num("start", 0), b.num("start", 0)));
        return out;
    }

    /** The earliest start of an operation on its resource: after its order's ALD and the operations before it. */
    static int earliest(Engine e, Rec op) {
        Rec o = e.scenario.get("order", op.get("order"));
        int start = op.num("start", 0), t = o == null ? start : o.num("ald", 0);
        for (Rec x : e.scenario.where("operation", "resource", op.get("resource"))) {
            if (x != op && x.num("start", 0) <= start) {
                t = Math.max(t, Math.min(start, x.num("end", 0)));
            }
        }
        return t;
    }

    /** Moves each operation as early as earliest() allows; its order is then ON-TIME or LATE by its due date. */
    static void compress(Engine e, Request r) {
        for (Rec op : ordered(e, r)) {
            int t = earliest(e, op), len = op.num("end", 0) - op.num("start", 0);
            Rec o = e.scenario.get("order", op.get("order"));
            if (t < op.num("start", 0) && o != null && o.get("locked") == null) {
                op.set("start", "" + t).set("end", "" + (t + len));
                int end = 0;
                for (Rec x : e.scenario.where("operation", "order", o.name)) {
                    end = Math.max(end, x.num("end", 0));
                }
                o.set("status", end > o.num("rdd", Integer.MAX_VALUE) ? "LATE" : "ON-TIME");
            }
        }
    }

    /** Pushes, per resource, the spans an operation could move back into as OPPORTUNITY entries. */
    static void opportunities(Engine e, Request r) {
        Map<String, StringBuilder> per = new LinkedHashMap<>();
        for (Rec op : ordered(e, r)) {
            int t = earliest(e, op);
            Rec res = e.scenario.get("resource", op.get("resource"));
            if (t < op.num("start", 0) && res != null) {
                per.computeIfAbsent(res.name, k -> new StringBuilder()).append(' ').append(t).append(' ')
                        .append(op.num("start", 0)).append(' ').append(Resources.capacity(e, res))
                        .append(" \"OPPORTUNITY\" NIL NIL");
            }
        }
        for (Map.Entry<String, StringBuilder> p : per.entrySet()) {
            e.push("UpdateResource ((" + Engine.q(p.getKey()) + " 0 0 0 0" + p.getValue() + "))");
        }
    }

    /**
     * Usage of each (s e res) item: one row per order type and a TOTAL row, the value the units its
     * orders' operations take there; the lookup is the type (ALL for TOTAL), or NIL where nothing is used.
     */
    static void details(Engine e, Request r) {
        TreeSet<String> types = new TreeSet<>();
        for (Rec o : e.scenario.all("order")) {
            types.add(o.get("type", "OTHER"));
        }
        StringBuilder b = new StringBuilder();
        for (Object item : r.list(0)) {
            List<?> iv = (List<?>) item;
            Rec res = e.scenario.get("resource", Request.text(iv.get(2)));
            if (res == null) {
                continue;
            }
            int s = Integer.parseInt(Request.text(iv.get(0))), end = Integer.parseInt(Request.text(iv.get(1)));
            Map<String, Integer> use = Resources.use(e, Resources.operations(e, res), s, end);
            StringBuilder u = new StringBuilder();
            for (String t : types) {
                int v = use.getOrDefault(t, 0);
                u.append(t).append(' ').append(v > 0 ? t : "NIL").append(" ON-TIME ").append(Engine.q("" + v)).append(' ');
            }
            int total = use.values().stream().mapToInt(Integer::intValue).sum();
            u.append("TOTAL ").append(total > 0 ? "ALL" : "NIL").append(" LATE ").append(Engine.q("" + total));
            b.append(s).append(' ').append(end).append(' ').append(Engine.q(res.name)).append(" (").append(u).append(") ");
        }
        e.reply(r, "(" + b.toString().trim() + ")");
    }
}

// Stand-in engine (stands in for the scheduling engine server): the order window's jobs (sheets, orders, changes, schedule, options).
package engine;

import engine.Scenario.Rec;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

/**
 * Requests of the order window's jobs (sheets, orders, changes, schedule, options). A window opens
 * with the orders whose status is its first sheet's name; a sheet named in :OWSHEETS gets the orders
 * of that status, any other sheet the orders it names. Links are records "link A to=(B C)". Orders that a
 * request changes are marked changed= (TIME when their times moved, WING when their resource did)
 * until committed; each change is a step of MainHandlers' undo list (java-undo, java-redo).
 */
public class OrderHandlers {

    static void register(Engine e) {
        e.register("java-show-order-window", (en, r) -> en.push("CREATE-MISSION-WINDOW " + Engine.q(r.arg(0)) + " "
                + types(en) + " " + Orders.list(en, sheets(en).isEmpty() ? en.scenario.all("order")
                        : byStatus(en, sheets(en).get(0)))));
        e.register("java-asynch-get-orders", (en, r) -> en.push("GET-ORDERS " + r.arg(0) + " " + Engine.q(r.arg(1))
                + " " + Orders.list(en, r.args.size() > 2 && r.args.get(2) instanceof List
                        ? Orders.named(en, r.list(2)) : byStatus(en, r.arg(1)))));
        e.register("java-get-order-operations", OrderHandlers::operations);
        e.register("java-schedule-order", OrderHandlers::schedule);
        e.register("java-unschedule-order", (en, r) -> change(en, "Unschedule", r.list(0), o -> Orders.unschedule(en, o)));
        e.register("LOCK-DEMAND", (en, r) -> change(en, "Lock", r.list(0), o -> o.set("locked", "T")));
        e.register("UNLOCK-DEMAND", (en, r) -> change(en, "Unlock", r.list(0), o -> o.attrs.remove("locked")));
        e.register("java-reject-orders", (en, r) -> {
            for (Rec o : Orders.named(en, r.list(0))) {
                List<String> res = Orders.resources(en, o);
                Orders.unschedule(en, o);
                o.set("status", "REJECTED");
                Orders.pushUpdate(en, o);
                Resources.pushUpdates(en, res);
            }
            en.status("Rejected " + r.arg(0));
        });
        e.register("java-show-changed", OrderHandlers::showChanged);
        e.register("java-commit-changed", (en, r) -> {
            for (Rec o : r.size() == 0 ? en.scenario.all("order") : Orders.named(en, r.list(0))) {
                o.attrs.remove("changed");
            }
            en.status("Changes committed");
        });
        e.register("java-get-object-log", OrderHandlers::objectLog);
        e.register("SHOW-LINKED-ACTIVITIES", OrderHandlers::links);
        e.register("java-compare-scheduling-options", OrderHandlers::compare);
        // Allocation Preferences: the records "relaxation NAME desc= value= kind= [parent=]", as in amc.
        e.register("java-get-relaxation-options", (en, r) -> en.push("CREATE-RELAXATION-OPTION-WINDOW "
                + BarrelHandlers.options(en)));
        e.register("java-set-relaxation-options", BarrelHandlers::setOptions);
        e.register("JAVA-OPEN-MISSION-DETAIL", (en, r) -> en.status("Mission detail of " + r.arg(0)));
        e.register("JAVA-OPEN-INTERNET-BROWSER", (en, r) -> en.status("Printed to " + r.arg(0)));
    }

    /** The sheet names of :OWSHEETS. */
    static List<String> sheets(Engine e) {
        return words(e.scenario.property(":OWSHEETS"));
    }

    /** The items of a list "(A B)" or of plain words "A B". */
    @SuppressWarnings("unchecked")
    static List<String> words(String s) {
        List<Object> t = Request.tokens(s == null ? "" : s);
        return (t.size() == 1 && t.get(0) instanceof List ? (List<Object>) t.get(0) : t).stream().map(Request::text)
                .toList();
    }

    /** The resource types as a list, (C-17 C-5). */
    static String types(Engine e) {
        TreeSet<String> t = new TreeSet<>();
        e.scenario.all("resource").forEach(r -> {
            if (r.get("type") != null) {
                t.add(r.get("type"));
            }
        });
        return "(" + String.join(" ", t) + ")";
    }

    static List<Rec> byStatus(Engine e, String status) {
        return e.scenario.all("order").stream().filter(o -> o.get("status", "UNSCHEDULED").equalsIgnoreCase(status))
                .toList();
    }


    /** The legs: NAME STATUS START END per operation of the order, () when it has none. */
    static void operations(Engine e, Request r) {
        StringBuilder b = new StringBuilder();
        for (Rec op : e.scenario.where("operation", "order", r.arg(0))) {
            b.append(b.length() > 0 ? " " : "").append(Engine.q(op.name)).append(' ').append(op.get("status", "ON-TIME"))
                    .append(' ').append(op.num("start", 0)).append(' ').append(op.num("end", 0));
        }
        e.reply(r, "(" + b + ")");
    }

    /** java-schedule-order SEL [option...]: :ALTERNATIVES (amc :ALTERNATIVE-MDS) TYPE moves the orders to that type; the rest schedule as usual. */
    static void schedule(Engine e, Request r) throws IOException {
        String type = r.arg(1).matches("(?i):ALTERNATIVES|:ALTERNATIVE-MDS") ? r.arg(2) : null;
        change(e, type == null ? "Schedule" : "Schedule on " + type, r.list(0), o -> {
            if (type != null && o.get("locked") == null) {
                Orders.unschedule(e, o);
                o.set("mds", type);
            }
            Orders.schedule(e, o);
        });
    }

    /**
     * Runs a change on the named orders as a step of the shared undo list (MainHandlers.change,
     * which pushes what changed) and marks those whose times or resources moved.
     */
    static void change(Engine e, String label, List<Object> names, Consumer<Rec> f) throws IOException {
        List<Rec> orders = Orders.named(e, names);
        if (orders.isEmpty()) {
            e.status(label + ": no orders");
            return;
        }
        MainHandlers.change(e, label, () -> {
            for (Rec o : orders) {
                String times = times(e, o);
                List<String> before = Orders.resources(e, o);
                f.accept(o);
                mark(o, !times.equals(times(e, o)), !before.equals(Orders.resources(e, o)));
            }
        });
    }

    static String times(Engine e, Rec o) {
        StringBuilder b = new StringBuilder();
        e.scenario.where("operation", "order", o.name).forEach(op -> b.append(op.get("start")).append('-').append(op.get("end")));
        return b.toString();
    }

    static void mark(Rec o, boolean time, boolean wing) {
        String c = o.get("changed", "");
        c += time && !c.contains("TIME") ? " TIME" : "";
        c += wing && !c.contains("WING") ? " WING" : "";
        if (!c.isBlank()) {
            o.set("changed", c.trim());
        }
    }

    static void restore(Engine e, List<Rec> copy) {
        e.scenario.recs.removeIf(x -> x.kind.equals("order") || x.kind.equals("operation"));
        e.scenario.recs.addAll(copy);
    }

    /** ShowChanges with the changed orders: all, those whose times moved, or those whose resource did. */
    static void showChanged(Engine e, Request r) {
        String kind = r.arg(0).toUpperCase();
        StringBuilder b = new StringBuilder();
        for (Rec o : e.scenario.all("order")) {
            String c = o.get("changed", "");
            if (kind.equals(":ALL") ? !c.isEmpty() : c.contains(kind.startsWith(":TIME") ? "TIME" : "WING")) {
                b.append(b.length() > 0 ? " " : "").append(o.name);
            }
        }
        e.push("ShowChanges (" + b + ")");
    }

    /**
     * ObjectLog ":DEMAND" (...): per operation of the named orders OPNAME 0 0 ((RES ROLE)) ((ROLE
     * START END "message" RES 1)), the role being the resource's type or class; an order with no
     * operation gets its name and NIL NIL.
     */
    static void objectLog(Engine e, Request r) {
        StringBuilder b = new StringBuilder();
        for (Rec o : Orders.named(e, r.list(1))) {
            List<Rec> ops = e.scenario.where("operation", "order", o.name);
            if (ops.isEmpty()) {
                b.append(' ').append(o.name).append(" 0 0 NIL NIL");
            }
            for (Rec op : ops) {
                Rec res = e.scenario.get("resource", op.get("resource"));
                String role = res == null ? "RESOURCE" : res.get("type", res.get("class", "RESOURCE"));
                String msg = Engine.q(o.name + " " + op.get("status", "ON-TIME") + " on");
                b.append(' ').append(Engine.q(op.name)).append(" 0 0 ((").append(Engine.q(op.get("resource"))).append(' ')
                        .append(Engine.q(role)).append(")) ((").append(Engine.q(role)).append(' ').append(op.num("start", 0))
                        .append(' ').append(op.num("end", 0)).append(' ').append(msg).append(' ')
                        .append(Engine.q(op.get("resource"))).append(" 1))");
            }
        }
        e.push("ObjectLog \":DEMAND\" (" + b.toString().trim() + ")");
    }

    /** SHOW-LINKS for the named orders from the scenario's records "link A to=(B C)", either way; NIL when none. */
    static void links(Engine e, Request r) {
        StringBuilder b = new StringBuilder();
        for (Rec o : Orders.named(e, r.list(0))) {
            Set<String> to = new TreeSet<>();
            for (Rec l : e.scenario.all("link")) {
                List<String> targets = words(l.get("to"));
                if (l.name.equals(o.name)) {
                    to.addAll(targets);
                } else if (targets.contains(o.name)) {
                    to.add(l.name);
                }
            }
            if (!to.isEmpty()) {
                b.append(b.length() > 0 ? " " : "").append(o.name).append(" (").append(String.join(" ", to)).append(')');
            }
        }
        e.push("SHOW-LINKS " + (b.length() == 0 ? "NIL" : "(" + b + ")"));
    }

    /**
     * OrderComparison: one option per selected order and resource type, the order as the plain
     * rule would place it on that type (tried on a copy, then put back). Its impact names the
     * orders on that resource that make it start after its ALD, else its status.
     */
    static void compare(Engine e, Request r) {
        StringBuilder b = new StringBuilder();
        for (Rec named : Orders.named(e, r.list(0))) {
            for (String type : words(types(e))) {
                List<Rec> saved = MainHandlers.snapshot(e);
                Rec o = e.scenario.get("order", named.name);
                Orders.unschedule(e, o);
                o.set("mds", type);
                Orders.schedule(e, o);
                String rec = Orders.record(e, o);
                String impact = "";
                String annotation = o.get("status");
                for (Rec op : e.scenario.where("operation", "order", o.name)) {
                    annotation = "On " + op.get("resource") + "#From " + op.get("start") + " to " + op.get("end") + "#"
                            + o.get("status");
                    for (Rec other : e.scenario.where("operation", "resource", op.get("resource"))) {
                        if (!other.get("order").equals(o.name) && other.num("end", 0) > o.num("ald", 0)
                                && other.num("start", 0) < op.num("start", 0) && !impact.contains("'" + other.get("order") + "'")) {
                            impact += "'" + other.get("order") + "' ";
                        }
                    }
                }
                restore(e, saved);
                b.append(" (OPT ").append(rec.substring(rec.indexOf(' ') + 1)).append(' ')
                        .append(Engine.q(impact.isEmpty() ? o.get("status") : impact.trim())).append(' ')
                        .append(Engine.q(annotation)).append(' ').append(Engine.q(o.name + "-" + type)).append(' ')
                        .append(Engine.q("java-schedule-order (" + o.name + ") :ALTERNATIVES " + type)).append(')');
            }
        }
        e.push("OrderComparison (" + b.toString().trim() + ")");
    }
}

// Stand-in engine (stands in for the scheduling engine server): the acs (air campaign) model's own jobs.
package engine;

import engine.Scenario.Rec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Requests of the acs (air campaign) model: orders are DMPIs (read by ACSOrderManager) with strike operations,
 * the resource root gives its child count, and the capacity dialogs add operations that use or free
 * units. Tokens shared with other models are answered here only when the model is acs.
 */
public class AcsHandlers {
    /** Length of a strike laid by the scheduling rule, in time units. */
    static final int STRIKE_LENGTH = 2;
    /** The option set last asked for (:SCHEDULE, :BREAKDOWN, ...), which Apply then changes. */
    static String optionSet = "";

    static void register(Engine e) {
        acs(e, "java-show-order-window", (en, r) -> {
            en.push("CREATE-MISSION-WINDOW \"All\" \"Missions\" " + list(en, en.scenario.all("order")));
            en.status(StartHandlers.summary(en));
        });
        acs(e, "java-asynch-get-orders", (en, r) -> {
            // A configured sheet (NIL) gets the DMPIs of its status, or all for "All"; another the DMPIs named.
            List<Rec> os = r.arg(2).equals("NIL") ? en.scenario.all("order") : Orders.named(en, r.list(2));
            os.removeIf(o -> r.arg(2).equals("NIL") && !r.arg(1).equalsIgnoreCase("All")
                    && !r.arg(1).equalsIgnoreCase(o.get("status")));
            en.push("GET-ORDERS " + r.arg(0) + " " + Engine.q(r.arg(1)) + " " + list(en, os));
        });
        acs(e, "java-get-order-operations", (en, r) -> en.reply(r, operations(en, r.arg(0))));
        acs(e, "java-schedule", (en, r) -> change(en, en.scenario.all("order"), true));
        acs(e, "java-global-unschedule-all", (en, r) -> change(en, en.scenario.all("order"), false));
        acs(e, "java-schedule-order", (en, r) -> change(en, Orders.named(en, r.list(0)), true));
        acs(e, "java-unschedule-order", (en, r) -> change(en, Orders.named(en, r.list(0)), false));
        acs(e, "java-relax-due-date", AcsHandlers::relax);
        acs(e, "java-shift-acs-mission", AcsHandlers::shift);
        acs(e, "java-get-weaponeering-soln", AcsHandlers::weapons);
        acs(e, "java-update-weaponeering-soln", (en, r) -> {
            Rec o = en.scenario.get("order", r.arg(0));
            if (o == null || r.arg(1).isEmpty()) {
                throw new IllegalArgumentException("no DMPI or fleet in " + r.rest);
            }
            en.scenario.put(new Rec("weapon", o.name + "-W" + en.scenario.all("weapon").size()).set("dmpi", o.name)
                    .set("fleet", r.arg(1)).set("munitions", r.arg(2)).set("count", r.arg(3))
                    .set("duration", r.arg(4)).set("pk", r.arg(5)));
        });
        acs(e, "SHOW-LINKED-ACTIVITIES", (en, r) -> {
            StringBuilder b = new StringBuilder();
            for (Rec o : Orders.named(en, r.list(0))) {
                List<String> to = en.scenario.where("order", "catcode", o.get("catcode")).stream()
                        .filter(x -> x != o).map(x -> x.name).toList();
                if (!to.isEmpty()) {
                    b.append(b.length() > 0 ? " " : "").append(o.name).append(" (").append(String.join(" ", to)).append(')');
                }
            }
            en.push("SHOW-LINKS " + (b.length() == 0 ? "NIL" : "(" + b + ")"));
        });
        acs(e, "java-get-relaxation-options", (en, r) -> {
            optionSet = r.arg(0);
            StringBuilder b = new StringBuilder();
            for (Rec o : en.scenario.where("option", "set", optionSet)) {
                String v = o.get("default", "NIL");
                b.append(" (").append(Engine.q(o.get("desc", o.name))).append(' ')
                        .append(o.get("kind", "CHECK").equals("EDIT") && !v.equals("NIL") ? Engine.q(v) : v)
                        .append(' ').append(o.get("kind", "CHECK")).append(')');
            }
            en.push("CREATE-RELAXATION-OPTION-WINDOW (" + b.toString().trim() + ")");
        });
        acs(e, "java-set-relaxation-options", (en, r) -> {
            List<Rec> opts = en.scenario.where("option", "set", optionSet);
            List<Object> vals = r.list(0);
            for (int i = 0; i < opts.size() && i < vals.size(); i++) {
                String v = Request.text(vals.get(i)).replaceAll("^\\(|\\)$", "").trim();
                opts.get(i).set("default", v);
            }
            en.status("Options " + optionSet + " set");
        });
        // Resources: the root's third field is its child count; sons and single resources are NAME CAP FLAG.
        acs(e, "java-get-resource-root", (en, r) -> {
            Rec root = en.scenario.where("resource", "parent", null).get(0);
            en.reply(r, "(" + Engine.q(root.name) + " " + root.num("capacity", 0) + " "
                    + en.scenario.where("resource", "parent", root.name).size() + ")");
        });
        acs(e, "java-get-resource-sons", (en, r) -> {
            StringBuilder b = new StringBuilder();
            for (Rec s : en.scenario.where("resource", "parent", r.arg(0))) {
                b.append(b.length() > 0 ? " " : "").append(resource(en, s));
            }
            en.reply(r, "(" + b + ")");
        });
        acs(e, "java-get-resources", (en, r) -> {
            List<String> out = new ArrayList<>();
            for (Object n : r.list(0)) {
                Rec s = en.scenario.get("resource", Request.text(n));
                out.add(s == null ? "()" : "(" + resource(en, s) + ")");
            }
            en.reply(r, out);
        });
        acs(e, "java-get-capacity-profile", (en, r) -> {
            StringBuilder b = new StringBuilder("(");
            for (Object n : r.list(0)) {
                Rec s = en.scenario.get("resource", Request.text(n));
                if (s == null) {
                    throw new IllegalArgumentException("unknown resource " + n);
                }
                b.append(b.length() > 1 ? " " : "").append(Resources.profile(en, s));
            }
            en.reply(r, b.append(')').toString());
        });
        // Capacity dialogs: NAME START END|-time-infinite- AMOUNT; each adds an operation using AMOUNT units.
        acs(e, "java-allocate-acs-maintenance-operation", (en, r) -> capacity(en, r.arg(0), r.arg(1), r.arg(2), r.arg(3), "MAINTENANCE", 1));
        acs(e, "java-lose-acs-resource-capacity", (en, r) -> capacity(en, r.arg(0), r.arg(1), r.arg(2), r.arg(3), "CAPACITY-LOSS", 1));
        acs(e, "java-gain-acs-resource-capacity", (en, r) -> capacity(en, r.arg(0), r.arg(1), r.arg(2), r.arg(3), "CAPACITY-GAIN", -1));
        acs(e, "java-set-acs-resource-capacity", (en, r) -> capacity(en, r.arg(0), r.arg(1), r.arg(2), r.arg(3), "CAPACITY-SET", 0));
        // Capacity window: ((S E "RES") ...) intervals.
        acs(e, "java-get-resource-orders", (en, r) -> en.reply(r, inIntervals(en, r).stream().map(o -> "(" + o.name + ")").toList()));
        acs(e, "java-unschedule-all", (en, r) -> change(en, inIntervals(en, r), false));
        acs(e, "java-unschedule-late", (en, r) -> change(en, inIntervals(en, r).stream()
                .filter(o -> o.get("status", "").equals("LATE")).toList(), false));
        acs(e, "java-remove-capacity", (en, r) -> {
            for (Object i : r.list(0)) {
                List<?> iv = (List<?>) i;
                capacity(en, Request.text(iv.get(2)), Request.text(iv.get(0)), Request.text(iv.get(1)), "0", "CAPACITY-SET", 0);
            }
        });
        acs(e, "java-restore-capacity", (en, r) -> {
            Set<String> touched = new LinkedHashSet<>();
            for (Object i : r.list(0)) {
                List<?> iv = (List<?>) i;
                int s = Integer.parseInt(Request.text(iv.get(0))), t = Integer.parseInt(Request.text(iv.get(1)));
                touched.add(Request.text(iv.get(2)));
                en.scenario.recs.removeIf(op -> op.kind.equals("operation") && op.get("type", "").startsWith("CAPACITY-")
                        && op.get("resource").equals(Request.text(iv.get(2))) && op.num("start", 0) < t && op.num("end", 0) > s);
            }
            Resources.pushUpdates(en, touched);
        });
        // Files: SHOW-FILES lists the scenario folder; the :CLEAR- loads drop the kinds first, the others add.
        acs(e, "SHOW-FILES", AcsHandlers::showFiles);
        acs(e, "java-set-clear-resource-file", (en, r) -> StartHandlers.loadKinds(en, r, "resource"));
        acs(e, "java-set-clear-order-file", (en, r) -> StartHandlers.loadKinds(en, r, "order", "operation"));
        acs(e, "java-set-resource-file", (en, r) -> supplement(en, r, "resource"));
        acs(e, "java-set-order-file", (en, r) -> supplement(en, r, "order", "operation"));
    }

    /** Answers the token in the acs model and leaves other models to the handler registered before. */
    static void acs(Engine e, String token, Engine.Handler h) {
        Engine.Handler other = e.handler(token);
        e.register(token, (en, r) -> {
            if (en.model.trim().equalsIgnoreCase("acs")) {
                h.handle(en, r);
            } else if (other != null) {
                other.handle(en, r);
            } else {
                throw new IllegalArgumentException("unknown request " + r.token);
            }
        });
    }

    /** The DMPI record: NAME DMPI STATUS CATCODE "PRIO" STRIKES ALD RDD PK "TPK" (strikes = its operations). */
    static String dmpi(Engine e, Rec o) {
        return o.name + " " + o.get("type", "DMPI") + " " + o.get("status", "UNSCHEDULED") + " "
                + o.get("catcode", "NIL") + " " + Engine.q(o.get("priority", "1")) + " "
                + e.scenario.where("operation", "order", o.name).size() + " " + o.num("ald", 0) + " "
                + o.num("rdd", o.num("ald", 0) + 1) + " " + o.get("pk", "NIL") + " " + Engine.q(o.get("tpk", "0"));
    }

    static String list(Engine e, List<Rec> orders) {
        StringBuilder b = new StringBuilder();
        for (Rec o : orders) {
            b.append(b.length() > 0 ? " " : "").append(dmpi(e, o));
        }
        return b.length() == 0 ? "NIL" : "(" + b + ")";
    }


    /** The 12-field operations: NAME OPTYPE FDD FAD EP LP "METHOD" "OPER" "YIELD" SORTIES STATUS NOPID. */
    static String operations(Engine e, String order) {
        StringBuilder b = new StringBuilder();
        for (Rec op : e.scenario.where("operation", "order", order)) {
            b.append(b.length() > 0 ? " " : "").append(op.name).append(' ').append(op.get("type", "STRIKE"))
                    .append(' ').append(op.get("start")).append(' ').append(op.get("end")).append(' ')
                    .append(op.get("ep", op.get("start"))).append(' ').append(op.get("lp", op.get("end"))).append(' ')
                    .append(Engine.q(op.get("method", "NIL"))).append(' ').append(Engine.q(op.get("oper", "NIL")))
                    .append(' ').append(Engine.q(op.get("yield", "0"))).append(' ').append(op.num("sorties", 1))
                    .append(' ').append(op.get("status", "SCHEDULED")).append(' ').append(op.num("nopid", 0));
        }
        return "(" + b + ")";
    }

    static String resource(Engine e, Rec s) {
        return Engine.q(s.name) + " " + Resources.capacity(e, s) + " " + (Resources.aggregate(e, s) ? 1 : 0);
    }

    /**
     * Schedules (or unschedules) the orders and pushes what changed. A DMPI is scheduled by laying
     * max(1, strikes=) strikes, each on the squadron (a resource with a type) where it can start
     * soonest from the DMPI's ald with a unit free; it is LATE when a strike ends after its rdd.
     */
    static void change(Engine e, List<Rec> orders, boolean schedule) {
        Set<String> touched = new LinkedHashSet<>();
        int n = 0;
        for (Rec o : orders) {
            boolean unscheduled = o.get("status", "UNSCHEDULED").equals("UNSCHEDULED");
            if (schedule != unscheduled) {
                continue;
            }
            touched.addAll(Orders.resources(e, o));
            if (schedule) {
                layStrikes(e, o);
            } else {
                Orders.unschedule(e, o);
            }
            touched.addAll(Orders.resources(e, o));
            e.push("UpdateOrder (" + dmpi(e, o) + ")");
            n++;
        }
        Resources.pushUpdates(e, touched);
        e.status((schedule ? "Scheduled " : "Unscheduled ") + n + " DMPIs");
    }

    static void layStrikes(Engine e, Rec o) {
        int ald = o.num("ald", 0);
        int late = 0;
        for (int i = 0; i < Math.max(1, o.num("strikes", 1)); i++) {
            Rec best = null;
            int bestStart = Integer.MAX_VALUE;
            for (Rec r : e.scenario.all("resource")) {
                if (r.get("type") == null) {
                    continue;
                }
                int start = ald;
                for (int next = freeFrom(e, r, start); next != start; next = freeFrom(e, r, start)) {
                    start = next;
                }
                if (start < bestStart) {
                    best = r;
                    bestStart = start;
                }
            }
            if (best == null) {
                return;
            }
            late += bestStart + STRIKE_LENGTH > o.num("rdd", Integer.MAX_VALUE) ? 1 : 0;
            e.scenario.put(new Rec("operation", o.name + "-S" + i).set("order", o.name).set("resource", best.name)
                    .set("type", "STRIKE").set("start", "" + bestStart).set("end", "" + (bestStart + STRIKE_LENGTH))
                    .set("ep", "" + ald).set("lp", o.get("rdd", "" + (ald + STRIKE_LENGTH))).set("method", best.get("type"))
                    .set("oper", o.get("munition", "NIL")).set("yield", o.get("tpk", "0")).set("sorties", "1")
                    .set("status", "SCHEDULED").set("nopid", "" + e.scenario.all("operation").size()));
        }
        o.set("status", late > 0 ? "LATE" : "SCHEDULED");
    }

    /** start if a unit of r is free over [start, start+STRIKE_LENGTH), else the end of an operation in the way. */
    static int freeFrom(Engine e, Rec r, int start) {
        int used = 0, end = start;
        for (Rec op : e.scenario.where("operation", "resource", r.name)) {
            if (op.num("start", 0) < start + STRIKE_LENGTH && op.num("end", 0) > start) {
                used += op.num("amount", 1);
                end = end == start ? op.num("end", 0) : Math.min(end, op.num("end", 0));
            }
        }
        return used + 1 <= Resources.capacity(e, r) ? start : end;
    }

    /** Moves each selected DMPI's due date one day later; a LATE one whose strikes now fit becomes SCHEDULED. */
    static void relax(Engine e, Request r) {
        int day = Integer.parseInt(e.scenario.property(":TIME-UNITS-PER-DAY").trim());
        for (Rec o : Orders.named(e, r.list(0))) {
            int rdd = o.num("rdd", 0) + day;
            o.set("rdd", "" + rdd);
            if (o.get("status", "").equals("LATE")
                    && e.scenario.where("operation", "order", o.name).stream().allMatch(op -> op.num("end", 0) <= rdd)) {
                o.set("status", "SCHEDULED");
            }
            e.push("UpdateOrder (" + dmpi(e, o) + ")");
        }
        e.status("Due dates relaxed");
    }

    /** NAME MINUTES: moves the mission's strikes by the minutes (in time units) and reports it. */
    static void shift(Engine e, Request r) {
        Rec o = e.scenario.get("order", r.arg(0));
        if (o == null) {
            throw new IllegalArgumentException("unknown mission " + r.arg(0));
        }
        int minutes = Integer.parseInt(r.arg(1));
        int units = minutes * Integer.parseInt(e.scenario.property(":TIME-UNITS-PER-DAY").trim()) / 1440;
        List<Rec> ops = e.scenario.where("operation", "order", o.name);
        Set<String> touched = new LinkedHashSet<>();
        boolean late = false;
        for (Rec op : ops) {
            op.set("start", "" + (op.num("start", 0) + units)).set("end", "" + (op.num("end", 0) + units));
            late |= op.num("end", 0) > o.num("rdd", Integer.MAX_VALUE);
            touched.add(op.get("resource"));
        }
        if (!ops.isEmpty()) {
            o.set("status", late ? "LATE" : "SCHEDULED");
        }
        e.push("UpdateOrder (" + dmpi(e, o) + ")");
        Resources.pushUpdates(e, touched);
        e.push("InfoWindow " + Engine.q("Mission " + o.name + " shifted by " + minutes + " minutes (" + units
                + " time units)#" + ops.size() + " strikes moved#Status: " + o.get("status")));
    }

    /** One line per DMPI asked for (all when none is): ((DMPI "FLEET" "MUNITIONS" COUNT DURATION PK ...)). */
    static void weapons(Engine e, Request r) {
        List<Rec> os = r.list(0).isEmpty() ? e.scenario.all("order") : Orders.named(e, r.list(0));
        List<String> out = new ArrayList<>();
        for (Rec o : os) {
            StringBuilder b = new StringBuilder("((" + o.name);
            for (Rec w : e.scenario.where("weapon", "dmpi", o.name)) {
                b.append(' ').append(Engine.q(w.get("fleet"))).append(' ').append(Engine.q(w.get("munitions")))
                        .append(' ').append(w.num("count", 0)).append(' ').append(w.num("duration", 0)).append(' ')
                        .append(w.num("pk", 0));
            }
            out.add(b.append("))").toString());
        }
        e.reply(r, out);
    }

    /**
     * NAME START END|-time-infinite- AMOUNT on a resource: an operation using sign*AMOUNT units over
     * the span (sign 0: the capacity is set to AMOUNT, so the span uses capacity-AMOUNT units).
     */
    static void capacity(Engine e, String name, String start, String endText, String units, String type, int sign) {
        Rec res = e.scenario.get("resource", name);
        if (res == null) {
            throw new IllegalArgumentException("unknown resource " + name);
        }
        int end = endText.equals("-time-infinite-")
                ? Integer.parseInt(e.scenario.property(":TIME-TODAY").trim())
                        + Integer.parseInt(e.scenario.property(":TIME-HORIZON").trim())
                : Integer.parseInt(endText);
        int amount = Integer.parseInt(units);
        amount = sign == 0 ? Resources.capacity(e, res) - amount : sign * amount;
        e.scenario.put(new Rec("operation", res.name + "-" + type + "-" + e.scenario.all("operation").size())
                .set("resource", res.name).set("type", type).set("start", start).set("end", "" + end)
                .set("amount", "" + amount).set("status", type));
        Resources.pushUpdates(e, List.of(res.name));
        e.status(type + " on " + res.name + ": " + amount + " units");
    }

    /** Orders with an operation overlapping one of the intervals ((S E "RES") ...) of argument 0. */
    static List<Rec> inIntervals(Engine e, Request r) {
        Set<Rec> out = new LinkedHashSet<>();
        for (Object i : r.list(0)) {
            List<?> iv = (List<?>) i;
            int s = Integer.parseInt(Request.text(iv.get(0))), t = Integer.parseInt(Request.text(iv.get(1)));
            for (Rec op : e.scenario.where("operation", "resource", Request.text(iv.get(2)))) {
                Rec o = e.scenario.get("order", op.get("order", ""));
                if (o != null && op.num("start", 0) < t && op.num("end", 0) > s) {
                    out.add(o);
                }
            }
        }
        return new ArrayList<>(out);
    }

    /** (:TYPE): pushes SHOW-FILES TYPE ("DIR/" files...) with the .res or .ord files of the scenario folder's acs/. */
    static void showFiles(Engine e, Request r) throws IOException {
        String type = Request.text(r.list(0).get(0)).replaceFirst("^:", "");
        String suffix = type.endsWith("RESOURCES") ? ".res" : ".ord";
        Path dir = e.scenario.file.resolveSibling("acs");
        StringBuilder b = new StringBuilder(Engine.q(dir + "/"));
        try (Stream<Path> st = Files.list(dir)) {
            st.map(p -> p.getFileName().toString()).filter(f -> f.endsWith(suffix)).sorted()
                    .forEach(f -> b.append(' ').append(Engine.q(f)));
        }
        e.push("SHOW-FILES " + Engine.q(type) + " (" + b + ")");
    }

    /** Adds the file's records of the kinds to the model (same kind and name replaces). */
    static void supplement(Engine e, Request r, String... kinds) throws IOException {
        Path f = StartHandlers.file(e, r);
        Scenario s = Scenario.load(f);
        for (String k : kinds) {
            s.all(k).forEach(e.scenario::put);
        }
        e.status(StartHandlers.summary(e) + " after adding " + f.getFileName());
    }
}

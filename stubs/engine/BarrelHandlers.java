// Stand-in engine (stands in for the scheduling engine server): the amc (Barrel) model's own jobs.
package engine;

import engine.Scenario.Rec;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Requests of the amc (Barrel) model's own jobs. Scenario records used: parameter NAME set=:TOOLBAR
 * value=T choices=(..) (java-get-model-parameters, the toolbar), script OPTIONS|SELECTED steps=(..)
 * (the relaxation script), location PORT lat= lon= (the map's; merging distances), tutorial NAME file=.. and
 * property :CDB-FILE (the files LOAD-TUTORIAL and the CDB loads read). The Allocation Preferences
 * records, relaxation NAME desc=".." value=.. kind=CHECK|EDIT|(..) [parent=NAME], are read and set
 * by options/setOptions, which the order window's area registers for every model (setOptions also
 * takes the amc toolbar's preferences). Of the other tokens the base model shares, only what amc
 * needs in addition is answered here: its mission legs and :ALTERNATIVE-MDS (the order window's :ALTERNATIVES).
 */
public class BarrelHandlers {
    static void register(Engine e) {
        amc(e, "java-get-order-operations", BarrelHandlers::operations);
        Engine.Handler schedule = e.handler("java-schedule-order");
        e.register("java-schedule-order", (en, r) -> {
            if (r.arg(1).equals(":ALTERNATIVE-MDS")) {
                r.args.set(1, ":ALTERNATIVES");
            }
            schedule.handle(en, r);
        });
        Engine.Handler params = e.handler("java-get-model-parameters");
        e.register("java-get-model-parameters", (en, r) -> {
            if (params != null && en.scenario.where("parameter", "set", r.arg(0)).isEmpty()) {
                params.handle(en, r);
            } else {
                en.reply(r, parameters(en, r.arg(0)));
            }
        });
        e.register("java-get-relaxation-sequence", (en, r) -> en.push("CREATE-RELAXATION-SCRIPT-WINDOW ("
                + en.scenario.get("script", "OPTIONS").get("steps") + " " + steps(en) + ")"));
        e.register("java-set-relaxation-sequence", (en, r) -> {
            en.scenario.get("script", "SELECTED").set("steps", Request.text(r.list(0)).toUpperCase(Locale.ROOT));
            en.status("Relaxation script: " + steps(en));
        });
        e.register("java-run-relaxation-options-script", BarrelHandlers::runScript);
        e.register("java-generate-merging-options", (en, r) -> merging(en, Orders.named(en, r.list(0))));
        e.register("INTERACTIVE-MERGING", (en, r) -> merging(en, inIntervals(en, r)));
        e.register("AUTOMATIC-MERGING", BarrelHandlers::automaticMerging);
        e.register("java-merge-missions", (en, r) -> {
            List<Rec> m = Orders.named(en, r.list(0));
            boolean done = m.size() > 1 && merge(en, m.get(0), m.get(1));
            en.status(done ? "Merged " + m.get(1).name + " into " + m.get(0).name : "No missions merged");
        });
        e.register("SCHEDULE-TANKERS", BarrelHandlers::scheduleTankers);
        e.register("LOAD-TUTORIAL", (en, r) -> {
            Rec t = en.scenario.all("tutorial").get(0);
            en.scenario.replaceKinds(Scenario.load(en.scenario.file.resolveSibling(t.get("file"))),
                    "resource", "order", "operation");
            en.status(StartHandlers.summary(en) + " after loading the tutorial " + t.name);
        });
        e.register("JAVA-OPEN-COMMITMENT-MATRIX", (en, r) -> en.status(commitments(en)));
        e.register("java-load-from-cdb", BarrelHandlers::loadFromCdb);
        e.register("java-load-new-missions-from-cdb", BarrelHandlers::loadNewFromCdb);
        e.register("java-increase-contract-level", (en, r) -> contract(en, r, 1));
        e.register("java-reduce-contract-level", (en, r) -> contract(en, r, -1));
    }

    /** Registers h for the amc model; other models keep the handler registered before, if any. */
    static void amc(Engine e, String token, Engine.Handler h) {
        Engine.Handler before = e.handler(token);
        e.register(token, (en, r) -> {
            if (before == null || StartHandlers.modelName(en).equalsIgnoreCase("amc")) {
                h.handle(en, r);
            } else {
                before.handle(en, r);
            }
        });
    }

    /** A mission's legs: NAME TYPE START STOP per operation ("label" or name, then its type). */
    static void operations(Engine e, Request r) {
        StringBuilder b = new StringBuilder();
        for (Rec op : e.scenario.where("operation", "order", r.arg(0))) {
            b.append(b.length() > 0 ? " " : "").append(Engine.q(op.get("label", op.name))).append(' ')
                    .append(op.get("type", "LEG")).append(' ').append(op.get("start")).append(' ').append(op.get("end"));
        }
        e.reply(r, "(" + b + ")");
    }

    /** T and NIL go bare, lists as they are, anything else quoted. */
    static String value(String v) {
        return v.equals("T") || v.equals("NIL") || v.startsWith("(") ? v : Engine.q(v);
    }

    /** The (NAME VALUE CHOICES) triples of a parameter set. */
    static String parameters(Engine e, String set) {
        StringBuilder b = new StringBuilder();
        for (Rec p : e.scenario.where("parameter", "set", set)) {
            b.append(b.length() > 0 ? " " : "").append('(').append(p.name).append(' ').append(value(p.get("value")))
                    .append(' ').append(p.get("choices", "NIL")).append(')');
        }
        return b.length() == 0 ? "NIL" : "(" + b + ")";
    }

    /** The option window list: each main option with its sub-options as DESC DEFAULT KIND triples. */
    static String options(Engine e) {
        StringBuilder b = new StringBuilder("(");
        for (Rec o : e.scenario.where("relaxation", "parent", null)) {
            b.append(b.length() > 1 ? " " : "").append('(').append(triple(o));
            for (Rec sub : e.scenario.where("relaxation", "parent", o.name)) {
                b.append(' ').append(triple(sub));
            }
            b.append(')');
        }
        return b.append(')').toString();
    }

    static String triple(Rec o) {
        return Engine.q(o.get("desc", o.name)) + " " + value(o.get("value", "NIL")) + " " + o.get("kind", "CHECK");
    }

    /**
     * The amc toolbar sends (("(KEY)")(VALUE)), a quoted key, and sets that parameter; the option
     * window sends one list of values per main option (main first, then its sub-options) in display order.
     */
    static void setOptions(Engine e, Request r) {
        List<Object> all = r.list(0);
        Object first = all.isEmpty() || !(all.get(0) instanceof List) ? "" : ((List<?>) all.get(0)).get(0);
        if (first instanceof String && ((String) first).startsWith("(")) {
            String key = Request.text(first).replaceAll("^\\(|\\)$", "");
            Rec p = e.scenario.get("parameter", key);
            if (p == null) {
                throw new IllegalArgumentException("no parameter " + key);
            }
            p.set("value", Request.text(((List<?>) all.get(1)).get(0)));
            e.status(key + " set to " + p.get("value"));
            return;
        }
        List<Rec> mains = e.scenario.where("relaxation", "parent", null);
        for (int i = 0; i < mains.size() && i < all.size(); i++) {
            List<Rec> group = new ArrayList<>(List.of(mains.get(i)));
            group.addAll(e.scenario.where("relaxation", "parent", mains.get(i).name));
            List<?> vals = all.get(i) instanceof List ? (List<?>) all.get(i) : List.of(all.get(i));
            for (int j = 0; j < group.size() && j < vals.size(); j++) {
                group.get(j).set("value", EditorHandlers.kept(group.get(j), vals.get(j)));
            }
        }
        e.status("Allocation preferences set");
    }

    static String steps(Engine e) {
        return e.scenario.get("script", "SELECTED").get("steps", "()");
    }


    /** Orders with an operation on an interval's resource (or below it) that overlaps the interval. */
    static List<Rec> inIntervals(Engine e, Request r) {
        Set<Rec> out = new LinkedHashSet<>();
        for (Object iv : r.list(0)) {
            List<?> v = (List<?>) iv;
            Rec res = e.scenario.get("resource", Request.text(v.get(2)));
            int s = Integer.parseInt(Request.text(v.get(0))), t = Integer.parseInt(Request.text(v.get(1)));
            for (Rec op : res == null ? List.<Rec>of() : Resources.operations(e, res)) {
                if (op.num("start", 0) < t && op.num("end", 0) > s) {
                    out.add(e.scenario.get("order", op.get("order")));
                }
            }
        }
        out.remove(null);
        return new ArrayList<>(out);
    }

    /** An option record: marker, fields 2-20 of the order record, impact, annotation, name, command. */
    static String option(Engine e, Rec o, String impact, String note, String name, String command) {
        String rec = Orders.record(e, o);
        return "OPT" + rec.substring(rec.indexOf(' ')) + " " + Engine.q(impact) + " " + Engine.q(note) + " "
                + Engine.q(name) + " " + Engine.q(command);
    }

    /**
     * One option tree per selected mission: the mission as it is, then one option per step of the
     * relaxation script whose scheduling command applies that step. Its annotation and impact tell
     * where the mission would fly on the resources of its type: from the first start free of other
     * missions for due-date relaxation or another type, from its ALD for overallocation or bumping.
     */
    static void runScript(Engine e, Request r) {
        StringBuilder b = new StringBuilder();
        for (Rec o : Orders.named(e, r.list(0))) {
            b.append(b.length() > 0 ? " " : "").append('(').append(option(e, o, "current", o.get("description", o.name),
                    o.name, "java-schedule-order (" + o.name + ")"));
            for (Object step : Request.tokens(steps(e)).isEmpty() ? List.of() : (List<?>) Request.tokens(steps(e)).get(0)) {
                String s = Request.text(step);
                boolean free = s.equals("DUE-DATE") || s.equals("ALTERNATIVE-RESOURCE-TYPE");
                int start = free ? firstFree(e, o) : o.num("ald", 0), end = start + o.num("duration", Orders.DURATION);
                int late = Math.max(0, end - o.num("rdd", end));
                b.append(' ').append(option(e, o, late > 0 ? "+" + late + "h" : "on time", s + " for " + o.name
                        + "#starts " + start + "#ends " + end, o.name + "-" + s, "java-schedule-order (" + o.name + ") "
                        + keywords(e, o, s)));
            }
            b.append(')');
        }
        e.push("OrderComparison (" + b + ")");
    }

    static String keywords(Engine e, Rec o, String step) {
        if (step.equals("ALTERNATIVE-RESOURCE-TYPE")) {
            for (Rec r : e.scenario.all("resource")) {
                if (r.get("type") != null && !r.get("type").equals(o.get("mds"))) {
                    return ":ALTERNATIVE-MDS " + r.get("type");
                }
            }
        }
        switch (step) {
            case "BUMPING": return ":BUMP";
            case "OVERALLOCATE": return ":OVERALLOCATE :CLOSEST_RESOURCE";
            case "DELAY-WITH-OVERALLOCATION": return ":OVERALLOCATE :LEAST_COMMITED";
            case "DELAY-WITH-BUMPING": return ":BUMP :LATE";
            case "COMBINE-MISSIONS": return ":MERGE";
            default: return ":LATE :MINIMIZE_TARDINESS";
        }
    }

    /** The earliest start, from the mission's ALD, free of the other missions on a resource of its type. */
    static int firstFree(Engine e, Rec o) {
        int best = Integer.MAX_VALUE, length = o.num("duration", Orders.DURATION);
        for (Rec res : e.scenario.where("resource", "type", o.get("mds"))) {
            int start = o.num("ald", 0);
            for (Rec op : e.scenario.where("operation", "resource", res.name)) {
                if (!o.name.equals(op.get("order")) && op.num("start", 0) < start + length && op.num("end", 0) > start) {
                    start = Math.max(start, op.num("end", 0));
                }
            }
            best = Math.min(best, start);
        }
        return best == Integer.MAX_VALUE ? o.num("ald", 0) : best;
    }

    /**
     * The merging sheet: one option per pair of the missions and any other mission of the same MDS
     * whose windows (ALD to RDD) overlap, then a CANCEL row. Layover: the gap between their ALDs;
     * distance: from the first mission's POD to the second's POE (location records); cost
     * reduction: half the share of 5000 miles the link does not fly.
     */
    static void merging(Engine e, List<Rec> chosen) {
        StringBuilder b = new StringBuilder();
        List<String> seen = new ArrayList<>();
        for (Rec a : chosen) {
            for (Rec c : e.scenario.all("order")) {
                Rec x = a.num("ald", 0) <= c.num("ald", 0) ? a : c, y = x == a ? c : a;
                String pair = x.name + "+" + y.name;
                if (a == c || seen.contains(pair) || !a.get("mds", "").equals(c.get("mds"))
                        || x.num("rdd", 0) <= y.num("ald", 0)) {
                    continue;
                }
                seen.add(pair);
                int layover = y.num("ald", 0) - x.num("ald", 0), miles = distance(e, x.get("pod"), y.get("poe"));
                String note = "Merge " + pair + "#Layover: " + layover / 24 + "/" + String.format("%02d", layover % 24)
                        + "#Distance (mi): " + miles + "#Cost reduction: "
                        + String.format(Locale.ROOT, "%.2f", 0.5 * Math.max(0, 1 - miles / 5000.0));
                String cmd = "java-merge-missions (" + x.name + " " + y.name + ")";
                b.append(b.length() > 0 ? " " : "").append('(').append(option(e, x, layover + "h layover", note, pair, cmd))
                        .append(' ').append(option(e, x, "", note, x.name, cmd)).append(' ')
                        .append(option(e, y, "", note, y.name, cmd)).append(')');
            }
        }
        Rec any = chosen.isEmpty() ? e.scenario.all("order").get(0) : chosen.get(0);
        b.append(b.length() > 0 ? " " : "").append('(').append(option(e, any, "", "No merging", "CANCEL",
                "java-merge-missions ()")).append(')');
        e.push("OrderComparison Merging (" + b + ")");
    }

    /** Great-circle miles between two location records; 0 when either is unknown. */
    static int distance(Engine e, String from, String to) {
        Rec f = e.scenario.get("location", from == null ? "" : from), t = e.scenario.get("location", to == null ? "" : to);
        if (f == null || t == null) {
            return 0;
        }
        double la1 = Math.toRadians(Double.parseDouble(f.get("lat"))), la2 = Math.toRadians(Double.parseDouble(t.get("lat")));
        double dl = Math.toRadians(Double.parseDouble(t.get("lon")) - Double.parseDouble(f.get("lon")));
        double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl);
        return (int) Math.round(3959 * Math.acos(Math.max(-1, Math.min(1, c))));
    }

    /**
     * Merges y into x: y flies on x's resource, after x's last leg or at its own ALD if later. The
     * status follows y's RDD. A locked mission, or one merged into an unassigned one, is left as it is.
     */
    static boolean merge(Engine e, Rec x, Rec y) {
        List<String> res = Orders.resources(e, x);
        if (res.isEmpty() || y.get("locked") != null) {
            return false;
        }
        List<String> touched = new ArrayList<>(Orders.resources(e, y));
        int start = y.num("ald", 0);
        for (Rec op : e.scenario.where("operation", "order", x.name)) {
            start = Math.max(start, op.num("end", 0));
        }
        int end = start + y.num("duration", Orders.DURATION);
        String status = end > y.num("rdd", Integer.MAX_VALUE) ? "LATE" : "ON-TIME";
        Orders.unschedule(e, y);
        y.set("status", status);
        e.scenario.put(new Rec("operation", y.name + "-OP").set("order", y.name).set("resource", res.get(0))
                .set("start", "" + start).set("end", "" + end).set("status", status));
        touched.add(res.get(0));
        Orders.pushUpdate(e, y);
        Resources.pushUpdates(e, touched);
        return true;
    }

    /**
     * Each mission flying on the intervals (by ALD) takes in the earliest unassigned mission of its
     * MDS whose window overlaps its own; a mission is taken in once.
     */
    static void automaticMerging(Engine e, Request r) {
        List<Rec> ms = inIntervals(e, r);
        ms.sort((a, b) -> a.num("ald", 0) - b.num("ald", 0));
        List<String> merged = new ArrayList<>();
        for (Rec x : ms) {
            e.scenario.all("order").stream().filter(y -> Orders.unscheduled(y) && x.get("mds", "").equals(y.get("mds"))
                    && x.num("rdd", 0) > y.num("ald", 0) && y.num("rdd", 0) > x.num("ald", 0))
                    .min((a, b) -> a.num("ald", 0) - b.num("ald", 0))
                    .filter(y -> merge(e, x, y)).ifPresent(y -> merged.add(y.name + " into " + x.name));
        }
        e.status("Automatic merging: " + (merged.isEmpty() ? "nothing merged" : String.join(", ", merged)));
    }

    /** Schedules the unscheduled REFUEL (tanker) missions, those selected if a selection is sent. */
    static void scheduleTankers(Engine e, Request r) {
        List<Rec> ms = r.size() > 0 ? Orders.named(e, r.list(0)) : e.scenario.where("order", "type", "REFUEL");
        int n = 0;
        for (Rec o : ms) {
            if ("REFUEL".equals(o.get("type")) && Orders.unscheduled(o)) {
                Orders.schedule(e, o);
                Orders.pushUpdate(e, o);
                Resources.pushUpdates(e, Orders.resources(e, o));
                n++;
            }
        }
        e.status(n + " tanker missions linked");
    }

    /** Per wing (an aggregate below FLEET): missions planned on it and how many of them have an assignment. */
    static String commitments(Engine e) {
        StringBuilder b = new StringBuilder("Commitment matrix:");
        for (Rec w : e.scenario.where("resource", "parent", "FLEET")) {
            if (!Resources.aggregate(e, w)) {
                continue;
            }
            List<Rec> ms = e.scenario.where("order", "opid", w.name);
            long done = ms.stream().filter(o -> !Orders.unscheduled(o)).count();
            b.append(' ').append(w.name).append(' ').append(done).append(" of ").append(ms.size());
        }
        return b.toString();
    }

    /** The CDB extract: the file the form names, else the :CDB-FILE property's file. */
    static Scenario cdb(Engine e, String file) throws java.io.IOException {
        String f = file.isEmpty() ? Scenario.unquote(e.scenario.property(":CDB-FILE").trim()) : file;
        return Scenario.load(e.scenario.file.resolveSibling(f));
    }

    /**
     * Replaces the missions with those of the CDB extract; the test form sends a start time
     * (ss mm hh dd mm yyyy tz), a duration in days, wings, MDS types and a file name: only missions
     * whose ALD falls in that window, of those wings and types, are taken.
     */
    static void loadFromCdb(Engine e, Request r) throws java.io.IOException {
        List<String> f = new ArrayList<>();
        for (Object o : r.list(0)) {
            f.add(Request.text(((List<?>) o).get(0)));
        }
        Scenario c = cdb(e, f.size() > 4 ? f.get(4) : "");
        int from = Integer.MIN_VALUE, to = Integer.MAX_VALUE;
        if (f.size() > 4) {
            int[] t = java.util.Arrays.stream(f.get(0).trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
            LocalDateTime d = LocalDateTime.of(t[5], t[4], t[3], t[2], t[1], t[0]).minusHours(t[6]);
            from = (int) (Duration.between(LocalDateTime.of(1993, 1, 1, 0, 0), d).toMinutes()
                    * Integer.parseInt(e.scenario.property(":TIME-UNITS-PER-DAY").trim()) / 1440);
            to = from + Integer.parseInt(f.get(1).trim()) * Integer.parseInt(e.scenario.property(":TIME-UNITS-PER-DAY").trim());
        }
        List<String> wings = f.size() > 4 ? List.of(f.get(2).split("\\s+")) : null;
        List<String> types = f.size() > 4 ? List.of(mds(f.get(3)).split("\\s+")) : null;
        e.scenario.recs.removeIf(x -> x.kind.equals("order") || x.kind.equals("operation"));
        for (Rec o : c.all("order")) {
            int ald = o.num("ald", 0);
            if (ald >= from && ald < to && (wings == null || wings.contains(o.get("opid")))
                    && (types == null || types.contains(mds(o.get("mds", ""))))) {
                e.scenario.put(o);
                e.scenario.recs.addAll(c.where("operation", "order", o.name));
                Orders.pushUpdate(e, o);
            }
        }
        e.status(StartHandlers.summary(e) + " loaded from the CDB");
    }

    /** MDS names compared without dashes and leading zeros: C-17, C17 and C017 are the same type. */
    static String mds(String s) {
        return s.replace("-", "").replaceAll("(?<=[A-Z])0+(?=\\d)", "");
    }

    /** Takes the CDB missions that are new or differ from the model's. */
    static void loadNewFromCdb(Engine e, Request r) throws java.io.IOException {
        Scenario c = cdb(e, "");
        int n = 0;
        for (Rec o : c.all("order")) {
            Rec old = e.scenario.get("order", o.name);
            if (old == null || !old.attrs.equals(o.attrs)) {
                e.scenario.recs.removeAll(e.scenario.where("operation", "order", o.name));
                e.scenario.put(o);
                e.scenario.recs.addAll(c.where("operation", "order", o.name));
                Orders.pushUpdate(e, o);
                n++;
            }
        }
        e.status(n + " new or changed missions loaded from the CDB");
    }

    /** Moves the contract level (default: the capacity) of each interval's resource by one and sends their profiles. */
    static void contract(Engine e, Request r, int by) {
        StringBuilder b = new StringBuilder("Contract level");
        List<String> changed = new ArrayList<>();
        for (Object iv : r.list(0)) {
            Rec res = e.scenario.get("resource", Request.text(((List<?>) iv).get(2)));
            if (res != null && !b.toString().contains(" " + res.name + " ")) {
                res.set("contract", "" + Math.max(0, res.num("contract", Resources.capacity(e, res)) + by));
                b.append(' ').append(res.name).append(' ').append(res.get("contract"));
                changed.add(res.name);
            }
        }
        Resources.pushUpdates(e, changed);
        e.status(b.toString());
    }
}

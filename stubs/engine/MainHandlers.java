// Stand-in engine (stands in for the scheduling engine server): the main window's jobs (files, undo/redo, scheduling, preferences).
package engine;

import engine.Scenario.Rec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/** Requests of the main window's jobs (files, undo/redo, scheduling, preferences). */
public class MainHandlers {
    /** A change that can be undone: its name and the order and operation records before it. */
    record Step(String name, List<Rec> recs) {
    }

    interface Change {
        void run() throws IOException;
    }

    static final Deque<Step> UNDO = new ArrayDeque<>(), REDO = new ArrayDeque<>();
    /** The scenario the undo list belongs to; loading another one drops the list. */
    static Scenario owner;

    static void register(Engine e) {
        e.register("SHOW-FILES", MainHandlers::showFiles);
        // UpdateOrder makes the client load all orders first; OrderHandlers, registered later, may replace this.
        e.register("java-get-orders", (en, r) -> en.reply(r, Orders.list(en, en.scenario.all("order"))));
        e.register("java-schedule", (en, r) -> change(en, "Schedule", () -> {
            for (Rec o : en.scenario.all("order")) {
                Orders.schedule(en, o);
            }
        }));
        e.register("java-global-unschedule-late", (en, r) -> change(en, "Unschedule Late", () -> {
            for (Rec o : en.scenario.where("order", "status", "LATE")) {
                Orders.unschedule(en, o);
            }
        }));
        e.register("java-global-unschedule-all", (en, r) -> change(en, "Unschedule All", () -> {
            for (Rec o : en.scenario.all("order")) {
                Orders.unschedule(en, o);
            }
        }));
        // Compress: the scheduled orders are laid out again in the order of their first start.
        e.register("java-compress", (en, r) -> change(en, "Compress", () -> {
            List<Rec> done = new ArrayList<>(en.scenario.all("order"));
            done.removeIf(o -> Orders.unscheduled(o) || o.get("locked") != null);
            done.sort(Comparator.comparingInt(o -> en.scenario.where("operation", "order", o.name).stream()
                    .mapToInt(op -> op.num("start", 0)).min().orElse(0)));
            done.forEach(o -> Orders.unschedule(en, o));
            done.forEach(o -> Orders.schedule(en, o));
        }));
        e.register("java-undo", (en, r) -> undoOrRedo(en, UNDO, REDO));
        e.register("java-redo", (en, r) -> undoOrRedo(en, REDO, UNDO));
        e.register("java-save-schedule-file", (en, r) -> {
            List<Rec> out = new ArrayList<>(en.scenario.all("operation"));
            for (Rec o : en.scenario.all("order")) {
                out.add(new Rec("status", o.name).set("value", o.get("status", "UNSCHEDULED")));
            }
            write(StartHandlers.file(en, r), out);
            en.status("Schedule saved in " + StartHandlers.file(en, r).getFileName());
        });
        e.register("java-load-schedule-file", (en, r) -> {
            Scenario s = read(en, StartHandlers.file(en, r));
            change(en, s, "Load Schedule", () -> {
                en.scenario.replaceKinds(s, "operation");
                for (Rec o : en.scenario.all("order")) {
                    Rec st = s.get("status", o.name);
                    o.set("status", st == null ? "UNSCHEDULED" : st.get("value"));
                }
            });
        });
        // The data cache is a file in the scenario folder (:DATA-CACHE-FILE, datacache.dat by default).
        e.register("java-commit-to-cache", (en, r) -> {
            List<Rec> out = new ArrayList<>();
            for (String k : new String[] {"resource", "order", "operation"}) {
                out.addAll(en.scenario.all(k));
            }
            write(cache(en), out);
            en.status("Committed to " + cache(en).getFileName());
        });
        e.register("java-load-cache-resources", (en, r) -> {
            Scenario s = read(en, cache(en));
            if (s != null) {
                en.scenario.replaceKinds(s, "resource");
                en.status(StartHandlers.summary(en) + " after loading " + cache(en).getFileName());
            }
        });
        e.register("java-load-cache-demands", (en, r) -> {
            Scenario s = read(en, cache(en));
            change(en, s, "Load Missions from Data Cache", () -> en.scenario.replaceKinds(s, "order", "operation"));
        });
        // MP missions: the orders (and operations) of the file :MP-MISSION-FILE are added.
        e.register("java-load-plan", (en, r) -> {
            String f = en.scenario.property(":MP-MISSION-FILE");
            if (f == null) {
                en.status("No MP mission file");
                return;
            }
            Scenario s = read(en, en.scenario.file.resolveSibling(Scenario.unquote(f.trim())));
            change(en, s, "Load MP missions", () -> {
                for (String k : new String[] {"order", "operation"}) {
                    s.all(k).forEach(en.scenario::put);
                }
            });
        });
        e.register("java-set-time-today", (en, r) -> {
            en.scenario.put(new Rec("property", ":TIME-TODAY").set("value", r.arg(0)));
            en.scenario.put(new Rec("property", ":TIME-NOW").set("value", r.arg(0)));
            List<String> leaves = new ArrayList<>();
            for (Rec res : en.scenario.all("resource")) {
                if (!Resources.aggregate(en, res)) {
                    leaves.add(res.name);
                }
            }
            Resources.pushUpdates(en, leaves);
        });
        e.register("java-create-object", (en, r) -> {
            int i = en.scenario.all("order").size() + 1;
            while (en.scenario.get("order", "ORDER-" + i) != null) {
                i++;
            }
            en.reply(r, Engine.q("ORDER-" + i));
        });
        // Options: records "flag :TOKEN value=T"; scheduler preferences: "osc NAME value=40".
        e.register("java-get-option-status", (en, r) -> {
            Rec o = en.scenario.get("flag", r.arg(0));
            en.reply(r, o == null ? "NIL" : o.get("value", "NIL"));
        });
        e.register("java-set-option",
                (en, r) -> en.scenario.put(new Rec("flag", r.arg(0)).set("value", r.arg(1).equals("1") ? "T" : "NIL")));
        e.register("java-get-osc-preferences", (en, r) -> en.reply(r, preferences(en, "osc")));
        e.register("java-get-rsc-preferences", (en, r) -> en.reply(r, preferences(en, "rsc")));
        e.register("java-set-scheduler-preference", (en, r) -> en.scenario.put(new Rec(r.arg(0).toLowerCase(),
                r.arg(1)).set("value", "" + Math.round(Double.parseDouble(r.arg(2)) * 100))));
    }

    /** SHOW-FILES (:TYPE ...): the scenario folder's files of the first type, by its INITIALIZE-UI suffix. */
    static void showFiles(Engine e, Request r) throws IOException {
        String type = r.list(0).isEmpty() ? "" : Request.text(r.list(0).get(0)).replaceFirst("^:", "");
        String kind = type.replaceFirst("S$", ""), defaultSuffix = null;
        String path = e.scenario.property(":" + kind + "-FILE-PATH");
        path = path == null ? e.scenario.file.getParent() + "/" : Scenario.unquote(path.trim());
        for (String[] f : StartHandlers.FILES) {
            defaultSuffix = f[0].equals(kind) ? f[1] : defaultSuffix;
        }
        String own = e.scenario.property(":" + kind + "-FILE-SUFFIX");
        String suffix = (own == null ? defaultSuffix : Scenario.unquote(own.trim()));
        StringBuilder b = new StringBuilder("(" + Engine.q(path));
        if (suffix != null && Files.isDirectory(Path.of(path))) {
            try (Stream<Path> st = Files.list(Path.of(path))) {
                st.map(p -> p.getFileName().toString()).filter(n -> n.toLowerCase().endsWith(suffix.toLowerCase()))
                        .sorted().forEach(n -> b.append(' ').append(Engine.q(n)));
            }
        }
        e.push("SHOW-FILES " + type + " " + b + ")");
    }

    static String preferences(Engine e, String kind) {
        StringBuilder b = new StringBuilder();
        for (Rec p : e.scenario.all(kind)) {
            b.append(b.length() > 0 ? " " : "").append(p.name).append(' ').append(p.num("value", 0));
        }
        return "(" + b + ")";
    }

    /** The records of a file, or null after telling the client that there is no such file. */
    static Scenario read(Engine e, Path f) throws IOException {
        if (Files.isRegularFile(f)) {
            return Scenario.load(f);
        }
        e.status("No file " + f);
        return null;
    }

    /** A change with the records of a file: none when the file was missing. */
    static void change(Engine e, Scenario file, String name, Change c) throws IOException {
        if (file != null) {
            change(e, name, c);
        }
    }

    static Path cache(Engine e) {
        String f = e.scenario.property(":DATA-CACHE-FILE");
        return e.scenario.file.resolveSibling(f == null ? "datacache.dat" : Scenario.unquote(f.trim()));
    }

    /** Writes records in the scenario format. */
    static void write(Path f, List<Rec> recs) throws IOException {
        List<String> lines = new ArrayList<>();
        for (Rec r : recs) {
            StringBuilder b = new StringBuilder(r.kind + " " + r.name);
            r.attrs.forEach((k, v) -> b.append(' ').append(k).append('=')
                    .append(v.matches("[^\\s\"()#]+") ? v : Engine.q(v)));
            lines.add(b.toString());
        }
        Files.write(f, lines);
    }

    /** A copy of the order and operation records. */
    static List<Rec> snapshot(Engine e) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : e.scenario.recs) {
            if (r.kind.equals("order") || r.kind.equals("operation")) {
                Rec c = new Rec(r.kind, r.name);
                c.attrs.putAll(r.attrs);
                out.add(c);
            }
        }
        return out;
    }

    /** Makes a change, keeps it on the undo list when it changed anything, and tells the client. */
    static void change(Engine e, String name, Change c) throws IOException {
        if (owner != e.scenario) {
            UNDO.clear();
            REDO.clear();
            owner = e.scenario;
        }
        List<Rec> before = snapshot(e);
        Map<String, String> shown = shown(e);
        c.run();
        if (!shown.equals(shown(e))) {
            UNDO.push(new Step(name, before));
            REDO.clear();
        }
        publish(e, name, shown);
    }

    /** Undo (from = UNDO) or redo (from = REDO): restores the step's records, keeping the present ones on the other list. */
    static void undoOrRedo(Engine e, Deque<Step> from, Deque<Step> to) {
        if (owner != e.scenario || from.isEmpty()) {
            e.status("Nothing to " + (from == UNDO ? "undo" : "redo"));
            return;
        }
        Step s = from.pop();
        Map<String, String> shown = shown(e);
        to.push(new Step(s.name(), snapshot(e)));
        e.scenario.recs.removeIf(r -> r.kind.equals("order") || r.kind.equals("operation"));
        e.scenario.recs.addAll(s.recs());
        publish(e, (from == UNDO ? "Undo " : "Redo ") + s.name(), shown);
    }

    /** Each order's record as the client sees it, with the resources its operations use. */
    static Map<String, String> shown(Engine e) {
        Map<String, String> m = new HashMap<>();
        for (Rec o : e.scenario.all("order")) {
            m.put(o.name, Orders.record(e, o) + "\t" + String.join(" ", Orders.resources(e, o)));
        }
        return m;
    }

    /** UpdateOrder for each changed order, UpdateResource for the resources they use(d), undo/redo names, status. */
    static void publish(Engine e, String name, Map<String, String> before) {
        Set<String> res = new LinkedHashSet<>();
        int n = 0;
        Map<String, String> now = shown(e);
        for (Rec o : e.scenario.all("order")) {
            String was = before.get(o.name);
            if (!now.get(o.name).equals(was)) {
                Orders.pushUpdate(e, o);
                n++;
                if (was != null && was.contains("\t") && !was.endsWith("\t")) {
                    res.addAll(List.of(was.substring(was.indexOf('\t') + 1).split(" ")));
                }
                res.addAll(Orders.resources(e, o));
            }
        }
        Resources.pushUpdates(e, res);
        e.push("UpdateUndo (" + Engine.q(UNDO.isEmpty() ? "" : UNDO.peek().name()) + ")");
        e.push("UpdateRedo (" + Engine.q(REDO.isEmpty() ? "" : REDO.peek().name()) + ")");
        e.status(name + ": " + n + " orders changed");
    }
}

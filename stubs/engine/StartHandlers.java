// Stand-in engine (stands in for the scheduling engine server): starting a model, loading files, closing.
package engine;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/** START-UI, SET-MODEL, close-interface and the java-set-*-file requests. */
public class StartHandlers {
    static void register(Engine e) {
        e.register("START-UI", StartHandlers::startUi);
        e.register("SET-MODEL", (en, r) -> start(en, r.arg(0)));
        e.register("close-interface", (en, r) -> en.push("STOP-UI"));
        e.register("java-set-scenario-file", (en, r) -> {
            en.scenario = Scenario.load(file(en, r));
            initializeUi(en);
            en.status(summary(en));
        });
        e.register("java-set-resource-file", (en, r) -> loadKinds(en, r, "resource"));
        e.register("java-set-order-file", (en, r) -> loadKinds(en, r, "order", "operation"));
    }

    /** Model nil opens the client's model chooser; any other model is started. */
    static void startUi(Engine e, Request r) throws IOException {
        if (!r.arg(0).equalsIgnoreCase("nil")) {
            start(e, r.arg(0));
            return;
        }
        StringBuilder b = new StringBuilder();
        for (String m : e.models()) {
            b.append(b.length() > 0 ? " " : "").append(Engine.q(m));
        }
        e.push("START-UI (NIL (" + b + "))");
    }

    static void start(Engine e, String model) throws IOException {
        e.model = model;
        e.scenario = Scenario.load(e.scenarioFor(model));
        initializeUi(e);
        e.status(summary(e));
    }

    /** A file named by the client; a relative name is taken in the scenario's folder. */
    static Path file(Engine e, Request r) {
        return e.scenario.file.resolveSibling(r.arg(0));
    }

    /** Replaces the given record kinds with those of the named file. */
    static void loadKinds(Engine e, Request r, String... kinds) throws IOException {
        Path f = file(e, r);
        e.scenario.replaceKinds(Scenario.load(f), kinds);
        e.status(summary(e) + " after loading " + f.getFileName());
    }

    public static String summary(Engine e) {
        return modelName(e) + ": " + e.scenario.file.getFileName() + ", " + e.scenario.all("resource").size()
                + " resources, " + e.scenario.all("order").size() + " orders";
    }

    static String modelName(Engine e) {
        String n = e.scenario.property(":MODEL-NAME");
        if (n != null) {
            return Scenario.unquote(n.trim());
        }
        String f = e.scenario.file.getFileName().toString().replaceFirst("\\.[^.]*$", "");
        return e.model.isBlank() ? f.toUpperCase() : e.model;
    }

    /** The file kinds and their default suffixes. */
    static final String[][] FILES = {{"SCENARIO", "scn"}, {"RESOURCE", "res"}, {"ORDER", "ord"}, {"SCHEDULE", "sch"}};

    /**
     * Pushes INITIALIZE-UI: the scenario's property lines, with :MODEL-NAME, :OWRTYPES (the
     * resources' types), :COLOR-DEFINITIONS (the colour records) and the file paths (the
     * scenario's folder) and suffixes filled in where the scenario gives none.
     */
    static void initializeUi(Engine e) {
        Scenario s = e.scenario;
        Map<String, String> p = new LinkedHashMap<>();
        p.put(":MODEL-NAME", modelName(e));
        for (Scenario.Rec r : s.all("property")) {
            p.put(r.name, r.get("value").trim());
        }
        TreeSet<String> types = new TreeSet<>();
        for (Scenario.Rec r : s.all("resource")) {
            if (r.get("type") != null) {
                types.add(r.get("type"));
            }
        }
        p.putIfAbsent(":OWRTYPES", "(" + String.join(" ", types) + ")");
        p.putIfAbsent(":COLOR-DEFINITIONS", colours(s));
        String dir = s.file.getParent() + "/";
        for (String[] f : FILES) {
            p.putIfAbsent(":" + f[0] + "-FILE-PATH", dir);
            p.putIfAbsent(":" + f[0] + "-FILE-SUFFIX", f[1]);
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> kv : p.entrySet()) {
            b.append(b.length() > 0 ? " " : "").append(Engine.q(kv.getKey())).append(' ').append(value(kv.getValue()));
        }
        e.push("INITIALIZE-UI (" + b + ")");
    }

    /** Integers, lists and quoted text go as they are; anything else is quoted. */
    static String value(String v) {
        return v.matches("-?\\d+") || v.startsWith("(") || v.startsWith("\"") ? v : Engine.q(v);
    }

    /**
     * One category per category and mode of the records
     * {@code colour TAG category=Status rgb="0 200 0" modes="NORMAL COMMITMENT-MATRIX"}.
     */
    static String colours(Scenario s) {
        Map<String, StringBuilder> cats = new LinkedHashMap<>();
        for (Scenario.Rec r : s.all("colour")) {
            for (String mode : r.get("modes", "NORMAL").split("\\s+")) {
                String cat = r.get("category", "Misc");
                cats.computeIfAbsent(Engine.q(cat) + " " + mode, k -> new StringBuilder("(" + k))
                        .append(" (").append(Engine.q(r.name)).append(' ').append(r.get("rgb", "0 0 0")).append(')');
            }
        }
        StringBuilder b = new StringBuilder("(");
        for (StringBuilder c : cats.values()) {
            b.append(b.length() > 1 ? " " : "").append(c).append(')');
        }
        return b.append(')').toString();
    }
}

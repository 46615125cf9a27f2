// Stand-in engine (stands in for the scheduling engine server): the mission map and the air-campaign map.
package engine;

import engine.Scenario.Rec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Requests of the mission map (ShowMap) and the air-campaign map (ShowACSMap).
 * Records: {@code location CODE name=".." lat= lon=}; {@code leg NAME order= from= to= [positioning]}
 * (an order with no leg records flies one cargo leg POE to POD); {@code track NAME points=(lat lon ..)
 * [serviced]}; {@code merging NAME allow=T layover= distance= cost=}. In acs the bases are resources
 * and the DMPIs orders with lat= lon=, and the strikes are their operations.
 */
public class MapHandlers {
    static void register(Engine e) {
        e.register("java-show-map", MapHandlers::showMap);
        e.register("java-get-model-parameters", MapHandlers::parameters);
        e.register("java-merge-missions-on-map", MapHandlers::merge);
        e.register("SHOW-REFUELING-TRACKS", MapHandlers::tracks);
        e.register("SET-REFUELING-TRACK", MapHandlers::setTrack);
        e.register("java-update-map", MapHandlers::updateMap);
        e.register("java-map-detail", MapHandlers::detail);
        e.register("java-show-demand-from-location", MapHandlers::demand);
    }

    // ---------------------------------------------------------------- mission map

    /** TITLE KIND LAYOVER DISTANCE COST (missions): KIND :MISSIONS, :TANKER or :MERGE. */
    static void showMap(Engine e, Request r) {
        List<Rec> sel = Orders.named(e, r.list(5));
        String kind = r.arg(1).toUpperCase();
        Set<String> codes = new LinkedHashSet<>();
        StringBuilder b = new StringBuilder("\":MISSIONS\" ").append(missions(e, sel, null, codes));
        if (kind.equals(":TANKER")) {
            Set<String> more = new LinkedHashSet<>();
            b.append(" \":TANKER-MISSIONS\" ").append(missions(e, e.scenario.where("order", "type", "REFUEL"), null, more));
            b.append(" \":TANKER-LOCATIONS\" ").append(locations(e, more));
        } else if (kind.equals(":MERGE")) {
            Set<String> more = new LinkedHashSet<>();
            List<Rec> cand = sel.isEmpty() ? List.of() : candidates(e, sel.get(0), num(r.arg(2)), num(r.arg(3)), num(r.arg(4)));
            b.append(" \":MERGE-MISSIONS\" ").append(missions(e, cand, sel.isEmpty() ? null : sel.get(0), more));
            b.append(" \":MERGE-LOCATIONS\" ").append(locations(e, more));
            b.append(" \":LAYOVER-TIME\" ").append(Engine.q(r.arg(2))).append(" \":DISTANCE\" ").append(Engine.q(r.arg(3)));
        }
        e.push("ShowMap (" + Engine.q(r.arg(0)) + " " + Engine.q(kind) + " (" + b + " \":LOCATIONS\" "
                + locations(e, codes) + "))");
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }


    /** NAME "PRIO" TYPE "POE" "POD" (LEGS) per mission, plus "MERGE-COMMAND" for candidates of `first`. */
    static String missions(Engine e, List<Rec> orders, Rec first, Set<String> codes) {
        StringBuilder b = new StringBuilder();
        for (Rec o : orders) {
            StringBuilder legs = new StringBuilder();
            for (String[] l : legs(e, o)) {
                legs.append(legs.length() > 0 ? " " : "").append(Engine.q(l[1] + "-" + l[2])).append(' ').append(l[0])
                        .append(' ').append(Engine.q(l[1])).append(' ').append(Engine.q(l[2])).append(' ').append(l[3]);
                codes.add(l[1]);
                codes.add(l[2]);
            }
            b.append(b.length() > 0 ? " " : "").append(o.name).append(' ').append(Engine.q(o.get("priority", "1")))
                    .append(' ').append(o.get("type", "OTHER")).append(' ').append(Engine.q(o.get("poe", "????")))
                    .append(' ').append(Engine.q(o.get("pod", "????"))).append(" (").append(legs).append(')');
            if (first != null) {
                b.append(' ').append(Engine.q("java-merge-missions-on-map " + first.name + " " + o.name));
            }
        }
        return b.length() == 0 ? "NIL" : "(" + b + ")";
    }

    /** Each leg: name, from, to, T for cargo or NIL for positioning. */
    static List<String[]> legs(Engine e, Rec o) {
        List<String[]> out = new ArrayList<>();
        for (Rec l : e.scenario.where("leg", "order", o.name)) {
            out.add(new String[] {l.name, l.get("from"), l.get("to"), l.get("positioning") == null ? "T" : "NIL"});
        }
        if (out.isEmpty() && o.get("poe") != null && o.get("pod") != null) {
            out.add(new String[] {o.name + "-LEG", o.get("poe"), o.get("pod"), "T"});
        }
        return out;
    }

    /** CODE "NAME" LAT LON per known location; the client keys each location by its first field. */
    static String locations(Engine e, Set<String> codes) {
        StringBuilder b = new StringBuilder();
        for (String c : codes) {
            Rec l = e.scenario.get("location", c);
            if (l != null) {
                b.append(b.length() > 0 ? " " : "").append(Engine.q(c)).append(' ').append(Engine.q(l.get("name", c)))
                        .append(' ').append(l.get("lat", "0")).append(' ').append(l.get("lon", "0"));
            }
        }
        return b.length() == 0 ? "NIL" : "(" + b + ")";
    }

    static double[] at(Engine e, String code) {
        Rec l = code == null ? null : e.scenario.get("location", code);
        return l == null ? null : new double[] {Double.parseDouble(l.get("lat", "0")), Double.parseDouble(l.get("lon", "0"))};
    }

    /** Great-circle distance in statute miles; unknown places are far away. */
    static double miles(double[] a, double[] b) {
        if (a == null || b == null) {
            return 1e9;
        }
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
        double c = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
        return 3959 * Math.acos(Math.max(-1, Math.min(1, c)));
    }

    /**
     * Missions that one aircraft could fly with `first`: their POE and POD each within `distance`
     * miles of first's, their earliest start within `layover` hours of first's, and the share of
     * flying saved (the candidate's route less both detours, over both routes) at least `cost` %.
     */
    static List<Rec> candidates(Engine e, Rec first, int layover, int distance, int cost) {
        List<Rec> out = new ArrayList<>();
        double[] poe = at(e, first.get("poe")), pod = at(e, first.get("pod"));
        int perHour = Math.max(1, num(String.valueOf(e.scenario.property(":TIME-UNITS-PER-DAY")).trim()) / 24);
        for (Rec o : e.scenario.all("order")) {
            double d1 = miles(poe, at(e, o.get("poe"))), d2 = miles(pod, at(e, o.get("pod")));
            double own = miles(poe, pod), other = miles(at(e, o.get("poe")), at(e, o.get("pod")));
            double saved = 100 * (other - d1 - d2) / Math.max(1, own + other);
            int gap = Math.abs(o.num("ald", 0) - first.num("ald", 0)) / perHour;
            if (o != first && o.get("merged") == null && d1 <= distance && d2 <= distance && gap <= layover && saved >= cost) {
                out.add(o);
            }
        }
        return out;
    }

    /** :ALLOW-MISSION-MERGING from the merging record; NIL for other keys or no record. */
    static void parameters(Engine e, Request r) {
        Rec m = e.scenario.all("merging").stream().findFirst().orElse(null);
        if (r.arg(0).equalsIgnoreCase(":ALLOW-MISSION-MERGING") && m != null) {
            e.reply(r, "((MERGE0 " + m.get("allow", "NIL") + " NIL) (MERGE1 " + Engine.q(m.get("layover", "48"))
                    + " NIL) (MERGE2 " + Engine.q(m.get("distance", "1000")) + " NIL) (MERGE3 "
                    + Engine.q(m.get("cost", "15")) + " NIL))");
        } else {
            e.reply(r, "NIL");
        }
    }

    /** FIRST OTHER: the other mission is flown by first's aircraft, in first's time; the map shows both. */
    static void merge(Engine e, Request r) {
        Rec first = e.scenario.get("order", r.arg(0)), other = e.scenario.get("order", r.arg(1));
        if (first == null || other == null) {
            throw new IllegalArgumentException("unknown mission");
        }
        List<Rec> ops = e.scenario.where("operation", "order", first.name);
        Set<String> touched = new LinkedHashSet<>(Orders.resources(e, other));
        touched.addAll(Orders.resources(e, first));
        e.scenario.recs.removeAll(e.scenario.where("operation", "order", other.name));
        for (Rec op : ops) {
            e.scenario.put(new Rec("operation", other.name + "-" + op.name).set("order", other.name)
                    .set("resource", op.get("resource")).set("start", op.get("start")).set("end", op.get("end"))
                    .set("status", op.get("status", "ON-TIME")));
        }
        other.set("merged", first.name).set("status", first.get("status", "UNSCHEDULED"));
        Orders.pushUpdate(e, other);
        Resources.pushUpdates(e, touched);
        Set<String> codes = new LinkedHashSet<>();
        String ms = missions(e, List.of(first, other), null, codes);
        e.push("ShowMap (" + Engine.q("Merged " + first.name) + " \":MISSIONS\" (\":MISSIONS\" " + ms
                + " \":LOCATIONS\" " + locations(e, codes) + "))");
        e.status(other.name + " merged into " + first.name);
    }

    /** (missions) or nothing: tracks with a point in the missions' area (5 degrees around their places), or all. */
    static void tracks(Engine e, Request r) {
        List<double[]> places = new ArrayList<>();
        for (Rec o : Orders.named(e, r.list(0))) {
            for (String[] l : legs(e, o)) {
                places.add(at(e, l[1]));
                places.add(at(e, l[2]));
            }
        }
        places.removeIf(p -> p == null);
        e.scenario.put(new Rec("state", "refueling").set("missions", r.arg(0)));
        StringBuilder b = new StringBuilder();
        for (Rec t : e.scenario.all("track")) {
            List<Object> pts = Request.tokens(t.get("points", "").replaceAll("[()]", ""));
            boolean in = r.size() == 0;
            for (int i = 0; i + 1 < pts.size() && !in; i += 2) {
                double lat = Double.parseDouble(pts.get(i).toString()), lon = Double.parseDouble(pts.get(i + 1).toString());
                in = places.stream().mapToDouble(p -> p[0]).min().orElse(99) - 5 <= lat
                        && lat <= places.stream().mapToDouble(p -> p[0]).max().orElse(-99) + 5
                        && places.stream().mapToDouble(p -> p[1]).min().orElse(999) - 5 <= lon
                        && lon <= places.stream().mapToDouble(p -> p[1]).max().orElse(-999) + 5;
            }
            if (in) {
                b.append(b.length() > 0 ? " " : "").append(t.name).append(t.get("serviced") != null ? " 1 " : " 0 ")
                        .append(t.get("points", "").replaceAll("[()]", "").trim()).append(" 999 0");
            }
        }
        e.push("SHOW-REFUELING-TRACKS " + (b.length() == 0 ? "NIL" : "(" + b + ")"));
    }

    /** ("TRACK"): the track is now serviced; the tracks last asked for are shown again. */
    static void setTrack(Engine e, Request r) {
        Rec t = e.scenario.get("track", Request.text(r.list(0).isEmpty() ? "" : r.list(0).get(0)));
        if (t == null) {
            throw new IllegalArgumentException("unknown track " + r.arg(0));
        }
        t.set("serviced", "T");
        Rec last = e.scenario.get("state", "refueling");
        Request again = Request.parse("SHOW-REFUELING-TRACKS " + (last == null ? "" : last.get("missions", "")), Set.of());
        tracks(e, again);
        e.status("Refueling track " + t.name + " in use");
    }

    // ---------------------------------------------------------------- air-campaign map

    static boolean placed(Rec r) {
        return r.get("lat") != null && r.get("lon") != null;
    }

    static List<Rec> bases(Engine e) {
        return e.scenario.all("resource").stream().filter(MapHandlers::placed).toList();
    }

    static List<Rec> dmpis(Engine e) {
        return e.scenario.where("order", "type", "DMPI").stream().filter(MapHandlers::placed).toList();
    }

    /** The base a strike flies from: the first placed resource up the parent chain of its squadron. */
    static Rec baseOf(Engine e, Rec op) {
        Rec r = e.scenario.get("resource", op.get("resource", ""));
        while (r != null && !placed(r)) {
            r = e.scenario.get("resource", r.get("parent", ""));
        }
        return r;
    }

    static List<Rec> strikes(Engine e, Rec vertex) {
        List<Rec> out = new ArrayList<>();
        for (Rec op : e.scenario.all("operation")) {
            Rec base = baseOf(e, op);
            if (vertex.kind.equals("order") ? vertex.name.equals(op.get("order")) : base == vertex) {
                out.add(op);
            }
        }
        return out;
    }

    static String edge(Engine e, Rec op) {
        Rec base = baseOf(e, op);
        return op.name + " 1 " + (base == null ? "NIL" : base.name) + " " + op.get("order") + " "
                + Engine.q(op.get("method", op.get("resource", "")) + " " + op.get("oper", ""));
    }

    static String coord(String deg) {
        return "" + Math.round(Double.parseDouble(deg) * 10000);
    }

    /**
     * NAME TIME: every base (status: the share of its strikes in the air) and DMPI (status: the share
     * of its strikes done by TIME), and the strikes in the air as edges.
     */
    static void updateMap(Engine e, Request r) {
        int t = num(r.arg(1));
        e.scenario.put(new Rec("state", "acsmap").set("time", "" + t));
        StringBuilder vertices = new StringBuilder(), edges = new StringBuilder();
        for (Rec b : bases(e)) {
            List<Rec> s = strikes(e, b);
            long flying = s.stream().filter(op -> op.num("start", 0) <= t && t < op.num("end", 0)).count();
            vertices.append(vertices.length() > 0 ? " " : "").append(b.name).append(" 1 ").append(coord(b.get("lat"))).append(' ')
                    .append(coord(b.get("lon"))).append(' ').append(Engine.q(b.get("description", b.name))).append(' ')
                    .append(s.isEmpty() ? "0" : String.format("%.2f", (double) flying / s.size()));
        }
        for (Rec d : dmpis(e)) {
            List<Rec> s = strikes(e, d);
            long done = s.stream().filter(op -> op.num("end", 0) <= t).count();
            vertices.append(vertices.length() > 0 ? " " : "").append(d.name).append(" 2 ").append(coord(d.get("lat"))).append(' ')
                    .append(coord(d.get("lon"))).append(' ').append(Engine.q(d.get("catcode", "") + " " + d.name))
                    .append(' ').append(s.isEmpty() ? "0" : String.format("%.2f", (double) done / s.size()));
            for (Rec op : s) {
                if (op.num("start", 0) <= t && t < op.num("end", 0)) {
                    edges.append(edges.length() > 0 ? " " : "").append(edge(e, op));
                }
            }
        }
        e.push("ShowACSMap (" + Engine.q(r.arg(0)) + " (" + vertices + ") (" + edges + "))");
    }

    /** NIL: the summary at the map's time; a base: (wings) (munitions) (strikes); a DMPI: its strikes. */
    static void detail(Engine e, Request r) {
        String name = r.arg(0);
        Rec base = e.scenario.get("resource", name), dmpi = e.scenario.get("order", name);
        Rec state = e.scenario.get("state", "acsmap");
        int t = state == null ? 0 : state.num("time", 0);
        StringBuilder b = new StringBuilder();
        if (name.equalsIgnoreCase("NIL")) {
            List<Rec> ds = dmpis(e);
            long hit = ds.stream().filter(d -> !strikes(e, d).isEmpty()
                    && strikes(e, d).stream().allMatch(op -> op.num("end", 0) <= t)).count();
            long none = ds.stream().filter(d -> strikes(e, d).isEmpty()).count();
            e.reply(r, "(" + Engine.q(ds.size() + " DMPIs, " + bases(e).size() + " bases") + " "
                    + Engine.q(hit + " struck by time " + t) + " " + Engine.q(none + " without strikes") + " "
                    + Engine.q(e.scenario.all("operation").size() + " strikes") + ")");
            return;
        }
        if (base != null && placed(base)) {
            Set<String> wings = new LinkedHashSet<>(), arms = new LinkedHashSet<>();
            for (Rec w : e.scenario.where("resource", "parent", base.name)) {
                wings.add(w.name);
            }
            for (Rec op : strikes(e, base)) {
                arms.add(op.get("oper", "NIL"));
                b.append(b.length() > 0 ? " " : "").append(edge(e, op));
            }
            e.reply(r, "((" + String.join(" ", wings) + ") (" + String.join(" ", arms) + ") (" + b + "))");
        } else if (dmpi != null) {
            for (Rec op : strikes(e, dmpi)) {
                b.append(b.length() > 0 ? " " : "").append(edge(e, op));
            }
            e.reply(r, "(" + b + ")");
        } else {
            e.reply(r, "NIL");
        }
    }

    /** ("A" "B"): an order window with the DMPIs of those places (a base: the DMPIs it strikes). */
    static void demand(Engine e, Request r) {
        Set<Rec> ds = new LinkedHashSet<>();
        for (Object n : r.list(0)) {
            Rec d = e.scenario.get("order", Request.text(n)), base = e.scenario.get("resource", Request.text(n));
            if (d != null) {
                ds.add(d);
            }
            for (Rec op : base == null ? List.<Rec>of() : strikes(e, base)) {
                ds.add(e.scenario.get("order", op.get("order")));
            }
        }
        StringBuilder b = new StringBuilder();
        for (Rec d : ds) {
            b.append(b.length() > 0 ? " " : "").append(d.name).append(" DMPI ").append(d.get("status", "UNSCHEDULED"))
                    .append(' ').append(d.get("catcode", "NIL")).append(' ').append(Engine.q(d.get("priority", "1")))
                    .append(' ').append(d.num("strikes", 0)).append(' ').append(d.num("ald", 0)).append(' ')
                    .append(d.num("rdd", 0)).append(' ').append(d.get("pk", "NIL")).append(' ')
                    .append(Engine.q(d.get("tpk", "0")));
        }
        e.push("CREATE-MISSION-WINDOW \"All\" " + Engine.q(r.arg(0)) + " " + (b.length() == 0 ? "NIL" : "(" + b + ")"));
        e.status(ds.size() + " DMPIs at " + Request.text(r.list(0)));
    }
}

// Stand-in engine (stands in for the scheduling engine server): orders as the client reads them, and
// the plain rule that lays out or removes their operations. It is no scheduler.
package engine;

import engine.Scenario.Rec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Order records (read by OrderManager) and the changes the scheduling requests make to them. */
public class Orders {
    /** Length of an order's single operation when the order names no duration=. */
    static final int DURATION = 12;

    /** The 20-field record: name, dates, priority, type, status, description, ports, resource, ... */
    public static String record(Engine e, Rec o) {
        List<Rec> ops = e.scenario.where("operation", "order", o.name);
        int ald = o.num("ald", 0), fdd = ald, fad = ald + 1;
        String resource = "NIL";
        if (!ops.isEmpty() && !unscheduled(o)) {
            fdd = Integer.MAX_VALUE;
            fad = Integer.MIN_VALUE;
            for (Rec op : ops) {
                fdd = Math.min(fdd, op.num("start", ald));
                fad = Math.max(fad, op.num("end", ald + 1));
            }
            resource = Engine.q(ops.get(0).get("resource"));
        }
        return o.name + " " + ald + " " + o.num("rdd", ald + 1) + " " + o.num("ead", ald) + " " + fdd + " " + fad
                + " " + o.num("pos", fdd) + " " + o.num("depos", fad) + " " + Engine.q(o.get("priority", "1"))
                + " " + o.get("type", "OTHER") + " " + o.get("status", "UNSCHEDULED") + " "
                + Engine.q(o.get("description", o.name)) + " " + o.get("poe", "NIL") + " " + o.get("pod", "NIL")
                + " " + resource + " " + (o.get("locked") != null ? "T" : "NIL") + " " + o.get("opid", "NIL") + " "
                + o.get("mds", "NIL") + " " + Engine.q(o.get("granted", "0")) + " " + o.num("aircraft", 1);
    }

    /** An order list: (rec rec ...), or NIL when there is none. */
    public static String list(Engine e, Collection<Rec> orders) {
        StringBuilder b = new StringBuilder();
        for (Rec o : orders) {
            b.append(b.length() > 0 ? " " : "").append(record(e, o));
        }
        return b.length() == 0 ? "NIL" : "(" + b + ")";
    }

    /** The named orders that exist, in the order named. */
    public static List<Rec> named(Engine e, List<Object> names) {
        List<Rec> out = new ArrayList<>();
        for (Object n : names) {
            Rec o = e.scenario.get("order", Request.text(n));
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    static boolean unscheduled(Rec o) {
        return o.get("status", "UNSCHEDULED").startsWith("UNSCHED");
    }

    /**
     * Lays an unscheduled order's operation from its earliest start on the resource of its type
     * (mds=) that is free soonest; it is LATE when it ends after its due date, UNSCHEDULABLE when no
     * resource has that type. A locked order is left as it is.
     */
    public static void schedule(Engine e, Rec o) {
        if (!unscheduled(o) || o.get("locked") != null) {
            return;
        }
        Rec best = null;
        int bestStart = 0;
        int length = o.num("duration", DURATION);
        for (Rec r : e.scenario.where("resource", "type", o.get("mds"))) {
            int start = o.num("ald", 0);
            for (Rec op : e.scenario.where("operation", "resource", r.name)) {
                if (op.num("start", 0) < start + length && op.num("end", 0) > start) {
                    start = Math.max(start, op.num("end", 0));
                }
            }
            if (best == null || start < bestStart) {
                best = r;
                bestStart = start;
            }
        }
        if (best == null) {
            o.set("status", "UNSCHEDULABLE");
            return;
        }
        String status = bestStart + length > o.num("rdd", Integer.MAX_VALUE) ? "LATE" : "ON-TIME";
        o.set("status", status);
        e.scenario.put(new Rec("operation", o.name + "-OP").set("order", o.name).set("resource", best.name)
                .set("start", "" + bestStart).set("end", "" + (bestStart + length)).set("status", status));
    }

    /** Removes the order's operations; a locked order is left as it is. */
    public static void unschedule(Engine e, Rec o) {
        if (o.get("locked") != null) {
            return;
        }
        e.scenario.recs.removeAll(e.scenario.where("operation", "order", o.name));
        o.set("status", "UNSCHEDULED");
    }

    /** Resources that the order's operations use. */
    public static List<String> resources(Engine e, Rec o) {
        return e.scenario.where("operation", "order", o.name).stream().map(op -> op.get("resource")).toList();
    }

    /** Tells the client the order's new state. */
    public static void pushUpdate(Engine e, Rec o) {
        e.push("UpdateOrder (" + record(e, o) + ")");
    }
}

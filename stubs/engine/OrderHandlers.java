// Stand-in engine (stands in for the scheduling engine server): the order window's jobs (sheets, orders, changes, schedule, options).
package engine;

/** Requests of the order window's jobs (sheets, orders, changes, schedule, options). */
public class OrderHandlers {
    static void register(Engine e) {
    }
}

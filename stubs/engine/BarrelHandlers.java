// Stand-in engine (stands in for the scheduling engine server): the amc (Barrel) model's own jobs.
package engine;

/** Requests of the amc (Barrel) model's own jobs. */
public class BarrelHandlers {
    static void register(Engine e) {
    }
}

// Stand-in engine (stands in for the scheduling engine server): the acs (air campaign) model's own jobs.
package engine;

/** Requests of the acs (air campaign) model's own jobs. */
public class AcsHandlers {
    static void register(Engine e) {
    }
}

// Stand-in engine (stands in for the scheduling engine server): the mission map and the air-campaign map.
package engine;

/** Requests of the mission map and the air-campaign map. */
public class MapHandlers {
    static void register(Engine e) {
    }
}

// Stand-in engine (stands in for the scheduling engine server): resources, capacity profiles, the inspector, ports and usage.
package engine;

/** Requests of resources, capacity profiles, the inspector, ports and usage. */
public class ResourceHandlers {
    static void register(Engine e) {
    }
}

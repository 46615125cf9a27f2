// Stand-in engine (stands in for the scheduling engine server): the main window's jobs (files, undo/redo, scheduling, preferences).
package engine;

/** Requests of the main window's jobs (files, undo/redo, scheduling, preferences). */
public class MainHandlers {
    static void register(Engine e) {
    }
}

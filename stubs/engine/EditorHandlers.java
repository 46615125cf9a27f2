// Stand-in engine (stands in for the scheduling engine server): the object editor (oe channel), the options window and Gantt chart pushes.
package engine;

/** Requests of the object editor (oe channel), the options window and Gantt chart pushes. */
public class EditorHandlers {
    static void register(Engine e) {
    }
}

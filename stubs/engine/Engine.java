// Stand-in engine: a plain stand-in for the scheduling engine server the client talks to
// (see README.md, section "The engine stand-in's scenarios"). It is no scheduler: every reply is computed from
// the model read from a scenario file (Scenario) and from what the client sent.
package engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Listens on 127.0.0.1, takes the client's three connections (told apart by their first line),
 * parses each synch line into a Request and hands it to the Handler registered for its token.
 * Usage: java engine.Engine PORT SCENARIO, SCENARIO being a .scn file or a folder of them
 * (then &lt;model&gt;.scn is used per model, base.scn when there is none). Lines typed on standard
 * input are pushed to the client's asynch socket as they are.
 */
public class Engine {
    /** Answers one request; registered per token with {@link Engine#register}. */
    public interface Handler {
        void handle(Engine e, Request r) throws Exception;
    }

    /** The tokens the client sends with sendRequest: only these carry an id and get a synch reply. */
    public static final Set<String> REPLY_TOKENS = Set.of("java-get-resource-root", "java-get-resources",
            "java-get-resource-sons", "java-get-capacity-profile", "java-get-scheduled-airports",
            "java-get-scheduled-seaports", "java-get-airports", "java-get-seaports", "java-get-resource-types",
            "java-set-new-resource", "java-get-resource-orders", "java-get-order-resources",
            "java-get-resource-parents", "java-get-order-operations", "java-get-orders",
            "java-remove-updated-object", "java-set-updated-object", "java-create-object", "java-get-details",
            "java-get-option-status", "java-get-osc-preferences", "java-get-rsc-preferences",
            "java-get-model-parameters", "java-map-detail", "java-get-weaponeering-soln");

    private final Map<String, Handler> handlers = new HashMap<>();
    /** The scenario argument: a file, or a folder holding one file per model. */
    public final Path scenarioArg;
    public Scenario scenario;
    /** The model named by the client (START-UI or SET-MODEL), as typed. */
    public String model = "";
    private ServerSocket server;
    private PrintWriter asynch, oe;
    private final Object lock = new Object();

    public Engine(String scenarioArg) throws IOException {
        this.scenarioArg = Paths.get(scenarioArg).toAbsolutePath().normalize();
        scenario = Scenario.load(scenarioFor(""));
        // One line per area of handlers.
        StartHandlers.register(this);
        MainHandlers.register(this);
        OrderHandlers.register(this);
        ResourceHandlers.register(this);
        EditorHandlers.register(this);
        MapHandlers.register(this);
        BarrelHandlers.register(this);
        AcsHandlers.register(this);
    }

    public synchronized void register(String token, Handler h) {
        handlers.put(token, h);
    }

    /** The handler registered for a token so far, or null (lets a model area answer in addition). */
    public synchronized Handler handler(String token) {
        return handlers.get(token);
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        thread("engine-accept", () -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    thread("engine-conn", () -> serve(s));
                }
            } catch (IOException e) {
                // closed
            }
        });
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** One connection: the first line gives its role; synch and oe lines are then dispatched. */
    private void serve(Socket s) {
        try (s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            String role = strip(in.readLine());
            if (role.startsWith(":ditops-synch")) {
                for (String l; (l = in.readLine()) != null;) {
                    if (!strip(l).isEmpty()) {
                        Request r = Request.parse(strip(l), REPLY_TOKENS);
                        r.out = out;
                        dispatch(r);
                    }
                }
            } else if (role.startsWith(":ditops-asynch")) {
                synchronized (lock) {
                    asynch = out;
                    lock.notifyAll();
                }
                while (in.readLine() != null) {
                    // the client sends nothing more here
                }
                synchronized (lock) {
                    asynch = asynch == out ? null : asynch;
                }
            } else if (role.startsWith(":ditops-oe")) {
                oe = out;
                readOe(in);
            } else {
                System.err.println("engine: unknown connection role: " + role);
            }
        } catch (IOException e) {
            System.err.println("engine: connection: " + e);
        }
    }

    private static String strip(String l) {
        return l == null ? "" : l.replace("\r", "").trim();
    }

    /** Oe messages are lines up to a line ";"; the first line (JAVA-OE-LOG, ...) is the token. */
    private void readOe(BufferedReader in) throws IOException {
        Request r = null;
        for (String l; (l = in.readLine()) != null;) {
            l = l.replace("\r", "");
            if (r == null) {
                if (!l.isEmpty()) {
                    r = new Request(l);
                    r.token = l.trim();
                }
            } else if (l.startsWith(";")) {
                dispatch(r);
                r = null;
            } else {
                r.lines.add(l);
            }
        }
    }

    /**
     * Calls the token's handler. Unknown tokens get an ERROR reply when they expect one, else a log line.
     * One request is handled at a time, under this engine's lock: whoever reads or changes the model
     * from another thread holds that lock too.
     */
    public synchronized void dispatch(Request r) {
        Handler h = handlers.get(r.token);
        try {
            if (h == null) {
                throw new IllegalArgumentException("unknown request " + r.token);
            }
            h.handle(this, r);
            if (r.id != null && !r.replied) {
                throw new IllegalStateException("no reply made to " + r.token);
            }
        } catch (Exception ex) {
            String msg = ex.getMessage() == null ? ex.toString() : ex.getMessage();
            System.err.println("engine: " + msg + ": " + r.line);
            if (r.id != null && !r.replied) {
                error(r, msg);
            }
        }
    }

    /** Synch reply: status, id, the data lines (one blank line if there are none), END. */
    public void reply(Request r, List<String> data) {
        StringBuilder b = new StringBuilder("1\n").append(r.id).append('\n');
        for (String d : data.isEmpty() ? List.of("") : data) {
            b.append(d).append('\n');
        }
        send(r, b.append("END"));
    }

    public void reply(Request r, String... data) {
        reply(r, List.of(data));
    }

    /** Error reply: the client shows the message in a modal dialog. */
    public void error(Request r, String message) {
        send(r, new StringBuilder("1\n").append(r.id).append("\nERROR\n").append(message).append("\nEND"));
    }

    private void send(Request r, StringBuilder text) {
        if (r.id == null) {
            System.err.println("engine: no reply is made to " + r.token);
            return;
        }
        r.replied = true;
        synchronized (r.out) {
            r.out.println(text);
        }
    }

    /** Pushes one async command line; waits up to 10 s for the asynch connection. */
    public void push(String line) {
        synchronized (lock) {
            long until = System.currentTimeMillis() + 10000;
            while (asynch == null && System.currentTimeMillis() < until) {
                try {
                    lock.wait(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (asynch == null) {
                System.err.println("engine: no asynch connection, dropped: " + line);
                return;
            }
            asynch.println(line);
        }
    }

    /** Pushes "StatusChange ("text" idle)": shows the text and releases one wait cursor. */
    public void status(String text) {
        push("StatusChange (" + q(text.replace('"', '\'')) + " idle)");
    }

    /** Writes one message on the oe channel; the closing ";" line is added. */
    public void oe(List<String> lines) {
        synchronized (lock) {
            if (oe == null) {
                System.err.println("engine: no oe connection, dropped: " + lines);
                return;
            }
            for (String l : lines) {
                oe.println(l);
            }
            oe.println(";");
        }
    }

    /** Quotes a value for the client's tokenizers. */
    public static String q(String s) {
        return "\"" + s + "\"";
    }

    /** The scenario file for a model: the argument itself if it is a file, else MODEL.scn or base.scn. */
    public Path scenarioFor(String model) {
        if (!Files.isDirectory(scenarioArg)) {
            return scenarioArg;
        }
        Path p = scenarioArg.resolve(model.trim().toLowerCase() + ".scn");
        return !model.isBlank() && Files.isRegularFile(p) ? p : scenarioArg.resolve("base.scn");
    }

    /** The models offered to the model chooser: one per scenario file, named by its :MODEL-NAME. */
    public List<String> models() throws IOException {
        List<String> out = new ArrayList<>();
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(scenarioArg)) {
            try (Stream<Path> st = Files.list(scenarioArg)) {
                st.filter(p -> p.toString().endsWith(".scn")).sorted().forEach(files::add);
            }
        } else {
            files.add(scenarioArg);
        }
        for (Path p : files) {
            String name = Scenario.load(p).property(":MODEL-NAME");
            String base = p.getFileName().toString().replaceFirst("\\.scn$", "");
            out.add(name == null ? base.toUpperCase() : Scenario.unquote(name.trim()));
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java engine.Engine PORT SCENARIO-FILE-OR-FOLDER");
            System.exit(2);
        }
        Engine e = new Engine(args[1]);
        int port = e.start(Integer.parseInt(args[0]));
        System.err.println("engine: listening on 127.0.0.1:" + port + " with " + e.scenario.file);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String l; (l = in.readLine()) != null;) {
                e.push(l);
            }
        } catch (IOException ex) {
            // no standard input
        }
        // Standard input is done; keep serving until the process is ended.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }
}

package edu.cmu.ditops;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;

import engine.Engine;
import engine.Scenario;
import engine.Scenario.Rec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs the stand-in engine (engine.Engine) in this JVM on a free loopback port and
 * starts the client as DitopsUI.main does. System.exit throws {@link ExitException} and queues its
 * status for {@link #awaitExit()} while a fixture is open, and always on the client's own threads
 * (DITOPS-*, AWT-*), so a late exit of a closed client cannot end the test JVM. The client keeps
 * static state, so each test class starts one client (surefire forks a JVM per class).
 * The JVM needs -Djava.security.manager=allow (surefire's argLine).
 */
public final class EngineFixture implements AutoCloseable {
    /** The folder of sample scenarios: the engine picks MODEL.scn, else base.scn. */
    public static final String SCENARIOS = "stubs/engine/scenarios";
    private static final BlockingQueue<Integer> EXITS = new LinkedBlockingQueue<>();
    private static volatile boolean trapping;

    /** The engine, or null when none was started. */
    public final Engine engine;
    /** The engine's port; with no engine, a port where neither it nor the 29 after it listen. */
    public final int port;

    /** System.exit(status) while a fixture is open. */
    public static final class ExitException extends SecurityException {
        public final int status;

        ExitException(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    public EngineFixture() throws IOException {
        this(SCENARIOS);
    }

    /** Starts the engine with a scenario file or folder; null starts none (see {@link #port}). */
    public EngineFixture(String scenario) throws IOException {
        trapExit();
        // MouseEvent's class initialisation takes the AWT lock: done first here, before any window,
        // a test's synthetic click and the X event thread can't deadlock on it.
        new MouseEvent(new JPanel(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
        engine = scenario == null ? null : new Engine(scenario);
        port = engine == null ? freePortRange() : engine.start(0);
    }

    @SuppressWarnings("removal")
    private static void trapExit() throws IOException {
        if (!(System.getSecurityManager() instanceof ExitTrap)) {
            System.setSecurityManager(new ExitTrap());
        }
        System.setProperty("ditops.bookmark_path", Files.createTempDirectory("ditops").toString());
        EXITS.clear();
        trapping = true;
    }

    /** Starts the client for a model: new DitopsUI("localhost", port, model). */
    public void client(String model) {
        new DitopsUI("localhost", port, model);
    }

    /**
     * Reads or changes the engine's model under the engine's lock, so never while the engine handles
     * a request; what is read must be taken out inside the function.
     */
    public <T> T model(Function<Scenario, T> f) {
        synchronized (engine) {
            return f.apply(engine.scenario);
        }
    }

    /** A copy of the engine's record of a kind and name, or null. */
    public Rec rec(String kind, String name) {
        return model(s -> {
            Rec r = s.get(kind, name);
            if (r == null) {
                return null;
            }
            Rec copy = new Rec(kind, name);
            copy.attrs.putAll(r.attrs);
            return copy;
        });
    }

    /** The model's main window (Global.ditopsMenu) once it shows. */
    public DitopsMenu mainWindow() {
        return waitFor(() -> Global.ditopsMenu != null && Global.ditopsMenu.isShowing() ? Global.ditopsMenu : null);
    }

    /** The first showing window of a class. */
    public static <T extends Window> T window(Class<T> type) {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** Components of a class inside a container, in tree order. */
    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                out.add(type.cast(k));
            }
            if (k instanceof Container) {
                out.addAll(find((Container) k, type));
            }
        }
        return out;
    }

    /** Clicks, on the event thread, the menu item whose text starts with the given text. */
    public static void clickMenu(JMenuBar bar, String text) throws Exception {
        JMenuItem item = menuItem(bar, text);
        if (item == null) {
            throw new AssertionError("no menu item " + text);
        }
        SwingUtilities.invokeAndWait(item::doClick);
    }

    private static JMenuItem menuItem(MenuElement m, String text) {
        for (MenuElement e : m.getSubElements()) {
            if (e instanceof JMenuItem && ((JMenuItem) e).getText().startsWith(text)) {
                return (JMenuItem) e;
            }
            JMenuItem found = menuItem(e, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names of a sheet's rows, in order; none while the sheet or its rows are not there. */
    public static List<String> rows(DjtSheet s) {
        List<String> out = new ArrayList<>();
        if (s != null && s.getDiagrams() != null) {
            for (DjtDiagram d : s.getDiagrams()) {
                out.add(d.getName());
            }
        }
        return out;
    }

    /** Polls every 50 ms until the supplier gives a non-null value; fails after 10 s. */
    public static <T> T waitFor(Supplier<T> s) {
        long until = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < until) {
            T v = s.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits until the latch is counted down, at most 5 s. */
    public static void await(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The status of the first System.exit call since the fixture opened; fails after 10 s. */
    public static int awaitExit() throws InterruptedException {
        Integer status = EXITS.poll(10, TimeUnit.SECONDS);
        if (status == null) {
            throw new AssertionError("no System.exit");
        }
        return status;
    }

    /** A port such that it and the 29 after it (the client's tries) have no listener. */
    private static int freePortRange() throws IOException {
        while (true) {
            int p;
            try (ServerSocket s = new ServerSocket(0)) {
                p = s.getLocalPort();
            }
            boolean free = p + 30 < 65536;
            for (int i = 0; free && i < 30; i++) {
                try (ServerSocket s = new ServerSocket(p + i)) {
                    // bindable, so nothing listens there
                } catch (IOException e) {
                    free = false;
                }
            }
            if (free) {
                return p;
            }
        }
    }

    @Override
    public void close() throws IOException {
        trapping = false;
        if (engine != null) {
            engine.close();
        }
    }

    @SuppressWarnings("removal")
    private static final class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(Permission p) {
        }

        @Override
        public void checkPermission(Permission p, Object context) {
        }

        @Override
        public void checkExit(int status) {
            String t = Thread.currentThread().getName();
            if (trapping || t.startsWith("DITOPS-") || t.startsWith("AWT-")) {
                EXITS.add(status);
                throw new ExitException(status);
            }
        }
    }
}

/*
 * Tests the server window in two ways and checks that a server started as root drops to an
 * unprivileged user and group. The first test runs the server in its own JVM and drives its window
 * with xdotool. The second builds the panel and Application in this JVM and counts how often its
 * exit and refresh hooks run. Every NewsServer comes from server(), which records it so that
 * stopServers ends it after each test, even a failed one. Tests that need an X display or root are
 * skipped through Assume rather than failed.
 */
package app2;

import static org.junit.Assert.*;

import app.parse.Parser;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import logging.LogLevel;
import logging.Logger2;
import logging.NullLogger;
import logging.StreamLogger;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.NewsServer;

public class ServerWindowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds every server made through server() in this test, so the After method can stop each
     * one.
     */
    private final java.util.List<NewsServer> servers = new java.util.ArrayList<NewsServer>();

    /**
     * Roots the server in a new folder under the temporary folder; newFolder refuses a name used
     * before in the same test, so each call within a test needs its own name.
     */
    private NewsServer server(String folder) throws Exception {
        NewsServer server = new NewsServer(tmp.newFolder(folder));
        servers.add(server);
        return server;
    }

    @org.junit.After
    public void stopServers() throws Exception {
        for (NewsServer server : servers)
            server.stop();
    }

    /**
     * Merges stderr into stdout and returns only the first output line, or null when there is
     * none, after the command exits; for xdotool search that line is the window id.
     */
    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        p.waitFor();
        return line;
    }

    @Test
    public void windowOptionOpensTheServerWindowAndExitEndsTheServer() throws Exception {
        // xdotool and the Swing window both need an X display.
        Assume.assumeTrue(System.getenv("DISPLAY") != null);
        NewsServer server = server("window");
        assertNotNull(server.start("-window"));
        // replaceAll puts a backslash before each '(', ')' and '.' so xdotool's pattern match on
        // the window name takes them literally, e.g. "a.b" becomes "a\.b"; timeout bounds the
        // --sync wait at 20 seconds.
        String window = run("timeout", "20", "xdotool", "search", "--sync", "--name", app.ServerConstants.PRODUCT_FULL_NAME.replaceAll("([().])", "\\\\$1"));
        // A DATE command makes sure the server answers clients before the window is clicked.
        server.connect().cmd("DATE");
        // Coordinates are relative to the window: the first click opens the menu, the pause lets
        // it appear, and the second click must hit the item that ends the server, which the wait
        // below checks.
        run("xdotool", "mousemove", "--window", window, "18", "10", "click", "1");
        Thread.sleep(500);
        run("xdotool", "mousemove", "--window", window, "20", "53", "click", "1");
        // waitFor with a timeout returns false if the process still runs after 20 seconds.
        assertTrue(server.process.waitFor(20, TimeUnit.SECONDS));
        assertTrue(server.output.toString(), server.output.toString().contains("server shut down"));
    }

    @Test
    public void theWindowShowsTheLogAndTheSettingsAndItsActionsReachTheServer() throws Exception {
        Assume.assumeTrue(System.getenv("DISPLAY") != null);
        // calls[0] counts exit-handler calls and calls[1] refresh calls; an array lets the
        // anonymous classes change them.
        final int[] calls = new int[2];
        final ServerWindowPanel panel = new ServerWindowPanel();
        ExitHandler exit = new ExitHandler() { public void handleExit() { calls[0]++; } };
        RefreshTarget refresh = new RefreshTarget() { public void refresh() {
            calls[1]++;
            try {
                // Refresh swaps the panel's model for a freshly parsed one, which the second text
                // area must then show in formatted form.
                panel.setModel(new Parser().parseString("begin news; name \"refreshed\"; end;"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } };
        Application app = new Application("Window test", panel.getPanel(), refresh, exit);
        app.show();
        // The finally block below puts NullLogger back in both slots, so later tests don't log
        // into this panel.
        Logger2.getInstance().setWindow(new StreamLogger(panel.getLogStream()));
        Logger2.getInstance().setLogger(new StreamLogger(new java.io.ByteArrayOutputStream())); // the window shows what this logs
        try {
            assertTrue(Logger2.getInstance().isLoggable(LogLevel.ERROR));
            // Filling {0} with "x" gives "client x connected", which the log area must end with,
            // prefixed by its level.
            Logger2.getInstance().log(LogLevel.NOTICE, "client {0} connected", new Object[] {"x"});
        } finally {
            Logger2.getInstance().setWindow(new NullLogger());
            Logger2.getInstance().setLogger(new NullLogger());
        }
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(panel.getPanel());
        assertEquals("Window test", frame.getTitle());
        // Of these two menu clicks and the window-closing event, the counts checked below require
        // two to reach the exit handler and one the refresh target.
        frame.getJMenuBar().getMenu(0).getItem(0).doClick();
        frame.getJMenuBar().getMenu(0).getItem(2).doClick();
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        // Each empty invokeAndWait returns only after the event queue has handled everything
        // posted before it; the second also covers events the handlers queued during the first.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertEquals(2, calls[0]);
        assertEquals(1, calls[1]);
        // findTextAreas fills the array in depth-first order, so areas[0] is the first text area
        // met (the log) and areas[1] the second (the settings).
        JTextArea[] areas = new JTextArea[2];
        findTextAreas(panel.getPanel(), areas, 0);
        assertTrue(areas[0].getText(), areas[0].getText().endsWith("notice client x connected\n"));
        // The one-line input comes back with one statement per line and the inner statement
        // indented by two spaces.
        assertEquals("begin news;\n  name \"refreshed\";\nend;\n", areas[1].getText());
        app.dispose();
    }

    /**
     * Walks the tree depth-first, parents before children, stores each JTextArea at index n and
     * returns the next free index; a JTextArea is itself a Container, so its children are walked
     * too.
     */
    private static int findTextAreas(Component c, JTextArea[] found, int n) {
        if (c instanceof JTextArea)
            found[n++] = (JTextArea) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                n = findTextAreas(child, found, n);
        return n;
    }

    @Test
    public void aServerStartedAsRootRunsOnAsTheUnixUserAndGroup() throws Exception {
        // Binding a port below 1024 and switching user both need root.
        Assume.assumeTrue("root".equals(System.getProperty("user.name")));
        NewsServer server = server("ok");
        // Counts down from 1023 to the first port that can be bound; if 1023 is taken, 1022 is
        // tried next.
        int port = 1023;
        while (!free(port))
            port--;
        // Replaces the port line that the NewsServer constructor wrote with the privileged port.
        server.edit("ports " + server.port + " " + server.port, "ports " + port + " " + port);
        server.edit("unix_user \"\"", "unix_user \"nobody\"");
        server.edit("unix_group \"\"", "unix_group \"nogroup\"");
        // Points java.library.path at target/native; the third server leaves this out so that
        // loading the native library fails.
        server.javaOptions = "-Djava.library.path=" + new java.io.File("target/native").getAbsolutePath();
        assertNotNull(server.output.toString(), server.start());
        // /proc/<pid>/status lists real, effective, saved and filesystem ids on its Uid and Gid
        // lines; all four must be 65534.
        String status = new String(java.nio.file.Files.readAllBytes(
            java.nio.file.Paths.get("/proc/" + server.process.pid() + "/status")));
        assertTrue(status, status.contains("Uid:\t65534\t65534\t65534\t65534"));
        assertTrue(status, status.contains("Gid:\t65534\t65534\t65534\t65534"));
        // The first greeting byte must be '2', a success code, so the server still serves on the
        // privileged port after switching user.
        assertTrue(new java.net.Socket("localhost", port).getInputStream().read() == '2');
        server.stop();

        NewsServer unknown = server("unknown");
        unknown.edit("unix_user \"\"", "unix_user \"no-such-user\"");
        unknown.edit("unix_group \"\"", "unix_group \"nogroup\"");
        unknown.javaOptions = "-Djava.library.path=" + new java.io.File("target/native").getAbsolutePath();
        assertNotNull(unknown.start());
        unknown.stop();
        assertTrue(unknown.output.toString(), unknown.output.toString().contains("unknown user no-such-user"));

        NewsServer noLibrary = server("nolib");
        noLibrary.edit("unix_user \"\"", "unix_user \"nobody\"");
        noLibrary.edit("unix_group \"\"", "unix_group \"nogroup\"");
        assertNotNull(noLibrary.start());
        noLibrary.stop();
        // The server keeps running without the native library and says it is still root.
        assertTrue(noLibrary.output.toString().contains("cannot load the native library bccj: still running as user root"));
    }

    /**
     * Binding only succeeds while nothing else holds the port; the socket is closed right away by
     * try-with-resources.
     */
    private static boolean free(int port) {
        try (java.net.ServerSocket s = new java.net.ServerSocket(port)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}

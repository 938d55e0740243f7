/*
 * Sets up a news server install in a folder and runs it in a child JVM. The constructor takes a
 * free port by binding port 0, copies news.conf and news.schema from src/main/install and puts
 * that port into news.conf. edit and javaOptions take effect only if used before start, which
 * launches the server through CommandLauncher and blocks until it reports its port. After that a
 * background thread keeps appending the server's output to output, while Client speaks a
 * line-based protocol to it in ISO-8859-1.
 */
package testutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A news server started in its own JVM from a copy of the shipped install files, and a client. */
public class NewsServer {

    public final File root;
    public final int port;
    public Process process;
    public String javaOptions = "-Dnone";
    /**
     * A StringBuffer, because the reader thread appends to it while the test thread reads it.
     */
    public final StringBuffer output = new StringBuffer();

    public NewsServer(File root) throws Exception {
        this.root = root;
        // Port 0 lets the system choose a free port; the socket is closed at once so the server
        // can bind it later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        for (String name : new String[] {"news.conf", "news.schema"})
            Files.copy(new File("src/main/install", name).toPath(), new File(root, name).toPath());
        // Works only while the shipped news.conf contains exactly "ports 119 119;"; otherwise the
        // file is left unchanged.
        edit("ports 119 119;", "ports " + port + " " + port + ";");
    }

    /** Replaces a text of news.conf. */
    public void edit(String from, String to) throws IOException {
        File conf = new File(root, "news.conf");
        Files.write(conf.toPath(), new String(Files.readAllBytes(conf.toPath()), "UTF-8")
            .replace(from, to).getBytes("UTF-8"));
    }

    /** Starts the server and waits until it says that it runs; returns that line, or null when it ended. */
    public String start(String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-Dinstall.root=" + root.getPath());
        // javaOptions always takes one argument slot, so its default is a plain property
        // definition rather than an empty argument.
        command.add(javaOptions);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("app.launcher.CommandLauncher");
        command.add("server");
        for (String a : args)
            command.add(a);
        process = new ProcessBuilder(command).directory(root).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        // Lines before the running line go to output; if the output ends first, line is null and
        // start returns null.
        for (; line != null && !line.contains("running on port"); line = out.readLine())
            output.append(line).append('\n');
        // Keeps reading so the child never blocks on a full pipe; the thread ends at end of stream
        // once the process exits.
        new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null; )
                    output.append(l).append('\n');
            } catch (IOException e) { }
        }).start();
        return line;
    }

    public Client connect() throws IOException {
        return new Client(new Socket("localhost", port));
    }

    public Client login(String user, String password) throws IOException {
        Client c = connect();
        c.cmd("AUTHINFO USER " + user);
        // 281 is the reply that accepts the password; the reply to the user line is not checked.
        if (!c.cmd("AUTHINFO PASS " + password).startsWith("281"))
            throw new IOException("login refused for " + user);
        return c;
    }

    public void stop() throws Exception {
        if (process != null) {
            // waitFor makes sure the process has ended when stop returns.
            process.destroy();
            process.waitFor();
        }
    }

    /** An NNTP client: cmd sends a line and returns the reply line. */
    public static class Client {
        private final Socket socket;
        private final BufferedReader in;
        private final OutputStream out;
        public final String greeting;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            out = socket.getOutputStream();
            // The greeting is read here so that the first cmd gets the reply to its own command.
            greeting = in.readLine();
        }

        public String cmd(String line) throws IOException {
            out.write((line + "\r\n").getBytes("ISO-8859-1"));
            return in.readLine();
        }

        public String line() throws IOException {
            return in.readLine();
        }

        /** Reads a dot-terminated block, joined with '|'. */
        public String block() throws IOException {
            StringBuilder b = new StringBuilder();
            // The first line gets no separator, later ones a leading '|'; the lone "." line is
            // read but not kept.
            for (String l = in.readLine(); !l.equals("."); l = in.readLine())
                b.append(b.length() > 0 ? "|" : "").append(l);
            return b.toString();
        }

        /** Sends the command; after a 340 or 335, the article; returns the last reply. */
        public String post(String command, String article) throws IOException {
            String reply = cmd(command);
            // 340 and 335 ask for the article; any other reply is returned as is.
            if (!reply.startsWith("340") && !reply.startsWith("335"))
                return reply;
            // Newlines become CRLF and cmd adds CRLF after the dot, so the article must end with a
            // newline for the dot to stand alone: "body\n" is sent as "body\r\n.\r\n".
            return cmd(article.replace("\n", "\r\n") + ".");
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}

/*
 * Starts a main class in a child JVM that uses this JVM's java binary and class path, in the given
 * folder, with stderr merged into stdout and stdin closed. All output is read until end of stream
 * and only then is the exit code awaited, so a child with much output never blocks on a full pipe.
 */
package testutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs a main class of the build in its own JVM, for entry points that exit. */
public class JavaProcess {

    public final int exitCode;
    public final String output;

    private JavaProcess(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    public static JavaProcess run(File dir, String mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        // Closing stdin gives a child that reads input end of stream instead of a wait.
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream; with a 4096-byte buffer it never returns 0, so the
        // loop ends only at the end.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return new JavaProcess(p.waitFor(), out.toString("UTF-8"));
    }
}

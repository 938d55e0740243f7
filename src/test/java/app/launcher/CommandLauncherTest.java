/*
 * Runs the launcher main classes in a separate JVM and checks how they fail. Both no command at
 * all and an unrecognized command exit with status 1 and print a stack trace first.
 */
package app.launcher;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import testutil.JavaProcess;

public class CommandLauncherTest {

    @Test
    public void aMissingOrUnknownCommandEndsWithAStackTraceAndStatusOne() throws Exception {
        File dir = new File(".");
        JavaProcess none = JavaProcess.run(dir, "app.launcher.CommandLauncher");
        assertEquals(1, none.exitCode);
        assertTrue(none.output, none.output.startsWith("java.lang.ArrayIndexOutOfBoundsException"));
        // Both main classes must report the unknown word from a trace that starts in
        // CommandLauncher.main, so both are checked against the same message.
        for (String main : new String[] {"app.launcher.CommandLauncher", "unnamed.BccCLNews"}) {
            JavaProcess unknown = JavaProcess.run(dir, main, "serve");
            assertEquals(1, unknown.exitCode);
            assertTrue(unknown.output, unknown.output.startsWith(
                "java.lang.Exception: invalid command line argument: serve\n\tat app.launcher.CommandLauncher.main"));
        }
    }
}

/*
 * Tests the BccCLNewsUpdate command-line program end to end by building a fake installation in a
 * fresh temporary folder, launching the program there as a separate Java process, and checking its
 * exit code, output and resulting files. installFiles lays down the files the program looks for,
 * and each test then adds an update jar or arguments before the run. The first test covers a
 * successful update, the second the calccrc checksum listing, and the third the refusal paths, run
 * in order so each later case builds on the files left by the earlier one.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.JavaProcess;

public class BccCLNewsUpdateTest {

    /**
     * TemporaryFolder gives each test a new empty root, so files written by one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8");
    }

    /**
     * Together these four files form the installation the program checks for; removing one, as the
     * third test does with custom.dat, makes it refuse to update.
     */
    private void installFiles() throws Exception {
        write("clnews.jar", "old jar");
        write("news.conf", "runtime \"n.nb\";\n");
        write("news.schema", "old schema");
        write("custom.dat", "custom");
    }

    @Test
    public void updateReplacesFilesAndPatchesClassNames() throws Exception {
        installFiles();
        write("NewsServer", "java -cp clnews.jar e.i server\n");
        write("Configure.bat", "java e.i configure e.i x\n");
        ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(tmp.getRoot(), "BccCLNewsUpdate.jar")));
        // Only entries under unpack/ are copied out: unpack/clnews.jar replaces clnews.jar, while
        // other/news.schema stays in the jar, so news.schema keeps its old text.
        jar.putNextEntry(new ZipEntry("unpack/"));
        jar.putNextEntry(new ZipEntry("unpack/clnews.jar"));
        jar.write("new jar".getBytes());
        jar.putNextEntry(new ZipEntry("other/news.schema"));
        jar.write("not unpacked".getBytes());
        jar.close();

        JavaProcess run = JavaProcess.run(tmp.getRoot(), "unnamed.BccCLNewsUpdate");
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output.contains("ENTRY: unpack/clnews.jar"));
        assertTrue(run.output.contains("Congratulations!"));
        assertEquals("new jar", read("clnews.jar"));
        assertEquals("old jar", read("saved/clnews.jar"));
        assertEquals("old schema", read("news.schema"));
        // The update rewrites the runtime name in news.conf and the class name e.i in both launch
        // scripts, keeping the replaced originals under saved/.
        assertEquals("runtime \"BccCLNewsRuntime1\";\n", read("news.conf"));
        assertEquals("runtime \"n.nb\";\n", read("saved/news.conf"));
        assertEquals("java -cp clnews.jar BccCLNews server\n", read("NewsServer"));
        assertEquals("java BccCLNews configure BccCLNews x\n", read("Configure.bat"));
    }

    @Test
    public void calccrcPrintsEachChecksum() throws Exception {
        installFiles();
        JavaProcess run = JavaProcess.run(tmp.getRoot(), "unnamed.BccCLNewsUpdate", "calccrc");
        assertEquals(0, run.exitCode);
        CRC32 crc = new CRC32();
        crc.update("old schema".getBytes());
        assertTrue(run.output, run.output.contains("news.schema\t0x" + Long.toHexString(crc.getValue()) + "\n"));
        // One line per installed file gives four lines; the expected text uses toHexString, which
        // writes no leading zeros.
        assertEquals(4, run.output.split("\n").length);
    }

    @Test
    public void refusesBadArgumentsAndIncompleteInstalls() throws Exception {
        JavaProcess usage = JavaProcess.run(tmp.getRoot(), "unnamed.BccCLNewsUpdate", "x");
        assertEquals(1, usage.exitCode);
        assertEquals("usage: BccCLNewsUpdate\n", usage.output);

        JavaProcess noJar = JavaProcess.run(tmp.getRoot(), "unnamed.BccCLNewsUpdate");
        assertEquals(1, noJar.exitCode);
        assertTrue(noJar.output.startsWith("Unable to locate the update jar file."));

        installFiles();
        new File(tmp.getRoot(), "custom.dat").delete();
        // An empty file passes the presence check but is not a readable zip, which the last run
        // reports as invalid.
        write("BccCLNewsUpdate.jar", "");
        JavaProcess missing = JavaProcess.run(tmp.getRoot(), "unnamed.BccCLNewsUpdate");
        assertEquals(1, missing.exitCode);
        assertTrue(missing.output.startsWith("The current directory does not contain the correct files"));
        // clnews.jar still holds its old text, so the file check ran before anything was replaced.
        assertEquals("old jar", read("clnews.jar"));

        write("custom.dat", "custom");
        JavaProcess badJar = JavaProcess.run(tmp.getRoot(), "unnamed.BccCLNewsUpdate");
        assertEquals(1, badJar.exitCode);
        assertTrue(badJar.output.startsWith("The update_jar_file is invalid"));
    }
}

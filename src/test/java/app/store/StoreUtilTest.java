/*
 * Checks a set of standalone storage helpers: the sorter's built-in random tests, folder zipping,
 * command-line option parsing, a lock file, numbered rotating files, a fixed-capacity object pool
 * and loading a license file. Each test works in a fresh temporary folder. Helpers that print are
 * run with System.out redirected, so the captured text can be compared.
 */
package app.store;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StoreUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sorterRandomTestsReportNoFailure() {
        // System.out is swapped for a buffer and restored in finally, so a failure inside the
        // sorter cannot leave later tests writing into the buffer. The sorter passes only if it
        // prints nothing.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            Sorter.runRandomTests(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertEquals("", out.toString());
    }

    @Test
    public void zipperZipsAFolderTree() throws Exception {
        File root = tmp.newFolder("root");
        new File(root, "data/sub").mkdirs();
        // a.txt is left empty and b.txt gets three bytes, so the size check on b.txt proves its
        // content was stored.
        new FileOutputStream(new File(root, "data/a.txt")).close();
        FileOutputStream f = new FileOutputStream(new File(root, "data/sub/b.txt"));
        f.write("bbb".getBytes());
        f.close();
        File zip = new File(tmp.getRoot(), "out.zip");
        // Arguments are the zip path, the base folder and the folder inside it to add. Entry names
        // are relative to the base and use forward slashes, and folders get no entries of their
        // own.
        Zipper.run(new String[] {zip.getPath(), root.getPath(), "data"});
        ZipFile z = new ZipFile(zip);
        List<String> names = new ArrayList<String>();
        for (Enumeration<? extends ZipEntry> e = z.entries(); e.hasMoreElements(); )
            names.add(e.nextElement().getName());
        // Names are sorted before comparing, so the check does not depend on the order in which
        // files were listed.
        Collections.sort(names);
        assertEquals("[data/a.txt, data/sub/b.txt]", names.toString());
        assertEquals(3, z.getEntry("data/sub/b.txt").getSize());
        z.close();
    }

    @Test
    public void optionParserReadsBundledAndWholeWordOptions() throws Exception {
        // In bundled mode, single-letter options may share one dash, and an option's value may
        // follow its letter directly or come as the next argument.
        OptionParser bundled = new OptionParser(true);
        bundled.addFlag("g");
        bundled.addFlag("v");
        bundled.addIntOption("p");
        bundled.addStringOption("c");
        // parse returns the index of the first non-option argument. -gv, -p119, -c and news.conf
        // fill positions 0 to 3, so rest is at 4.
        assertEquals(4, bundled.parse(new String[] {"-gv", "-p119", "-c", "news.conf", "rest"}));
        assertTrue(bundled.getFlag("g", false));
        assertEquals(119, bundled.getInt("p", 0));
        assertEquals("news.conf", bundled.getString("c", null));
        // A second parse clears the earlier values. -- ends the options, so 2 is the index after
        // it and -v stays an argument. v, set by the first parse, now reads false even with a
        // default of true, and p and c fall back to the defaults passed in.
        assertEquals(2, bundled.parse(new String[] {"-g", "--", "-v"}));
        assertFalse(bundled.getFlag("v", true));
        assertEquals(8119, bundled.getInt("p", 8119));
        assertEquals("news.conf", bundled.getString("c", "news.conf"));

        // In whole-word mode, -gui is one option name rather than three letters. An unregistered
        // name throws MessageException, whose message is the argument index and the name.
        OptionParser words = new OptionParser(false);
        words.addFlag("gui");
        assertEquals(1, words.parse(new String[] {"-gui", "x"}));
        assertTrue(words.getFlag("gui", false));
        try {
            words.parse(new String[] {"-g"});
            fail();
        } catch (MessageException e) {
            assertEquals("0: g", e.getMessage());
        }
    }

    @Test
    public void lockFileIsHeldByOneOwner() throws Exception {
        String dir = tmp.getRoot().getPath();
        // Two objects on one file stand for two owners. acquire returns false while the other
        // object holds the lock, and true again for the holder.
        LockFile first = new LockFile(dir, "lock");
        LockFile second = new LockFile(dir, "lock");
        assertTrue(first.acquire("held by {0}", new Object[] {"test"}));
        assertFalse(second.acquire("other"));
        assertTrue(first.acquire("again"));
        // A release by the object that does not hold the lock leaves the file in place. Only after
        // the holder releases can the second object take the lock.
        second.release();
        assertTrue(new File(dir, "lock").exists());
        first.release();
        assertTrue(second.acquire("other"));
    }

    @Test
    public void rotatingFilesFillSlotsThenRotate() throws Exception {
        // Slots are numbered 1 to 3. findNextSlot gives 1 when no file exists and 3 once slots 1
        // and 2 do, so it picks the first slot without a file.
        String pattern = new File(tmp.getRoot(), "backup{0}.zip").getPath();
        RotatingFiles files = new RotatingFiles(pattern, 3);
        assertEquals(1, files.findNextSlot());
        files.getFile(1).createNewFile();
        files.getFile(2).createNewFile();
        assertEquals(3, files.findNextSlot());
        files.getFile(3).createNewFile();
        // With all three slots full, rotate leaves slot 1 empty and slot 3 occupied, and
        // selectNextSlot then makes slot 1 current.
        files.rotate();
        assertFalse(files.getFile(1).exists());
        assertTrue(files.getFile(3).exists());
        files.selectNextSlot();
        assertEquals(files.getFile(1), files.getCurrent());
    }

    @Test
    public void objectPoolReusesAvailableEntriesInOrder() {
        // free decides which entries report themselves available, and made numbers entries by
        // creation, so ids run 0, 1, 2.
        final boolean[] free = new boolean[3];
        final int[] made = new int[1];
        class Entry implements Poolable {
            int id = made[0]++;
            public boolean isAvailable() { return free[id]; }
        }
        // The pool is built with the values 2 and 3. Once both entries exist and none is free, it
        // creates a third, and after that acquire returns null while size stays 3.
        ObjectPool pool = new ObjectPool(new InstanceFactory() {
            public Poolable create() { return new Entry(); }
        }, 2, 3);
        Entry a = (Entry) pool.acquire();
        Entry b = (Entry) pool.acquire();
        free[0] = free[1] = true;
        // acquire returns the first available entry in creation order. Releasing b does not put b
        // ahead of a.
        assertSame(a, pool.acquire());
        pool.release(b);
        assertSame(a, pool.acquire());
        free[0] = free[1] = false;
        assertEquals(2, ((Entry) pool.acquire()).id);
        assertNull(pool.acquire());
        assertEquals(3, pool.size());
    }

    @Test
    public void licenseFileRefusesEverySerial() throws Exception {
        File f = new File(tmp.getRoot(), "custom.dat");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The file is nine zero bytes followed by a gzip stream holding an int and three strings
        // in DataOutputStream form. Loading it must fail with the serial-number message.
        DataOutputStream out = new DataOutputStream(new GZIPOutputStream(body));
        out.writeInt(1);
        out.writeUTF("product");
        out.writeUTF("customer");
        out.writeUTF("0000-0000");
        out.close();
        FileOutputStream file = new FileOutputStream(f);
        file.write(new byte[9]);
        body.writeTo(file);
        file.close();
        try {
            new LicenseFile(f.getPath());
            fail();
        } catch (IOException e) {
            assertEquals("invalid serial number", e.getMessage());
        }
        try {
            // Setting a serial on a license made from a path that does not exist throws
            // SerialNumber.StateException rather than an IOException.
            new LicenseFile(new File(tmp.getRoot(), "none.dat").getPath()).setSerial("");
            fail();
        } catch (SerialNumber.StateException e) {
        }
    }
}

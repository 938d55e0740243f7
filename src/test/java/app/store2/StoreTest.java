/*
 * Tests the record store layers, from raw numbered blocks up to schema-driven records.
 * FileBlockStore hands out blocks with free, sync and rollback. BlobStore stores byte arrays
 * larger than one block, and BlockIndex keeps formatted keys in sorted order in a block file.
 * FileRecordStore reads its schema through SchemaLoader and adds, looks up, updates, removes and
 * iterates records through named indexes. Most files go in the temporary folder, but the demo
 * writes files starting with _test into the working directory, so its test deletes them before and
 * after.
 */
package app.store2;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs the job with System.out pointed at a buffer and returns what it printed. The old stream
     * is restored even if the job throws.
     */
    private static String capture(Runnable job) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            job.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /**
     * Deletes every file in the working directory whose name begins with _test.
     */
    private static void deleteDemoFiles() {
        for (File f : new File(".").listFiles())
            if (f.getName().startsWith("_test"))
                f.delete();
    }

    @Test
    public void runDemoPrintsEachIndexInKeyOrderAndDumpFileItsBlobChains() {
        deleteDemoFiles();
        try {
            // runDemo throws checked exceptions, so it is wrapped in a RuntimeException to fit
            // Runnable.
            String demo = capture(() -> {
                try {
                    FileRecordStore.runDemo(new String[0]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            StringBuilder seen = new StringBuilder();
            // Only index headings, key lines and body lines are kept, with their labels stripped.
            // The expected text therefore lists each index name followed by its keys and bodies in
            // key order, and runs of spaces are collapsed before comparing.
            for (String line : demo.split("\n"))
                if (line.startsWith("Index") || line.contains("key =") || line.contains("Body:"))
                    seen.append(line.replaceAll("^(Index: |record #\\d: key = | *Body: )", "")).append(",");
            assertEquals("GroupName,'intranews.announce',Hello,'intranews.development',Hello,"
                + "'intranews.discuss',Olleh,'intranews.support',Hello,"
                + "NextNumber,'000004',Hello,'000018',Hello,'000043',Olleh,'000176',Hello,"
                + "Both,'intranews.announce 000004',Hello,'intranews.development 000018',Hello,"
                + "'intranews.discuss 000043',Olleh,'intranews.support 000176',Hello,",
                seen.toString().replaceAll(" +", " "));
            String chains = capture(() -> {
                try {
                    BlobStore.dumpFile(new String[] {"_test_blobs.data"});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // dumpFile reports four chains, of 0, 1, 2 and 3 nodes, in that order.
            assertEquals("Blob nodes: 0\nBlob nodes: 1\nBlob nodes: 2\nBlob nodes: 3\n", chains);
        } finally {
            deleteDemoFiles();
        }
    }

    @Test
    public void byteUtilSelfTestPrintsNothing() {
        // selfTest passes only if it prints nothing.
        assertEquals("", capture(() -> ByteUtil.selfTest(new String[0])));
    }

    /**
     * Opens the Groups database described by t.schema, with its data files in the same temporary
     * folder. The schema file must already exist.
     */
    private FileRecordStore open() throws Exception {
        String dir = tmp.getRoot().getPath();
        return new FileRecordStore(new SchemaLoader(dir, "t.schema"), dir, "Groups");
    }

    /**
     * Lists each record from the cursor as its Name followed by its Body length, starting at the
     * first key at or after from.
     */
    private static String walk(RecordStore store, String index, String from) throws Exception {
        StringBuilder s = new StringBuilder();
        for (RecordCursor c = store.openCursor(index, from); c.hasNext(); c.next())
            s.append(c.getRecord().getString("Name")).append(c.getRecord().getBytes("Body").length).append(" ");
        return s.toString();
    }

    /**
     * Builds a repeatable byte pattern of the given length, so a body can be compared byte for
     * byte after a reopen.
     */
    private static byte[] data(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++)
            data[i] = (byte) (i * 31 + length);
        return data;
    }

    @Test
    public void schemaStoreAddsFindsUpdatesRemovesAndKeepsItAfterReopen() throws Exception {
        FileWriter w = new FileWriter(tmp.newFile("t.schema"));
        // Name is limited to 12 characters. ByCount orders records by Count and then by Name.
        w.write("begin schema; begin database \"Groups\";\n"
            + " field \"Name\" string 12; field \"Count\" long; field \"Body\" blob;\n"
            + " begin index \"ByName\" btree; field \"Name\"; end;\n"
            + " begin index \"ByCount\" btree; field \"Count\"; field \"Name\"; end;\n"
            + "end; end;\n");
        w.close();
        FileRecordStore store = open();
        Record r = store.newRecord();
        // Record i gets Count 2 - i and a body of i * 2000 bytes, so the first name gets Count 2
        // and no body, while alt.a gets -1 and 6000 bytes. The same Record is reused, and clear
        // keeps one record's fields from carrying into the next.
        String[] names = {"misc.misc.too.long", "alt.b", "comp.java", "alt.a"};
        for (int i = 0; i < names.length; i++) {
            r.clear();
            r.setString(0, names[i]);
            r.setLong("Count", 2 - i);
            r.setBytes(2, data(i * 2000));
            store.add(r);
        }
        // Names come back cut to 12 characters, as misc.misc.to. ByCount order is -1, 0, 1, 2,
        // which gives alt.a, comp.java, alt.b, misc.misc.to.
        assertEquals("alt.a6000 alt.b2000 comp.java4000 misc.misc.to0 ", walk(store, "ByName", ""));
        assertEquals("alt.a6000 comp.java4000 alt.b2000 misc.misc.to0 ", walk(store, "ByCount", ""));
        // Starting at b skips both alt names.
        assertEquals("comp.java4000 misc.misc.to0 ", walk(store, "ByName", "b"));
        store.sync();
        r.clear();
        r.setString(0, "alt.b");
        // alt.b is already stored, so this add throws DuplicateKeyException. The rollback then
        // discards it, and the four synced records remain.
        try {
            store.add(r);
            fail();
        } catch (DuplicateKeyException e) {
            store.rollback();
        }
        // A ByCount key is the formatted Count followed directly by the Name, so comp.java, whose
        // Count is 0, is found as formatLong(0) + comp.java. Indexes can also be named by
        // position, with 0 for ByName and 1 for ByCount.
        Record found = store.lookup("ByCount", FieldSpec.formatLong(0) + "comp.java");
        found.setBytes(2, "updated".getBytes());
        store.update(found);
        store.remove(store.lookup(0, "alt.a"));
        assertFalse(store.contains("ByName", "alt.a"));
        // alt.a had Count -1, so its ByCount key is gone too.
        assertFalse(store.contains(1, FieldSpec.formatLong(-1) + "alt.a"));
        store.close();

        // Reopening shows that close kept the update and the removal: comp.java now has the 7-byte
        // body, and alt.a is gone.
        store = open();
        assertEquals("alt.b2000 comp.java7 misc.misc.to0 ", walk(store, "ByName", ""));
        assertEquals("updated", new String(store.lookup("ByName", "comp.java").getBytes("Body")));
        store.remove(store.lookup("ByName", "alt.b"));
        r = store.newRecord();
        r.setString(0, "new");
        store.add(r);
        // rollback undoes both the removal of alt.b and the add of new, and alt.b keeps its full
        // 2000-byte body.
        store.rollback();
        assertEquals("alt.b2000 comp.java7 misc.misc.to0 ", walk(store, "ByName", ""));
        assertArrayEquals(data(2000), store.lookup(0, "alt.b").getBytes("Body"));
        store.close();
    }

    @Test
    public void numbersInACharTextFieldReadAsTheTextWritten() {
        // Field N holds text. Digits written as text read back as a number, and a number written
        // to the field reads back as its digits.
        RecordSchema schema = new RecordSchema(new FieldSpec[] {new FieldSpec("N", 6, 1)});
        byte[] record = new byte[schema.getRecordSize()];
        schema.writeString("42", 0, record);
        assertEquals(42, schema.readLong(0, record));
        schema.writeLong(7, 0, record);
        assertEquals("7", schema.readString(0, record));
    }

    @Test
    public void indexKeepsNumericKeyOrderThroughSplitsDeletesAndReopen() throws Exception {
        String file = new File(tmp.getRoot(), "i.index").getPath();
        // blockSizeFor takes the same two values as the index, and the reopen below must pass the
        // same values again.
        BlockIndex index = new BlockIndex(new FileBlockStore(file, BlockIndex.blockSizeFor(11, 2)), 11, 2);
        // i * 7 % 300 visits each of 0 to 299 once, because 7 and 300 share no factor. So the keys
        // -150 to 149 go in scrambled order, each with its insertion step i as its value.
        for (int i = 0; i < 300; i++)
            index.insert(FieldSpec.formatInt(i * 7 % 300 - 150), i);
        // remove returns the stored value. 7 * 43 = 301, so 43 undoes the step of 7 modulo 300,
        // and key k was inserted at step (k + 150) * 43 % 300; for k = -143 that is 7 * 43 % 300 =
        // 1. Only multiples of 5 survive, which is 60 keys.
        for (int i = -150; i < 150; i++)
            if (i % 5 != 0)
                assertEquals((i + 150) * 43 % 300, index.remove(FieldSpec.formatInt(i)));
        index.close();
        index = new BlockIndex(new FileBlockStore(file, BlockIndex.blockSizeFor(11, 2)), 11, 2);
        List<String> keys = new ArrayList<String>();
        // From -100 the cursor walks -100, -95 and so on up to 145, which is 50 keys. The
        // formatted keys must therefore sort numerically as text, for negative and positive values
        // alike.
        for (DatabaseCursor c = index.openCursor(FieldSpec.formatInt(-100)); c.hasEntry(); c.skip())
            keys.add(c.getKey());
        assertEquals(50, keys.size());
        for (int i = 0; i < keys.size(); i++)
            assertEquals(FieldSpec.formatInt(-100 + 5 * i), keys.get(i));
        assertTrue(index.containsKey(FieldSpec.formatInt(-5)));
        assertFalse(index.containsKey(FieldSpec.formatInt(-1)));
        // Removing a key that is absent throws StoreFailureException.
        try {
            index.remove(FieldSpec.formatInt(1));
            fail();
        } catch (StoreFailureException e) {
        }
        assertEquals(60, index.getCount());
    }

    @Test
    public void blockStoreReusesFreedBlocksAndRollsBack() throws Exception {
        String file = new File(tmp.getRoot(), "b.data").getPath();
        // Blocks of 16 bytes, numbered from 0 in allocation order.
        FileBlockStore store = new FileBlockStore(file, 16);
        for (int i = 0; i < 3; i++)
            assertEquals(i, store.allocateAndWrite(new byte[] {(byte) i}));
        // Reading a freed block throws BlobStateException, and nextUsedBlock(0) skips it to reach
        // 2.
        store.freeBlock(1);
        try {
            store.readBlock(1);
            fail();
        } catch (BlobStateException e) {
        }
        assertEquals(2, store.nextUsedBlock(0));
        store.sync();
        // After sync, the freed block 1 is handed out again. rollback returns to the synced state,
        // in which block 1 is free.
        assertEquals(1, store.allocateAndWrite(new byte[] {9}));
        store.rollback();
        assertEquals(2, store.nextUsedBlock(0));
        store.endTransaction();
        // Opening without a size reads the block size from the file. The free block 1 is reused
        // first, and the next allocation goes past blocks 0 to 2 to reach 3.
        store = new FileBlockStore(file);
        assertEquals(16, store.getBlockSize());
        assertEquals(1, store.allocateBlock());
        assertEquals(2, store.readBlock(2)[0]);
        assertEquals(3, store.allocateBlock());
    }

    @Test
    public void blobStoreReadsAChainOfSeveralBlocksAndFreesEachOnce() throws Exception {
        BlobStore blobs = new BlobStore(new FileBlockStore(new File(tmp.getRoot(), "c.data").getPath(), 16));
        // The 20-byte blob is larger than one 16-byte block. readAndFree returns the whole array
        // and frees its blocks.
        byte[] blob = "twenty bytes of blob".getBytes("US-ASCII");
        int id = blobs.allocateAndWrite(blob);
        assertArrayEquals(blob, blobs.readAndFree(id));
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++)
            ids[i] = blobs.allocateAndWrite(new byte[] {(byte) i});
        for (int i = 0; i < 3; i++)
            assertEquals(i, blobs.readBlock(ids[i])[0]);
        // An empty array still gets its own id, here 3.
        assertEquals(3, blobs.allocateAndWrite(new byte[0]));
    }
}

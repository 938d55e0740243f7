package app.store2;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Implements a file-based RecordStore, using FileBlockStore files
 * for the records and the indexes.
 *
 */
public class FileRecordStore extends RecordStore {

	private FileBlockStore dataFile;
	private BlobStore blobFile;
	private BlockIndex[] indexFiles;

	/**
	 * Create a file-based record store.
	 * @param schema the record schema
	 * @param indexDefs the index definitions
	 * @param path the directory of the store files
	 * @param name the base name of the store files
	 */
	public FileRecordStore(RecordSchema schema, IndexDefinition[] indexDefs, String path, String name)
						throws IOException, ValidationException {
		super();
		initFiles(schema, indexDefs, path, name);
	}
	
	/**
	 * Create a file-based record store, obtaining the schema from a schema provider.
	 * @param schemaSource the provider of the schema and the index definitions
	 * @param path the directory of the store files
	 * @param name the base name of the store files
	 */
	public FileRecordStore(SchemaSource schemaSource, String path, String name)
						throws IOException, ValidationException {
		super();
		// The schema must be read first, because readIndexDefinitions takes it to build the index
		// definitions.
		RecordSchema schema = schemaSource.openRecordSchema(name);
		IndexDefinition[] indexDefs = schemaSource.readIndexDefinitions(name, schema);
		initFiles(schema, indexDefs, path, name);
	}

	/**
	 * Initialise the underlying block stores, associating them
	 * with the given files.
	 */
	private void initFiles(RecordSchema schema, IndexDefinition[] indexDefs, String path, String name)
			throws IOException, ValidationException {
		// Create all of the required files.
		if (!path.endsWith(File.separator)) {
			// A separator is added only when missing, so "." becomes "./" on Unix-like systems and
			// names join as "./_test.data".
			path = new StringBuffer().append(path).append(File.separator).toString();
		}
		int recordSize = schema.getRecordSize();
		// Fixed sizes are passed to the blob store and to each index, whatever the schema.
		int dataBlockSize = 1024;
		int indexOrder = 10;
		// Files are <name>.data, <name>_blobs.data and <name>_<index>.index; for name "_test" and
		// index "Both" that is "_test_Both.index".
		dataFile = new FileBlockStore(new StringBuffer().append(path).append(name).append(".data").toString(), recordSize);
		blobFile = new BlobStore(new StringBuffer().append(path).append(name).append("_blobs.data").toString(), dataBlockSize);
		indexFiles = new BlockIndex[indexDefs.length];
		for (int i = 0; i < indexFiles.length; i++) {
			FileBlockStore file = new FileBlockStore(new StringBuffer().append(path).append(name).append("_").append(indexDefs[i].getName()).append(".index").toString(),
					BlockIndex.blockSizeFor(indexDefs[i].getKeySize(), indexOrder));
			// Index files are created in indexDefs order, so position i here matches position i in
			// indexDefs.
			indexFiles[i] = new BlockIndex(file, indexDefs[i].getKeySize(), indexOrder);
		}
		// initIndexes runs first; dataFile becomes this store's records and blobFile its blobs.
		initIndexes(schema, indexDefs);
		initStores(dataFile, blobFile, indexFiles);
	}
	
	
	/**
	 * Writes sample records to a test store and prints every index.
	 */
	public static void runDemo(String[] args) throws Exception {
		
		FieldSpec[] fields = new FieldSpec[] {
			new FieldSpec("GroupName", 48, 0),
			new FieldSpec("NextNumber", 3),
			new FieldSpec("Body", 5)
		};
		RecordSchema schema = new RecordSchema(fields);
		String[] indexDefGroupName = new String[] {"GroupName"};
		String[] indexDefNextNum = new String[] {"NextNumber"};
		String[] indexDefBoth = new String[] {"GroupName", "NextNumber"};
		IndexDefinition[] indexDefs = new IndexDefinition[] {
			new IndexDefinition("GroupName", schema, indexDefGroupName),
			new IndexDefinition("NextNumber", schema, indexDefNextNum),
			new IndexDefinition("Both", schema, indexDefBoth)
		};
		
		RecordStore store = new FileRecordStore(schema, indexDefs, ".", "_test");		
		byte[] body1  = ByteUtil.toBytes("Hello");
		byte[] body2  = ByteUtil.toBytes("Olleh");
		// One Record instance is reused, with clear called before each set of fields.
		Record record = store.newRecord();
		// intranews.development
		record.clear();
		record.setString(0, "intranews.development");
		record.setInt(1, 18);
		record.setBytes(2, body1);
		store.add(record);
		// intranews.announce
		record.clear();
		record.setString(0, "intranews.announce");
		record.setInt(1, 4);
		record.setBytes(2, body1);
		store.add(record);
		// intranews.support
		record.clear();
		record.setString(0, "intranews.support");
		record.setInt(1, 176);
		record.setBytes(2, body1);
		store.add(record);
		// intranews.discuss
		record.clear();
		record.setString(0, "intranews.discuss");
		record.setInt(1, 43);
		record.setBytes(2, body1);
		store.add(record);
		// Update the body of the last added record.
		record.setBytes(2, body2);
		// Only the last added record gets the second body.
		store.update(record);
		// Print indexes
		for (int i = 0; i < indexDefs.length; i++) {
			String name = indexDefs[i].getName();
			RecordCursor cursor = store.openCursor(i, "");
			printIndex(name, cursor);
		}		
		store.close();
	}
	
	private static void printIndex(String name, RecordCursor cursor) throws Exception {
		PrintStream out = System.out;
		out.println(new StringBuffer().append("Index: ").append(name).toString());
		// Numbering starts at 1, and the loop ends when hasNext returns false.
		for (int i = 1; cursor.hasNext(); i++) {
			out.println(
					new StringBuffer().append("record #").append(i).append(": key = '").append(cursor.getKey()).append("'").toString()
				);
			Record record = cursor.getRecord();
			out.println(new StringBuffer().append("  GroupName : ").append(record.getString("GroupName")).toString());
			out.println(new StringBuffer().append("  NextNumber: ").append(record.getString("NextNumber")).toString());
			out.println(new StringBuffer().append("        Body: ").append(new String(record.getBytes("Body"))).toString());
			cursor.next();
		}
	}
}

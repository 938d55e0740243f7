package app.store2;

import app.store.Cache;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A RecordStore accepts Records that contain defined fields.
 *
 */
public class RecordStore implements Persistent
{
	/**
	 * Null until the first getCache call creates it.
	 */
	private Cache cache;
	private RecordSchema schema;
	/**
	 * indexDefs[i] and indexes[i] describe the same index, so both arrays must stay in the same
	 * order.
	 */
	private IndexDefinition[] indexDefs;
	/**
	 * Maps each index name to its position, as an Integer, in indexDefs and indexes.
	 */
	private Hashtable indexByName;
	
	/**
	 * All stores are null until a subclass calls initStores, so every other method needs both
	 * initIndexes and initStores to have run first.
	 */
	private BlockStore records, blobs;
	private DatabaseHandle[] indexes;

	// Persistent methods.
	
	public synchronized void open()
	{
		
		// Start all of the low-level transactions.
		records.beginTransaction();
		// Begins records, then blobs, then opens each index; close ends them in the same order.
		blobs.beginTransaction();
		for (int i = 0; i < indexes.length; i++) indexes[i].open();
	}
		
	/**
	 * Closes the underlying stores.
	 */
	public synchronized void close()
	{
		// Close all the low-level stores.
		records.endTransaction();
		blobs.endTransaction();
		for (int i = 0; i < indexes.length; i++) indexes[i].close();

	}
	
	/** Flushes each of the persistent stores. */
	public void flush()
	{
		records.flush();
		blobs.flush();
		for (int i = 0; i < indexes.length; i++) indexes[i].flush();
	}
	
	/** Performs an OS sync on each of the persistent stores. */
	public void sync()
	{
		records.sync();
		blobs.sync();
		for (int i = 0; i < indexes.length; i++) indexes[i].sync();
	}
	
	/** Performs a rollback on each of the persistent stores. */
	public void rollback()
	{
		records.rollback();
		blobs.rollback();
		for (int i = 0; i < indexes.length; i++) indexes[i].rollback();
	}
	
	/** Writes the state of each store to the dump sink. */
	public void dump(DumpSink sink)
						throws IOException
	{
		records.dump(sink);
		blobs.dump(sink);
		for (int i = 0; i < indexes.length; i++) indexes[i].dump(sink);
	}
	
	/** Resets each of the persistent stores. */
	public void reset()
					throws IOException
	{
		records.reset();
		blobs.reset();
		for (int i = 0; i < indexes.length; i++) indexes[i].reset();
	}
	
	/**
	 * Check to see if the given index contains the key of a record.
	 */
	public synchronized boolean contains(int index, Record key)
									throws IOException, ValidationException
	{
		// The key string is built from the record's fields by the index's own definition; an index
		// outside 0..indexes.length-1 throws ArrayIndexOutOfBoundsException.
		String keyString = indexDefs[index].keyFor(key);
		return indexes[index].containsKey(keyString);
	}
	
	public synchronized boolean contains(int index, String key)
									throws IOException, ValidationException
	{
		return indexes[index].containsKey(key);
	}
	
	public synchronized boolean contains(String indexName, Record key)
									throws IOException, ValidationException
	{
		// An unknown name makes get return null, so intValue throws NullPointerException.
		int index = ((Integer) indexByName.get(indexName)).intValue();
		return contains(index, key);
	}
	
	public synchronized boolean contains(String indexName, String key)
						throws IOException, ValidationException
	{
		int i = ((Integer) indexByName.get(indexName)).intValue();
		return indexes[i].containsKey(key);
	}
	
	/**
	 * Obtain a Record from the specified index positioned on
	 * the specified key.
	 */
	public synchronized Record lookup(int index, Record key)
										throws IOException, ValidationException
	{
		// The index's int result is used as the block id passed to recordAt.
		String keyString = indexDefs[index].keyFor(key);
		int blockId = indexes[index].lookup(keyString);
		return recordAt(blockId);
	}
	
	/**
	 * Lookup a record via an index, using a string key.
	 */
	public synchronized Record lookup(int index, String key)
													throws IOException, ValidationException
	{
		int blockId = indexes[index].lookup(key);
		return recordAt(blockId);
	}
	
	public synchronized Record lookup(String index, Record key)
								throws IOException, ValidationException
	{
		Integer i = (Integer) indexByName.get(index);
		return lookup(i.intValue(), key);
	}
	
	public synchronized Record lookup(String index, String key)
								throws IOException, ValidationException
	{
		Integer i = (Integer) indexByName.get(index);
		return lookup(i.intValue(), key);
	}

	/** Obtain a new Record instance. */
	public synchronized Record newRecord()
	{
		return new Record(schema, blobs, this);
	}
	
	/** Obtain the record store cache. */
	public synchronized Cache getCache()
	{
		// The cache is constructed lazily.
		if (cache == null)
		{
			// Kept per store, so every later call returns this same instance.
			cache = new Cache();
		}
		return cache;
	}
	
	/**
	 * Adds a given a Record to this RecordStore.
	 */	
	public synchronized void add(Record record)
									throws IOException, ValidationException
	{
		// Check that it does not exist in the store, and add.
		if (record.getBlockId() != BlockStore.NULL_BLOCK) throw new BlobStateException();
		// A block id of -1 marks a record that is not yet stored; any other value is rejected
		// above.
		record.prepareWrite();
		byte[] serial = record.serialize();
		
		// The block id must be set before the index loop, because every index stores this same id
		// under its own key.
		int blockId = records.allocateAndWrite(serial);
		record.setBlockId(blockId);
		// Insert the record into each of the indexes.		
		for (int i = 0; i < indexes.length; i++)
		{
			// Each index computes its own key from the record, so one add writes one entry per
			// index.
			String key = indexDefs[i].keyFor(record);
			indexes[i].insert(key, blockId);
		}
	}
	
	/**
	 * Obtain a cursor on the specified index, positioned on a
	 * certain key.
	 */
	public synchronized RecordCursor openCursor(int index, Record key)
										throws IOException, ValidationException
	{
		String keyString = indexDefs[index].keyFor(key);
		return new RecordCursorImpl(this, indexes[index].openCursor(keyString));
	}
	
	/**
	 * Obtain a cursor on the specified index, positioned on a
	 * certain key.
	 */
	public synchronized RecordCursor openCursor(int index, String key)
										throws IOException, ValidationException
	{
		return new RecordCursorImpl(this, indexes[index].openCursor(key));
	}
	
	/** Obtain a cursor, positioned on a certian key, on the specified index. */
	public synchronized RecordCursor openCursor(String index, Record key)
		throws IOException, ValidationException
	{
		Integer i = (Integer) indexByName.get(index);
		return openCursor(i.intValue(), key);
	}
	
	public synchronized RecordCursor openCursor(String index, String key)
		throws IOException, ValidationException
	{
		Integer i = (Integer) indexByName.get(index);
		return openCursor(i.intValue(), key);
	}
	
	/**
	 * Obtains the Record stored at the given block.
	 */
	public synchronized Record recordAt(int blockId)
							throws IOException, ValidationException
	{
		byte[] data = records.readBlock(blockId);
		// The record's block is read whole, so the new Record holds every stored byte.
		return new Record(schema, blockId, data, blobs, this);
	}
	
	/**
	 * Update a currently stored record.
	 */
	public synchronized void update(Record record)
											throws IOException, ValidationException
	{
		
		// Only records that already have a block id can be updated; index entries are not
		// rewritten here.
		if (record.getBlockId() == BlockStore.NULL_BLOCK) throw new BlobStateException();
		record.prepareWrite();
		byte [] newValue = record.serialize();
		records.updateBlock(record.getBlockId(), newValue);
	}
	
	/** Remove the specified record. */
	public synchronized void remove(Record record)
					throws IOException, ValidationException
	{
		
		// Check that it actually is in the store.
		if (record.getBlockId() == BlockStore.NULL_BLOCK) throw new BlobStateException();
		
		// The block id is reset to -1 after its blocks are freed, so the same record can later be
		// passed to add.
		record.prepareDelete();
		
		// Read and free the record's block.
		int blockId = record.getBlockId();
		records.readAndFree(blockId);
		record.setBlockId(BlockStore.NULL_BLOCK);
		
		// Remove the record from each of the indexes.		
		for (int i = 0; i < indexes.length; i++)
		{
			// Keys are taken from the record's current field values, not from the stored blob.
			String key = indexDefs[i].keyFor(record);
			indexes[i].remove(key);
		}		
	}
	
	/**
	 * Initialise the schema and the index definitions, mapping each
	 * index name to its position.
	 */
	protected void initIndexes(RecordSchema schema, IndexDefinition[] indexes)
	{
		this.schema = schema;
		// A new array is made, so later changes to the caller's array do not reach this store.
		this.indexDefs = new IndexDefinition[indexes.length];
		this.indexByName = new Hashtable();
		for (int i = 0; i < indexes.length; i++)
		{
			// With duplicate names the later index wins in indexByName; the earlier one stays
			// reachable only by position.
			indexByName.put(indexes[i].getName(), new Integer(i));
			this.indexDefs[i] = indexes[i];
		}
	}
	
	/**
	 * Associates the underlying stores. Used by derived types.
	 */
	protected void initStores(BlockStore records, BlockStore blobs,
							  DatabaseHandle[] indexes)
	{
		this.records = records;
		this.blobs = blobs;
		this.indexes = indexes;
	}
	
	public synchronized void compact()
						throws IOException, ValidationException
	{
		// Both block stores are compacted before any index commits.
		records.compact();
		blobs.compact();
		for (int i = 0; i < indexes.length; i++)
		{
			indexes[i].commit();
		}
	}
	
}

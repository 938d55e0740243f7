package app.store2;

import java.io.IOException;

/**
 * One record of a RecordSchema, held as the bytes that are stored for it. Blob contents that are
 * set are kept apart until prepareWrite writes them to the blob store.
 */
public class Record
{
	private RecordSchema schema;
	/** The block of the stored record, or -1 while it is not stored. */
	private int blockId;
	private byte[] data;
	private BlockStore blobStore;
	/** The contents set for each blob field since the last write; null where none was set. */
	private byte[][] blobs;

	/** A new record, not yet stored. */
	public Record(RecordSchema schema, BlockStore blobStore, RecordStore store)
	{
		this(schema, BlockStore.NULL_BLOCK, new byte[schema.getRecordSize()], blobStore, store);
	}

	/** A record stored at the given block; the record store is not kept. */
	public Record(RecordSchema schema, int blockId, byte[] data, BlockStore blobStore,
				  RecordStore store)
	{
		this.schema = schema;
		this.blockId = blockId;
		this.data = data;
		this.blobStore = blobStore;
		this.blobs = new byte[schema.getFieldCount()][];
	}

	public int getBlockId()
	{
		return blockId;
	}

	public void setBlockId(int blockId)
	{
		this.blockId = blockId;
	}

	/** Writes the blob fields that were set, freeing the blobs they replace. */
	public void prepareWrite()
		throws IOException, ValidationException
	{
		for (int i = 0; i < blobs.length; i++)
		{
			if (blobs[i] != null)
			{
				schema.writeBlob(blobs[i], i, data, blobStore);
				blobs[i] = null;
			}
		}
	}

	/** Frees the blobs of the record. */
	public void prepareDelete()
		throws IOException, ValidationException
	{
		schema.freeBlobs(data, blobStore);
	}

	public byte[] serialize()
	{
		return data;
	}

	/** Empties every field and makes this a new record, not yet stored. */
	public void clear()
	{
		data = new byte[schema.getRecordSize()];
		blobs = new byte[schema.getFieldCount()][];
		blockId = BlockStore.NULL_BLOCK;
	}

	public void setString(int field, String value)
	{
		schema.writeString(value, field, data);
	}

	public void setInt(int field, int value)
	{
		schema.writeInt(value, field, data);
	}

	public void setBytes(int field, byte[] value)
	{
		blobs[field] = value;
	}

	public void setLong(String name, long value)
	{
		schema.writeLong(value, schema.getFieldIndex(name), data);
	}

	public String getString(String name)
	{
		return schema.readString(schema.getFieldIndex(name), data);
	}

	public long getLong(String name)
	{
		return schema.readLong(schema.getFieldIndex(name), data);
	}

	public byte[] getBytes(String name)
		throws IOException, ValidationException
	{
		int field = schema.getFieldIndex(name);
		if (blobs[field] != null)
		{
			return blobs[field];
		}
		return schema.readBlob(field, data, blobStore);
	}
}

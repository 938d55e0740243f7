package app.store2;

import java.io.IOException;

/**
 * A RecordCursor implementation over an index cursor of a RecordStore.
 */
class RecordCursorImpl implements RecordCursor
{
	private final RecordStore store;
	private DatabaseCursor node;
	private Record record;

	/**
	 * Create a RecordCursor implementation. This should only be
	 * called by a RecordStore when the user wishes to open a cursor.
	 */
	RecordCursorImpl(RecordStore store, DatabaseCursor node)
							throws IOException, ValidationException
	{
		this.store = store;
		this.node = node;
		// node.isEof() is true while the index cursor is on an entry (see BlockIndex), so the first
		// record is loaded when there is one; otherwise getRecord returns null.
		if (this.node.isEof())
		{
			int offset = this.node.nextInt();
			this.record = store.recordAt(offset);
		}
	}

	public synchronized void close()
	{
		node.close();
	}
	
	public synchronized RecordStore getStore()
	{
		return store;
	}

	/** Obtain the key into which this cursor is currently positioned. */
	public synchronized String getKey()
							throws IOException, ValidationException
	{
		return node.nextString();
	}

	/** Obtain the name of the index into which this cursor points. */
	public synchronized String getIndexName()
	{
		return node.getName();
	}
	
	/**
	 * Obtain the Record associated with this cursor.
	 */
	public synchronized Record getRecord()
	{
		// Holds the last record loaded; a next call that loads nothing leaves it unchanged.
		return record;
	}
	
	/**
	 * Obtain whether this cursor has another entry after the currently
	 * referenced entry.
	 */
	public synchronized boolean hasNext()
	{
		// node.isEof() is true while the index cursor is on an entry.
		return node.isEof();
	}
	
	/** Advance the cursor to the next Record. */
	public synchronized void next()
								throws IOException, ValidationException
	{	
		// The cursor is moved with skip before the record at the new position is read.
		node.skip();
		if (node.isEof())
		{
			int offset = node.nextInt();
			this.record = store.recordAt(offset);
		}
	}
	
}

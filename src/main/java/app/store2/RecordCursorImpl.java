package app.store2;

import java.io.IOException;

/**
 * A RecordCursor implementation over an index cursor of a RecordStore.
 */
class RecordCursorImpl implements RecordCursor
{
	private final RecordStore store;
	private DatabaseCursor cursor;
	private Record record;

	/**
	 * Create a RecordCursor implementation. This should only be
	 * called by a RecordStore when the user wishes to open a cursor.
	 */
	RecordCursorImpl(RecordStore store, DatabaseCursor cursor)
							throws IOException, ValidationException
	{
		this.store = store;
		this.cursor = cursor;
		// The first record is loaded when there is one; otherwise getRecord returns null.
		if (this.cursor.hasEntry())
		{
			int offset = this.cursor.getValue();
			this.record = store.recordAt(offset);
		}
	}

	public synchronized void close()
	{
		cursor.close();
	}
	
	public synchronized RecordStore getStore()
	{
		return store;
	}

	/** Obtain the key into which this cursor is currently positioned. */
	public synchronized String getKey()
							throws IOException, ValidationException
	{
		return cursor.getKey();
	}

	/** Obtain the key that this cursor was opened at. */
	public synchronized String getStartKey()
	{
		return cursor.getStartKey();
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
		return cursor.hasEntry();
	}
	
	/** Advance the cursor to the next Record. */
	public synchronized void next()
								throws IOException, ValidationException
	{	
		// The cursor is moved with skip before the record at the new position is read.
		cursor.skip();
		if (cursor.hasEntry())
		{
			int offset = cursor.getValue();
			this.record = store.recordAt(offset);
		}
	}
	
}

package app.store2;

import java.io.IOException;

/**
 * <P>A RecordCursor offers sequential and indexed access to the
 * records in a table.</P>
 */
public interface RecordCursor
{
	/** Close the cursor. */
	public void close();
	
	/** Obtain the store into which this cursor is currently positioned. */
	public RecordStore getStore();

	/** Obtain the key into which this cursor is currently positioned. */
	public String getKey()
				  throws IOException, ValidationException;

	/** Obtain the key that this cursor was opened at. */
	public String getStartKey();

	/** Obtain the Record associated with this cursor. */
	public Record getRecord();
	
	/** Obtain whether this cursor has another entry after the currently
	 *  referenced entry.	 */
	public boolean hasNext();
	
	/** Advance the cursor to the next Record. */
	public void next()
					throws IOException, ValidationException;
	
}

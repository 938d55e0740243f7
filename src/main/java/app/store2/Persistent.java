package app.store2;

import java.io.IOException;

/**
 * RecordStore forwards each of these calls to its record store, its blob store and then every
 * index.
 */
public interface Persistent
{
	/**
	 * Flushes any internal buffers into the underlying file stream. In order
	 * to ACTUALLY commit changes to DURABLE storage, you should issue a sync.
	 * Contrast with java.io.Writer's flush() (and so on) which is analogous to
	 * this operation.
	 */
	public void flush();
	
	/** Issues a true sync, so that any changes are also stored onto durable
	 *  storage. */
	public void sync();
	
	/**
	 * Removes any uncommitted changes.
	 */
	public void rollback();
	
	/**
	 * Outputs a dump of the internal contents of the object to the
	 * nominated sink.
	 */
	public void dump(DumpSink sink)
			throws IOException;
	
	/** Allow objects to provide ways to reset themselves. */
	public void reset()
			throws IOException;
	
}

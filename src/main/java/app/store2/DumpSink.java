package app.store2;

import java.io.File;
import java.io.IOException;

/**
 * Receives the changes of a store that are not yet written to its file, one byte range at a time.
 */
public interface DumpSink
{
	/**
	 * Takes len bytes of data from off, which belong at pos in the given file.
	 */
	public void writeRange(File file, long pos, byte[] data, int off, int len)
		throws IOException;
}

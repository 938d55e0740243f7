/*
 * Uses atomic file creation as a lock between processes: acquire succeeds only if it created the
 * file, then writes a wrapped message into it, and release deletes it. The locked flag makes
 * repeat acquire calls by the holder return true, and it stops release from deleting a file this
 * instance did not create.
 */
package app.store;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;

public class LockFile {

    private LockFile(File file)
    {
	this.file = file;
	this.locked = false;
    }

    public LockFile(String directoryPath)
    {
	this(new File(directoryPath));
    }

    public LockFile(String directoryPath, String filename)
    {
	this(new File(directoryPath, filename));
    }

    public synchronized boolean acquire(String message)
	throws IOException
    {
	if (locked) return true;
	// createNewFile is atomic, so while another holder owns the file this returns false instead of
	// overwriting it.
	if (!file.createNewFile()) {
	    return false;
	} else {
	    FileWriter ofile;
	    PrintWriter out;
	    try {
		ofile = new FileWriter(file);
		out = new PrintWriter(ofile);
	    } catch (IOException e) {
		file.delete();
		throw e;
	    }
	    try {
		String[] lines = TextUtil.wrapLines(message, 80, 0, 0);
		for (int i = 0; i < lines.length; i++) {
		    out.println(lines[i]);
		}
		if (out.checkError()) {
		    throw new IOException("error writing to lock file");
		}
	    } catch (IOException e) {
		// On a write failure the half-written file is removed so the lock is not left held; the
		// finally block closes again, which PrintWriter allows.
		out.close();
		file.delete();
		throw e;
	    } finally {
		out.close();
	    }
	}
	locked = true;
	return true;
    }

    public boolean acquire(String pattern, Object[] args)
	throws IOException
    {
	return acquire(MessageFormat.format(pattern, args));
    }

    public synchronized void release()
    {
	if (locked) {
	    file.delete();
	    locked = false;
	}
    }

    /**
     * Releases the lock on garbage collection, so the file is also removed if the owner drops a
     * locked object.
     */
    public void finalize()
	throws Throwable
    {
	super.finalize();
	release();
    }

    public String getPath()
    {
	return file.getPath();
    }


    private File file;
    private boolean locked;

}

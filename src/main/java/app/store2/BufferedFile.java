package app.store2;

import app.store.InstanceFactory;
import app.store.ObjectPool;
import app.store.Poolable;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A RandomAccessFile read and written through a cache of 512-byte pages (BlockBuffers). Changed
 * pages stay in memory until flush, so rollback can drop them; a page is reused for another part
 * of the file only when it is clean.
 */
public class BufferedFile implements InstanceFactory
{
	private File file;
	private RandomAccessFile raf;
	/** The pages in use, by their start position (keyFor). */
	private Hashtable buffers = new Hashtable();
	private ObjectPool pool = new ObjectPool(this, 64);
	/** The file's length including the changes not yet flushed. */
	private long length;

	public BufferedFile(File file)
		throws IOException
	{
		this.file = file;
		raf = new RandomAccessFile(file, "rw");
		length = raf.length();
	}

	static File getFile(BufferedFile owner)
	{
		return owner.file;
	}

	static RandomAccessFile getRandomAccessFile(BufferedFile owner)
	{
		return owner.raf;
	}

	static Hashtable getBufferTable(BufferedFile owner)
	{
		return owner.buffers;
	}

	static Object keyFor(BufferedFile owner, long start)
	{
		return new Long(start);
	}

	static ObjectPool getBufferPool(BufferedFile owner)
	{
		return owner.pool;
	}

	/** Makes a page for the pool. */
	public Poolable create()
	{
		return new BlockBuffer(this);
	}

	public long length()
		throws IOException
	{
		return length;
	}

	/** The page holding pos, positioned there. */
	private BlockBuffer bufferAt(long pos)
		throws IOException
	{
		BlockBuffer buffer = (BlockBuffer) buffers.get(keyFor(this, pos - pos % 512));
		if (buffer == null)
		{
			buffer = (BlockBuffer) pool.acquire();
		}
		buffer.seek(pos);
		return buffer;
	}

	public synchronized void read(long pos, byte[] data, int off, int len)
		throws IOException
	{
		while (len > 0)
		{
			int count = bufferAt(pos).read(data, off, len);
			if (count == 0)
			{
				throw new EOFException(file + " pos=" + pos);
			}
			pos += count;
			off += count;
			len -= count;
		}
	}

	public synchronized void write(long pos, byte[] data, int off, int len)
		throws IOException
	{
		while (len > 0)
		{
			BlockBuffer buffer = bufferAt(pos);
			int count = buffer.write(data, off, len);
			length = Math.max(length, buffer.getEnd());
			pos += count;
			off += count;
			len -= count;
		}
	}

	/** Writes the changed pages to the file. */
	public synchronized void flush()
		throws IOException
	{
		for (Enumeration e = buffers.elements(); e.hasMoreElements(); )
		{
			((BlockBuffer) e.nextElement()).flush();
		}
	}

	/** Flushes, and has the system write the file to the disk. */
	public synchronized void sync()
		throws IOException
	{
		flush();
		raf.getFD().sync();
	}

	/** Drops the changes made since the last flush. */
	public synchronized void rollback()
		throws IOException
	{
		for (Enumeration e = ((Hashtable) buffers.clone()).elements(); e.hasMoreElements(); )
		{
			BlockBuffer buffer = (BlockBuffer) e.nextElement();
			if (buffer.isDirty())
			{
				buffers.remove(keyFor(this, buffer.getStart()));
				buffer.reset();
			}
		}
		length = raf.length();
	}

	/** Writes the changes not yet flushed to the sink. */
	public synchronized void dump(DumpSink sink)
		throws IOException
	{
		for (Enumeration e = buffers.elements(); e.hasMoreElements(); )
		{
			((BlockBuffer) e.nextElement()).copyDirtyTo(sink);
		}
	}

	public synchronized void close()
		throws IOException
	{
		sync();
		raf.close();
	}
}

package app.store2;

import app.store.WrappedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Fixed-size blocks in one file. The file starts with a header of three ints: the block size, the
 * number of blocks and the first free block (-1 for none). Block i follows at
 * HEADER + i * (4 + block size): an int that is USED while the block is allocated, or else the next
 * free block, then the block's bytes. Changes stay in the BufferedFile until flush or sync, and
 * rollback drops them.
 */
public class FileBlockStore implements BlockStore
{
	private static final int HEADER = 12;
	private static final int USED = -2;

	private BufferedFile file;
	private int blockSize;
	private int count;
	private int freeHead;

	/** Opens an existing store; its block size is in its header. */
	public FileBlockStore(String name)
		throws IOException, ValidationException
	{
		this(existing(name), -1, false);
	}

	private static String existing(String name)
		throws FileNotFoundException
	{
		if (!new File(name).isFile())
		{
			throw new FileNotFoundException(name);
		}
		return name;
	}

	/** Opens the store, creating it if the file is new. */
	public FileBlockStore(String name, int blockSize)
		throws IOException, ValidationException
	{
		this(name, blockSize, false);
	}

	/**
	 * Opens the store, creating it if the file is new, or emptying it first if truncate is set.
	 * An existing store must have the given block size, unless that is -1.
	 */
	public FileBlockStore(String name, int blockSize, boolean truncate)
		throws IOException, ValidationException
	{
		file = new BufferedFile(new File(name));
		if (file.length() == 0 || truncate)
		{
			this.blockSize = blockSize;
			writeInt(0, blockSize);
			reset();
			file.flush();
		}
		this.blockSize = readInt(0);
		readHeader();
		if (this.blockSize <= 0 || blockSize != -1 && blockSize != this.blockSize)
		{
			throw new ValidationException(name + ": block size " + this.blockSize);
		}
	}

	private int readInt(long pos)
		throws IOException
	{
		byte[] bytes = new byte[4];
		file.read(pos, bytes, 0, 4);
		return ByteUtil.readInt(bytes, 0);
	}

	private void writeInt(long pos, int value)
		throws IOException
	{
		byte[] bytes = new byte[4];
		ByteUtil.writeInt(value, bytes, 0);
		file.write(pos, bytes, 0, 4);
	}

	private void readHeader()
		throws IOException
	{
		count = readInt(4);
		freeHead = readInt(8);
	}

	private void writeHeader()
		throws IOException
	{
		writeInt(4, count);
		writeInt(8, freeHead);
	}

	private long slot(int id)
	{
		return HEADER + (long) id * (4 + blockSize);
	}

	/** Throws BlobStateException unless the block is allocated. */
	private void check(int id)
		throws IOException, BlobStateException
	{
		if (id < 0 || id >= count || readInt(slot(id)) != USED)
		{
			throw new BlobStateException();
		}
	}

	/** Changes are always part of the transaction that the next sync ends. */
	public void beginTransaction()
	{
	}

	/** Syncs and closes the file. */
	public synchronized void endTransaction()
	{
		try
		{
			file.close();
		}
		catch (IOException e)
		{
			throw new WrappedException(e);
		}
	}

	public synchronized byte[] readBlock(int id)
		throws IOException, ValidationException, BlobStateException
	{
		check(id);
		byte[] data = new byte[blockSize];
		file.read(slot(id) + 4, data, 0, blockSize);
		return data;
	}

	/** Copies the stored block into data, as far as both reach. */
	public synchronized void readInto(int id, byte[] data)
		throws IOException, ValidationException, BlobStateException
	{
		byte[] block = readBlock(id);
		System.arraycopy(block, 0, data, 0, Math.min(block.length, data.length));
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	/** The first allocated block after id (-1 gives the first of all), or -1 if none. */
	public synchronized int nextUsedBlock(int id)
		throws IOException, ValidationException
	{
		for (int i = id + 1; i < count; i++)
		{
			if (readInt(slot(i)) == USED)
			{
				return i;
			}
		}
		return -1;
	}

	public synchronized int allocateAndWrite(byte[] data)
		throws IOException, ValidationException, OutOfSpaceException
	{
		int id = allocateBlock();
		updateBlock(id, data);
		return id;
	}

	public synchronized void freeBlock(int id)
		throws IOException, ValidationException, BlobStateException
	{
		check(id);
		writeInt(slot(id), freeHead);
		freeHead = id;
		writeHeader();
	}

	/** Reads the block and frees it. */
	public synchronized byte[] readAndFree(int id)
		throws IOException, ValidationException, BlobStateException
	{
		byte[] data = readBlock(id);
		freeBlock(id);
		return data;
	}

	/** Copies the stored block into data, as far as both reach, and frees it. */
	public synchronized void readAndFreeInto(int id, byte[] data)
		throws IOException, ValidationException, BlobStateException
	{
		byte[] block = readAndFree(id);
		System.arraycopy(block, 0, data, 0, Math.min(block.length, data.length));
	}

	/** Allocates a block of zeros, reusing the first free block if there is one. */
	public synchronized int allocateBlock()
		throws IOException, ValidationException, OutOfSpaceException
	{
		int id = freeHead;
		if (id == -1)
		{
			id = count++;
		}
		else
		{
			freeHead = readInt(slot(id));
		}
		writeInt(slot(id), USED);
		file.write(slot(id) + 4, new byte[blockSize], 0, blockSize);
		writeHeader();
		return id;
	}

	/** Writes data, padded with zeros, as the block's contents. */
	public synchronized void updateBlock(int id, byte[] data)
		throws IOException, ValidationException, BlobStateException
	{
		check(id);
		byte[] block = new byte[blockSize];
		System.arraycopy(data, 0, block, 0, data.length);
		file.write(slot(id) + 4, block, 0, blockSize);
	}

	/** Drops the free blocks at the end and links the other free blocks in ascending order. */
	public synchronized void compact()
		throws IOException, ValidationException
	{
		while (count > 0 && readInt(slot(count - 1)) != USED)
		{
			count--;
		}
		freeHead = -1;
		for (int i = count - 1; i >= 0; i--)
		{
			if (readInt(slot(i)) != USED)
			{
				writeInt(slot(i), freeHead);
				freeHead = i;
			}
		}
		writeHeader();
	}

	public synchronized void flush()
	{
		try
		{
			file.flush();
		}
		catch (IOException e)
		{
			throw new WrappedException(e);
		}
	}

	public synchronized void sync()
	{
		try
		{
			file.sync();
		}
		catch (IOException e)
		{
			throw new WrappedException(e);
		}
	}

	/** Drops the changes made since the last flush or sync. */
	public synchronized void rollback()
	{
		try
		{
			file.rollback();
			readHeader();
		}
		catch (IOException e)
		{
			throw new WrappedException(e);
		}
	}

	public synchronized void dump(DumpSink sink)
		throws IOException
	{
		file.dump(sink);
	}

	/** Frees every block. */
	public synchronized void reset()
		throws IOException
	{
		count = 0;
		freeHead = -1;
		writeHeader();
	}
}

package app.store2;

import app.store.WrappedException;

import java.io.IOException;

/**
 * A B-tree in a FileBlockStore that maps keys of up to keySize characters (longer keys are cut)
 * to ints, the block ids of records. Block 0 holds the id of the root node. Every other block is a
 * node: an int n, 2 * order child ids (-1 in a leaf), then n entries of a key (ByteUtil.writeChars)
 * and an int value. A node holds at most 2 * order - 1 entries and, but for the root, at least
 * order - 1.
 * openCursor opens a cursor at the first key not below the given one; skip moves it to the next
 * key.
 */
public class BlockIndex implements DatabaseHandle
{
	private FileBlockStore store;
	private int keySize;
	private int order;
	private int root;
	/** The entry that the last split of insert moved up. */
	private String splitKey;
	private int splitValue;

	public BlockIndex(FileBlockStore store, int keySize, int order)
		throws IOException, ValidationException
	{
		this.store = store;
		this.keySize = keySize;
		this.order = order;
		if (store.nextUsedBlock(-1) == -1)
		{
			init();
			store.flush();
		}
		readRoot();
	}

	/** The block size of an index of this key size and order. */
	public static int blockSizeFor(int keySize, int order)
	{
		return 4 + 8 * order + (2 * order - 1) * (8 + 2 * keySize);
	}

	/** An index node; it can hold the entries of two nodes while they are split or merged. */
	private class Node
	{
		int id;
		int n;
		String[] keys = new String[3 * order];
		int[] values = new int[3 * order];
		int[] children = new int[3 * order + 1];

		Node(int id)
		{
			this.id = id;
			for (int i = 0; i < children.length; i++)
			{
				children[i] = -1;
			}
		}

		boolean isLeaf()
		{
			return children[0] == -1;
		}
	}

	/** Writes the root block and an empty root leaf into the empty store. */
	private void init()
		throws IOException, ValidationException
	{
		store.allocateBlock();
		Node leaf = new Node(store.allocateBlock());
		write(leaf);
		setRoot(leaf.id);
	}

	private void readRoot()
		throws IOException, ValidationException
	{
		root = ByteUtil.readInt(store.readBlock(0), 0);
	}

	private void setRoot(int id)
		throws IOException, ValidationException
	{
		root = id;
		byte[] data = new byte[4];
		ByteUtil.writeInt(id, data, 0);
		store.updateBlock(0, data);
	}

	private int entry(int i)
	{
		return 4 + 8 * order + i * (8 + 2 * keySize);
	}

	private Node read(int id)
		throws IOException, ValidationException
	{
		byte[] block = store.readBlock(id);
		Node node = new Node(id);
		node.n = ByteUtil.readInt(block, 0);
		for (int i = 0; i <= node.n; i++)
		{
			node.children[i] = ByteUtil.readInt(block, 4 + 4 * i);
		}
		for (int i = 0; i < node.n; i++)
		{
			node.keys[i] = ByteUtil.readChars(block, entry(i));
			node.values[i] = ByteUtil.readInt(block, entry(i) + 4 + 2 * keySize);
		}
		return node;
	}

	private void write(Node node)
		throws IOException, ValidationException
	{
		byte[] block = new byte[store.getBlockSize()];
		ByteUtil.writeInt(node.n, block, 0);
		for (int i = 0; i <= node.n; i++)
		{
			ByteUtil.writeInt(node.children[i], block, 4 + 4 * i);
		}
		for (int i = 0; i < node.n; i++)
		{
			ByteUtil.writeChars(node.keys[i], keySize, block, entry(i));
			ByteUtil.writeInt(node.values[i], block, entry(i) + 4 + 2 * keySize);
		}
		store.updateBlock(node.id, block);
	}

	private String normal(String key)
	{
		return key.length() > keySize ? key.substring(0, keySize) : key;
	}

	/** The first entry of node whose key is above key, or not below it unless after is set. */
	private static int find(Node node, String key, boolean after)
	{
		int i = 0;
		while (i < node.n && node.keys[i].compareTo(key) < (after ? 1 : 0))
		{
			i++;
		}
		return i;
	}

	/** The value of key, or null. */
	private Integer get(String key)
		throws IOException, ValidationException
	{
		key = normal(key);
		for (Node node = read(root); ; node = read(node.children[find(node, key, false)]))
		{
			int i = find(node, key, false);
			if (i < node.n && node.keys[i].equals(key))
			{
				return new Integer(node.values[i]);
			}
			if (node.isLeaf())
			{
				return null;
			}
		}
	}

	/** Puts the entry at i, and child to its right. */
	private static void insertAt(Node node, int i, String key, int value, int child)
	{
		for (int j = node.n; j > i; j--)
		{
			node.keys[j] = node.keys[j - 1];
			node.values[j] = node.values[j - 1];
			node.children[j + 1] = node.children[j];
		}
		node.keys[i] = key;
		node.values[i] = value;
		node.children[i + 1] = child;
		node.n++;
	}

	/** Takes out the entry at i and the child to its right. */
	private static void removeAt(Node node, int i)
	{
		for (int j = i; j < node.n - 1; j++)
		{
			node.keys[j] = node.keys[j + 1];
			node.values[j] = node.values[j + 1];
			node.children[j + 1] = node.children[j + 2];
		}
		node.n--;
	}

	/** Moves the entries after mid, with their children, into to; from keeps those before mid. */
	private static void split(Node from, int mid, Node to)
	{
		to.n = from.n - mid - 1;
		for (int k = 0; k < to.n; k++)
		{
			to.keys[k] = from.keys[mid + 1 + k];
			to.values[k] = from.values[mid + 1 + k];
		}
		for (int k = 0; k <= to.n; k++)
		{
			to.children[k] = from.children[mid + 1 + k];
		}
		from.n = mid;
	}

	/**
	 * Inserts into the subtree of node. If node splits, returns its new right half, with the entry
	 * between the halves in splitKey and splitValue; otherwise null.
	 */
	private Node insert(Node node, String key, int value)
		throws IOException, ValidationException
	{
		int i = find(node, key, false);
		if (i < node.n && node.keys[i].equals(key))
		{
			throw new DuplicateKeyException(key);
		}
		int child = -1;
		if (!node.isLeaf())
		{
			Node right = insert(read(node.children[i]), key, value);
			if (right == null)
			{
				return null;
			}
			key = splitKey;
			value = splitValue;
			child = right.id;
		}
		insertAt(node, i, key, value, child);
		if (node.n < 2 * order)
		{
			write(node);
			return null;
		}
		Node right = new Node(store.allocateBlock());
		splitKey = node.keys[order];
		splitValue = node.values[order];
		split(node, order, right);
		write(node);
		write(right);
		return right;
	}

	/** Removes key from the subtree of node; returns its value, or null if it is not there. */
	private Integer delete(Node node, String key)
		throws IOException, ValidationException
	{
		int i = find(node, key, false);
		Integer value = null;
		if (i < node.n && node.keys[i].equals(key))
		{
			value = new Integer(node.values[i]);
			if (node.isLeaf())
			{
				removeAt(node, i);
				write(node);
				return value;
			}
			// The last entry left of it takes its place, and is removed from its leaf instead.
			Node last = read(node.children[i]);
			while (!last.isLeaf())
			{
				last = read(last.children[last.n]);
			}
			node.keys[i] = last.keys[last.n - 1];
			node.values[i] = last.values[last.n - 1];
			write(node);
			delete(read(node.children[i]), node.keys[i]);
		}
		else if (!node.isLeaf())
		{
			value = delete(read(node.children[i]), key);
		}
		if (value != null && !node.isLeaf())
		{
			fill(node, i);
		}
		return value;
	}

	/**
	 * Refills child i of node if it has fewer than order - 1 entries: merges it with a sibling and
	 * the entry between them, and splits the result in two again if it is too big for one node.
	 */
	private void fill(Node node, int i)
		throws IOException, ValidationException
	{
		if (read(node.children[i]).n >= order - 1)
		{
			return;
		}
		int j = i > 0 ? i - 1 : i;
		Node left = read(node.children[j]);
		Node right = read(node.children[j + 1]);
		left.keys[left.n] = node.keys[j];
		left.values[left.n] = node.values[j];
		for (int k = 0; k < right.n; k++)
		{
			left.keys[left.n + 1 + k] = right.keys[k];
			left.values[left.n + 1 + k] = right.values[k];
		}
		for (int k = 0; k <= right.n; k++)
		{
			left.children[left.n + 1 + k] = right.children[k];
		}
		left.n += right.n + 1;
		if (left.n < 2 * order)
		{
			removeAt(node, j);
			store.freeBlock(right.id);
		}
		else
		{
			int mid = left.n / 2;
			node.keys[j] = left.keys[mid];
			node.values[j] = left.values[mid];
			split(left, mid, right);
			write(right);
		}
		write(left);
		write(node);
	}

	// DatabaseHandle methods.

	public void open()
	{
		store.beginTransaction();
	}

	public void close()
	{
		store.endTransaction();
	}

	/** Whether the index holds key. */
	public synchronized boolean containsKey(String key)
		throws IOException, ValidationException
	{
		return get(key) != null;
	}

	/** The value of key; StoreFailureException if there is none. */
	public synchronized int lookup(String key)
		throws IOException, ValidationException, StoreFailureException
	{
		Integer value = get(key);
		if (value == null)
		{
			throw new StoreFailureException(key);
		}
		return value.intValue();
	}

	/** The number of entries. */
	public synchronized int getCount()
	{
		int count = 0;
		try
		{
			for (DatabaseCursor cursor = openCursor(""); cursor.hasEntry(); cursor.skip())
			{
				count++;
			}
		}
		catch (IOException e)
		{
			throw new WrappedException(e);
		}
		return count;
	}

	/** A cursor on the first entry whose key is not below key ("" for the first of all). */
	public synchronized DatabaseCursor openCursor(String key)
		throws IOException, ValidationException
	{
		return new Cursor(key);
	}

	/** Inserts an entry; DuplicateKeyException if the key is there already. */
	public synchronized void insert(String key, int value)
		throws IOException, ValidationException, DuplicateKeyException
	{
		Node right = insert(read(root), normal(key), value);
		if (right != null)
		{
			Node top = new Node(store.allocateBlock());
			insertAt(top, 0, splitKey, splitValue, right.id);
			top.children[0] = root;
			write(top);
			setRoot(top.id);
		}
	}

	/** Removes the entry of key and returns its value; StoreFailureException if there is none. */
	public synchronized int remove(String key)
		throws IOException, ValidationException, StoreFailureException
	{
		Integer value = delete(read(root), normal(key));
		if (value == null)
		{
			throw new StoreFailureException(key);
		}
		Node top = read(root);
		if (top.n == 0 && !top.isLeaf())
		{
			setRoot(top.children[0]);
			store.freeBlock(top.id);
		}
		return value.intValue();
	}

	/** Syncs the index file. */
	public synchronized void commit()
		throws IOException, ValidationException
	{
		store.sync();
	}

	/** Sets the value of key, whether or not it is there already. */
	public synchronized void put(String key, int value)
		throws IOException, ValidationException, StoreFailureException
	{
		if (containsKey(key))
		{
			remove(key);
		}
		insert(key, value);
	}

	// Persistent methods.

	public synchronized void flush()
	{
		store.flush();
	}

	public synchronized void sync()
	{
		store.sync();
	}

	/** Drops the changes made since the last flush or sync. */
	public synchronized void rollback()
	{
		store.rollback();
		try
		{
			readRoot();
		}
		catch (IOException e)
		{
			throw new WrappedException(e);
		}
	}

	public synchronized void dump(DumpSink sink)
		throws IOException
	{
		store.dump(sink);
	}

	/** Removes every entry. */
	public synchronized void reset()
		throws IOException
	{
		store.reset();
		init();
	}

	/** A cursor that finds each next entry from the root, so it stays right while keys change. */
	private class Cursor implements DatabaseCursor
	{
		private String name;
		/** The key of the current entry, or null past the last one. */
		private String key;
		private int value;

		Cursor(String name)
			throws IOException, ValidationException
		{
			this.name = name;
			seek(normal(name), false);
		}

		/** Moves to the first entry above from, or not below it unless after is set. */
		private void seek(String from, boolean after)
			throws IOException, ValidationException
		{
			synchronized (BlockIndex.this)
			{
				key = null;
				for (Node node = read(root); ; node = read(node.children[find(node, from, after)]))
				{
					int i = find(node, from, after);
					if (i < node.n)
					{
						key = node.keys[i];
						value = node.values[i];
					}
					if (node.isLeaf())
					{
						return;
					}
				}
			}
		}

		public void close()
		{
			key = null;
		}

		public DatabaseHandle getDatabase()
		{
			return BlockIndex.this;
		}

		public String getKey()
		{
			return key;
		}

		/** The key that the cursor was opened at. */
		public String getStartKey()
		{
			return name;
		}

		public int getValue()
		{
			return value;
		}

		public boolean hasEntry()
		{
			return key != null;
		}

		public void skip()
			throws IOException, ValidationException
		{
			if (key != null)
			{
				seek(key, true);
			}
		}
	}
}

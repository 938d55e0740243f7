package app.store2;

import app.store.ListenerList;
import app.store.NotImplementedException;
import app.store.Sorter;
import app.store.StringTable;


import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A blob store stores blobs of any size as chains of blocks in an
 * inner block store. Each block holds the length of its payload and
 * the id of the next block in the chain, followed by the payload.
 */

public class BlobStore implements BlockStore {

	private BlockStore inner;
	private int chunkPayload;
	private Sorter sorter;

	public BlobStore(BlockStore inner) {
		this.inner = inner;
		// Each inner block keeps 8 header bytes (4 for length, 4 for next block id), so a
		// 1024-byte inner block carries 1016 payload bytes.
		this.chunkPayload = this.inner.getBlockSize() - 8;
		sorter = new Sorter(new NodeComparator(this));
	}
	
	/** Obtains a BlobStore over a FileBlockStore. */
	public BlobStore(String filename)
				throws IOException, ValidationException {
		this(new FileBlockStore(filename));
	}

	/** Obtains a BlobStore over a FileBlockStore with the given block size. */
	public BlobStore(String filename, int blobSize)
				throws IOException, ValidationException {
		this(new FileBlockStore(filename, blobSize, false));
	}

	/** Begin or continue a transaction. */
	public synchronized void beginTransaction() {
		inner.beginTransaction();
	}
	
	/** Obtain the available payload. That is, the space reserved for
	 *  per-block storage. */
	static int payloadSize(BlobStore blob) {
		return blob.chunkPayload;
	}

	/** Ends the transaction of the inner store and releases it. */
	public synchronized void endTransaction() {
		inner.endTransaction();
		// After this, any method that uses inner throws NullPointerException, so this store cannot
		// be begun again.
		inner = null;
	}

	/**
	 * Flushes any internal buffers into the underlying file stream. In order
	 * to ACTUALLY commit changes to DURABLE storage, you should issue a sync.
	 * Contrast with java.io.Writer's flush() (and so on) which is analogous to
	 * this operation.
	 */
	public synchronized void flush() {
		inner.flush();
	}

	/** Disk synchronisation method. */
	public synchronized void sync() {
		inner.sync();
	}

	/** Removes any uncommitted changes. */
	public synchronized void rollback() {
		inner.rollback();
	}
	
	public synchronized void dump(DumpSink sink)
							throws IOException {
		inner.dump(sink);
	}

	public synchronized void reset()
				throws IOException {
		inner.reset();
	}

	/** Read a block of blobs. If the blob is a sequence, read
	 *  the contents.
	 */
	public synchronized byte[] readBlock(int blockId)
								throws IOException, ValidationException, BlobStateException {
		BlobNode first = readNode(blockId);
		// A single-block blob is returned without copying.
		if (first.nextBlock == END_BLOCK) {
			return first.data;
		}
		ByteChunkBuffer buffer = new ByteChunkBuffer();
		buffer.append(first.data);
		// Blocks are followed until a next id of -1, so every stored chain must end in -1.
		while (first.nextBlock != END_BLOCK) {
			first = readNode(first.nextBlock);
			buffer.append(first.data);
		}
		return buffer.toByteArray();
	}

	/**
	 * Reads the blob at the nominated block and copies as much of it
	 * as fits into the given buffer.
	 */
	public synchronized void readInto(int blockId, byte[] value)
					throws IOException, ValidationException, BlobStateException {
		// Nothing is written to the store: stored bytes are copied into value up to the shorter
		// length, and the rest of value is left as it was.
		byte[] old =  readBlock(blockId);
		if (old.length > value.length) {
			System.arraycopy(old, 0, value, 0, value.length);
		}
		else {
			System.arraycopy(old, 0, value, 0, old.length);
		}
	}
	
	/** Blobs have no fixed block size. */
	public synchronized int getBlockSize() {
		return -1;
	}

	public static void dumpFile(String[] args) throws IOException {
		BlobStore blobs = new BlobStore(args[0]);
		blobs.dumpChains();
	}

	public synchronized int nextUsedBlock(int blockId) throws IOException, ValidationException {
		throw new ValidationException("not implemented");
	}

	// BLOCK methods

	/** Allocates an entry in the block store and writes the blob to it.
	 * @param blob the blob to write.
	 * @return the block ID used by this store.	 */
	public synchronized int allocateAndWrite(byte[] blob)
					throws IOException, ValidationException, OutOfSpaceException {
		// For 2500 bytes with a 1016-byte payload, this gives three nodes of 1016, 1016 and 468
		// bytes.
		BlobNode[] nodes = allocateNodes(blob.length);
		int blobWritten = 0;
		for (int i = 0; i < nodes.length; i++) {
			BlobNode node = nodes[i];
			System.arraycopy(blob, blobWritten, node.data, 0, node.length);
			writeNode(node);
			blobWritten += node.length;
		}
		// The chain starts at the lowest allocated block id, because the nodes are sorted before
		// linking.
		return nodes[0].blockId;
	}

	/** Read a BlobNode from the inner BlockStore. */
	private BlobNode readNode(int blockId)
		throws IOException, ValidationException {
		BlobNode node = new BlobNode(this);
		byte[] data = this.inner.readBlock(blockId);
		node.blockId = blockId;
		node.length = ByteUtil.readInt(data, 0);
		node.nextBlock = ByteUtil.readInt(data, 4);
		node.data = new byte[node.length];
		// The stored length decides how much payload is copied from after the 8-byte header.
		System.arraycopy(data, 8, node.data, 0, node.length);
		return node;
	}

	/**
	 * Frees every inner block of the chain starting at the given block.
	 */
	public synchronized void freeBlock(int blockId)
							throws IOException, ValidationException {
		int next = blockId;
		while (next != END_BLOCK) {
			// Each node is read before its block is freed, so its next id is still known.
			BlobNode node = readNode(next);
			this.inner.freeBlock(next);
			next = node.nextBlock;
		}
	}

	/** Read the entire blob. Frees every block. */
	public synchronized byte[] readAndFree(int blockId)
					throws IOException, ValidationException, BlobStateException {
		BlobNode first = readNode(blockId);
		// The first block is freed as soon as it is read.
		inner.freeBlock(blockId);
		if (first.nextBlock == END_BLOCK) {
			return first.data;
		}
		ByteChunkBuffer buffer = new ByteChunkBuffer();
		buffer.append(first.data);
		BlobNode last = first;
		while (last.nextBlock != END_BLOCK) {
			int next = last.nextBlock;
			// Each node is read before its block is freed.
			BlobNode node = readNode(next);
			buffer.append(node.data);
			inner.freeBlock(next);
			last = node;
		}
		return buffer.toByteArray();
	}

	/** Read the entire blob into the given buffer. Frees every block. */
	public synchronized void readAndFreeInto(int blockId, byte[] buffer)
					throws IOException, ValidationException, BlobStateException {
		byte[] blob = readAndFree(blockId);
		// Copies min(buffer.length, blob.length) bytes; any tail of buffer beyond that is left
		// unchanged.
		System.arraycopy(blob, 0, buffer, 0, Math.min(buffer.length, blob.length));
	}

	/** Allocates an empty blob. */
	public synchronized int allocateBlock()
					throws IOException, ValidationException, OutOfSpaceException {
		// Even an empty blob uses one inner block.
		return allocateAndWrite(new byte[0]);
	}

	/**
	 * Not implemented.
	 */
	public synchronized void updateBlock(int blockId, byte[] blob)
						throws IOException, ValidationException,
							   BlobStateException {
		throw new NotImplementedException();
	}

	/**
	 * Compacts the inner store.
	 */
	public synchronized void compact()
						throws IOException, ValidationException {
		inner.compact();
	}

	// PRIVATE Methods.

	private void dumpChains() throws IOException {
		Vector tails = new ListenerList();
		Hashtable tree = new StringTable();
		int blockId = inner.nextUsedBlock(-1);
		while (blockId != -1) {
			Integer current = new Integer(blockId);
			BlobNode node = readNode(blockId);
			if (node.nextBlock != END_BLOCK) {
				Integer next = new Integer(node.nextBlock);
				// Maps each block to the block that points to it, so a chain can be walked back
				// from its tail.
				tree.put(next, current);
			}
			else {
				tails.addElement(current);
			}
			blockId = inner.nextUsedBlock(blockId);
		}
		for (Enumeration e = tails.elements(); e.hasMoreElements(); ) {
			Integer tail = (Integer) e.nextElement();
			Vector chain = new ListenerList();
			// Walks from the tail back to the block with no predecessor; printing then runs from
			// that origin to the tail.
			Integer next = tail;
			while (next != null) {
				chain.addElement(next);
				next = (Integer) tree.get(next);
			}
			System.out.print("Blob nodes:");
			for (int i = chain.size() - 1; i >= 0; i--) {
				Integer item = (Integer) chain.elementAt(i);
				System.out.print(" ");
				System.out.print(item.intValue());
			}
			System.out.println();
		}
	}

	private BlobNode[] allocateNodes(int size)
				throws IOException, ValidationException {
		// A zero-length blob still gets one node with length 0.
		if (size == 0) {
			return new BlobNode[] {
				new BlobNode(this, this.inner.allocateBlock(), size)
			};
		}
		// For size 2500 and payload 1016, r is 468 and nodes is 3.
		int r = size % this.chunkPayload;
		int nodes = size / this.chunkPayload + (r > 0 ? 1 : 0);
		BlobNode[] result = new BlobNode[nodes];
		int last = nodes - 1;
		for (int i = 0; i <= last; i++) {
			// Every node starts at full payload length; only the last is trimmed, and only when r
			// > 0.
			result[i] = new BlobNode(this, this.inner.allocateBlock(), this.chunkPayload);
		}
		// Sorting by block id before linking makes each chain follow ascending ids.
		this.sorter.sort(result);
		for (int i = 0; i < last; i++) {
			result[i].nextBlock = result[i + 1].blockId;
		}
		result[last].nextBlock = END_BLOCK;
		if (r > 0) {
			result[last].length = r;
		}
		return result;
	}

	private void writeNode(BlobNode node)
			throws IOException, ValidationException {
		// A full inner block is written each time, so bytes past the payload are zero.
		byte[] data = new byte[this.inner.getBlockSize()];
		ByteUtil.writeInt(node.length, data, 0);
		ByteUtil.writeInt(node.nextBlock, data, 4);
		System.arraycopy(node.data, 0, data, 8, node.length);
		this.inner.updateBlock(node.blockId, data);
	}
}

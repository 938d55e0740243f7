/*
 * Holds one block of a blob chain in memory: its block id, payload length, next block id and
 * payload bytes. toString prints these, showing at most the first 50 payload bytes.
 */
package app.store2;

import app.store.TextUtil;

class BlobNode {

	private final BlobStore store;
	public int blockId;
	public int length;
	public int nextBlock;
	public byte[] data;

	public BlobNode(BlobStore store) {
		this(store, -1, 0);
	}

	public BlobNode(BlobStore store, int blockId, int length) {
		this.store = store;
		// New nodes start as chain tails; allocation links them afterwards.
		this.nextBlock = BlockStore.END_BLOCK;
		this.data = new byte[BlobStore.payloadSize(store)];
		this.length = length;
		this.blockId = blockId;
	}

	public String toString() {
		return new StringBuffer()
			.append("Node(")
			.append(this.blockId)
			.append(",")
			.append(this.nextBlock)
			.append(",")
			.append(this.length)
			.append(",")
			.append(TextUtil.toDebugString(this.data, this.length, 50))
			.append(")")
			.toString();
	}
}

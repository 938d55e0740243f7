package app.store2;

import app.store.ObjectComparator;

// ID comparator, used for nodes, which we compare
// against block IDs.
class NodeComparator implements ObjectComparator {

	private final BlobStore store;

	NodeComparator(BlobStore store) {
		this.store = store;
	}

	public int compare(Object l, Object r) {
		BlobNode left = (BlobNode) l;
		BlobNode right = (BlobNode) r;
		// Orders by ascending block id; the subtraction is exact only while the difference fits in
		// an int.
		return left.blockId - right.blockId;
	}
}

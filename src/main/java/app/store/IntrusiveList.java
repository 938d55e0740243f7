package app.store;

/**
 * A doubly linked list whose nodes are handed out to callers, so that a node can be unlinked
 * and appended again without searching.
 */
public class IntrusiveList {

    public IntrusiveList() {
    }

    public int size() {
	return size;
    }

    /**
     * The first node, or null when the list is empty.
     */
    public ListNode first() {
	return first;
    }

    /**
     * Appends a new node holding value and returns it.
     */
    public ListNode append(Object value) {
	ListNode node = new ListNode(value);
	appendNode(node);
	return node;
    }

    /**
     * Appends a node that is in no list.
     */
    public void appendNode(ListNode node) {
	if (node.list != null)
	    throw new NodeAlreadyLinkedException();
	node.list = this;
	node.previous = last;
	node.next = null;
	if (last == null)
	    first = node;
	else
	    last.next = node;
	last = node;
	size++;
    }

    void remove(ListNode node) {
	if (node.previous == null)
	    first = node.next;
	else
	    node.previous.next = node.next;
	if (node.next == null)
	    last = node.previous;
	else
	    node.next.previous = node.previous;
	node.next = null;
	node.previous = null;
	node.list = null;
	size--;
    }

    private ListNode first, last;
    private int size;

}

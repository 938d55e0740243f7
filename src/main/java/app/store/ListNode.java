package app.store;

/**
 * A node of an IntrusiveList, holding one value. A node is in at most one list at a time.
 */
public class ListNode {

    ListNode(Object value) {
	this.value = value;
    }

    public Object getValue() {
	return value;
    }

    /**
     * The following node, or null at the end of the list.
     */
    public ListNode next() {
	return next;
    }

    /**
     * Takes the node out of its list; it may then be appended again.
     */
    public void unlink() {
	if (list == null)
	    throw new NodeNotLinkedException();
	list.remove(this);
    }

    private Object value;
    ListNode next, previous;
    IntrusiveList list;

}

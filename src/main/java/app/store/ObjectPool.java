package app.store;

import java.util.Hashtable;

public class ObjectPool {

    public ObjectPool(InstanceFactory factory, int maxSize) {
	this(factory, maxSize, -1);
    }

    public ObjectPool(InstanceFactory factory, int maxSize, int hardLimit) {
	this.factory = factory;
	this.entries = new IntrusiveList();
	this.nodes = new Hashtable();
	this.maxSize = maxSize;
	this.hardLimit = hardLimit;
    }

    /**
     * entries holds every pooled object, whether handed out or not. Below maxSize a new object is
     * always created. Past that, the first entry reporting itself available is reused and moved to
     * the end. Failing that, another object is created, unless hardLimit is positive and reached,
     * in which case null is returned.
     */
    public synchronized Object acquire() {

	if (entries.size() < maxSize) {
	    return create();
	} else {
	    for (ListNode listNode = entries.first();
		 listNode != null;
		 listNode = listNode.next()) {
		Poolable p = (Poolable)listNode.getValue();
		if (p.isAvailable()) {
		    listNode.unlink();
		    entries.appendNode(listNode);
		    return p;
		}
	    }
	    if (hardLimit > 0 && entries.size() >= hardLimit) {
		return null;
	    } else {
		return create();
	    }
	}
    }

    private Object create() {
	Poolable p = factory.create();
	ListNode listNode = entries.append(p);
	nodes.put(p, listNode);
	return p;
    }

    public synchronized void setMaxSize(int maxSize) {
	this.maxSize = maxSize;
    }

    public int size() {
	return entries.size();
    }

    /**
     * p must have come from acquire on this pool. Its node is moved to the end of the list.
     */
    public synchronized void release(Object p) {
	ListNode listNode = (ListNode)nodes.get(p);
	listNode.unlink();
	entries.appendNode(listNode);
    }

    private IntrusiveList entries;
    private Hashtable nodes;
    private InstanceFactory factory;
    private int maxSize;
    private int hardLimit;

}

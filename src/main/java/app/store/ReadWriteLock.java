package app.store;

import java.util.Hashtable;

/**
 * A reentrant reader/writer lock. Any number of threads may hold it for reading, or one thread
 * for writing; the writing thread may also take it for reading. A thread that holds only a read
 * lock and asks for the write lock gets LockPromotionException.
 */
public class ReadWriteLock {

    public synchronized void lockRead() {
	Integer owner = currentOwner();
	ReadLockHold hold = (ReadLockHold)readers.get(owner);
	if (hold != null) {
	    hold.increment();
	    return;
	}
	boolean interrupted = false;
	while (writer != -1 && writer != owner.intValue()) {
	    try {
		wait();
	    } catch (InterruptedException e) {
		interrupted = true;
	    }
	}
	readers.put(owner, new ReadLockHold(owner.intValue()));
	if (interrupted) Thread.currentThread().interrupt();
    }

    public synchronized void unlockRead() {
	Integer owner = currentOwner();
	ReadLockHold hold = (ReadLockHold)readers.get(owner);
	if (hold != null && hold.decrement()) {
	    readers.remove(owner);
	    notifyAll();
	}
    }

    public synchronized void lockWrite() {
	Integer owner = currentOwner();
	if (writer == owner.intValue()) {
	    writeCount++;
	    return;
	}
	if (readers.containsKey(owner)) {
	    throw new LockPromotionException();
	}
	boolean interrupted = false;
	while (writer != -1 || !readers.isEmpty()) {
	    try {
		wait();
	    } catch (InterruptedException e) {
		interrupted = true;
	    }
	}
	writer = owner.intValue();
	writeCount = 1;
	if (interrupted) Thread.currentThread().interrupt();
    }

    public synchronized void unlockWrite() {
	if (writer == currentOwner().intValue() && --writeCount == 0) {
	    writer = -1;
	    notifyAll();
	}
    }

    private static Integer currentOwner() {
	return new Integer((int)Thread.currentThread().getId());
    }

    private Hashtable readers = new Hashtable();
    private int writer = -1;
    private int writeCount;

}

/*
 * Blocking work queue shared by producers and worker threads; every method synchronizes on the
 * queue, items come out newest first because storage is a stack, drain lets the remaining items
 * still be taken, and close stops handing out items at once.
 */
package util.pool;

public class WorkQueue {

  private boolean draining = false;
  private boolean closed = false;
  private LinkedStack queue = new LinkedStack();

  public WorkQueue() {
  }

  public synchronized void drain() {
    draining = true;
    notify();
  }

  public synchronized void close() {
    closed = true;
    notify();
  }

  public synchronized Object take()
    throws PoolClosedException, InterruptedException {

    for (;;) {
      boolean isEmpty = queue.isEmpty();
      if (closed || (draining && isEmpty)) {
        break;
      } else if (!isEmpty) {
        notify();
        return queue.pop();
      } else {
        wait();
      }
    }
    // Each wakeup passes the single notify on to another waiter, so after close or drain every
    // blocked taker in turn sees the flag and throws.
    notify();
    throw new PoolClosedException();
  }

  public synchronized boolean isClosed() {
    return closed || draining;
  }

  public synchronized void put(Object command)
    throws PoolClosedException {

    if (draining || closed) {
      throw new PoolClosedException();
    } else {
      queue.push(command);

      notify();
    }
  }

  public synchronized boolean putIfSizeBelow(Object command, int limit)
    throws PoolClosedException {

    if (queue.size() >= limit) {
      return false;
    } else {
      put(command);
      return true;
    }
  }

  public synchronized int size() {
    return queue.size();
  }

}

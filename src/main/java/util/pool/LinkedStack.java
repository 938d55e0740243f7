/*
 * Singly linked last-in, first-out stack with a running element count; it does no locking itself,
 * so callers such as the work queue synchronize around it.
 */
package util.pool;

public class LinkedStack {

  private StackNode head = null;
  private StackNode tail = null;
  private int count = 0;

  public LinkedStack() {
  }

  /**
   * Expects a non-empty stack; callers check isEmpty first.
   */
  public Object pop() {
    StackNode tmp = head;
    head = head.next;
    if (head == null) {
      tail = null;
    }
    --count;
    return tmp.value;
  }

  public boolean isEmpty() {
    return count == 0;
  }

  public void push(Object value) {
    StackNode tmp = new StackNode();
    tmp.next = head;
    tmp.value = value;
    if (head == null) {
      head = tmp;
      tail = tmp;
    } else {
      head = tmp;
    }
    ++count;
  }

  public int size() {
    return count;
  }
}
